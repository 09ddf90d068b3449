/*
 * A serializable comment record with ids, text, vote counts, timestamps and nested replies. It
 * maps to JSON by field name, except for the replies list, whose key is renamed. Only two
 * accessors do more than pass a value through: created_at comes back scaled to milliseconds, and
 * the replies list is created on first read.
 */
package calrivo.hungkimminhcorp.comments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentObject implements Serializable{
    /**
     * Every one of these is a String, including the vote counts and flags, so they hold the values
     * exactly as given.
     */
    private String id, posts_id, users_id, content, votes_up, in_reply_to_id, votes_down, accepted, check_reply;
    private long created_at, modified_at, edited_at;
    /**
     * The JSON key contains a hyphen, which no Java field name can match, so the key is mapped
     * explicitly.
     */
    @SerializedName("sub-comment")
    private ArrayList<CommentObject> sub_comment;
    /**
     * Being static, it is neither serialized nor read by Gson as a field.
     */
    public static final String COMMENT_OBJECT = "COMMENT_OBJECT";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosts_id() {
        return posts_id;
    }

    public void setPosts_id(String posts_id) {
        this.posts_id = posts_id;
    }

    public String getUsers_id() {
        return users_id;
    }

    public void setUsers_id(String users_id) {
        this.users_id = users_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // stored in seconds, returned in milliseconds
    public long getCreated_at() {
        // The multiplication is done in long, so large values do not overflow int; for example,
        // 1,500,000,000 becomes 1,500,000,000,000. The setter takes seconds, so a value read back
        // is 1000 times the value set.
        return created_at*1000;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getVotes_up() {
        return votes_up;
    }

    public void setVotes_up(String votes_up) {
        this.votes_up = votes_up;
    }

    public ArrayList<CommentObject> getSub_comment() {
        // Never returns null. The created list is stored, so items added through the returned list
        // persist.
        if (sub_comment==null){
            sub_comment = new ArrayList<>();
        }
        return sub_comment;
    }

    public void setSub_comment(ArrayList<CommentObject> sub_comment) {
        this.sub_comment = sub_comment;
    }

    public String getIn_reply_to_id() {
        return in_reply_to_id;
    }

    public void setIn_reply_to_id(String in_reply_to_id) {
        this.in_reply_to_id = in_reply_to_id;
    }

    /**
     * Returned as stored, unlike created_at, which is scaled to milliseconds.
     */
    public long getModified_at() {
        return modified_at;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public long getEdited_at() {
        return edited_at;
    }

    public void setEdited_at(long edited_at) {
        this.edited_at = edited_at;
    }

    public String getVotes_down() {
        return votes_down;
    }

    public void setVotes_down(String votes_down) {
        this.votes_down = votes_down;
    }

    public String getAccepted() {
        return accepted;
    }

    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }

    public String getCheck_reply() {
        return check_reply;
    }

    public void setCheck_reply(String check_reply) {
        this.check_reply = check_reply;
    }
}
