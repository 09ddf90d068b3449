/*
 * Realm model for one project row. Each field becomes a stored column, read and written through
 * the plain accessors, so changing a field's name or type alters the schema and requires a Realm
 * migration.
 */
package calrivo.hungkimminhcorp.chat_function.database.realm;

import io.realm.RealmObject;

/**
 * A chat project of the user, stored in Realm (see io.realm.UserProjectObjectRealmProxy);
 * ProjectId is the primary key.
 */
public class UserProjectObject extends RealmObject {
    /**
     * ProjectId, OwnerId and WorkspaceId are primitive longs, so unset values read as 0, never
     * null.
     */
    private long ProjectId;
    private String ProjectName;
    private String Description;
    /**
     * CreateDate is kept as text exactly as received; nothing here parses or checks its format.
     */
    private String CreateDate;
    private long OwnerId;
    private long WorkspaceId;
    /**
     * Stored as text with no format check here.
     */
    private String LabelColor;
    /**
     * A capitalized boolean, so its getter reads isIsFavorite.
     */
    private boolean IsFavorite;
    private boolean ChatEnable;

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long projectId) {
        ProjectId = projectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public long getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(long ownerId) {
        OwnerId = ownerId;
    }

    public long getWorkspaceId() {
        return WorkspaceId;
    }

    public void setWorkspaceId(long workspaceId) {
        WorkspaceId = workspaceId;
    }

    public String getLabelColor() {
        return LabelColor;
    }

    public void setLabelColor(String labelColor) {
        LabelColor = labelColor;
    }

    public boolean isIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        IsFavorite = isFavorite;
    }

    public boolean isChatEnable() {
        return ChatEnable;
    }

    public void setChatEnable(boolean chatEnable) {
        ChatEnable = chatEnable;
    }
}
