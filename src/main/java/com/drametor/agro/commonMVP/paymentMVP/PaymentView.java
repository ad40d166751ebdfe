/*
 * View side of the payment flow; failure messages arrive through FailureCallback.
 */
package com.drametor.agro.commonMVP.paymentMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.ServiceItem;

public interface PaymentView extends FailureCallback {
    void onPaymentSuccess2(ServiceItem order);

}
