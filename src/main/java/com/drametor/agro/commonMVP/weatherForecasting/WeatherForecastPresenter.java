/*
 * Starts a forecast request; the inherited onComplete ends any request in flight.
 */
package com.drametor.agro.commonMVP.weatherForecasting;

import com.drametor.agro.base.CompleteCallback;

public interface WeatherForecastPresenter extends CompleteCallback {
  void fetchForecast(String phoneNo, int stateId, int districtId, String districtName);
}
