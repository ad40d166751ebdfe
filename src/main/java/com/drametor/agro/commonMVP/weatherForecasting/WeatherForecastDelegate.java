/*
 * Lets a screen fetch a weather forecast through a WeatherForecastListener. The delegate creates a
 * WeatherForecastPresenterImpl with itself as the view, passes fetch requests to it, and forwards
 * the forecast list or failure message to the listener. onSuccess makes the presenter finish,
 * which closes its dialog and cancels a running request.
 */
package com.drametor.agro.commonMVP.weatherForecasting;

import android.content.Context;

import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

public class WeatherForecastDelegate implements WeatherForecastView {
  private WeatherForecastPresenter presenter;
  private WeatherForecastListener listener;

  public WeatherForecastDelegate(Context context, WeatherForecastListener listener) {
    this.listener = listener;
    presenter = new WeatherForecastPresenterImpl(context, this);
  }

  @Override
  public void fetchForecast(String phoneNo, int stateId, int districtId, String districtName) {
    presenter.fetchForecast(phoneNo, stateId, districtId, districtName);
  }

  @Override
  public void showForecast(ArrayList<WeatherData> weather) {
    listener.showForecast(weather);
  }

  @Override
  public void onFailure(String message) {
    listener.onFailure(message);
  }

  @Override
  public void onSuccess() {
    presenter.onComplete();
  }
}
