// Compile-only stand-in for realm-java 0.87's RealmObjectProxy (io.realm.internal), which no
// registry here serves: the marker the generated proxies implement, with the cache entry
// createDetachedCopy uses.
package io.realm.internal;

import io.realm.RealmObject;

public interface RealmObjectProxy {

    class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
