/*
 * Receives the forecast list on success, and failure messages through FailureCallback.
 */
package com.drametor.agro.commonMVP.weatherForecasting;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

public interface WeatherForecastListener extends FailureCallback {
  void showForecast(ArrayList<WeatherData> weather);
}
