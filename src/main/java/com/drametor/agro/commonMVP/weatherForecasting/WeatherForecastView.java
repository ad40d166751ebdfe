package com.drametor.agro.commonMVP.weatherForecasting;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

/**
 * Wrapper-facing side. It receives forecast results and forwards fetch requests.
 */
public interface WeatherForecastView extends ResultCallback {
  void fetchForecast(String phoneNo, int stateId, int districtId, String districtName);
  void showForecast(ArrayList<WeatherData> weather);
}
