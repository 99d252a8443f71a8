/*
 * Wraps a nested Data object that holds five strings, which callers reach through getData() and
 * then the Data getters. Neither class has setters or constructors, so every value stays null
 * until something fills the private fields directly.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

/**
 * The server config: where the API and the help, agreement and policy pages are.
 */
public class ConfigBean {
    /**
     * Stays null if nothing fills it, so check getData() before reading any address from it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String apiServer;
        private String helpUrl;
        private String userAgreement;
        private String privacyPolicy;
        private String vipAgreement;

        public String getApiServer() {
            return apiServer;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        public String getUserAgreement() {
            return userAgreement;
        }

        public String getPrivacyPolicy() {
            return privacyPolicy;
        }

        public String getVipAgreement() {
            return vipAgreement;
        }
    }
}
