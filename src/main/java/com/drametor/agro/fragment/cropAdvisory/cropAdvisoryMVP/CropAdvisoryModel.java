/*
 * Runs the crop advisory network calls through the shared Retrofit service and reports the results
 * to a CropAdvisoryView. requestAdvisory, fetchCropDetails and sendFeedback each follow the same
 * chain: work on the io scheduler, show the shared progress dialog on subscribe, dismiss it when
 * the stream ends, deliver on the main thread and store the Disposable. onComplete is the teardown
 * call: it hides the dialog and disposes every request still running. A missing network is
 * reported with a connectivity message, and every other error with a generic one.
 */
package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.Article;
import com.drametor.agro.model.CropAdvisory;
import com.drametor.agro.model.CropRequest;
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
import java.util.Locale;

public class CropAdvisoryModel implements CropAdvisoryPresenter {


    /**
     * Receives every outcome: results go to showAdvisory or showCropDetails, and errors go to
     * onFailure.
     */
    private CropAdvisoryView view;
    /**
     * Collects each subscription so onComplete can cancel them all together.
     */
    private CompositeDisposable disposables;
    /**
     * A single dialog shared by all three requests, built from the same context.
     */
    private ProgressDialog2 progressDialog;
    /**
     * Used to resolve the message strings passed to onFailure.
     */
    private Context context;
    public CropAdvisoryModel(Context context, CropAdvisoryView view){
        this.context=context;
        this.view = view;
        disposables = new CompositeDisposable();
        progressDialog = new ProgressDialog2(context);
    }
    @Override
    public void requestAdvisory(String phoneNo, int cropId, String latitude,
                                String longitude, String district, String varietyId, String siteId) {

        // The default locale's toString, for example en_US, is sent along with the request.
        RetrofitClient.getInstance().getService().
                requestAdvisory(phoneNo, cropId, latitude,longitude,district,
                        Locale.getDefault().toString(), varietyId, siteId).
                subscribeOn(Schedulers.io()).
                doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<CropAdvisory>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onComplete can dispose a request that is still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CropAdvisory data) {
                        // A null advisory is reported as a generic failure instead of being passed
                        // to the view.
                        if(data!=null){
                            view.showAdvisory(data);
                        }else{
                            view.onFailure(context.getString(R.string.something_went_wrong));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Only NoNetworkException gets the connectivity message; every other error
                        // gets the generic one.
                        if(e instanceof NoNetworkException){
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });



    }

    @Override
    public void fetchCropDetails(int cropId, int varietyId) {

        RetrofitClient.getInstance().getService().
                getCropDetailedInfo(cropId, varietyId, Locale.getDefault().toString()).
                subscribeOn(Schedulers.io()).
                doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ArrayList<Article>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Article> data) {
                        // An empty list is treated like a null one and reported as a failure, so
                        // this path never hands showCropDetails an empty list.
                        if(data!=null && data.size()>0){
                            view.showCropDetails(data);
                        }else{
                            view.onFailure(context.getString(R.string.something_went_wrong));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if(e instanceof NoNetworkException){
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void sendFeedback(CropRequest cropRequest) {

        RetrofitClient.getInstance().getService().
                saveUserCropFeedback(cropRequest).
                subscribeOn(Schedulers.io()).
                doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse data) {
                        // A non-null response has its own message passed to the view through
                        // onFailure; a null one gets the generic text.
                        if(data!=null ){
                            view.onFailure(data.getMessage());
                        }else{
                            view.onFailure(context.getString(R.string.something_went_wrong));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if(e instanceof NoNetworkException){
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Teardown: closes the dialog if it is open and clears the composite, which disposes every
     * tracked request but leaves the composite usable for later calls; that disposal also triggers
     * each chain's doFinally.
     */
    @Override
    public void onComplete() {

        if(progressDialog.isShowing())
            progressDialog.dismiss();
        disposables.clear();
    }
}
