/*
 * Response envelope for a list of share posters, each with IDs, flags, a sort key, a style and an
 * image URL. getShowLayoutId turns a poster's style into a layout resource ID, so the layout can
 * be chosen from the model alone. Both the list wrapper and each poster have setters as well as
 * getters.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import java.util.List;

public final class InviteSharePosterRsp extends BaseResponse {
    private VLCLiveSharePosterData data;

    public final VLCLiveSharePosterData getData() {
        return this.data;
    }

    public final void setData(VLCLiveSharePosterData data) {
        this.data = data;
    }

    public final static class VLCLiveSharePosterData {
        /**
         * Null when nothing sets it, so check it before iterating.
         */
        private List<VLCLiveSharePosterListModel> list;

        public final List<VLCLiveSharePosterListModel> getList() {
            return this.list;
        }

        public final void setList(List<VLCLiveSharePosterListModel> list) {
            this.list = list;
        }
    }

    public final static class VLCLiveSharePosterListModel {
        /**
         * inviterSwitch, isShow and isSystem are boxed Integers, so each can be null as well as
         * any number.
         */
        private Integer inviterSwitch;
        private String posterId;
        private String rootOrgId;
        private Integer isShow;
        private Integer sort;
        private Integer style;
        private Integer isSystem;
        private String url;

        public final Integer getInviterSwitch() {
            return this.inviterSwitch;
        }

        public final String getPosterId() {
            return this.posterId;
        }

        public final String getRootOrgId() {
            return this.rootOrgId;
        }

        // Layout resource for the poster style; unknown styles use the first one.
        public final int getShowLayoutId() {
            // Every comparison checks for null first, because it == 1 unboxes the Integer and
            // unboxing null throws NullPointerException.
            final Integer it = this.style;
            if (it != null && it == 1) {
                return 2131427451;
            } else {
                // Example: a style of 3 passes the second test and returns its own resource, while
                // 6 fails all four tests and reaches the final fallback.
                return it != null && it == 2 ? 2131427452 : (it != null && it == 3 ? 2131427453 : (it != null && it == 4 ? 2131427454 : (it != null && it == 5 ? 2131427455 : 2131427451)));
            }
        }

        public final Integer getSort() {
            return this.sort;
        }

        public final Integer getStyle() {
            return this.style;
        }

        public final String getUrl() {
            return this.url;
        }

        /**
         * Named like a boolean check but returns the raw Integer, which may be null; its setter is
         * setShow.
         */
        public final Integer isShow() {
            return this.isShow;
        }

        /**
         * Likewise returns the raw Integer, and its setter is setSystem.
         */
        public final Integer isSystem() {
            return this.isSystem;
        }

        public final void setInviterSwitch(Integer inviterSwitch) {
            this.inviterSwitch = inviterSwitch;
        }

        public final void setPosterId(String posterId) {
            this.posterId = posterId;
        }

        public final void setRootOrgId(String rootOrgId) {
            this.rootOrgId = rootOrgId;
        }

        public final void setShow(Integer show) {
            this.isShow = show;
        }

        public final void setSort(Integer sort) {
            this.sort = sort;
        }

        public final void setStyle(Integer style) {
            this.style = style;
        }

        public final void setSystem(Integer system) {
            this.isSystem = system;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }
}
