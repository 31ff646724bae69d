package com.evvilor.vlpwatchliveapp.network.rsp;

public final class OrderStatusCountRsp extends BaseResponse {
    private OrderStatusCountData data;

    public final OrderStatusCountData getData() {
        return this.data;
    }

    public final void setData(OrderStatusCountData data) {
        this.data = data;
    }

    public final static class OrderStatusCountData {
        /**
         * The counts are primitive ints, so a count missing from the response reads as 0 and
         * cannot be told apart from a real zero.
         */
        private int unpaidNum;
        private int deliveredNum;
        private int undeliveredNum;

        public final int getDeliveredNum() {
            return this.deliveredNum;
        }

        public final int getUndeliveredNum() {
            return this.undeliveredNum;
        }

        public final int getUnpaidNum() {
            return this.unpaidNum;
        }

        public final void setDeliveredNum(int deliveredNum) {
            this.deliveredNum = deliveredNum;
        }

        public final void setUndeliveredNum(int undeliveredNum) {
            this.undeliveredNum = undeliveredNum;
        }

        public final void setUnpaidNum(int unpaidNum) {
            this.unpaidNum = unpaidNum;
        }
    }
}
