/*
 * Models an account-info response: data holds one VLCAccountInfoModel with balances, ids and a
 * nested VLCAccountInfoRewardModel, and both nested classes expose a getter and setter per field.
 * It extends no base class and has setData, so the payload can be replaced after construction.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class UserAccountInfoRsp {
    private VLCAccountInfoModel data;

    public final VLCAccountInfoModel getData() {
        return this.data;
    }

    public final void setData(VLCAccountInfoModel data) {
        this.data = data;
    }

    public static final class VLCAccountInfoModel {
        /**
         * amount and redpacketAmount are Double, so each may be null; unboxing one into a double
         * variable throws NullPointerException when it is absent.
         */
        private Double amount;
        private String customerAssetAcctId;
        private String customerId;
        private Double redpacketAmount;
        /**
         * May be null independently of the amounts, so getReward() needs its own check before
         * reading any reward field.
         */
        private VLCAccountInfoRewardModel reward;
        private String rootOrgId;

        public final Double getAmount() {
            return this.amount;
        }

        public final String getCustomerAssetAcctId() {
            return this.customerAssetAcctId;
        }

        public final String getCustomerId() {
            return this.customerId;
        }

        public final Double getRedpacketAmount() {
            return this.redpacketAmount;
        }

        public final VLCAccountInfoRewardModel getReward() {
            return this.reward;
        }

        public final String getRootOrgId() {
            return this.rootOrgId;
        }

        public final void setAmount(Double amount) {
            this.amount = amount;
        }

        public final void setCustomerAssetAcctId(String customerAssetAcctId) {
            this.customerAssetAcctId = customerAssetAcctId;
        }

        public final void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public final void setRedpacketAmount(Double redpacketAmount) {
            this.redpacketAmount = redpacketAmount;
        }

        public final void setReward(VLCAccountInfoRewardModel reward) {
            this.reward = reward;
        }

        public final void setRootOrgId(String rootOrgId) {
            this.rootOrgId = rootOrgId;
        }
    }

    public static final class VLCAccountInfoRewardModel {
        /**
         * promoteeNum is an Integer count and the two reward amounts are Doubles; none is computed
         * from another, so totalRewardAmount is whatever was stored, not a sum of rewardAmount
         * values.
         */
        private Integer promoteeNum;
        private Double rewardAmount;
        private Double totalRewardAmount;

        public final Integer getPromoteeNum() {
            return this.promoteeNum;
        }

        public final Double getRewardAmount() {
            return this.rewardAmount;
        }

        public final Double getTotalRewardAmount() {
            return this.totalRewardAmount;
        }

        public final void setPromoteeNum(Integer promoteeNum) {
            this.promoteeNum = promoteeNum;
        }

        public final void setRewardAmount(Double rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        /**
         * Stores the value as given; no check keeps it at or above rewardAmount.
         */
        public final void setTotalRewardAmount(Double totalRewardAmount) {
            this.totalRewardAmount = totalRewardAmount;
        }
    }
}
