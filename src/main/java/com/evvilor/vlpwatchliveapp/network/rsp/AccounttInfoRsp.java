/*
 * Wraps an account payload in the shared response envelope: BaseResponse supplies the code, the
 * messages and isError, while the nested AccountInfo holds an amount and three ID strings. data
 * has no setter in this class, so it stays null unless it is set reflectively, as JSON mappers do.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class AccounttInfoRsp extends BaseResponse {
    private AccountInfo data;

    public final AccountInfo getData() {
        return this.data;
    }

    public final static class AccountInfo {
        /**
         * A boxed Double, so a missing amount reads as null rather than 0.0, and callers must
         * check it before unboxing.
         */
        private Double amount;
        private String customerAssetAcctId;
        private String customerId;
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

        public final void setRootOrgId(String rootOrgId) {
            this.rootOrgId = rootOrgId;
        }
    }
}
