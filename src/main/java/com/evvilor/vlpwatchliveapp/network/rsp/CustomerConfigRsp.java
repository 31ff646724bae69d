/*
 * Response envelope for a customer configuration payload: a name, a contact string, a service ID
 * and two integer codes. Unlike most envelopes here, data has a setter, so a response can also be
 * built in code without parsing.
 */
package com.evvilor.vlpwatchliveapp.network.rsp;

public final class CustomerConfigRsp extends BaseResponse {
    private CustomerInfo data;

    public final CustomerInfo getData() {
        return this.data;
    }

    public final void setData(CustomerInfo data) {
        this.data = data;
    }

    public final static class CustomerInfo {
        private String contact;
        /**
         * contactType and openType are boxed, so an absent value is null; compare with equals, or
         * check for null before unboxing.
         */
        private Integer contactType;
        private String customerServiceId;
        private String name;
        private Integer openType;

        public final String getContact() {
            return this.contact;
        }

        public final Integer getContactType() {
            return this.contactType;
        }

        public final String getCustomerServiceId() {
            return this.customerServiceId;
        }

        public final String getName() {
            return this.name;
        }

        public final Integer getOpenType() {
            return this.openType;
        }

        public final void setContact(String contact) {
            this.contact = contact;
        }

        public final void setContactType(Integer contactType) {
            this.contactType = contactType;
        }

        public final void setCustomerServiceId(String customerServiceId) {
            this.customerServiceId = customerServiceId;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setOpenType(Integer openType) {
            this.openType = openType;
        }
    }
}
