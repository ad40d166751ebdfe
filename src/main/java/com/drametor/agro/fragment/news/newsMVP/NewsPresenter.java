/*
 * Presenter contract: the view starts fetches, and the interactor reports loaded items and
 * ResultCallback outcomes back through it.
 */
package com.drametor.agro.fragment.news.newsMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.NewsItem;

public interface NewsPresenter extends ResultCallback {

    void onNewsLoaded(NewsItem newsObject);

    void fetchNewsList(String userId);

    void fetchNewsDetails(String newsId);
}
