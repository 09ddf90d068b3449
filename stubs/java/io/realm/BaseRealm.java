// Compile-only stand-in for realm-java 0.87's BaseRealm (io.realm), which no registry here serves.
package io.realm;

public abstract class BaseRealm {

    RealmSchema schema;

    public abstract void checkIfValid();

    public abstract String getPath();
}
