/*
 * Response envelope for an app payload of seven strings: a version, status, URL, content text, an
 * ns value and two app IDs. AppData has only getters, so its fields stay null unless they are set
 * reflectively.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class AppVisionRsp extends BaseResponse {
    private AppData data;

    public final AppData getData() {
        return this.data;
    }

    public final static class AppData {
        private String content;
        private String flashLoginAppId;
        private String ns;
        /**
         * status is a String, not a number, so any check against it must compare text.
         */
        private String status;
        private String url;
        private String version;
        private String wechatAppId;

        public final String getContent() {
            return this.content;
        }

        public final String getFlashLoginAppId() {
            return this.flashLoginAppId;
        }

        public final String getNs() {
            return this.ns;
        }

        public final String getStatus() {
            return this.status;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String getVersion() {
            return this.version;
        }

        public final String getWechatAppId() {
            return this.wechatAppId;
        }
    }
}
