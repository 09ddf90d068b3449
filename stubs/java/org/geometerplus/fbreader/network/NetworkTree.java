// Compile-only stand-in for FBReader's NetworkTree, which no registry here serves.
package org.geometerplus.fbreader.network;

public abstract class NetworkTree {
}
