/*
 * Realm model with plain accessors. Realm builds the table's columns from the field names, so
 * renaming or retyping a field changes the stored schema and needs a Realm migration.
 */
package calrivo.hungkimminhcorp.chat_function.database.realm;

import io.realm.RealmObject;

/**
 * A member of a chat project, stored in Realm (see io.realm.ProjectMemberObjectRealmProxy);
 * UserId is the primary key.
 */
public class ProjectMemberObject extends RealmObject {
    /**
     * A primitive long, so an unset id reads as 0, never null.
     */
    private long UserId;
    private long ProjectId;
    private String UserName;
    private String Avatar;
    private String Email;
    /**
     * The field itself is named isFavorite, so its accessor pair is isFavorite and setIsFavorite.
     */
    private boolean isFavorite;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long projectId) {
        ProjectId = projectId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
