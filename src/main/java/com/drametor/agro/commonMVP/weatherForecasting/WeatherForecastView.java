package com.drametor.agro.commonMVP.weatherForecasting;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

/**
 * Wrapper-facing side. It receives forecast results and forwards fetch requests.
 */
public interface WeatherForecastView extends ResultCallback {
  void fetchForecast(String station, int month, int year, String state);
  void showForecast(ArrayList<WeatherData> weather);
}
