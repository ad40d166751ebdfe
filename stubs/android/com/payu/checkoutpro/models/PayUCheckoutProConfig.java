// Stand-in for PayU Checkout Pro's PayUCheckoutProConfig: these settings shape the gateway's own
// screens, which the stand-in doesn't show (see PayUCheckoutPro).
package com.payu.checkoutpro.models;

public class PayUCheckoutProConfig {

    public void setShowCbToolbar(boolean showCbToolbar) {
    }

    public void setAutoSelectOtp(boolean autoSelectOtp) {
    }

    public void setAutoApprove(boolean autoApprove) {
    }

    public void setShowExitConfirmationOnPaymentScreen(boolean show) {
    }

    public void setShowExitConfirmationOnCheckoutScreen(boolean show) {
    }

    public void setMerchantName(String merchantName) {
    }

    public void setMerchantLogo(int merchantLogo) {
    }
}
