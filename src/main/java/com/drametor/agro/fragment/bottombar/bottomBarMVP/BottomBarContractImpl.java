package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import android.content.Context;

import com.drametor.agro.model.Attachment;
import com.drametor.agro.model.HomeImages;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

/**
 * Adapter between WeatherPresenterImpl and BottomBarScreen. It passes loads down and turns image
 * results into alert attachments and ad text.
 */
public class BottomBarContractImpl implements BottomBarContract {

    private WeatherPresenter weatherPresenter;
    private BottomBarScreen fragmentView;

    public BottomBarContractImpl(Context context, BottomBarScreen fragmentView) {
        this.fragmentView = fragmentView;
        // The presenter gets this object as its view, so all presenter results come back through
        // here.
        weatherPresenter = new WeatherPresenterImpl(context, this);
    }

    @Override
    public void loadForecastForCoords(String latitude, String longitude, String countryCode) {
        weatherPresenter.loadForecastForCoords(latitude, longitude, countryCode);
    }

    @Override
    public void loadForecastForProfile(UserProfile item, double lat, double lon) {
        weatherPresenter.loadForecastForProfile(item, lat, lon);
    }

    @Override
    public void onFailure(String message) {
        fragmentView.onFailure(message);
    }

    @Override
    public void onSuccess() {
        // Success from the screen side is forwarded as the presenter's onComplete.
        weatherPresenter.onComplete();
    }

    @Override
    public void showCurrentWeather(HomeImages currentWeather) {
        // currentWeather must not be null. Images are collected district first, then state, then
        // global, and null or empty lists are skipped.
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (currentWeather.getDistrictImageNames() != null && currentWeather.getDistrictImageNames().size() > 0) {
            attachments.addAll(currentWeather.getDistrictImageNames());
        }
        if (currentWeather.getStateImageNames() != null && currentWeather.getStateImageNames().size() > 0) {
            attachments.addAll(currentWeather.getStateImageNames());
        }
        if (currentWeather.getGlobalImageNames() != null && currentWeather.getGlobalImageNames().size() > 0) {
            attachments.addAll(currentWeather.getGlobalImageNames());
        }
        // showAlerts runs only when at least one image was collected.
        if (attachments.size() > 0) {
            fragmentView.showAlerts(attachments);
        }
        if (currentWeather.getAdText() != null && currentWeather.getAdText().length() > 0) {
            fragmentView.showMessage(currentWeather.getAdText());
        }

    }

    @Override
    public void showHourlyForecast(ArrayList<Post> hourlyForecasts) {
        fragmentView.showHourlyForecast(hourlyForecasts);
    }

    @Override
    public void showDailyForecast(ArrayList<WeatherData> dailyForecasts) {
        fragmentView.showDailyForecast(dailyForecasts);
    }
}
