// Stand-in for the versioncompare library's Version (com.g00fy2.versioncompare), which no registry
// here serves. Compares dotted version strings part by part as numbers ("1.10" is higher than
// "1.9"); missing parts count as 0, and a part stops the version at its first non-digit.
package com.g00fy2.versioncompare;

import java.util.ArrayList;
import java.util.List;

public class Version {

    private final List<Long> parts;

    public Version(String version) {
        parts = parse(version);
    }

    public boolean isHigherThan(String otherVersion) {
        List<Long> other = parse(otherVersion);
        int count = Math.max(parts.size(), other.size());
        for (int i = 0; i < count; i++) {
            long mine = i < parts.size() ? parts.get(i) : 0;
            long theirs = i < other.size() ? other.get(i) : 0;
            if (mine != theirs) {
                return mine > theirs;
            }
        }
        return false;
    }

    private static List<Long> parse(String version) {
        List<Long> result = new ArrayList<>();
        if (version == null) {
            return result;
        }
        for (String part : version.trim().split("\\.")) {
            int end = 0;
            while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
                end++;
            }
            if (end == 0) {
                break;
            }
            result.add(Long.parseLong(part.substring(0, end)));
            // A suffix after the digits is dropped, so "1.0-rc1" equals "1.0" here, whereas the
            // library ranks pre-release suffixes below the plain release.
            if (end < part.length()) {
                break;
            }
        }
        return result;
    }
}
