/*
 * Response envelope for share settings: a list of Setting entries, each with a type string, a
 * status code and content text. WxShareContent holds a title, a description, two icons and a
 * share-button flag.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class LiveShareSettingRsp extends BaseResponse {
    private SettingData data;

    public final SettingData getData() {
        return this.data;
    }

    public final static class Setting {
        /**
         * The SerializedName keys equal the field names, so Gson maps content, status and type
         * directly; only content has a setter, so it can be replaced after parsing.
         */
        @SerializedName("content")
        private String content;
        @SerializedName("status")
        private Integer status;
        @SerializedName("type")
        private String type;

        public final String getContent() {
            return this.content;
        }

        public final Integer getStatus() {
            return this.status;
        }

        public final String getType() {
            return this.type;
        }

        public final void setContent(String content) {
            this.content = content;
        }
    }

    public final static class SettingData {
        /**
         * Null when nothing sets it, since this class never initialises it.
         */
        private List<Setting> setting;

        public final List<Setting> getSetting() {
            return this.setting;
        }
    }

    public final static class WxShareContent {
        private String desc;
        private String icon;
        private String mpicon;
        /**
         * A boxed Boolean, so it has three states: true, false, or null when absent.
         */
        private Boolean showShareBtn;
        private String title;

        public final String getDesc() {
            return this.desc;
        }

        public final String getIcon() {
            return this.icon;
        }

        public final String getMpicon() {
            return this.mpicon;
        }

        public final Boolean getShowShareBtn() {
            return this.showShareBtn;
        }

        public final String getTitle() {
            return this.title;
        }
    }
}
