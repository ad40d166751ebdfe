/*
 * Makes the two login network calls through RetrofitClient with RxJava: the requests run on the io
 * scheduler, the results are delivered on the main thread, and each response becomes a presenter
 * callback. One loading dialog is shown when a call subscribes and dismissed when it ends. Every
 * subscription goes into one CompositeDisposable, so onComplete cancels all pending calls at once.
 * Send failures go to presenter.showError and verify failures go to presenter.onFailure, so the
 * view treats the two kinds of failure differently.
 */
package com.drametor.agro.fragment.login.loginMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.OtpVerification;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginModelImpl implements LoginModel {

    private Context context;
    private LoginPresenter presenter;
    /**
     * Holds the subscriptions of both calls; clear() disposes them but leaves the container usable
     * for later requests.
     */
    private CompositeDisposable disposables;
    /**
     * Both calls share this one dialog, so if both run at once, the first call to end dismisses it
     * for the other as well.
     */
    private ProgressDialog2 loadingDialog;


    public LoginModelImpl(Context context, LoginPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        disposables = new CompositeDisposable();
        loadingDialog = new ProgressDialog2(context);
    }

    /**
     * Reached through the presenter's onSuccess when the view is released: it dismisses the
     * dialog, then disposes every pending subscription so that no result reaches a released view.
     */
    @Override
    public void onComplete() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        disposables.clear();
    }

    @Override
    public void requestOtp(String phoneno, String countrycode) {
        RetrofitClient.getInstance()
                .getService()
                .sendOtp(phoneno, countrycode)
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
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse value) {
                        // Only status 200 counts as sent; any other status passes the server's
                        // message to showError, which in the fragment also leaves the screen.
                        if (value != null && value.getStatusCode() == 200) {
                            presenter.onOtpSent();
                        } else {
                            presenter.showError(value.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A NoNetworkException gets the connection message; every other error gets
                        // the generic one.
                        if (e instanceof NoNetworkException) {
                            presenter.showError(context.getString(R.string.please_check_your_internet_connection));
                        } else {
                            presenter.showError(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void verifyOtp(OtpVerification otpVerification) {
        RetrofitClient.getInstance()
                .getService()
                .verifyOtp(otpVerification)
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
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserProfile value) {
                        // A null response and a non-200 status both go to onFailure, so the user
                        // stays on the code screen and can try again.
                        if (value != null) {
                            if (value.getStatusCode() == 200) {
                                presenter.onLoginSuccess(value);
                            } else {
                                presenter.onFailure(value.getMessage());

                            }
                        } else {
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Verify errors use the same two messages as send errors, but go through
                        // onFailure so the screen stays open.
                        if (e instanceof NoNetworkException) {
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        } else {
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
