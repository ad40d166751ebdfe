/*
 * Screen side of news loading: shows a loaded item, and reports failures through FailureCallback.
 */
package com.drametor.agro.fragment.news.newsMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.NewsItem;

public interface NewsView extends FailureCallback {

    void showNews(NewsItem newsObject);

}
