/*
 * Screen-side callbacks for the bottom bar: a message, posts, daily forecasts and alert
 * attachments, plus the failure callback from FailureCallback.
 */
package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.Attachment;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

public interface BottomBarScreen extends FailureCallback {

    void showMessage(String message);

    void showPosts(ArrayList<Post> posts);

    void showDailyForecast(ArrayList<WeatherData> dailyForecasts);

    void showAlerts(ArrayList<Attachment> advertisements);
}
