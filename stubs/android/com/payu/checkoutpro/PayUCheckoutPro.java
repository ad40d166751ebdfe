// Stand-in for PayU Checkout Pro, a billing service: no payment can be made here. It asks the
// listener for the payment hash as the SDK does, then answers UNPAID with a payment failure. Only
// a test's own call to setNextAnswerSuccess() makes the next answer a success.
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public final class PayUCheckoutPro {

    private static final String PAYMENT_HASH = "payment";
    private static boolean nextAnswerSuccess;

    /**
     * For tests only: the next payment opened succeeds.
     */
    public static void setNextAnswerSuccess() {
        nextAnswerSuccess = true;
    }

    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config, PayUCheckoutProListener listener) {
        // key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5||||||
        StringBuilder hashString = new StringBuilder(TextUtils.join("|", new String[]{params.getKey(),
                params.getTransactionId(), params.getAmount(), params.getProductInfo(), params.getFirstName(), params.getEmail()}));
        for (int i = 1; i <= 5; i++) {
            Object udf = params.getAdditionalParams().get("udf" + i);
            hashString.append('|').append(udf == null ? "" : udf);
        }
        hashString.append("||||||");
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("hashName", PAYMENT_HASH);
        valueMap.put("hashString", hashString.toString());
        listener.generateHash(valueMap, hashes -> {
            if (TextUtils.isEmpty(hashes.get(PAYMENT_HASH))) {
                return;
            }
            boolean success = nextAnswerSuccess;
            nextAnswerSuccess = false;
            // the fields the gateway's response carries, as the callers read them
            String[] names = {"id", "txnid", "status", "firstname", "productinfo", "email", "phone", "amount"};
            // The id is built from the transaction id, whereas PayU's response carries an id that
            // its gateway issues.
            String[] values = {"stub" + params.getTransactionId(), params.getTransactionId(), success ? "success" : "failure",
                    params.getFirstName(), params.getProductInfo(), params.getEmail(), params.getPhone(), params.getAmount()};
            JSONObject payuResponse = new JSONObject();
            try {
                for (int i = 0; i < names.length; i++) {
                    payuResponse.put(names[i], values[i] == null ? "" : values[i]);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            HashMap<String, Object> response = new HashMap<>();
            response.put("payuResponse", payuResponse.toString());
            new Handler(Looper.getMainLooper()).post(() -> {
                if (success) {
                    listener.onPaymentSuccess(response);
                } else {
                    listener.onPaymentFailure(response);
                }
            });
        });
    }
}
