/*
 * Contract for the news list and detail requests, plus the inherited onComplete hook.
 */
package com.drametor.agro.fragment.news.newsMVP;

import com.drametor.agro.base.CompleteCallback;

public interface NewsInteractor extends CompleteCallback {
    void fetchNewsList(String userId);

    void fetchNewsDetails(String newsId);
}
