/*
 * Listens for the Play Services SMS Retriever broadcast and passes the outcome to an OtpListener
 * supplied at construction. On success the message text is split on single spaces and its sixth
 * word is handed over as the OTP. On timeout the listener's onTimeout is called instead. Other
 * status codes are ignored, and a null listener turns both paths into logging only.
 */
package com.drametor.agro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * May be null; every callback is guarded, so a null listener only suppresses notification.
     */
    private OtpListener listener;

    public SmsReceiver(OtpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Brodcast","inside OnRecived  ");
        // Other actions delivered to this receiver fall through without any work.
        if (intent.getAction().equals(SmsRetriever.SMS_RETRIEVED_ACTION)) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                     // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Log.d("Brodcast","data recived");
                    Log.e(SmsReceiver.class.getName(), "SMS received");

                    if (listener != null) {
                        // The catch covers a null message text, so the broadcast finishes normally
                        // instead of throwing.
                        try {
                            String[] data = message.split(" ");
                            Log.d("Brodcast","data recived abc:   "+data);
                            // The OTP must be the sixth space-separated word: "w1 w2 w3 w4 w5
                            // 482910 rest" yields "482910", while a message of five or fewer words
                            // is silently skipped.
                            if (data.length>5)
                            listener.onOtpReceived(data[5]);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    Log.e(SmsReceiver.class.getName(), "Timeout");
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
            }
        }
        
    }

    /**
     * Implemented by the screen waiting for the code; exactly one of the two methods runs per
     * successful or timed-out broadcast.
     */
    public interface OtpListener {
        void onOtpReceived(String otp);
        void onTimeout();
    }

}
