// Compile-only stand-in for realm-java 0.87's ImplicitTransaction (io.realm.internal), which no
// registry here serves. No transaction is ever made.
package io.realm.internal;

public interface ImplicitTransaction {

    boolean hasTable(String name);

    Table getTable(String name);

    String getPath();
}
