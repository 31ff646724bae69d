/*
 * Carries a token payload: the access token, customer id and two Long timing values, each read
 * from the JSON key named in its @SerializedName.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import com.google.gson.annotations.SerializedName;

public final class WxLoginResp extends BaseResponse {
    private Data data;

    public final Data getData() {
        return this.data;
    }

    public static final class Data {

        /**
         * accessExpire and refreshAfter are Long, so unboxing a missing one into long throws
         * NullPointerException; nothing in this class fixes their unit.
         */
        @SerializedName("accessExpire")
        private Long accessExpire;

        @SerializedName("accessToken")
        private String accessToken;

        @SerializedName("customerId")
        private String customerId;

        @SerializedName("refreshAfter")
        private Long refreshAfter;

        public final Long getAccessExpire() {
            return this.accessExpire;
        }

        public final String getAccessToken() {
            return this.accessToken;
        }

        public final String getCustomerId() {
            return this.customerId;
        }

        public final Long getRefreshAfter() {
            return this.refreshAfter;
        }
    }
}
