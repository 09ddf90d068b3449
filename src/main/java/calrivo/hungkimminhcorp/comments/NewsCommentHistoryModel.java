/*
 * Serializable data holder for one history entry of a comment: an item id, the comment id it
 * belongs to, a message and a creation date kept as an unparsed string, with plain getters and
 * setters.
 */
package calrivo.hungkimminhcorp.comments;

import java.io.Serializable;

public class NewsCommentHistoryModel implements Serializable{
    private long ItemId;
    private long CommentId;
    private String Message;
    private String CreateDate;

    public long getItemId() {
        return ItemId;
    }

    public void setItemId(long itemId) {
        ItemId = itemId;
    }

    public long getCommentId() {
        return CommentId;
    }

    public void setCommentId(long commentId) {
        CommentId = commentId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
