/*
 * Runs the shop network calls through the shared Retrofit service with RxJava and reports each
 * outcome to the presenter as data, a server message or a localised error text. Both calls show
 * one shared progress dialog on subscription and hide it when the stream terminates. The request
 * runs on the io scheduler and results are delivered on the main thread. Every subscription is
 * kept in one CompositeDisposable, so onComplete can stop them all at once.
 */
package com.drametor.agro.fragment.shops.shopMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.ShopContact;
import com.drametor.agro.model.ShopData;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;
import com.drametor.agro.dialog.ProgressDialog2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ShopInteractorImpl implements ShopInteractor {

    private Context context;
    private ShopPresenter presenter;
    /**
     * Once onComplete disposes this container, anything added later is disposed at once, so the
     * interactor cannot run requests after that call.
     */
    private CompositeDisposable disposables;
    private ProgressDialog2 progressDialog;

    public ShopInteractorImpl(Context context,ShopPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        disposables = new CompositeDisposable();
        progressDialog = new ProgressDialog2(context);
    }

    @Override
    public void fetchShops(String url) {
        RetrofitClient.getInstance().getService().getShops(url)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // doOnSubscribe runs on the subscribing thread before subscribeOn moves the
                // request to io, so the dialog is shown from the caller's thread.
                progressDialog.show();
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                // doOnTerminate fires on both onError and onComplete but not on disposal, which is
                // why onComplete below dismisses the dialog as well.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<ShopContact>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ArrayList<ShopContact> shops) {
                // A null or empty list is reported as a failure, so showShops only ever receives
                // at least one shop. For example, 0 shops gives the information-not-available
                // text, while 3 shops go to onShopsLoaded.
                if (shops != null && shops.size() > 0)
                    presenter.onShopsLoaded(shops);
                else
                    presenter.onFailure(context.getString(R.string.information_not_available));
            }

            @Override
            public void onError(Throwable e) {
                // Only a NoNetworkException gets the connection message; any other error maps to
                // the generic text.
                if (e instanceof NoNetworkException)
                    presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                else
                    presenter.onFailure(context.getString(R.string.something_went_wrong));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void sendRequest(ShopData shop) {
        RetrofitClient.getInstance().getService().addShop(shop)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                progressDialog.show();
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                // Only a status code of exactly 200 counts as success and passes the server's
                // message on; a 201 or a null response both give the generic failure text.
                if (apiResponse != null && apiResponse.getStatusCode() == 200)
                    presenter.onResult(apiResponse.getMessage());
                else
                    presenter.onFailure(context.getString(R.string.something_went_wrong));
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof NoNetworkException)
                    presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                else
                    presenter.onFailure(context.getString(R.string.something_went_wrong));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onComplete() {
        // Dismissing here covers streams that disposal stops before they terminate, since
        // doOnTerminate never runs for those.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        disposables.dispose();
    }
}
