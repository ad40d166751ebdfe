/*
 * Relays between screen and data layer: fetch calls go down to the interactor it creates, loaded
 * items and failure messages go up to the view, and onSuccess tells the interactor to finish.
 */
package com.drametor.agro.fragment.news.newsMVP;

import android.content.Context;

import com.drametor.agro.model.NewsItem;

public class NewsPresenterImpl implements NewsPresenter {

    private NewsView view;
    private NewsInteractor interactor;

    public NewsPresenterImpl(Context context, NewsView view) {
        this.view = view;
        // Passing this makes the presenter the only receiver of the interactor's results.
        this.interactor = new NewsInteractorImpl(context, this);
    }

    @Override
    public void onNewsLoaded(NewsItem newsObject) {
        this.view.showNews(newsObject);
    }

    @Override
    public void fetchNewsList(String userId) {
        this.interactor.fetchNewsList(userId);
    }

    @Override
    public void fetchNewsDetails(String newsId) {
        this.interactor.fetchNewsDetails(newsId);
    }

    @Override
    public void onFailure(String message) {
        this.view.onFailure(message);
    }

    @Override
    public void onSuccess() {
        this.interactor.onComplete();
    }

}
