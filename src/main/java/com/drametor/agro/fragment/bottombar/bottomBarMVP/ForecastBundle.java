package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import com.drametor.agro.model.HomeImages;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

/**
 * Holds the three combined results of loadForecastForProfile. The getters return the stored lists
 * as they are.
 */
public class ForecastBundle {
    private HomeImages currentWeather;
    private ArrayList<Post> hourlyForecasts;
    private ArrayList<WeatherData> dailyForecasts;

    public ForecastBundle() {
    }

    public HomeImages getCurrentWeather() {
        return currentWeather;
    }

    public ArrayList<Post> getHourlyForecasts() {
        return hourlyForecasts;
    }

    public ArrayList<WeatherData> getDailyForecasts() {
        return dailyForecasts;
    }

    /**
     * Daily comes before hourly here, unlike the field order. hourlyForecasts holds Post items.
     */
    public ForecastBundle(HomeImages currentWeather, ArrayList<WeatherData> dailyForecasts, ArrayList<Post> hourlyForecasts) {

        this.currentWeather = currentWeather;
        this.dailyForecasts = dailyForecasts;
        this.hourlyForecasts = hourlyForecasts;
    }
}
