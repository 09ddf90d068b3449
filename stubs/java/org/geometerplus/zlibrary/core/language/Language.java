// Compile-only stand-in for FBReader's Language, which no registry here serves: a language code,
// named by the code itself, ordered by name.
package org.geometerplus.zlibrary.core.language;

public class Language implements Comparable<Language> {

    public final String Code;
    public final String Name;

    public Language(String code) {
        Code = code;
        Name = code;
    }

    @Override
    public int compareTo(Language other) {
        return Name.compareTo(other.Name);
    }
}
