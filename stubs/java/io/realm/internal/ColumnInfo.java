// Compile-only stand-in for realm-java 0.87's ColumnInfo (io.realm.internal), which no registry
// here serves: the base of the proxies' column-index holders.
package io.realm.internal;

import java.util.Map;

public abstract class ColumnInfo {

    private Map<String, Long> indicesMap;

    protected final long getValidColumnIndex(String realmPath, Table table, String className,
                                             String columnName) {
        return table.getColumnIndex(columnName);
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }
}
