/*
 * Response envelope for a list of live rooms and a total count, where each room has a cover, an
 * ID, a name, a status code, a watch duration and a watch time. Gson's SerializedName annotations
 * tie each field to its JSON key, so a field can be renamed without changing what it parses.
 * getLiveStatus and watchTimeString turn the raw status and duration into display text.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import com.google.gson.annotations.SerializedName;

import android.annotation.SuppressLint;

import java.util.Arrays;
import java.util.List;

public final class LiveRoomDataRsp extends BaseResponse {
    private RoomDataList data;

    public final RoomDataList getData() {
        return this.data;
    }

    public final static class RoomDataList {
        @SerializedName("list")
        private List<RoomInfo> list;
        @SerializedName("total")
        private Integer total;

        public final List<RoomInfo> getList() {
            return this.list;
        }

        public final Integer getTotal() {
            return this.total;
        }
    }

    public final static class RoomInfo {
        @SerializedName("cover")
        private String cover;
        @SerializedName("liveId")
        private String liveId;
        @SerializedName("name")
        private String name;
        @SerializedName("status")
        private Integer status;
        @SerializedName("watchDuration")
        private int watchDuration;
        @SerializedName("watchTime")
        private String watchTime;

        public final String getCover() {
            return this.cover;
        }

        public final String getLiveId() {
            return this.liveId;
        }

        public final String getLiveStatus() {
            // Each test checks for null first, because comparing an Integer with an int literal
            // unboxes it.
            final Integer it = this.status;
            String statusText;
            if (it != null && it == 1) {
                statusText = "未开始";
            } else if (it != null && it == 2) {
                statusText = "直播中";
            } else if (it != null && it == 3) {
                statusText = "已结束";
            } else if (it != null && it == 4) {
                statusText = "已过期";
            } else {
                // Codes 1 to 5 each get a fixed label; null or any other code gives an empty
                // string, so callers get no label rather than an exception.
                statusText = it != null && it == 5 ? "已暂停" : "";
            }

            return statusText;
        }

        public final String getName() {
            return this.name;
        }

        public final Integer getStatus() {
            return this.status;
        }

        public final int getWatchDuration() {
            return this.watchDuration;
        }

        public final String getWatchTime() {
            return this.watchTime;
        }

        // Formats the watch duration in seconds as HH:mm:ss.
        @SuppressLint({"DefaultLocale"})
        public final String watchTimeString() {
            // For 3725 seconds: 3725 / 3600 = 1, 3725 % 3600 = 125, 125 / 60 = 2 and 125 % 60 = 5,
            // giving 01:02:05. %02d sets only a minimum width, so 100 hours or more prints three
            // hour digits. Arrays.copyOf just copies the one-element argument array before it is
            // passed as varargs.
            return String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.watchDuration / 3600)}, 1)) + ":"
                    + String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.watchDuration % 3600 / 60)}, 1))
                    + ":"
                    + String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.watchDuration % 3600 % 60)}, 1));
        }
    }
}
