/*
 * ShopOrgListRsp holds ShopListData, which holds a List of ShopOrgData; each entry reads its
 * cover, name, root organization id and watch time from fixed JSON keys.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ShopOrgListRsp extends BaseResponse {
    private ShopListData data;

    public final ShopListData getData() {
        return this.data;
    }

    public static final class ShopListData {
        private List<ShopOrgData> list;

        /**
         * Returns the stored list itself, which may be null when the key is absent, so both
         * getData() and getList() need null checks.
         */
        public final List<ShopOrgData> getList() {
            return this.list;
        }
    }

    public static final class ShopOrgData {

        @SerializedName("cover")
        private String cover;

        @SerializedName("name")
        private String name;

        @SerializedName("rootOrgId")
        private String rootOrgId;

        /**
         * Kept as a String; nothing here parses it as a time.
         */
        @SerializedName("watchTime")
        private String watchTime;

        public final String getCover() {
            return this.cover;
        }

        public final String getName() {
            return this.name;
        }

        public final String getRootOrgId() {
            return this.rootOrgId;
        }

        public final String getWatchTime() {
            return this.watchTime;
        }

    }
}
