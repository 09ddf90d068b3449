// Compile-only stand-in for realm-java 0.87's Realm (io.realm), which no registry here serves.
// No Realm instance is ever made.
package io.realm;

import io.realm.internal.Table;

public abstract class Realm extends BaseRealm {

    public abstract Table getTable(Class<? extends RealmObject> clazz);

    public abstract <E extends RealmObject> E createObject(Class<E> clazz);

    public abstract <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue);
}
