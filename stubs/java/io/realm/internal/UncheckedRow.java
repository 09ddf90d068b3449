// Compile-only stand-in for realm-java 0.87's UncheckedRow (io.realm.internal), which no registry
// here serves.
package io.realm.internal;

public interface UncheckedRow extends Row {
}
