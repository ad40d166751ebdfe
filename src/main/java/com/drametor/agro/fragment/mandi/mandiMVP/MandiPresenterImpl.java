/*
 * Fetches mandi crops for a category and mandi categories for a mobile number from the Retrofit
 * service, sending the default locale's string form with each request, and reports the result to a
 * MandiView. Each request runs on the io scheduler, shows the shared loading dialog on subscribe,
 * dismisses it in doFinally, and delivers its result on the main thread. Every subscription goes
 * into a CompositeDisposable, so onComplete can dismiss the dialog and cancel any request still
 * running. Because clear keeps the composite open, later loads still work.
 */
package com.drametor.agro.fragment.mandi.mandiMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.CropName;
import com.drametor.agro.model.SimpleCategory;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

public class MandiPresenterImpl implements MandiPresenter {

    private Context context;
    /**
     * This holds each request's subscription from onSubscribe until onComplete clears it.
     */
    private CompositeDisposable disposables;
    /**
     * Both loads share one dialog, so whichever request ends first dismisses it even if the other
     * is still running.
     */
    private ProgressDialog2 loadingDialog;
    private MandiView view;

    public MandiPresenterImpl(Context context, MandiView view) {
        this.context = context;
        this.view = view;
        disposables = new CompositeDisposable();
        loadingDialog = new ProgressDialog2(context);
    }

    @Override
    public void loadCrops(String category) {
        // Locale.toString yields forms such as "en_US" or "hi_IN", language and country joined by
        // an underscore.
        RetrofitClient.getInstance().getService().getMandiCrops(category, Locale.getDefault().toString())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Because it is placed after subscribeOn, this runs on the thread that calls
                    // loadCrops, not on the io scheduler.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    // doFinally runs after success, error or disposal, so the dialog closes even
                    // when onComplete cancels the request; the isShowing check keeps a second
                    // dismiss from acting twice.
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<CropName>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering the subscription here is what lets onComplete cancel a
                        // request still in flight.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<CropName> cropNames) {
                        // An empty but non-null list still goes to showCrops; only a null list is
                        // reported as information_not_available.
                        if (cropNames != null) {
                            view.showCrops(cropNames);
                        } else {
                            view.onFailure(context.getString(R.string.information_not_available));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only NoNetworkException gets the connection message; every other error,
                        // including server and parsing errors, gets the generic text.
                        if (e instanceof NoNetworkException) {
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        } else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadCategories(String mobileNo) {
        // The mobile number goes to the service as given, together with the same locale form as the
        // crop request.
        RetrofitClient.getInstance().getService().getMandiCategories(mobileNo, Locale.getDefault().toString())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<SimpleCategory>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<SimpleCategory> simpleCategories) {
                        // The categories are passed on in service order; sorting is left to the
                        // MandiView that receives them.
                        if (simpleCategories != null) {
                            view.showCategories(simpleCategories);
                        } else {
                            view.onFailure(context.getString(R.string.information_not_available));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NoNetworkException) {
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        } else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * clear disposes all pending requests, which also fires their doFinally, yet keeps the
     * composite open for later loads; the dialog is also dismissed directly here.
     */
    @Override
    public void onComplete() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        disposables.clear();
    }
}
