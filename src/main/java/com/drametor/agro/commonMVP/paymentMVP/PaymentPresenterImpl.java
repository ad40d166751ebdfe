/*
 * Relays between a PaymentView and the PaymentModelImpl it builds itself: requests go down to the
 * model, and results and failure messages go straight back to the view.
 */
package com.drametor.agro.commonMVP.paymentMVP;

import android.content.Context;

import com.drametor.agro.model.ServiceItem;

public class PaymentPresenterImpl implements PaymentPresenter{

    private PaymentView view;
    private PaymentModel model;

    public PaymentPresenterImpl(Context context, PaymentView view) {
        this.view = view;
        this.model = new PaymentModelImpl(context,this);
    }

    @Override
    public void submitPayment(String serviceTag, String phone) {
        model.submitPayment(serviceTag,phone);
    }

    @Override
    public void onPaymentSuccess(ServiceItem order) {
        view.onPaymentSuccess2(order);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    /**
     * Routed to the model's onComplete, which cancels any pending payment request and hides the
     * progress dialog.
     */
    @Override
    public void onSuccess() {
        model.onComplete();
    }

}
