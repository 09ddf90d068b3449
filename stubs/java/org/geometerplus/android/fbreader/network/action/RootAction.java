// Compile-only stand-in for FBReader's network-library RootAction, which no registry here serves:
// the base of LanguageFilterAction. Nothing in the app builds such an action.
package org.geometerplus.android.fbreader.network.action;

import android.app.Activity;

import org.geometerplus.fbreader.network.NetworkTree;

public abstract class RootAction {

    protected final Activity myActivity;

    protected RootAction(Activity activity, int code, String resourceKey, int iconId) {
        myActivity = activity;
    }

    public abstract void run(NetworkTree tree);
}
