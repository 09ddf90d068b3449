// Compile-only stand-in for realm-java 0.87's RealmSchema (io.realm), which no registry here
// serves.
package io.realm;

import io.realm.internal.ColumnInfo;

public abstract class RealmSchema {

    abstract ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz);
}
