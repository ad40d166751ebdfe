package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.HomeImages;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

/**
 * Sits between WeatherPresenterImpl and the screen. It forwards load requests down and receives
 * image, post and daily forecast results back.
 */
public interface BottomBarContract extends ResultCallback {

    void loadForecastForCoords(String latitude, String longitude, String address);

    void loadForecastForProfile(UserProfile profile, double latitude, double longitude);

    void showHomeImages(HomeImages homeImages);

    void showPosts(ArrayList<Post> posts);

    void showDailyForecast(ArrayList<WeatherData> dailyForecasts);
}
