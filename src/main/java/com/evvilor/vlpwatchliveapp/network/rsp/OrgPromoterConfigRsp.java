/*
 * Models the response body that carries a promoter-recruitment configuration: the outer class adds
 * one data object to what BaseResponse holds, and the nested class is a flat bag of nullable
 * fields with a getter and setter for each. Nothing is computed or checked; every getter returns
 * exactly what was last stored, or null if nothing was.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

import java.util.ArrayList;

public final class OrgPromoterConfigRsp extends BaseResponse {
    /**
     * Stays null until something assigns it, and no setter exists here, so callers of getData must
     * check for null before reaching into the nested config.
     */
    private OrgPromoterConfig data;

    public final OrgPromoterConfig getData() {
        return this.data;
    }

    /**
     * All numeric fields use Integer rather than int, so an absent value is null, and
     * auto-unboxing one, as in comparing isOpen() == 1, throws NullPointerException.
     */
    public static final class OrgPromoterConfig {
        private String applyInfo;
        private Integer areaLimit;
        private ArrayList<Integer> bindMethod;
        private String introduce;
        /**
         * Declared as Object, so its runtime shape is not fixed by this class; callers need an
         * instanceof check before any cast.
         */
        private Object ipToAddress;
        private Integer isOpen;
        private Integer lowerLevelStores;
        private String recruitDetail;
        private Integer recruitMode;
        private Integer recruitReview;
        private Integer recruitSubordinates;
        private String recruitTitle;
        private String recruitUrl;

        public final String getApplyInfo() {
            return this.applyInfo;
        }

        public final Integer getAreaLimit() {
            return this.areaLimit;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through the
         * result changes this config.
         */
        public final ArrayList<Integer> getBindMethod() {
            return this.bindMethod;
        }

        public final String getIntroduce() {
            return this.introduce;
        }

        public final Object getIpToAddress() {
            return this.ipToAddress;
        }

        public final Integer getLowerLevelStores() {
            return this.lowerLevelStores;
        }

        public final String getRecruitDetail() {
            return this.recruitDetail;
        }

        public final Integer getRecruitMode() {
            return this.recruitMode;
        }

        public final Integer getRecruitReview() {
            return this.recruitReview;
        }

        public final Integer getRecruitSubordinates() {
            return this.recruitSubordinates;
        }

        public final String getRecruitTitle() {
            return this.recruitTitle;
        }

        public final String getRecruitUrl() {
            return this.recruitUrl;
        }

        /**
         * The getter for the isOpen field is this method and its setter is setOpen, so searches
         * for getIsOpen or setIsOpen find nothing.
         */
        public final Integer isOpen() {
            return this.isOpen;
        }

        public final void setApplyInfo(String applyInfo) {
            this.applyInfo = applyInfo;
        }

        public final void setAreaLimit(Integer areaLimit) {
            this.areaLimit = areaLimit;
        }

        public final void setBindMethod(ArrayList<Integer> bindMethod) {
            this.bindMethod = bindMethod;
        }

        public final void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public final void setIpToAddress(Object ipToAddress) {
            this.ipToAddress = ipToAddress;
        }

        public final void setLowerLevelStores(Integer lowerLevelStores) {
            this.lowerLevelStores = lowerLevelStores;
        }

        public final void setOpen(Integer isOpen) {
            this.isOpen = isOpen;
        }

        public final void setRecruitDetail(String recruitDetail) {
            this.recruitDetail = recruitDetail;
        }

        public final void setRecruitMode(Integer recruitMode) {
            this.recruitMode = recruitMode;
        }

        public final void setRecruitReview(Integer recruitReview) {
            this.recruitReview = recruitReview;
        }

        public final void setRecruitSubordinates(Integer recruitSubordinates) {
            this.recruitSubordinates = recruitSubordinates;
        }

        public final void setRecruitTitle(String recruitTitle) {
            this.recruitTitle = recruitTitle;
        }

        public final void setRecruitUrl(String recruitUrl) {
            this.recruitUrl = recruitUrl;
        }
    }
}
