/*
 * Performs the add-crop screen's server calls. Each method builds the same RxJava chain around one
 * RetrofitClient endpoint. The request runs on the io scheduler, the progress dialog appears on
 * subscribe and is hidden when the stream ends or is disposed, and results are observed on the
 * Android main thread. A present list or a successful ApiResponse becomes one presenter display
 * call. A null result, an unsuccessful response or an error becomes presenter.onFailure with a
 * resource string. NoNetworkException gets its own connectivity message, and every other Throwable
 * gets the generic one.
 */
package com.drametor.agro.fragment.addCrop.addCropMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Runs each add-crop request through RetrofitClient and answers only through the presenter. All
 * requests share one loadingDialog, and every request's Disposable goes into the same disposables
 * container. onComplete calls that container's clear() at teardown.
 */
public class AddCropInteractorImpl implements AddCropInteractor {

    /**
     * Used to build the dialog and to resolve the failure message strings, and held for the
     * interactor's whole life.
     */
    private Context context;
    /**
     * clear() in onComplete disposes every tracked request but, unlike dispose(), leaves the
     * container open. A request started later is still added and can be cancelled by the next
     * clear().
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * The presenter that created this interactor; every onNext and onError below ends in one of
     * its methods.
     */
    private AddCropPresenter presenter;
    /**
     * One dialog serves all five request methods, so when requests overlap, the first stream to
     * end hides it while the others are still running.
     */
    private ProgressDialog2 loadingDialog;

    /**
     * Builds one dialog and one disposal container per interactor; AddCropPresenterImpl calls this
     * with itself as the presenter.
     */
    public AddCropInteractorImpl(Context context, AddCropPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.loadingDialog = new ProgressDialog2(context);
    }

    /**
     * Sends phone number and crop id with the device locale string, e.g. en_US for English (United
     * States). A non-null list goes to showVarieties even when empty; a null body counts as a
     * failure.
     */
    @Override
    public void fetchVarieties(String phoneNo, String cropId) {
        // With no country in the default locale, Locale.toString() yields only the language, e.g.
        // en.
        RetrofitClient.getInstance().getService().getCropVarieties(phoneNo, cropId, Locale.getDefault().toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the thread that called subscribe(), because doOnSubscribe sits
                        // below subscribeOn, so fetches are meant to start from the main thread,
                        // where the dialog can be shown.
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs once after error, completion or disposal; the isShowing
                        // check skips a dialog that onComplete or another request already closed.
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<CropVariety>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Tracking the subscription lets onComplete's clear() cancel a request
                        // still in flight, after which none of the callbacks below reach the
                        // presenter.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<CropVariety> userArrayList) {
                        if(userArrayList != null) {
                            // Because of observeOn this arrives on the main thread, so the
                            // presenter can pass the list straight to the view.
                            presenter.showVarieties(userArrayList);
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // NoNetworkException gets the connectivity message; any other Throwable
                        // falls to the generic one.
                        if(e instanceof NoNetworkException){
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The phone number is sent without the locale, unlike the other fetches. A null body is a
     * failure, and an empty list is still passed to showCrops.
     */
    @Override
    public void fetchCrops(String phoneNo) {
        // Uses the same pipeline as fetchVarieties, so the same thread rule holds: start it from
        // the main thread so doOnSubscribe can show the dialog.
        RetrofitClient.getInstance().getService().getCrops(phoneNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Crop>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<Crop> userArrayList) {
                        if(userArrayList != null) {
                            presenter.showCrops(userArrayList);
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof NoNetworkException){
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the user's crops through getUserCrops with phone number and locale. It is the only
     * fetch here that separates an empty result from a filled one.
     */
    @Override
    public void fetchCropTypes(String phoneNo) {
        RetrofitClient.getInstance().getService().getUserCrops(phoneNo, Locale.getDefault().toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<UserCrop>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<UserCrop> userArrayList) {
                        if(userArrayList != null) {
                            // A filled list is displayed and an empty one switches the view to its
                            // empty state: 4 UserCrop items go to showCropTypes, 0 items go to
                            // showEmptyState, and a null list goes to onFailure.
                            if(userArrayList.size() > 0) {
                            presenter.showCropTypes(userArrayList);
                        }else{
                            presenter.showEmptyState();}
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof NoNetworkException){
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls getCategories with the phone number and locale. A non-null list, even an empty one,
     * reaches the view as showAreaTypes.
     */
    @Override
    public void fetchAreaTypes(String phoneNo) {
        // Area types come from the categories endpoint as Category items and follow the same
        // pipeline as fetchVarieties.
        RetrofitClient.getInstance().getService().getCategories(phoneNo, Locale.getDefault().toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Category>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<Category> userArrayList) {
                        if(userArrayList != null) {
                            presenter.showAreaTypes(userArrayList);
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof NoNetworkException){
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposing each tracked request also fires its doFinally, which checks isShowing before
     * dismissing. After clear() no late response reaches the presenter or the view.
     */
    @Override
    public void onComplete() {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        disposables.clear();
    }

    @Override
    public void addCrop(Crop crop) {
        // Unlike the fetches, the locale travels as a field of the body rather than as a separate
        // argument.
        crop.setLocale(Locale.getDefault().toString());
        RetrofitClient.getInstance().getService().addCrop(crop)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(loadingDialog.isShowing()) {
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
                    public void onNext(ApiResponse response) {
                        // Success is read from the ApiResponse itself. statusCode 200 shows the
                        // server's message. Any other code with a message, e.g. 409 with text T,
                        // reports T as the failure. A response with no message falls back to the
                        // generic string.
                        if(response != null && response.getStatusCode() == 200) {
                            presenter.showMessage(response.getMessage());
                        }else if (response != null && response.getMessage() != null) {
                            presenter.onFailure(response.getMessage());
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof NoNetworkException){
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        }else{
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
