/*
 * Holds the three results that the profile-based load zips together, images, posts and daily
 * forecasts, so they reach the screen in one emission. Values are set only through the
 * constructor.
 */
package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import com.drametor.agro.model.HomeImages;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

public class ForecastBundle {
    private HomeImages homeImages;
    private ArrayList<Post> posts;
    private ArrayList<WeatherData> dailyForecasts;

    /**
     * With this constructor every getter returns null.
     */
    public ForecastBundle() {
    }

    public HomeImages getHomeImages() {
        return homeImages;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public ArrayList<WeatherData> getDailyForecasts() {
        return dailyForecasts;
    }

    /**
     * Daily forecasts come before posts here, unlike the field order.
     */
    public ForecastBundle(HomeImages homeImages, ArrayList<WeatherData> dailyForecasts, ArrayList<Post> posts) {

        this.homeImages = homeImages;
        this.dailyForecasts = dailyForecasts;
        this.posts = posts;
    }
}
