// Stand-in for PayU Checkout Pro's PayUPaymentParams (see PayUCheckoutPro).
package com.payu.base.models;

import java.util.HashMap;

public class PayUPaymentParams {

    private final Builder builder;

    private PayUPaymentParams(Builder builder) {
        this.builder = builder;
    }

    public String getAmount() {
        return builder.amount;
    }

    public String getProductInfo() {
        return builder.productInfo;
    }

    public String getKey() {
        return builder.key;
    }

    public String getPhone() {
        return builder.phone;
    }

    public String getTransactionId() {
        return builder.transactionId;
    }

    public String getFirstName() {
        return builder.firstName;
    }

    public String getEmail() {
        return builder.email;
    }

    public HashMap<String, Object> getAdditionalParams() {
        return builder.additionalParams;
    }

    public static class Builder {

        private String amount;
        private String productInfo;
        private String key;
        private String phone;
        private String transactionId;
        private String firstName;
        private String email;
        private HashMap<String, Object> additionalParams = new HashMap<>();

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        /**
         * The stand-in reaches no gateway, production or test.
         */
        public Builder setIsProduction(boolean isProduction) {
            return this;
        }

        public Builder setProductInfo(String productInfo) {
            this.productInfo = productInfo;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * The success and failure URLs are where the gateway's web page goes; the stand-in shows no page.
         */
        public Builder setSurl(String surl) {
            return this;
        }

        public Builder setFurl(String furl) {
            return this;
        }

        /**
         * Saved cards are kept under the user credential; the stand-in keeps no cards.
         */
        public Builder setUserCredential(String userCredential) {
            return this;
        }

        public Builder setAdditionalParams(HashMap<String, Object> additionalParams) {
            this.additionalParams = additionalParams;
            return this;
        }

        /**
         * Standing instructions (recurring payments); the stand-in makes none.
         */
        public Builder setPayUSIParams(Object payUSIParams) {
            return this;
        }

        public PayUPaymentParams build() {
            return new PayUPaymentParams(this);
        }
    }
}
