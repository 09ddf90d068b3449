// Compile-only stand-in for realm-java 0.87's RealmObject (io.realm), which no registry here
// serves. Only the generated io.realm.*RealmProxy classes use the Realm side of it, and nothing
// reaches them (no mediator, no Realm instance); a plain object has no realm and no row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected BaseRealm realm;
    protected Row row;

    public boolean isValid() {
        return row != null;
    }
}
