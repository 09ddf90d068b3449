/*
 * Binds the UserProjectObject model to a Realm table named class_UserProjectObject, so that every
 * getter and setter reads or writes one column of the proxy's current row. Column positions are
 * found once, by name, in UserProjectObjectColumnInfo. initTable builds the table with nine
 * columns and an indexed ProjectId primary key. validateTable checks an existing table against
 * that same layout and returns the column info that the constructor takes. Accessors dereference
 * both realm and row, which callers assign after construction, as the JSON and copy methods here
 * do. The JSON and copy methods turn JSON or plain objects into rows, and createDetachedCopy turns
 * a row back into a plain UserProjectObject.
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

import calrivo.hungkimminhcorp.chat_function.database.realm.UserProjectObject;

public class UserProjectObjectRealmProxy extends UserProjectObject
    implements RealmObjectProxy {

    /**
     * Holds one column index per model field, each resolved by field name through
     * getValidColumnIndex, so accessors keep working whatever order the columns have in the stored
     * table.
     */
    static final class UserProjectObjectColumnInfo extends ColumnInfo {

        public final long ProjectIdIndex;
        public final long ProjectNameIndex;
        public final long DescriptionIndex;
        public final long CreateDateIndex;
        public final long OwnerIdIndex;
        public final long WorkspaceIdIndex;
        public final long LabelColorIndex;
        public final long IsFavoriteIndex;
        public final long ChatEnableIndex;

        UserProjectObjectColumnInfo(String path, Table table) {
            // Sized for the nine fields; every index put here is also stored in a public field, so
            // lookups by name and by field give the same column.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            this.ProjectIdIndex = getValidColumnIndex(path, table, "UserProjectObject", "ProjectId");
            indicesMap.put("ProjectId", this.ProjectIdIndex);
            
            this.ProjectNameIndex = getValidColumnIndex(path, table, "UserProjectObject", "ProjectName");
            indicesMap.put("ProjectName", this.ProjectNameIndex);
            
            this.DescriptionIndex = getValidColumnIndex(path, table, "UserProjectObject", "Description");
            indicesMap.put("Description", this.DescriptionIndex);
            
            this.CreateDateIndex = getValidColumnIndex(path, table, "UserProjectObject", "CreateDate");
            indicesMap.put("CreateDate", this.CreateDateIndex);
            
            this.OwnerIdIndex = getValidColumnIndex(path, table, "UserProjectObject", "OwnerId");
            indicesMap.put("OwnerId", this.OwnerIdIndex);
            
            this.WorkspaceIdIndex = getValidColumnIndex(path, table, "UserProjectObject", "WorkspaceId");
            indicesMap.put("WorkspaceId", this.WorkspaceIdIndex);
            
            this.LabelColorIndex = getValidColumnIndex(path, table, "UserProjectObject", "LabelColor");
            indicesMap.put("LabelColor", this.LabelColorIndex);
            
            this.IsFavoriteIndex = getValidColumnIndex(path, table, "UserProjectObject", "IsFavorite");
            indicesMap.put("IsFavorite", this.IsFavoriteIndex);
            
            this.ChatEnableIndex = getValidColumnIndex(path, table, "UserProjectObject", "ChatEnable");
            indicesMap.put("ChatEnable", this.ChatEnableIndex);
            
            // Runs only after all nine entries are in the map, so the map handed over is complete.
            setIndicesMap(indicesMap);
        }
        
    }

    /**
     * Narrowed from the generic ColumnInfo passed to the constructor; every accessor reads its
     * column index from here.
     */
    private final UserProjectObjectColumnInfo columnInfo;
    /**
     * Same order as the columns created in initTable. The list is wrapped unmodifiable once, so
     * getFieldNames can return the shared instance without callers being able to change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("ProjectId");
        fieldNames.add("ProjectName");
        fieldNames.add("Description");
        fieldNames.add("CreateDate");
        fieldNames.add("OwnerId");
        fieldNames.add("WorkspaceId");
        fieldNames.add("LabelColor");
        fieldNames.add("IsFavorite");
        fieldNames.add("ChatEnable");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Sets only the column info; realm and row stay unset until the caller assigns them, and any
     * accessor called before that dereferences a null field. Passing a ColumnInfo of another
     * subclass fails here with ClassCastException.
     */
    UserProjectObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (UserProjectObjectColumnInfo)columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public long getProjectId() {
        // Each accessor first asks the owning Realm to check itself, so no row read or write
        // happens on a Realm that reports itself unusable.
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.ProjectIdIndex);
    }

    @Override
    public void setProjectId(long value) {
        realm.checkIfValid();
        // Primitive columns are created non-nullable, so there is no null branch here. Writing
        // ProjectId on a stored row changes the value of its primary key column.
        row.setLong(columnInfo.ProjectIdIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getProjectName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.ProjectNameIndex);
    }

    @Override
    public void setProjectName(String value) {
        realm.checkIfValid();
        // The string columns are created nullable. Null is stored through setNull, and the early
        // return means setString never receives null.
        if (value == null) {
            row.setNull(columnInfo.ProjectNameIndex);
            return;
        }
        row.setString(columnInfo.ProjectNameIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getDescription() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.DescriptionIndex);
    }

    @Override
    public void setDescription(String value) {
        realm.checkIfValid();
        // Same null handling as setProjectName: null clears the column and does not reach
        // setString.
        if (value == null) {
            row.setNull(columnInfo.DescriptionIndex);
            return;
        }
        row.setString(columnInfo.DescriptionIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getCreateDate() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.CreateDateIndex);
    }

    @Override
    public void setCreateDate(String value) {
        realm.checkIfValid();
        // Null stores a database null. Any other string is stored as given, with no date parsing,
        // since the column type is STRING.
        if (value == null) {
            row.setNull(columnInfo.CreateDateIndex);
            return;
        }
        row.setString(columnInfo.CreateDateIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long getOwnerId() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.OwnerIdIndex);
    }

    @Override
    public void setOwnerId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.OwnerIdIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long getWorkspaceId() {
        realm.checkIfValid();
        // Read straight from the non-nullable INTEGER column, so a stored row always yields a
        // number here, never null.
        return (long) row.getLong(columnInfo.WorkspaceIdIndex);
    }

    @Override
    public void setWorkspaceId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.WorkspaceIdIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getLabelColor() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.LabelColorIndex);
    }

    @Override
    public void setLabelColor(String value) {
        realm.checkIfValid();
        // Null clears the nullable column; otherwise the text is stored unchanged.
        if (value == null) {
            row.setNull(columnInfo.LabelColorIndex);
            return;
        }
        row.setString(columnInfo.LabelColorIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isIsFavorite() {
        realm.checkIfValid();
        // Read from a non-nullable BOOLEAN column, so the primitive return always has a stored
        // value behind it.
        return (boolean) row.getBoolean(columnInfo.IsFavoriteIndex);
    }

    @Override
    public void setIsFavorite(boolean value) {
        realm.checkIfValid();
        // No null check is needed because the parameter is primitive and the column was created
        // non-nullable.
        row.setBoolean(columnInfo.IsFavoriteIndex, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isChatEnable() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.ChatEnableIndex);
    }

    @Override
    public void setChatEnable(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.ChatEnableIndex, (boolean) value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Creates and lays out the table only when it is absent. An existing table is returned as
        // it is, with no checks; comparing it against the expected layout is validateTable's job.
        if (!transaction.hasTable("class_UserProjectObject")) {
            Table table = transaction.getTable("class_UserProjectObject");
            // The third argument is the nullable flag: false for the long and boolean columns and
            // true for the four strings. validateTable requires exactly these flags.
            table.addColumn(RealmFieldType.INTEGER, "ProjectId", false);
            table.addColumn(RealmFieldType.STRING, "ProjectName", true);
            table.addColumn(RealmFieldType.STRING, "Description", true);
            table.addColumn(RealmFieldType.STRING, "CreateDate", true);
            table.addColumn(RealmFieldType.INTEGER, "OwnerId", false);
            table.addColumn(RealmFieldType.INTEGER, "WorkspaceId", false);
            table.addColumn(RealmFieldType.STRING, "LabelColor", true);
            table.addColumn(RealmFieldType.BOOLEAN, "IsFavorite", false);
            table.addColumn(RealmFieldType.BOOLEAN, "ChatEnable", false);
            // ProjectId gets a search index as well as being made the primary key, and
            // validateTable rejects a table that lacks either of the two.
            table.addSearchIndex(table.getColumnIndex("ProjectId"));
            table.setPrimaryKey("ProjectId");
            return table;
        }
        // Same table name as the branch above and getTableName, so callers get the existing table
        // whichever branch runs.
        return transaction.getTable("class_UserProjectObject");
    }

    public static UserProjectObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserProjectObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserProjectObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserProjectObject");
        // Checked before the loop below, which reads only indices 0 to 8. With exactly nine
        // columns that loop covers every column, and a table with extra or missing columns is
        // rejected here.
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        // Maps column name to stored type, so the checks below find each field by name whatever
        // its position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks read column indices
        // from it.
        final UserProjectObjectColumnInfo columnInfo = new UserProjectObjectColumnInfo(transaction.getPath(), table);

        // Each field goes through the same sequence: it must be present, have the expected type,
        // and have the expected nullability. The first failed check throws
        // RealmMigrationNeededException carrying the Realm path, and any later fields are not
        // looked at.
        if (!columnTypes.containsKey("ProjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ProjectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ProjectId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'ProjectId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ProjectIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ProjectId' does support null values in the existing Realm file. Use corresponding boxed type for field 'ProjectId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey returns a column index, so this passes only when the primary key column is
        // the one named ProjectId.
        if (table.getPrimaryKey() != table.getColumnIndex("ProjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'ProjectId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("ProjectId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'ProjectId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("ProjectName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ProjectName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ProjectName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'ProjectName' in existing Realm file.");
        }
        // The rule for the string fields is the opposite of the long and boolean fields: strings
        // must be nullable and primitives must not be, matching the flags set in initTable.
        if (!table.isColumnNullable(columnInfo.ProjectNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ProjectName' is required. Either set @Required to field 'ProjectName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("Description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Description' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("Description") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'Description' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.DescriptionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'Description' is required. Either set @Required to field 'Description' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("CreateDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'CreateDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("CreateDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'CreateDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.CreateDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'CreateDate' is required. Either set @Required to field 'CreateDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("OwnerId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'OwnerId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("OwnerId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'OwnerId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.OwnerIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'OwnerId' does support null values in the existing Realm file. Use corresponding boxed type for field 'OwnerId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("WorkspaceId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'WorkspaceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("WorkspaceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'WorkspaceId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.WorkspaceIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'WorkspaceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'WorkspaceId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("LabelColor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'LabelColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("LabelColor") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'LabelColor' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.LabelColorIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'LabelColor' is required. Either set @Required to field 'LabelColor' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("IsFavorite")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'IsFavorite' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("IsFavorite") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'IsFavorite' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.IsFavoriteIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'IsFavorite' does support null values in the existing Realm file. Use corresponding boxed type for field 'IsFavorite' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("ChatEnable")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ChatEnable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ChatEnable") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'ChatEnable' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ChatEnableIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ChatEnable' does support null values in the existing Realm file. Use corresponding boxed type for field 'ChatEnable' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Returned only after all nine fields pass, so callers can construct proxies with it.
        return columnInfo;
    }

    /**
     * Same name that initTable and validateTable use for the table.
     */
    public static String getTableName() {
        return "class_UserProjectObject";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot change it through this method.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks for a row whose ProjectId equals the JSON value and wraps that row
     * in a proxy. Otherwise, or when no row matches, it creates a new object, passing the
     * ProjectId along when the key exists. It then writes only the keys present in the JSON, so
     * absent keys keep the row's current values. For example, {"ProjectId":5,"IsFavorite":true}
     * with update true and row 5 present changes only IsFavorite.
     */
    @SuppressWarnings("cast")
    public static calrivo.hungkimminhcorp.chat_function.database.realm.UserProjectObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        UserProjectObject obj = null;
        if (update) {
            Table table = realm.getTable(UserProjectObject.class);
            
            long pkColumnIndex = table.getPrimaryKey();
            // -1 means no row with this primary key
            long rowIndex = -1L;
            // org.json's isNull is also true for a missing key, so a missing or null ProjectId
            // skips the lookup and rowIndex stays -1.
            if (!json.isNull("ProjectId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("ProjectId"));
            }
            if (rowIndex != -1L) {
                // The found row is wrapped directly instead of created, so updating writes into
                // the row that is already stored.
                final UserProjectObjectRealmProxy objProxy = new UserProjectObjectRealmProxy(
                    realm.schema.getColumnInfo(UserProjectObject.class));
                objProxy.realm = realm;
                objProxy.row = table.getUncheckedRow(rowIndex);
                obj = objProxy;
            }
        }
        if (obj == null) {
            // Picks one of three createObject forms: with a null key, with the long key, or with
            // no key when ProjectId is absent from the JSON.
            if (json.has("ProjectId")) {
                if (json.isNull("ProjectId")) {
                    obj = realm.createObject(UserProjectObject.class, null);
                } else {
                    obj = realm.createObject(UserProjectObject.class, (long) json.getLong("ProjectId"));
                }
            } else {
                obj = realm.createObject(UserProjectObject.class);
            }
        }
        // For a row found by lookup this writes back the same ProjectId it was found by, so its
        // key is unchanged.
        if (json.has("ProjectId")) {
            if (json.isNull("ProjectId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
            } else {
                obj.setProjectId((long) json.getLong("ProjectId"));
            }
        }
        // JSON null clears the column and a missing key leaves it alone. These are the two
        // separate cases behind the nested has and isNull checks.
        if (json.has("ProjectName")) {
            if (json.isNull("ProjectName")) {
                obj.setProjectName(null);
            } else {
                obj.setProjectName((String) json.getString("ProjectName"));
            }
        }
        if (json.has("Description")) {
            if (json.isNull("Description")) {
                obj.setDescription(null);
            } else {
                obj.setDescription((String) json.getString("Description"));
            }
        }
        if (json.has("CreateDate")) {
            if (json.isNull("CreateDate")) {
                obj.setCreateDate(null);
            } else {
                obj.setCreateDate((String) json.getString("CreateDate"));
            }
        }
        if (json.has("OwnerId")) {
            // A non-nullable field given JSON null throws IllegalArgumentException. Fields handled
            // before this one have already been written to obj by then.
            if (json.isNull("OwnerId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field OwnerId to null.");
            } else {
                obj.setOwnerId((long) json.getLong("OwnerId"));
            }
        }
        if (json.has("WorkspaceId")) {
            if (json.isNull("WorkspaceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field WorkspaceId to null.");
            } else {
                obj.setWorkspaceId((long) json.getLong("WorkspaceId"));
            }
        }
        if (json.has("LabelColor")) {
            if (json.isNull("LabelColor")) {
                obj.setLabelColor(null);
            } else {
                obj.setLabelColor((String) json.getString("LabelColor"));
            }
        }
        // getBoolean is used for both boolean fields, so a non-boolean JSON value makes org.json
        // throw JSONException.
        if (json.has("IsFavorite")) {
            if (json.isNull("IsFavorite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field IsFavorite to null.");
            } else {
                obj.setIsFavorite((boolean) json.getBoolean("IsFavorite"));
            }
        }
        if (json.has("ChatEnable")) {
            if (json.isNull("ChatEnable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ChatEnable to null.");
            } else {
                obj.setChatEnable((boolean) json.getBoolean("ChatEnable"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new row first, with no primary key lookup, then assigns each field as its
     * key is read from the stream. Keys can arrive in any order; a later duplicate key overwrites
     * the earlier value.
     */
    @SuppressWarnings("cast")
    public static UserProjectObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        UserProjectObject obj = realm.createObject(UserProjectObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ProjectId")) {
                // The NULL token is consumed with skipValue before throwing or storing null, so
                // the reader is past the value in either case.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ProjectId to null.");
                } else {
                    obj.setProjectId((long) reader.nextLong());
                }
            } else if (name.equals("ProjectName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setProjectName(null);
                } else {
                    obj.setProjectName((String) reader.nextString());
                }
            } else if (name.equals("Description")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDescription(null);
                } else {
                    obj.setDescription((String) reader.nextString());
                }
            } else if (name.equals("CreateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCreateDate(null);
                } else {
                    obj.setCreateDate((String) reader.nextString());
                }
            } else if (name.equals("OwnerId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field OwnerId to null.");
                } else {
                    obj.setOwnerId((long) reader.nextLong());
                }
            } else if (name.equals("WorkspaceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field WorkspaceId to null.");
                } else {
                    obj.setWorkspaceId((long) reader.nextLong());
                }
            } else if (name.equals("LabelColor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLabelColor(null);
                } else {
                    obj.setLabelColor((String) reader.nextString());
                }
            } else if (name.equals("IsFavorite")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field IsFavorite to null.");
                } else {
                    obj.setIsFavorite((boolean) reader.nextBoolean());
                }
            } else if (name.equals("ChatEnable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ChatEnable to null.");
                } else {
                    obj.setChatEnable((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped together with their whole value, nested objects and
                // arrays included, so the loop moves on to the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so a caller reading an array of these objects can move on to
        // the next element.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it is already managed by a Realm at the same path.
     * Otherwise, with update true, it looks up a stored row by the object's ProjectId and updates
     * that row in place when one exists; in every other case it copies the object into a new row.
     */
    public static calrivo.hungkimminhcorp.chat_function.database.realm.UserProjectObject copyOrUpdate(Realm realm, UserProjectObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A non-null realm field marks a managed object. The path comparison tells whether it
        // belongs to the same file as the target Realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        UserProjectObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(UserProjectObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // getProjectId returns a primitive long, so the lookup always has a key to search
            // with, even if that key was never set.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getProjectId());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                final UserProjectObjectRealmProxy columnsRealmObject = new UserProjectObjectRealmProxy(
                    realm.schema.getColumnInfo(UserProjectObject.class));
                columnsRealmObject.realm = realm;
                columnsRealmObject.row = table.getUncheckedRow(rowIndex);
                // Maps the source object to the managed proxy before update runs, so the same
                // source reached again later resolves to this row.
                cache.put(object, (RealmObjectProxy) columnsRealmObject);
                realmObject = columnsRealmObject;
            }
        }
        // canUpdate turns false when no row matched. In that case copy receives the original
        // update flag and creates a new row.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates the row with ProjectId as its primary key and then copies every field, ProjectId
     * included, which writes the same value again. newObject is read only through its getters.
     */
    public static UserProjectObject copy(Realm realm, UserProjectObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        UserProjectObject realmObject = realm.createObject(UserProjectObject.class, newObject.getProjectId());
        // The new row is registered in the cache before its fields are copied, so lookups through
        // the cache during the copy already find it.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setProjectId(newObject.getProjectId());
        realmObject.setProjectName(newObject.getProjectName());
        realmObject.setDescription(newObject.getDescription());
        realmObject.setCreateDate(newObject.getCreateDate());
        realmObject.setOwnerId(newObject.getOwnerId());
        realmObject.setWorkspaceId(newObject.getWorkspaceId());
        realmObject.setLabelColor(newObject.getLabelColor());
        realmObject.setIsFavorite(newObject.isIsFavorite());
        realmObject.setChatEnable(newObject.isChatEnable());
        return realmObject;
    }

    /**
     * Builds a plain UserProjectObject from a row, sharing one copy per source object through the
     * cache. The cache records the shallowest depth at which each source has been copied. Example
     * with maxDepth 3: first reached at depth 2, the object is copied and minDepth is 2. Reached
     * again at depth 1, 1 < 2, so minDepth drops to 1 and the fields are copied again into the
     * same instance. Reached at depth 3, the cached copy is returned as it is.
     */
    public static UserProjectObject createDetachedCopy(UserProjectObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null both past the depth limit and for a null source, so callers get null in
        // both cases.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        UserProjectObject standaloneObject;
        if (cachedObject != null) {
            standaloneObject = (UserProjectObject) cachedObject.object;
            // A copy made at an equal or shallower depth already covers this request, so it is
            // reused without copying again.
            if (currentDepth >= cachedObject.minDepth) {
                return standaloneObject;
            }
            cachedObject.minDepth = currentDepth;
        } else {
            // Created with the plain constructor, so it has no realm or row and is not tied to the
            // database.
            standaloneObject = new UserProjectObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setProjectId(realmObject.getProjectId());
        standaloneObject.setProjectName(realmObject.getProjectName());
        standaloneObject.setDescription(realmObject.getDescription());
        standaloneObject.setCreateDate(realmObject.getCreateDate());
        standaloneObject.setOwnerId(realmObject.getOwnerId());
        standaloneObject.setWorkspaceId(realmObject.getWorkspaceId());
        standaloneObject.setLabelColor(realmObject.getLabelColor());
        standaloneObject.setIsFavorite(realmObject.isIsFavorite());
        standaloneObject.setChatEnable(realmObject.isChatEnable());
        return standaloneObject;
    }

    /**
     * Copies every field except ProjectId. In copyOrUpdate the row was found by that key, so the
     * two values are already equal.
     */
    static UserProjectObject update(Realm realm, UserProjectObject realmObject, UserProjectObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setProjectName(newObject.getProjectName());
        realmObject.setDescription(newObject.getDescription());
        realmObject.setCreateDate(newObject.getCreateDate());
        realmObject.setOwnerId(newObject.getOwnerId());
        realmObject.setWorkspaceId(newObject.getWorkspaceId());
        realmObject.setLabelColor(newObject.getLabelColor());
        realmObject.setIsFavorite(newObject.isIsFavorite());
        realmObject.setChatEnable(newObject.isChatEnable());
        return realmObject;
    }

    /**
     * Renders every field as {Name:value}, separated by commas, inside "UserProjectObject =
     * [...]", for example "UserProjectObject = [{ProjectId:5},{ProjectName:null},...]". Null
     * strings print as the text null.
     */
    @Override
    public String toString() {
        // An invalid object gets a fixed text, so none of the getters below run against its row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserProjectObject = [");
        stringBuilder.append("{ProjectId:");
        stringBuilder.append(getProjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ProjectName:");
        stringBuilder.append(getProjectName() != null ? getProjectName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Description:");
        stringBuilder.append(getDescription() != null ? getDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{CreateDate:");
        stringBuilder.append(getCreateDate() != null ? getCreateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{OwnerId:");
        stringBuilder.append(getOwnerId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{WorkspaceId:");
        stringBuilder.append(getWorkspaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{LabelColor:");
        stringBuilder.append(getLabelColor() != null ? getLabelColor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IsFavorite:");
        stringBuilder.append(isIsFavorite());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ChatEnable:");
        stringBuilder.append(isChatEnable());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity, which is the Realm path, table name and row index, and not the
     * field values. So two proxies on the same row give the same hash even after a field changes.
     * The row index is folded with rowIndex ^ (rowIndex >>> 32), so index 3 contributes 3.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Uses the same three parts as hashCode, which keeps the two consistent. The exact getClass
     * comparison means a plain UserProjectObject never equals a proxy, even with equal field
     * values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserProjectObjectRealmProxy aUserProjectObject = (UserProjectObjectRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aUserProjectObject.realm.getPath();
        // The null-aware comparison treats two null paths as equal and a null path as unequal to a
        // non-null one.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;
        
        String tableName = row.getTable().getName();
        String otherTableName = aUserProjectObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Reached only when path and table name match, so equal row indices here mean both proxies
        // point at the same row.
        if (row.getIndex() != aUserProjectObject.row.getIndex()) return false;

        return true;
    }

}
