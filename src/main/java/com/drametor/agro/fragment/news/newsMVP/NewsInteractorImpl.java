/*
 * Sends the news detail and news list requests through the shared Retrofit service and turns each
 * outcome into a presenter callback instead of a return value. Each request runs on the io
 * scheduler, shows the loading dialog when subscribed, dismisses it when the stream terminates or
 * is disposed, and delivers results on the Android main thread. Every subscription goes into one
 * CompositeDisposable. onComplete dismisses the dialog and clears that container, so calling it
 * cancels whatever is still running.
 */
package com.drametor.agro.fragment.news.newsMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.NewsItem;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * Runs the news requests and reports every outcome to the presenter.
 */
public class NewsInteractorImpl implements NewsInteractor {

    /**
     * Target of every result and failure message; NewsPresenterImpl passes itself here when it
     * builds this interactor.
     */
    private NewsPresenter presenter;
    /**
     * One dialog serves both requests, so overlapping requests show and dismiss the same instance.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * Collects each request's subscription so onComplete can cancel those still in flight.
     */
    private CompositeDisposable disposables;
    private Context context;


    /**
     * The disposable container and dialog are created once and reused by every later fetch on this
     * object.
     */
    public NewsInteractorImpl(Context context, NewsPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        disposables = new CompositeDisposable();
        loadingDialog = new ProgressDialog2(context);
    }

    @Override
    public void fetchNewsDetails(String newsId) {

        // Each NewsItem emitted is passed to onNewsLoaded, and any error becomes a localized
        // failure message.
        RetrofitClient
                .getInstance().getService()
                .getNewsDetails(newsId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> loadingDialog.show())
                .doFinally(() -> {
                    // The check skips dismissing a dialog that onComplete or the other request has
                    // already closed.
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering here lets onComplete dispose this request if it has not
                        // finished.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(NewsItem newsItem) {

                        // A null item is reported with the generic failure text instead of
                        // reaching the view.
                        if (newsItem != null)
                            presenter.onNewsLoaded(newsItem);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only NoNetworkException gets the connectivity message; every other
                        // Throwable gets the generic one.
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));

                    }

                    // Nothing left to do here: the dialog is closed by doFinally and any items
                    // were already delivered in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Reached through the presenter's onSuccess; clear rather than dispose keeps the container
     * usable, so fetches started afterwards still register and run.
     */
    @Override
    public void onComplete() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        disposables.clear();
    }

    @Override
    public void fetchNewsList(String userId) {

        // The default locale's string form, for example en_US, is sent as the language parameter.
        String language = Locale.getDefault().toString();
        // The pipeline and callbacks match fetchNewsDetails, so a list response also arrives
        // through onNewsLoaded as a NewsItem.
        RetrofitClient
                .getInstance().getService()
                .getWeatherNews(userId
                        , language)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> loadingDialog.show())
                .doFinally(() -> {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(NewsItem newsObject) {
                        if (newsObject != null)
                            presenter.onNewsLoaded(newsObject);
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
}
