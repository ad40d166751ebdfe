/*
 * Saves the user's chosen language on the server with RxJava: the call runs on an IO thread, a
 * progress dialog covers it, and the reply reaches the DrawerView on the main thread. The
 * subscription goes into a shared composite, so onComplete can close the dialog and cancel a
 * request in progress.
 */
package com.drametor.agro.commonMVP.drawerMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class DrawerPresenterImpl implements DrawerPresenter {

    private Context context;
    private DrawerView view;

    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * One dialog serves all saves of this presenter; it is shown on subscribe and closed by
     * doFinally or onComplete.
     */
    private ProgressDialog2 dialog;

    public DrawerPresenterImpl(Context context, DrawerView view) {
        this.context = context;
        this.view = view;

        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        dialog = new ProgressDialog2(context);
    }

    @Override
    public void onComplete() {

        if (dialog.isShowing())
            dialog.dismiss();

        // Disposes pending saves so their replies never reach the view, while keeping the
        // composite usable for another save.
        disposables.clear();
    }

    @Override
    public void saveSettings(String language, String userId) {

        // The language value is sent as given, with no locale lookup, unlike the crop requests.
        RetrofitClient.getInstance().getService().saveUserLanguage(language, userId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        dialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {

                        // Closes the dialog whether the save succeeded, failed or was disposed by
                        // onComplete.
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                        disposables.add(disposable);
                    }

                    // The match on saved is exact and case-sensitive: a reply of saved goes to
                    // onSettingsSaved with that text, while Saved or any other text goes to
                    // onFailure as the message, and a null reply or null text gives the generic
                    // error.
                    @Override
                    public void onNext(ApiResponse response) {

                        // The server answers "saved" on success; any other text is shown as the error
                        if (response != null && response.getResponse() != null && response.getResponse().equals("saved"))
                            view.onSettingsSaved(response.getResponse());
                        else if (response != null && response.getResponse() != null)
                            view.onFailure(response.getResponse());
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Network loss and all other errors each map to one fixed message.
                        if (e instanceof NoNetworkException)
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
