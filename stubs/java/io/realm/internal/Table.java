// Compile-only stand-in for realm-java 0.87's Table (io.realm.internal), which no registry here
// serves. No table is ever made.
package io.realm.internal;

import io.realm.RealmFieldType;

public interface Table {

    long addColumn(RealmFieldType type, String name, boolean isNullable);

    void addSearchIndex(long columnIndex);

    void setPrimaryKey(String columnName);

    long getColumnIndex(String columnName);

    long getColumnCount();

    String getColumnName(long columnIndex);

    RealmFieldType getColumnType(long columnIndex);

    boolean isColumnNullable(long columnIndex);

    long getPrimaryKey();

    boolean hasSearchIndex(long columnIndex);

    long findFirstLong(long columnIndex, long value);

    UncheckedRow getUncheckedRow(long index);

    String getName();
}
