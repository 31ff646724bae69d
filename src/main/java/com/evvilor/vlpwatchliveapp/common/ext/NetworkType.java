package com.evvilor.vlpwatchliveapp.common.ext;

import d4.a_2;

/**
 * Constants are listed in declaration order by values(), which ENTRIES is built from, so
 * reordering them also reorders the entries.
 */
public enum NetworkType {
    WIFI,
    CELLULAR,
    BLUETOOTH,
    ETHERNET,
    OTHER,
    NONE;

    private static final a_2 ENTRIES = O2.c_2.f(values());

    /**
     * Returns all entries of enum [NetworkType].
     */
    public static a_2 getEntries() {
        return ENTRIES;
    }
}
