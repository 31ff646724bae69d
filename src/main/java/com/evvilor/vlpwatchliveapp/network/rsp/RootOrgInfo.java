/*
 * Holds an organization's logo and name under fixed JSON keys, readable only through getters.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Both fields are Strings, so Java serialization can write instances whole.
 */
public final class RootOrgInfo implements Serializable {

    @SerializedName("logo")
    private String logo;

    @SerializedName("name")
    private String name;

    public final String getLogo() {
        return this.logo;
    }

    public final String getName() {
        return this.name;
    }
}
