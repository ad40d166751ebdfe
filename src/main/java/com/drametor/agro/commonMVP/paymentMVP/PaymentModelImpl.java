/*
 * Sends a payment request for a service tag and phone number through the shared Retrofit service
 * and passes the outcome to a PaymentPresenter. The request is an RxJava chain: it runs on the io
 * scheduler, a progress dialog covers it, and results come back on the Android main thread. Each
 * subscription goes into one CompositeDisposable, so onComplete can cancel pending work and hide
 * the dialog.
 */
package com.drametor.agro.commonMVP.paymentMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.ServiceItem;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Locale;

public class PaymentModelImpl implements PaymentModel {

    private Context context;
    private PaymentPresenter view;
    /**
     * Holds the subscription of every request still in flight; clearing it in onComplete disposes
     * them, so their observers receive nothing more, and the container stays usable for later
     * calls.
     */
    private CompositeDisposable compositeDisposable;
    private ProgressDialog2 progressDialog;

    public PaymentModelImpl(Context context, PaymentPresenter view) {
        this.context = context;
        this.view = view;
        this.compositeDisposable = new CompositeDisposable();
        this.progressDialog = new ProgressDialog2(context);
    }

    @Override
    public void onComplete() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        compositeDisposable.clear();
    }


    @Override
    public void submitPayment(String serviceTag, String phone) {
        // Locale.toString joins language and country with an underscore, so a device set to
        // English in the United States sends "en_US", not just "en".
        String lang = Locale.getDefault().toString();
        RetrofitClient.getInstance().getService().submitPayment(lang,serviceTag,phone)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Because doOnSubscribe sits below subscribeOn, this callback runs on the
                    // thread that called submitPayment rather than on the io scheduler.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .doFinally(new Action() {
                    // doFinally fires on success, error or disposal, so the dialog is hidden
                    // however the request ends.
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServiceItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ServiceItem order) {
                        if (order != null)
                            view.onPaymentSuccess(order);
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A refused connection or a socket timeout is an IOException
                        // (ConnectException is itself one), so it gets the connection message; any
                        // other throwable gets the generic message.
                        if (e instanceof ConnectException || e instanceof IOException)
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
