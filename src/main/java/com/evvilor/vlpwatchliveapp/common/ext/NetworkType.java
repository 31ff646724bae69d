/*
 * Enumerates network connection kinds and exposes them as one list built when the class loads.
 */
package com.evvilor.vlpwatchliveapp.common.ext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkType {
    WIFI,
    CELLULAR,
    BLUETOOTH,
    ETHERNET,
    OTHER,
    NONE;

    /**
     * The list follows declaration order, and getEntries hands back this same instance on each
     * call.
     */
    private static final EnumEntries<NetworkType> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns all entries of enum [NetworkType].
     */
    public static EnumEntries<NetworkType> getEntries() {
        return ENTRIES;
    }
}
