/*
 * Fetches the video list over the network with RxJava and reports the outcome to the presenter,
 * showing a progress dialog while the request runs. The request is made on the io scheduler, and
 * its events are handled on the Android main thread. There onNext passes the list to the presenter
 * and onError turns the exception into a localized message. Each subscription is added to a
 * CompositeDisposable, and onComplete clears it; onComplete also dismisses the dialog if it is
 * still showing.
 */
package com.drametor.agro.fragment.video.VideoMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.VideoItem;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class VideoRepositoryImpl implements VideoRepository {

    /**
     * Holds the active request subscriptions so onComplete can dispose of them together; clear()
     * leaves the container usable for later loads.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Context context;
    private VideoListPresenter presenter;
    private ProgressDialog2 progressDialog;


    public VideoRepositoryImpl(Context context, VideoListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // The dialog is created once per repository and reused for every load.
        progressDialog = new ProgressDialog2(context);
    }

    @Override
    public void onComplete() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing disposes any request still running, so it sends nothing more to the presenter.
        disposables.clear();
    }

    @Override
    public void loadVideos() {

        RetrofitClient.getInstance().getService().getVideos()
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
                        // doFinally runs after success, error or disposal, so the dialog is hidden
                        // whichever way the request ends. The isShowing check skips a dialog that
                        // onComplete has already dismissed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<VideoItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<VideoItem> videoItems) {
                        // Each emitted list goes straight to the presenter, which forwards it to
                        // the view.
                        presenter.onVideosLoaded(videoItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A NoNetworkException becomes the check-your-internet-connection message
                        // and every other error becomes the generic message, so the presenter only
                        // ever receives a resource string.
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
