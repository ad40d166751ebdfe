/*
 * Runs three network calls through the Retrofit service: a version check, a submission of an app
 * code and base version through referToUser, and a referral-count lookup. Each call runs on the io
 * scheduler, shows a shared ProgressDialog2 on subscribe, hides it when the stream ends, and
 * delivers results on the main thread to an AppVersionView. Every subscription's Disposable goes
 * into one CompositeDisposable, and onComplete clears it, cancelling requests still in flight. In
 * the shown code the view is AppVersionPresenterImpl, which relays each outcome to the UI
 * listener.
 */
package com.drametor.agro.commonMVP.appVersionMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.ReferralInfo;
import com.drametor.agro.retrofit.NoNetworkException;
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

public class AppVersionInteractor implements AppVersionPresenter {

    /**
     * CompositeDisposable.clear() disposes its contents but leaves the container usable for later
     * requests.
     */
    private CompositeDisposable disposables;
    /**
     * One dialog is shared by all three requests, so when requests overlap, the first one to end
     * hides it for all of them.
     */
    private ProgressDialog2 progressDialog;
    private AppVersionView view;
    private Context context;

    public AppVersionInteractor(Context context, AppVersionView view) {
        this.context = context;
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.progressDialog = new ProgressDialog2(context);
    }

    /**
     * Reached through AppVersionPresenterImpl.onSuccess. Hides the dialog if a request left it
     * showing, then calls clear() on the shared container.
     */
    @Override
    public void onComplete() {
        // The dialog may already be hidden by a request's doFinally, so it is dismissed only if
        // still showing.
        if(progressDialog.isShowing())
            progressDialog.dismiss();

        // Disposing here stops pending requests from calling the view after this point.
        disposables.clear();
    }

    @Override
    public void requestVersionCheck() {
        RetrofitClient.getInstance().getService().getAppVersion()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppVersionInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Each request's Disposable goes to the shared container's add(). onComplete
                        // later calls clear() on that same container.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(AppVersionInfo appVersionInfo) {
                        // A non-null body goes to onVersionLoaded; otherwise the generic error
                        // text is reported.
                        if(appVersionInfo!=null)
                            view.onVersionLoaded(appVersionInfo);
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // ConnectException is itself an IOException, so any I/O failure, including
                        // timeouts, gets the connection message here.
                        if(throwable instanceof ConnectException || throwable instanceof IOException){
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    // Nothing to do here; the dialog is already handled by doFinally.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void submitAppVersion(String appCode, String baseVersion) {
        // Unlike the other two calls, the response goes to the view without a null check, and
        // judging its status code is left to the receiver.
        RetrofitClient.getInstance().getService().referToUser(appCode, baseVersion)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        view.onSubmitResult(apiResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Here only NoNetworkException gets the connection message; any other
                        // error, including other I/O failures, gets the generic one.
                        if(e instanceof NoNetworkException){
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestUpdateInfo(String referralCode) {
        // Same dialog, threading and disposal pattern as requestVersionCheck, but it expects a
        // ReferralInfo body.
        RetrofitClient.getInstance().getService().getReferralCount(referralCode)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReferralInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ReferralInfo referralInfo) {
                        if(referralInfo!=null)
                            view.onUpdateInfoLoaded(referralInfo);
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // As in submitAppVersion, only NoNetworkException is reported as a
                        // connection problem.
                        if(throwable instanceof NoNetworkException){
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
