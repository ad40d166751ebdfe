/*
 * Runs each crop request against the server through RxJava: the call is made on an IO thread, a
 * progress dialog is shown on subscribe and closed when the stream ends, and the result is
 * delivered to the CropView on the main thread. Each subscription is added to one shared
 * composite, so onComplete can cancel every request still in flight at once. Every request maps a
 * NoNetworkException to a connectivity message and any other error to a generic one, both sent
 * through view.onFailure. Load, search, delete and update differ only in the service call and in
 * how results and errors are turned into view calls.
 */
package com.drametor.agro.commonMVP.cropMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.Crop;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;
import com.drametor.agro.dialog.ProgressDialog2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

public class CropPresenterImpl implements CropPresenter {

    private Context context;
    private CropView view;

    /**
     * Holds each active request's subscription; onComplete clears it, which disposes them but
     * keeps the container usable for later requests.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * One dialog serves all requests of this presenter, so when requests overlap, whichever
     * finishes first closes it.
     */
    private ProgressDialog2 dialog;

    public CropPresenterImpl(Context context, CropView view) {

        this.context = context;
        this.view = view;

        disposables = new io.reactivex.disposables.CompositeDisposable();
        dialog = new ProgressDialog2(context);
    }

    @Override
    public void onComplete() {

        // Dismissing only when the dialog is showing lets onComplete run whether or not a request
        // left it open.
        if (dialog.isShowing())
            dialog.dismiss();

        // clear disposes the subscriptions, so pending results never reach the view, yet new
        // requests can still be added afterwards.
        disposables.clear();
    }

    @Override
    public void loadCrops(String userId) {

        // The default locale's string form, such as en_US for US English, is sent along with the
        // user id.
        RetrofitClient.getInstance().getService().getCrops(userId, Locale.getDefault().toString())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        // doOnSubscribe sits after subscribeOn, so this runs on the thread that
                        // subscribes rather than the IO thread, and the dialog appears before the
                        // request starts.
                        dialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {

                        // Runs once the stream completes, fails or is disposed, so the dialog
                        // closes on each of those paths.
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Crop>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                        // Registering the subscription lets onComplete cancel this request.
                        disposables.add(disposable);
                    }

                    // Because of observeOn, the observer's callbacks run on the main thread, where
                    // the view can be updated.
                    @Override
                    public void onNext(ArrayList<Crop> crops) {

                        // A non-null list goes to showCrops even when it is empty; showEmpty is
                        // used only for a null body or an error.
                        if (crops != null)
                            view.showCrops(crops);
                        else {

                            view.onFailure(context.getString(R.string.something_went_wrong));
                            view.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // No network gets its own message and every other error gets the generic
                        // one; the empty state follows in both cases.
                        if (e instanceof NoNetworkException)
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));

                        view.showEmpty();
                    }

                    // Nothing to do on completion: the result arrived in onNext and doFinally
                    // closes the dialog.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void deleteCrop(String phoneNo, int cropId, int varietyId, int siteId) {

        // Same chain as loadCrops, with dialog, IO thread and main-thread delivery, around the
        // delete call for the crop identified by phone number and crop, variety and site ids.
        RetrofitClient.getInstance().getService().deleteUserCrop(phoneNo, cropId, varietyId, siteId)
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

                    @Override
                    public void onNext(ApiResponse response) {

                        // Only status 200 counts as deleted. The server's message is passed on in
                        // either case.
                        if (response != null && response.getStatusCode() == 200)
                            view.onCropDeleted(response.getMessage());
                        else
                            view.onFailure(response.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Failures here only report a message; the list on screen is left alone,
                        // unlike loadCrops, which also calls showEmpty.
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

    @Override
    public void searchCrops(String cropId, String varietyId, String phoneNo) {

        // The filters are strings here, while deleteCrop takes the ids as ints.
        RetrofitClient.getInstance().getService().searchCrops(cropId, varietyId, phoneNo, Locale.getDefault().toString())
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

                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Crop>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ArrayList<Crop> crops) {

                        // An empty result is reported through onFailure as information not
                        // available, instead of being shown as an empty list as loadCrops does; a
                        // search never calls showEmpty.
                        if (crops != null)
                        {
                            if (crops.size() > 0)
                                view.showCrops(crops);
                            else
                                view.onFailure(context.getString(R.string.information_not_available));
                        }
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors report the message alone, leaving any list already on screen as
                        // it was.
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

    @Override
    public void updateCrop(Crop crop) {

        // Sends the whole Crop object to editSowingDateVariety; the reply is read the same way as
        // a delete reply.
        RetrofitClient.getInstance().getService().editSowingDateVariety(crop)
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

                    @Override
                    public void onNext(ApiResponse response) {

                        // The same rule as deleting applies: only status 200 counts as success.
                        if (response != null && response.getStatusCode() == 200)
                            view.onCropUpdated(response.getMessage());
                        else
                            view.onFailure(response.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {

                        // As with delete, errors become one of two fixed messages and no list
                        // method is called.
                        if (e instanceof NoNetworkException)
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    // The outcome is fully handled in onNext, so completion needs no action.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
