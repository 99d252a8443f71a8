/*
 * Holds the payment channels parsed from a response: an outer bean wraps an array of ChannelBean.
 * Each channel carries an id, account and type strings, QR code strings, optional bank details in
 * a nested BankInfoBean, and the allowed amount range. All members are plain getters and setters,
 * with no validation or copying.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

public class ChannelsBean {


    /**
     * Null when the response has no channels. The setter keeps the caller's array reference, so
     * later changes to that array show through getChannels.
     */
    private ChannelBean[] channels;

    public void setChannels(ChannelBean[] channels) {
        this.channels = channels;
    }

    public ChannelBean[] getChannels() {
        return channels;
    }

    /**
     * Static, so a JSON parser can create it without an enclosing ChannelsBean.
     */
    public static class ChannelBean {
        /**
         * id : 0
         * accountName : string
         * channelType : string
         * payType : string
         * qrCode : string
         * bankInfo : {"bankName":"string","accountName":"string","cardNo":"string"}
         * minAmount : 0
         * maxAmount : 0
         * gzhQrCode : string
         */

        private int id;
        /**
         * Separate from BankInfoBean.accountName; the two can differ.
         */
        private String accountName;
        private String channelType;
        private String payType;
        private String qrCode;
        /**
         * Null when the channel has no bank details.
         */
        private BankInfoBean bankInfo;
        /**
         * Both amounts default to 0 when absent. Nothing here checks that minAmount does not
         * exceed maxAmount.
         */
        private double minAmount;
        private double maxAmount;
        /**
         * gzhQrCode and channelName are mapped like the other fields, though the sample above
         * lists only gzhQrCode.
         */
        private String gzhQrCode;
        private String channelName;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPayType() {
            return payType;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setBankInfo(BankInfoBean bankInfo) {
            this.bankInfo = bankInfo;
        }

        public BankInfoBean getBankInfo() {
            return bankInfo;
        }

        public void setMinAmount(double minAmount) {
            this.minAmount = minAmount;
        }

        public double getMinAmount() {
            return minAmount;
        }

        public void setMaxAmount(double maxAmount) {
            this.maxAmount = maxAmount;
        }

        public double getMaxAmount() {
            return maxAmount;
        }

        public String getGzhQrCode() {
            return gzhQrCode;
        }

        public void setGzhQrCode(String gzhQrCode) {
            this.gzhQrCode = gzhQrCode;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public static class BankInfoBean {
            /**
             * bankName : string
             * accountName : string
             * cardNo : string
             */

            private String bankName;
            private String accountName;
            /**
             * Kept as a String, so leading zeros survive and no numeric range applies.
             */
            private String cardNo;

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankName() {
                return bankName;
            }

            public void setAccountName(String accountName) {
                this.accountName = accountName;
            }

            public String getAccountName() {
                return accountName;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }

            public String getCardNo() {
                return cardNo;
            }
        }
    }
}
