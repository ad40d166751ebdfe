/*
 * Requests the forecast list from the shared Retrofit service and hands it to a
 * WeatherForecastView. The call runs on the io scheduler and delivers its result on the main
 * thread. Its subscription is kept in a CompositeDisposable, which onComplete clears while closing
 * the dialog.
 */
package com.drametor.agro.commonMVP.weatherForecasting;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.WeatherData;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Loads the forecast list for a district of a state. A progress dialog is shown during
 * the request.
 */
public class WeatherForecastPresenterImpl implements WeatherForecastPresenter {
  private Context context;
  private WeatherForecastView view;
  private io.reactivex.disposables.CompositeDisposable disposables;
  private ProgressDialog2 progressDialog;

  public WeatherForecastPresenterImpl(Context context, WeatherForecastView view) {
    this.context = context;
    this.view = view;
    disposables = new io.reactivex.disposables.CompositeDisposable();
    progressDialog = new ProgressDialog2(context);
  }

  @Override
  public void fetchForecast(String phoneNo, int stateId, int districtId, String districtName) {
    RetrofitClient.getInstance().getService().getWeatherForecast(phoneNo, stateId, districtId, districtName)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            progressDialog.show();
          }
        })
        .doFinally(new Action() {
          @Override
          public void run() throws Exception {
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<ArrayList<WeatherData>>() {
          @Override
          public void onSubscribe(Disposable disposable) {
            // Kept so that onComplete can cancel a request still in flight.
            disposables.add(disposable);
          }

          @Override
          public void onNext(ArrayList<WeatherData> weatherData) {
            // Any non-null list, even an empty one, goes to showForecast; otherwise the generic
            // message is reported.
            if(weatherData != null) {
              view.showForecast(weatherData);
            } else {
              view.onFailure(context.getString(R.string.something_went_wrong));
            }
          }

          @Override
          public void onError(Throwable e) {
            // NoNetworkException maps to the connectivity message, and any other error maps to the
            // generic one.
            if(e instanceof NoNetworkException) {
              view.onFailure(context.getString(R.string.please_check_your_internet_connection));
            } else {
              view.onFailure(context.getString(R.string.something_went_wrong));
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Closes the dialog and disposes the tracked request; clear leaves the container usable for a
   * later fetchForecast.
   */
  @Override
  public void onComplete() {
    if(progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    disposables.clear();
  }
}
