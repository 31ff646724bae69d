/*
 * Holds the room details carried by ResolvePasswordRsp, filled by Gson from the JSON keys fixed in
 * each @SerializedName and exposed through getters only, with no setters.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import com.google.gson.annotations.SerializedName;

public final class ResolveRoomData {

    @SerializedName("cover")
    private String cover;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("liveId")
    private String liveId;

    @SerializedName("name")
    private String name;

    /**
     * resolveType is an Integer while status is a String, so resolveType may be null and status
     * needs parsing before any numeric comparison.
     */
    @SerializedName("resolveType")
    private Integer resolveType;

    @SerializedName("status")
    private String status;

    public final String getCover() {
        return this.cover;
    }

    public final String getCustomerId() {
        return this.customerId;
    }

    public final String getLiveId() {
        return this.liveId;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getResolveType() {
        return this.resolveType;
    }

    public final String getStatus() {
        return this.status;
    }
}
