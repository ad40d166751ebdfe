/*
 * Presenter contract for starting a payment and receiving its result; failure and success
 * callbacks come from ResultCallback.
 */
package com.drametor.agro.commonMVP.paymentMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.ServiceItem;

public interface PaymentPresenter extends ResultCallback {
    void submitPayment(String serviceTag,String phone);

    void onPaymentSuccess(ServiceItem order);

}
