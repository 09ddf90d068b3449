// Compile-only stand-in for FBReader's NetworkLibrary, which no registry here serves: an empty
// library with no catalogs and so no languages.
package org.geometerplus.fbreader.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NetworkLibrary {

    private static final NetworkLibrary INSTANCE = new NetworkLibrary();

    private final List<String> activeLanguageCodes = new ArrayList<>();

    private NetworkLibrary() {
    }

    public static NetworkLibrary Instance() {
        return INSTANCE;
    }

    public Collection<String> languageCodes() {
        return new ArrayList<>();
    }

    public Collection<String> activeLanguageCodes() {
        return activeLanguageCodes;
    }

    public void setActiveLanguageCodes(List<String> codes) {
        activeLanguageCodes.clear();
        activeLanguageCodes.addAll(codes);
    }

    public void synchronize() {
    }
}
