/*
 * Serializable data holder for one comment as returned by the comment web services and parsed by
 * Gson, plus the key names used for comment extras in intents. Replies can be held in childs, next
 * to a server-side ReplyCount and a local flag, isShowCommentChild.
 */
package calrivo.hungkimminhcorp.comments;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsCommentModel implements Serializable{
    /**
     * Intent extra keys. CommentsActivity reads COMMENT_ID and REPLY_COUNT from ACTION_ADD_COMMENT
     * and writes COMMENT_COUNT into each count broadcast.
     */
    public static final String COMMENT_ID="COMMENT_ID";
    public static final String REPLY_COUNT="REPLY_COUNT";
    public static final String COMMENT_COUNT="COMMENT_COUNT";
    public static final String COMMENT_USER="COMMENT_USER";
    /**
     * The capitalized field names match the JSON keys, since Gson maps by field name by default;
     * renaming a field leaves it unset after parsing.
     */
    private long CommentId;
    /**
     * CommentsActivity sends 0 as ReplyToId for top-level comments.
     */
    private long ReplyToId;
    private int NewsId;
    private int CustomerId;
    private String CustomerName;
    private String CustomerAvatar;
    private String Message;
    private String CreateDate;
    private int LikeCount;
    private String EditDate;
    private boolean Edited;
    private boolean IsLiked;
    /**
     * Starts as an empty list, so getChilds returns a list unless setChilds or parsed JSON
     * replaces it.
     */
    private ArrayList<NewsCommentModel> childs=new ArrayList<>();
    private int ReplyCount;
    /**
     * Defaults to false for every new or parsed comment that does not set it.
     */
    private boolean isShowCommentChild=false;

    public long getCommentId() {
        return CommentId;
    }

    public void setCommentId(long commentId) {
        CommentId = commentId;
    }

    public long getReplyToId() {
        return ReplyToId;
    }

    public void setReplyToId(long replyToId) {
        ReplyToId = replyToId;
    }

    public int getNewsId() {
        return NewsId;
    }

    public void setNewsId(int newsId) {
        NewsId = newsId;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerAvatar() {
        return CustomerAvatar;
    }

    public void setCustomerAvatar(String customerAvatar) {
        CustomerAvatar = customerAvatar;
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

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public String getEditDate() {
        return EditDate;
    }

    public void setEditDate(String editDate) {
        EditDate = editDate;
    }

    public boolean isEdited() {
        return Edited;
    }

    public void setEdited(boolean edited) {
        Edited = edited;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public ArrayList<NewsCommentModel> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<NewsCommentModel> childs) {
        this.childs = childs;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }

    public boolean isShowCommentChild() {
        return isShowCommentChild;
    }

    public void setShowCommentChild(boolean showCommentChild) {
        isShowCommentChild = showCommentChild;
    }
}
