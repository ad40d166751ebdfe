/*
 * Adapts WeatherPresenterImpl to BottomBarScreen. It creates the presenter with itself as the
 * callback, forwards the two forecast loads to it, and turns the results that come back into
 * screen calls. onSuccess ends loading by dismissing the presenter's progress dialog and clearing
 * its pending requests.
 */
package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import android.content.Context;

import com.drametor.agro.model.Attachment;
import com.drametor.agro.model.HomeImages;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

public class BottomBarContractImpl implements BottomBarContract {

    private WeatherPresenter weatherPresenter;
    private BottomBarScreen fragmentView;

    public BottomBarContractImpl(Context context, BottomBarScreen fragmentView) {
        this.fragmentView = fragmentView;
        // Passing this makes every presenter result come back through the show methods and
        // onFailure below.
        weatherPresenter = new WeatherPresenterImpl(context, this);
    }

    @Override
    public void loadForecastForCoords(String latitude, String longitude, String address) {
        weatherPresenter.loadForecastForCoords(latitude, longitude, address);
    }

    @Override
    public void loadForecastForProfile(UserProfile profile, double lat, double lon) {
        weatherPresenter.loadForecastForProfile(profile, lat, lon);
    }

    @Override
    public void onFailure(String message) {
        fragmentView.onFailure(message);
    }

    @Override
    public void onSuccess() {
        // The presenter's onComplete dismisses its dialog and disposes any request still running.
        weatherPresenter.onComplete();
    }

    @Override
    public void showHomeImages(HomeImages homeImages) {
        // homeImages must not be null. Images are collected district first, then state, then
        // global, and null or empty lists are skipped.
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (homeImages.getDistrictImageNames() != null && homeImages.getDistrictImageNames().size() > 0) {
            attachments.addAll(homeImages.getDistrictImageNames());
        }
        if (homeImages.getStateImageNames() != null && homeImages.getStateImageNames().size() > 0) {
            attachments.addAll(homeImages.getStateImageNames());
        }
        if (homeImages.getGlobalImageNames() != null && homeImages.getGlobalImageNames().size() > 0) {
            attachments.addAll(homeImages.getGlobalImageNames());
        }
        // For example, two district images, a null state list and one global image give three
        // attachments, district ones first; with none, showAlerts is not called.
        if (attachments.size() > 0) {
            fragmentView.showAlerts(attachments);
        }
        // Ad text is shown separately, and only when it is non-empty.
        if (homeImages.getAdText() != null && homeImages.getAdText().length() > 0) {
            fragmentView.showMessage(homeImages.getAdText());
        }

    }

    @Override
    public void showPosts(ArrayList<Post> posts) {
        fragmentView.showPosts(posts);
    }

    @Override
    public void showDailyForecast(ArrayList<WeatherData> dailyForecasts) {
        fragmentView.showDailyForecast(dailyForecasts);
    }
}
