/*
 * Declares coordinate-based and profile-based forecast loads, plus the onComplete hook from
 * CompleteCallback.
 */
package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.UserProfile;

public interface WeatherPresenter extends CompleteCallback {

    void loadForecastForCoords(String latitude, String longitude, String address);

    void loadForecastForProfile(UserProfile profile, double latitude, double longitude);
}
