// Stand-in for Google Play services' SMS Retriever API: Play services reads incoming SMS for the
// app. Here the retriever starts, and the SMS arrives as the SMS_RETRIEVED_ACTION broadcast sent by
// whoever delivers it, with the message and a Status under the extras below.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    public static SmsRetrieverClient getClient(Context context) {
        // Ignores the context, which Play services' client is bound to.
        return new SmsRetrieverClient();
    }
}
