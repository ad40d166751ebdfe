/*
 * Runs the two insurance network calls through the shared Retrofit service with RxJava and reports
 * each outcome to the presenter that created it. Each call subscribes on the io scheduler, shows a
 * progress dialog on subscribe and hides it when the stream ends. Results are delivered on the
 * Android main thread, and each call keeps its Disposable in one CompositeDisposable. onComplete
 * closes the dialog and disposes that composite, which cancels any call still in flight.
 */
package com.drametor.agro.fragment.insurance.insuranceMVP;

import android.content.Context;
import android.text.TextUtils;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.SavedQuery;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InsuranceInteractorImpl implements InsuranceInteractor {

    private InsurancePresenter presenter;
    private Context context;
    /**
     * Holds every request's subscription. Once onComplete disposes it, RxJava disposes any
     * Disposable added later at once, so this instance cannot run further requests.
     */
    private CompositeDisposable disposables;
    /**
     * One dialog shared by both requests, built from the context passed in.
     */
    private ProgressDialog2 progressDialog;

    public InsuranceInteractorImpl(Context context, InsurancePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.disposables = new CompositeDisposable();
        this.progressDialog = new ProgressDialog2(context);
    }

    @Override
    public void submitInsurance(SavedQuery query) {
        RetrofitClient.getInstance().getService().submitInsurance(query).subscribeOn(Schedulers
                .io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                progressDialog.show();
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // doFinally runs on success, error or dispose; the isShowing check skips a dialog
                // that is already gone.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ApiResponse response) {
                // Only the exact response text "saved" counts as success, and that text is what
                // the fragment shows. A null response or any other text gives the generic error.
                if (response != null && "saved".equals(response.getResponse())) {
                    presenter.onSubmitted(response.getResponse());
                } else {
                    presenter.onFailure(context.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(Throwable e) {
                // NoNetworkException gets the connection message; every other error gets the
                // generic one.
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

    @Override
    public void fetchOverlay(Crop crop) {
        RetrofitClient.getInstance().getService().fetchPhoto(crop).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ApiResponse response) {
                // A null response or an empty image URL is ignored with no message, so the
                // fragment keeps its empty overlay path and opens the camera without one.
                if (response != null) {
                    if (!TextUtils.isEmpty(response.getImageUrl())) {
                        presenter.onOverlayFetched(response.getImageUrl());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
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

    /**
     * Reached through the presenter's onSuccess when the screen releases its views.
     */
    @Override
    public void onComplete() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        disposables.dispose();
    }
}
