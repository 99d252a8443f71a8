package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * How to pay a created order.
 */
public class PayOrderBean {
    private PayInfoBean payInfo;

    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    /**
     * type is one of Constants.PAY_OPEN_TYPE_...: 1 an app (data is the SDK's order string, or a
     * WeChatPayBean as JSON), 2 a web page (data is its path), 4 a QR code (data is the image in
     * base64).
     */
    public static class PayInfoBean {
        private int type;
        private long orderId;
        private String data;

        public int getType() {
            return type;
        }

        public long getOrderId() {
            return orderId;
        }

        public String getData() {
            return data;
        }

        /**
         * The WeChat pay request carried in data.
         */
        public static class WeChatPayBean {
            private String appId;
            private String partnerId;
            private String prepayId;
            private String packageValue;
            private String nonceStr;
            private String timestamp;
            private String sign;

            public String getAppId() {
                return appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
