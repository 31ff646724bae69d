/*
 * Models the response body that describes one promoter: the outer class adds a single data object
 * to BaseResponse, and the nested class holds identity, inviter, store, region and permission
 * fields as nullable wrappers. Each getter returns the stored reference unchanged and each setter
 * overwrites one field with no validation, so no field depends on another and calls may come in
 * any order.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class OrgPromoterDetailRsp extends BaseResponse {
    /**
     * Null until assigned; with no setter in this class, getData callers must null-check before
     * reading the detail.
     */
    private OrgPromoterDetail data;

    public final OrgPromoterDetail getData() {
        return this.data;
    }

    public static final class OrgPromoterDetail {
        /**
         * Its getter is isAreaLimit() and its setter setAreaLimit(), so the field name, getter and
         * setter do not share one stem.
         */
        private Boolean isAreaLimit;
        /**
         * applyStatus, role and status are Integer, so each may be null, and nothing in this class
         * restricts which numbers they hold.
         */
        private Integer applyStatus;
        private String avatar;
        /**
         * The can-flags are Boolean, not boolean, so each has three states; writing if
         * (d.getCanHire()) throws NullPointerException when the value is null, whereas
         * Boolean.TRUE.equals(d.getCanHire()) treats null as false.
         */
        private Boolean canCustomerOrder;
        private Boolean canHire;
        private Boolean canPerformance;
        private Boolean canShowOrder;
        private Boolean canVerifyOrder;
        private Boolean canViewStats;
        /**
         * The province, city and district codes are Strings, so a value such as 010 keeps its
         * leading zero, which an Integer field would drop.
         */
        private String cityCode;
        private String districtCode;
        private String inviterName;
        private String inviterPromoterId;
        /**
         * Typed as Object, so callers must test its runtime type with instanceof before casting.
         */
        private Object ipToAddress;
        private String logo;
        private String mobile;
        private String name;
        private String nickname;
        /**
         * promoterCustomerId, promoterId, inviterPromoterId, storeId and storeGroupId are separate
         * String fields; no method here links one to another or checks that they agree.
         */
        private String promoterCustomerId;
        private String promoterId;
        private String provinceCode;
        private Integer role;
        private String rootOrgName;
        private Integer status;
        private String store;
        private String storeGroupId;
        private String storeId;

        public final Integer getApplyStatus() {
            return this.applyStatus;
        }

        public final String getAvatar() {
            return this.avatar;
        }

        /**
         * Returns the Boolean as stored, so a null result must not be unboxed straight into a
         * boolean condition.
         */
        public final Boolean isAreaLimit() {
            return this.isAreaLimit;
        }

        public final Boolean getCanCustomerOrder() {
            return this.canCustomerOrder;
        }

        public final Boolean getCanHire() {
            return this.canHire;
        }

        public final Boolean getCanPerformance() {
            return this.canPerformance;
        }

        public final Boolean getCanShowOrder() {
            return this.canShowOrder;
        }

        public final Boolean getCanVerifyOrder() {
            return this.canVerifyOrder;
        }

        public final Boolean getCanViewStats() {
            return this.canViewStats;
        }

        public final String getCityCode() {
            return this.cityCode;
        }

        public final String getDistrictCode() {
            return this.districtCode;
        }

        public final String getInviterName() {
            return this.inviterName;
        }

        public final String getInviterPromoterId() {
            return this.inviterPromoterId;
        }

        /**
         * Returns the same object that was stored, with its declared type erased to Object.
         */
        public final Object getIpToAddress() {
            return this.ipToAddress;
        }

        public final String getLogo() {
            return this.logo;
        }

        public final String getMobile() {
            return this.mobile;
        }

        public final String getName() {
            return this.name;
        }

        public final String getNickname() {
            return this.nickname;
        }

        public final String getPromoterCustomerId() {
            return this.promoterCustomerId;
        }

        public final String getPromoterId() {
            return this.promoterId;
        }

        public final String getProvinceCode() {
            return this.provinceCode;
        }

        public final Integer getRole() {
            return this.role;
        }

        public final String getRootOrgName() {
            return this.rootOrgName;
        }

        public final Integer getStatus() {
            return this.status;
        }

        public final String getStore() {
            return this.store;
        }

        public final String getStoreGroupId() {
            return this.storeGroupId;
        }

        public final String getStoreId() {
            return this.storeId;
        }

        public final void setApplyStatus(Integer applyStatus) {
            this.applyStatus = applyStatus;
        }

        /**
         * Writes the isAreaLimit field; passing null puts it back in the absent state.
         */
        public final void setAreaLimit(Boolean isAreaLimit) {
            this.isAreaLimit = isAreaLimit;
        }

        public final void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public final void setCanCustomerOrder(Boolean canCustomerOrder) {
            this.canCustomerOrder = canCustomerOrder;
        }

        public final void setCanHire(Boolean canHire) {
            this.canHire = canHire;
        }

        public final void setCanPerformance(Boolean canPerformance) {
            this.canPerformance = canPerformance;
        }

        public final void setCanShowOrder(Boolean canShowOrder) {
            this.canShowOrder = canShowOrder;
        }

        public final void setCanVerifyOrder(Boolean canVerifyOrder) {
            this.canVerifyOrder = canVerifyOrder;
        }

        public final void setCanViewStats(Boolean canViewStats) {
            this.canViewStats = canViewStats;
        }

        public final void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public final void setDistrictCode(String districtCode) {
            this.districtCode = districtCode;
        }

        public final void setInviterName(String inviterName) {
            this.inviterName = inviterName;
        }

        public final void setInviterPromoterId(String inviterPromoterId) {
            this.inviterPromoterId = inviterPromoterId;
        }

        /**
         * Accepts any object, including null, and stores it as is; no type is enforced at this
         * point.
         */
        public final void setIpToAddress(Object ipToAddress) {
            this.ipToAddress = ipToAddress;
        }

        public final void setLogo(String logo) {
            this.logo = logo;
        }

        public final void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public final void setPromoterCustomerId(String promoterCustomerId) {
            this.promoterCustomerId = promoterCustomerId;
        }

        public final void setPromoterId(String promoterId) {
            this.promoterId = promoterId;
        }

        public final void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public final void setRole(Integer role) {
            // Any Integer, including null or a negative number, is stored without a range check.
            this.role = role;
        }

        public final void setRootOrgName(String rootOrgName) {
            this.rootOrgName = rootOrgName;
        }

        public final void setStatus(Integer status) {
            this.status = status;
        }

        public final void setStore(String store) {
            this.store = store;
        }

        public final void setStoreGroupId(String storeGroupId) {
            this.storeGroupId = storeGroupId;
        }

        /**
         * Like every setter here, replaces the field outright and returns nothing, so calls cannot
         * be chained.
         */
        public final void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }
}
