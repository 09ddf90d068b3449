// Compile-only stand-in for realm-java 0.87's RealmFieldType (io.realm), which no registry here
// serves.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
