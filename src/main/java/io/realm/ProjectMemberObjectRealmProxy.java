/*
 * Binds ProjectMemberObject to rows of a Realm table named "class_ProjectMemberObject": the proxy
 * subclass overrides every getter and setter so that it reads and writes the bound row through
 * cached column indices instead of Java fields. Static helpers either create the table schema
 * (initTable) or check an existing one (validateTable). validateTable produces the column info
 * that each proxy constructor needs. Other static helpers fill managed objects from a JSONObject,
 * a streaming JsonReader or an unmanaged instance, and copy managed data back out into plain
 * objects. Every accessor relies on the inherited realm and row fields, which must be set before
 * any call.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.chat_function.database.realm.ProjectMemberObject;

/**
 * Each proxy instance stands for one row; its identity, hash and equality come from the Realm file
 * path, the table name and the row index, never from field values.
 */
public class ProjectMemberObjectRealmProxy extends ProjectMemberObject
    implements RealmObjectProxy {

    /**
     * Holds the resolved column position of each of the six persisted fields, so accessors index
     * the row directly rather than looking columns up by name on every call.
     */
    static final class ProjectMemberObjectColumnInfo extends ColumnInfo {

        public final long UserIdIndex;
        public final long ProjectIdIndex;
        public final long UserNameIndex;
        public final long AvatarIndex;
        public final long EmailIndex;
        public final long isFavoriteIndex;

        /**
         * Each index is resolved by column name against the given table, so the stored positions
         * follow the table's real column order rather than the declaration order here; the same
         * values are also published by field name through setIndicesMap.
         */
        ProjectMemberObjectColumnInfo(String path, Table table) {
            // Sized for the six fields registered below.
            Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.UserIdIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "UserId");
            indicesMap.put("UserId", this.UserIdIndex);
            this.ProjectIdIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "ProjectId");
            indicesMap.put("ProjectId", this.ProjectIdIndex);
            this.UserNameIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "UserName");
            indicesMap.put("UserName", this.UserNameIndex);
            this.AvatarIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "Avatar");
            indicesMap.put("Avatar", this.AvatarIndex);
            this.EmailIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "Email");
            indicesMap.put("Email", this.EmailIndex);
            this.isFavoriteIndex = getValidColumnIndex(path, table, "ProjectMemberObject", "isFavorite");
            indicesMap.put("isFavorite", this.isFavoriteIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared, read-only index table used by every accessor of this proxy.
     */
    private final ProjectMemberObjectColumnInfo columnInfo;

    /**
     * Names of the persisted fields, in the same order that initTable adds their columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("UserId");
        fieldNames.add("ProjectId");
        fieldNames.add("UserName");
        fieldNames.add("Avatar");
        fieldNames.add("Email");
        fieldNames.add("isFavorite");
        // Wrapped as unmodifiable because getFieldNames hands out this single shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must really be a ProjectMemberObjectColumnInfo, normally the one built by
     * validateTable, or the cast throws ClassCastException.
     */
    ProjectMemberObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ProjectMemberObjectColumnInfo)columnInfo;
    }

    @Override
    public long getUserId() {
        // Every accessor checks the owning Realm first, so reads and writes on a closed or invalid
        // Realm fail here before they reach the row.
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.UserIdIndex);
    }

    @Override
    public void setUserId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.UserIdIndex, value);
    }

    @Override
    public long getProjectId() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.ProjectIdIndex);
    }

    @Override
    public void setProjectId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.ProjectIdIndex, value);
    }

    @Override
    public String getUserName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.UserNameIndex);
    }

    @Override
    public void setUserName(String value) {
        realm.checkIfValid();
        // A null name is stored as an explicit null cell, which the nullable string column created
        // by initTable permits.
        if (value == null) {
            row.setNull(columnInfo.UserNameIndex);
            return;
        }
        row.setString(columnInfo.UserNameIndex, (String) value);
    }

    @Override
    public String getAvatar() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.AvatarIndex);
    }

    @Override
    public void setAvatar(String value) {
        realm.checkIfValid();
        // Same null handling as the other string setters: clear the cell rather than store an
        // empty string.
        if (value == null) {
            row.setNull(columnInfo.AvatarIndex);
            return;
        }
        row.setString(columnInfo.AvatarIndex, (String) value);
    }

    @Override
    public String getEmail() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.EmailIndex);
    }

    @Override
    public void setEmail(String value) {
        realm.checkIfValid();
        // Null clears the Email cell; any other value is written unchanged.
        if (value == null) {
            row.setNull(columnInfo.EmailIndex);
            return;
        }
        row.setString(columnInfo.EmailIndex, (String) value);
    }

    @Override
    public boolean isFavorite() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.isFavoriteIndex);
    }

    @Override
    public void setIsFavorite(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isFavoriteIndex, (boolean) value);
    }

    /**
     * Creates the table only when it is absent, adding the columns in FIELD_NAMES order; the three
     * string columns are nullable and the integer and boolean ones are not. An existing table is
     * returned exactly as found, and checking it is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ProjectMemberObject")) {
            Table table = transaction.getTable("class_ProjectMemberObject");
            table.addColumn(RealmFieldType.INTEGER, "UserId", false);
            table.addColumn(RealmFieldType.INTEGER, "ProjectId", false);
            table.addColumn(RealmFieldType.STRING, "UserName", true);
            table.addColumn(RealmFieldType.STRING, "Avatar", true);
            table.addColumn(RealmFieldType.STRING, "Email", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isFavorite", false);
            // UserId receives a search index and is then made the primary key, and validateTable
            // later demands both.
            table.addSearchIndex(table.getColumnIndex("UserId"));
            table.setPrimaryKey("UserId");
            return table;
        }
        return transaction.getTable("class_ProjectMemberObject");
    }

    /**
     * Checks an existing table against the expected schema and throws
     * RealmMigrationNeededException, carrying the file path, at the first mismatch. Checks run
     * field by field: presence, then type, then nullability, with the primary key and index checks
     * added for UserId. The column info it returns is what callers pass into the proxy
     * constructor.
     */
    public static ProjectMemberObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ProjectMemberObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ProjectMemberObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ProjectMemberObject");
        // The column count must be exactly six, so a table with an extra column is rejected just
        // like one with a missing column.
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Records the name and type of each column so that later checks look fields up by name,
        // independent of column position.
        for (long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the field checks because the nullability tests below read the column
        // positions from it.
        final ProjectMemberObjectColumnInfo columnInfo = new ProjectMemberObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("UserId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'UserId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("UserId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'UserId' in existing Realm file.");
        }
        // Primitive fields such as long UserId must use non-nullable columns; a nullable column
        // would need a boxed type in the model.
        if (table.isColumnNullable(columnInfo.UserIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'UserId' does support null values in the existing Realm file. Use corresponding boxed type for field 'UserId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // check primary key
        if (table.getPrimaryKey() != table.getColumnIndex("UserId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'UserId' in existing Realm file. Add @PrimaryKey.");
        }
        // Besides being the primary key, UserId must carry a search index, matching what initTable
        // sets up.
        if (!table.hasSearchIndex(table.getColumnIndex("UserId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'UserId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("ProjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ProjectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ProjectId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'ProjectId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ProjectIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ProjectId' does support null values in the existing Realm file. Use corresponding boxed type for field 'ProjectId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("UserName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'UserName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("UserName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'UserName' in existing Realm file.");
        }
        // The check is inverted for String fields: their columns must be nullable, since the model
        // allows null names.
        if (!table.isColumnNullable(columnInfo.UserNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'UserName' is required. Either set @Required to field 'UserName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Avatar")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Avatar' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.AvatarIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Avatar' is required. Either set @Required to field 'Avatar' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Email")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Email' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Email") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Email' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.EmailIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Email' is required. Either set @Required to field 'Email' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isFavorite")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isFavorite' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // isFavorite must be stored as BOOLEAN; an integer column with the same name is still
        // rejected.
        if (columnTypes.get("isFavorite") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isFavorite' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isFavoriteIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isFavorite' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFavorite' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list built in the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true and the JSON holds a non-null UserId, the existing row with that primary
     * key is reused; otherwise a new row is created. Only keys present in the JSON are then
     * applied, so absent keys keep their current values. For example, update=true with
     * {"UserId":5,"Email":null} and an existing row 5 sets only Email to null.
     */
    public static ProjectMemberObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
      ProjectMemberObject obj = null;
      if (update) {
            Table table = realm.getTable(ProjectMemberObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("UserId")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("UserId"));
                // findFirstLong reports no match as -1, and in that case obj stays null so the
                // creation branch below runs.
                if (rowIndex != -1L) {
                    // The proxy is wired by hand: it gets the shared column info, the Realm and
                    // the unchecked row at the found index.
                    obj = new ProjectMemberObjectRealmProxy(realm.schema.getColumnInfo(ProjectMemberObject.class));
                    obj.realm = (BaseRealm)realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
      }
      if (obj == null) {
        // A new row is created keyed by the JSON UserId when one is given; an explicit JSON null
        // is passed on as a null key.
        if (json.has("UserId")) {
            if (json.isNull("UserId")) {
                obj = (ProjectMemberObject) realm.createObject(ProjectMemberObject.class, null);
            } else {
                obj = (ProjectMemberObject) realm.createObject(ProjectMemberObject.class, json.getLong("UserId"));
            }
        } else {
            // Without a UserId key, the object is created without a primary key argument.
            obj = (ProjectMemberObject) realm.createObject(ProjectMemberObject.class);
        }
      }
        // UserId is written again even for a freshly keyed row; a JSON null is rejected here with
        // IllegalArgumentException because the column is non-nullable.
        if (json.has("UserId")) {
            if (json.isNull("UserId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field UserId to null.");
            } else {
                obj.setUserId((long) json.getLong("UserId"));
            }
        }
        if (json.has("ProjectId")) {
            if (json.isNull("ProjectId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
            } else {
                obj.setProjectId((long) json.getLong("ProjectId"));
            }
        }
        // String fields accept JSON null and store it as a null cell instead of throwing.
        if (json.has("UserName")) {
            if (json.isNull("UserName")) {
                obj.setUserName(null);
            } else {
                obj.setUserName((String) json.getString("UserName"));
            }
        }
        if (json.has("Avatar")) {
            if (json.isNull("Avatar")) {
                obj.setAvatar(null);
            } else {
                obj.setAvatar((String) json.getString("Avatar"));
            }
        }
        if (json.has("Email")) {
            if (json.isNull("Email")) {
                obj.setEmail(null);
            } else {
                obj.setEmail((String) json.getString("Email"));
            }
        }
        // A JSON null for the boolean is rejected, as it is for the two long fields.
        if (json.has("isFavorite")) {
            if (json.isNull("isFavorite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isFavorite to null.");
            } else {
                obj.setIsFavorite((boolean) json.getBoolean("isFavorite"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object first, without a primary key argument, and never looks up an
     * existing row. It then applies properties in the order they appear in the stream, through the
     * same setters, so a later duplicate key overwrites an earlier one.
     */
    public static ProjectMemberObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ProjectMemberObject obj = realm.createObject(ProjectMemberObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("UserId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader has already moved
                    // past the offending value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field UserId to null.");
                } else {
                    obj.setUserId((long) reader.nextLong());
                }
            } else if (name.equals("ProjectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
                } else {
                    obj.setProjectId((long) reader.nextLong());
                }
            } else if (name.equals("UserName")) {
                // For nullable strings the null token is skipped and then an explicit null is
                // stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUserName(null);
                } else {
                    obj.setUserName((String) reader.nextString());
                }
            } else if (name.equals("Avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAvatar(null);
                } else {
                    obj.setAvatar((String) reader.nextString());
                }
            } else if (name.equals("Email")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setEmail(null);
                } else {
                    obj.setEmail((String) reader.nextString());
                }
            } else if (name.equals("isFavorite")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isFavorite to null.");
                } else {
                    obj.setIsFavorite((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown property names are skipped along with their whole value, including
                // nested objects or arrays.
                reader.skipValue();
            }
        }
        // Consumes the closing brace only after every property has been handled.
        reader.endObject();
        return obj;
    }

    /**
     * An object already tied to a Realm with the same file path is returned as is. Otherwise, with
     * update set, a row with the same UserId is looked up: a match is overwritten through update,
     * and no match falls through to copy, which inserts a new row. The cache maps each source
     * object to the managed proxy it became.
     */
    public static ProjectMemberObject copyOrUpdate(Realm realm, ProjectMemberObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ProjectMemberObject realmObject = null;
        // canUpdate is a local copy of update so that a missed lookup can switch to the insert
        // path without changing the flag handed to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ProjectMemberObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getUserId());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                realmObject = new ProjectMemberObjectRealmProxy(realm.schema.getColumnInfo(ProjectMemberObject.class));
                realmObject.realm = (BaseRealm)realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is registered in the cache before its fields are written, so the
                // mapping exists before update runs.
                cache.put(object, (RealmObjectProxy) realmObject);
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Inserts a new row keyed by the source UserId and records it in the cache before the fields
     * are set. All six fields, including the key, are then copied from the unmanaged source.
     */
    public static ProjectMemberObject copy(Realm realm, ProjectMemberObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ProjectMemberObject realmObject = realm.createObject(ProjectMemberObject.class, newObject.getUserId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setUserId(newObject.getUserId());
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setUserName(newObject.getUserName());
        realmObject.setAvatar(newObject.getAvatar());
        realmObject.setEmail(newObject.getEmail());
        realmObject.setIsFavorite(newObject.isFavorite());
        return realmObject;
    }

    /**
     * Produces a plain ProjectMemberObject from a managed one and returns null past maxDepth or
     * for null input. The cache records the shallowest depth at which each source was met.
     * Example: first met at depth 2, then again at depth 1, gives 1 < 2, so the same plain object
     * is reused, minDepth drops to 1 and its fields are copied again; a later visit at depth 3 (3
     * >= 1) returns it at once.
     */
    public static ProjectMemberObject createDetachedCopy(ProjectMemberObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        ProjectMemberObject standaloneObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ProjectMemberObject)cachedObject.object;
            }
            standaloneObject = (ProjectMemberObject)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new ProjectMemberObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        // Only scalar fields exist here, so copying them completes the detached object and no
        // recursion into deeper levels is needed.
        standaloneObject.setUserId(realmObject.getUserId());
        standaloneObject.setProjectId(realmObject.getProjectId());
        standaloneObject.setUserName(realmObject.getUserName());
        standaloneObject.setAvatar(realmObject.getAvatar());
        standaloneObject.setEmail(realmObject.getEmail());
        standaloneObject.setIsFavorite(realmObject.isFavorite());
        return standaloneObject;
    }

    /**
     * Overwrites every field except UserId, which already equals the key the row was found by; the
     * managed object is returned for use by the caller.
     */
    static ProjectMemberObject update(Realm realm, ProjectMemberObject realmObject, ProjectMemberObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setUserName(newObject.getUserName());
        realmObject.setAvatar(newObject.getAvatar());
        realmObject.setEmail(newObject.getEmail());
        realmObject.setIsFavorite(newObject.isFavorite());
        return realmObject;
    }

    @Override
    public String toString() {
      // An invalid object returns a fixed marker before any getter runs, since every getter would
      // otherwise fail at its validity check.
      if (!isValid()) {
            return "Invalid object";
      }
        StringBuilder stringBuilder = new StringBuilder("ProjectMemberObject = [");
        stringBuilder.append("{UserId:");
        stringBuilder.append(getUserId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ProjectId:");
        stringBuilder.append(getProjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{UserName:");
        // Null strings are written as the text null, giving output such as ProjectMemberObject =
        // [{UserId:5},{ProjectId:2},{UserName:null},...].
        stringBuilder.append(getUserName() != null ? getUserName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Avatar:");
        stringBuilder.append(getAvatar() != null ? getAvatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Email:");
        stringBuilder.append(getEmail() != null ? getEmail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFavorite:");
        stringBuilder.append(isFavorite());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three values that equals compares: file path, table name and row index,
     * combined with the usual seed 17 and multiplier 31.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high half into its low half; for
        // index 3 the high half is 0, so the term adds 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a plain unmanaged ProjectMemberObject is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ProjectMemberObjectRealmProxy aProjectMemberObject = (ProjectMemberObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aProjectMemberObject.realm.getPath();
        // A null path is treated as equal only to another null path, and the same rule is applied
        // to table names below.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aProjectMemberObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aProjectMemberObject.row.getIndex()) return false;

        return true;
    }

    /**
     * Returns the same table name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_ProjectMemberObject";
    }

}
