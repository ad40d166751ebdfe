/*
 * A single-constant enum that holds the payment gateway's key, salt and success and failure URLs,
 * each returned unchanged by its accessor.
 */
package com.drametor.agro.base;

/**
 * Payment gateway settings read by the payment screens: placeholder merchant key, salt and
 * success/failure addresses.
 */
public enum AppConfig {
    /**
     * The only constant, so every caller reads these four values.
     */
    PRODUCTION("TEST_MERCHANT_KEY", "TEST_SALT", "https://example.com/payment/success", "https://example.com/payment/failure");

    private final String merchantKey;
    private final String salt;
    private final String surl;
    private final String furl;

    /**
     * Argument order: merchant key, salt, success URL, failure URL.
     */
    AppConfig(String merchantKey, String salt, String surl, String furl) {
        this.merchantKey = merchantKey;
        this.salt = salt;
        this.surl = surl;
        this.furl = furl;
    }

    public String merchant_Key() {
        return merchantKey;
    }

    public String salt() {
        return salt;
    }

    public String surl() {
        return surl;
    }

    public String furl() {
        return furl;
    }
}
