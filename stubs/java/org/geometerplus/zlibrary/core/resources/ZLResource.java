// Compile-only stand-in for FBReader's ZLResource, which no registry here serves: a resource tree
// with no texts, whose value is its own key.
package org.geometerplus.zlibrary.core.resources;

public class ZLResource {

    private final String name;

    private ZLResource(String name) {
        this.name = name;
    }

    public static ZLResource resource(String key) {
        return new ZLResource(key);
    }

    public ZLResource getResource(String key) {
        return new ZLResource(key);
    }

    public String getValue() {
        return name;
    }
}
