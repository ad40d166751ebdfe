/*
 * Sends astrology requests through the shared Retrofit service using RxJava, shows a loading
 * dialog while each one runs and reports outcomes to the presenter on the main thread. Both
 * requests use the same chain: work on the io scheduler, dialog shown on subscribe and dismissed
 * on finish, results observed on the main thread, and each subscription kept in one
 * CompositeDisposable. onComplete is the teardown: it dismisses the dialog and cancels every kept
 * subscription, and new requests can still be made afterwards.
 */
package com.drametor.agro.fragment.astrology.astrologyMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.QueryAnswer;
import com.drametor.agro.model.UserQueryRequest;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AstrologyRepositoryImpl implements AstrologyRepository {

    private Context context;
    private AstrologyPresenter presenter;
    /**
     * Collects every live request so onComplete can cancel them together; clear, not dispose,
     * leaves it usable for later requests.
     */
    private CompositeDisposable disposables;
    /**
     * One dialog is shared by both requests, so overlapping requests show and dismiss the same
     * instance.
     */
    private ProgressDialog2 loadingDialog;

    public AstrologyRepositoryImpl(Context context, AstrologyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        disposables = new CompositeDisposable();
        loadingDialog = new ProgressDialog2(context);
    }

    @Override
    public void submitQuery(UserQueryRequest userQueryRequest) {
        RetrofitClient.getInstance().getService().submitAstrologyQuery(userQueryRequest)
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
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        // A null body or any status other than 200 gets the generic message; the
                        // server's message is passed on only for 200.
                        if (apiResponse != null && apiResponse.getStatusCode() == 200) {
                            presenter.showMessage(apiResponse.getMessage());
                        } else {
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only NoNetworkException gets the connectivity message; every other error
                        // gets the generic one.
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
    public void fetchResults(String mobileNumber) {
        // Same chain as submitQuery, but here success means a non-null list, which may be empty;
        // the fragment decides what an empty list means.
        RetrofitClient.getInstance().getService().getAstrologyQueryResults(mobileNumber)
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
                .subscribe(new Observer<ArrayList<QueryAnswer>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<QueryAnswer> queryAnswers) {
                        if (queryAnswers != null) {
                            presenter.showResults(queryAnswers);
                        } else {
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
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

    @Override
    public void onComplete() {
        // Dismisses the dialog and cancels every request still running, so none of them reports
        // back to the presenter afterwards.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        disposables.clear();
    }
}
