/*
 * Loads forecasts and home-screen content from the Retrofit service with RxJava and reports them
 * to a BottomBarContract on the main thread, with a progress dialog shown while a request runs.
 * The coordinate load fetches one forecast list. The profile load runs image, forecast and post
 * requests in parallel and zips them into a ForecastBundle, with each falling back to an empty
 * value when its own request fails. When the profile has no coordinates, a ReverseGeocodeTask
 * turns the given coordinates into a city name before the forecast request. Both loads share one
 * dialog and one CompositeDisposable, which onComplete clears to cancel whatever is still running.
 */
package com.drametor.agro.fragment.bottombar.bottomBarMVP;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.HomeImages;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.WeatherData;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class WeatherPresenterImpl implements WeatherPresenter {

    private Context context;
    private BottomBarContract view;
    /**
     * Holds every subscription from both loads, so onComplete can cancel them together.
     */
    private CompositeDisposable disposables;
    /**
     * One dialog serves both loads, so overlapping loads show and dismiss the same instance.
     */
    private ProgressDialog2 loadingDialog;

    public WeatherPresenterImpl(Context context, BottomBarContract view) {
        this.context = context;
        this.view = view;
        disposables = new CompositeDisposable();
        loadingDialog = new ProgressDialog2(context);
    }

    @Override
    public void onComplete() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // clear disposes the held subscriptions but keeps the container usable for later loads.
        disposables.clear();
    }

    @Override
    public void loadForecastForCoords(String latitude, String longitude, String address) {
        Log.d("zzz", "getWeatherForcasting()");
        Observable<ArrayList<WeatherData>> observable = RetrofitClient.getInstance().getService().getWeatherForecast(latitude, longitude, address);
        // The request runs on the io scheduler, and results are observed on the main thread.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<WeatherData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the disposable lets onComplete cancel this request.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<WeatherData> forecastResponse) {
                        if (forecastResponse != null) {
                            view.showDailyForecast(forecastResponse);
                        } else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Connectivity failures get their own message; any other error gets the
                        // generic one.
                        if (e instanceof NoNetworkException) {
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

    @Override
    public void loadForecastForProfile(UserProfile profile, double lat, double lon) {
        Observable<HomeImages> imagesObservable;
        // Images are filtered by state and district IDs; if the profile or either ID is missing, 0
        // is sent for both.
        if (profile == null || profile.getStateId() == null || profile.getDistrictId() == null) {
            imagesObservable = RetrofitClient.getInstance().getService().getHomeImages(0, 0, Locale.getDefault().toString());
        } else {
            imagesObservable = RetrofitClient.getInstance().getService().getHomeImages(profile.getStateId(), profile.getDistrictId(), Locale.getDefault().toString());
        }
        Observable<ArrayList<WeatherData>> forecastObservable;
        // The stored profile coordinates are used only when both are non-zero. A profile with
        // latitude 0.0 or longitude 0.0 falls back to geocoding the lat and lon arguments.
        if (profile != null && profile.getLatitude() != 0.0 && profile.getLongitude() != 0.0) {
            forecastObservable = RetrofitClient.getInstance().getService().getUserWeatherForecast(profile.getPhoneNumber(), String.valueOf(profile.getLatitude()), String.valueOf(profile.getLongitude()), profile.getCityName(), profile.getStateName());
        } else {
            final ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask();
            // The geocoding task starts right away on AsyncTask's executor, before anything
            // subscribes; the callable below only waits for its result.
            reverseGeocodeTask.execute(lat, lon);
            forecastObservable = Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() {
                    String cityName = "";
                    try {
                        // get() blocks the zip's background thread, not the caller's, until the
                        // geocoding task finishes. If it is interrupted or fails, cityName keeps
                        // its initial value.
                        cityName = reverseGeocodeTask.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    return cityName;
                }
            }).flatMap(new Function<String, ObservableSource<ArrayList<WeatherData>>>() {
                @Override
                public ObservableSource<ArrayList<WeatherData>> apply(String cityName) {
                    // The geocoded name goes in as the address argument. For example, locality A
                    // and admin area B give "A,B", and a lookup that finds nothing in
                    // doInBackground gives ",".
                    return RetrofitClient.getInstance().getService().getWeatherForecast(String.valueOf(lat), String.valueOf(lon), cityName);
                }
            });
        }
        // Posts are requested with the profile's phone number, or with null when there is no
        // profile.
        Observable<ArrayList<Post>> postObservable = RetrofitClient.getInstance().getService().getPosts(profile != null ? profile.getPhoneNumber() : null, Locale.getDefault().toString());
        // zip waits for one value from each source and combines them by position. Each source is
        // subscribed on the computation scheduler, so the three requests proceed in parallel.
        Observable.zip(
                imagesObservable.subscribeOn(Schedulers.computation()).onErrorReturn(new Function<Throwable, HomeImages>() {
                    @Override
                    public HomeImages apply(Throwable throwable) throws Exception {
                        return new HomeImages();
                    }
                }),
                forecastObservable.subscribeOn(Schedulers.computation()).onErrorReturn(new Function<Throwable, ArrayList<WeatherData>>() {
                    @Override
                    public ArrayList<WeatherData> apply(Throwable throwable) throws Exception {
                        return new ArrayList<>();
                    }
                }),
                postObservable.subscribeOn(Schedulers.computation()).onErrorReturn(new Function<Throwable, ArrayList<Post>>() {
                    @Override
                    public ArrayList<Post> apply(Throwable throwable) throws Exception {
                        return new ArrayList<>();
                    }
                }),
                new Function3<HomeImages, ArrayList<WeatherData>, ArrayList<Post>, ForecastBundle>() {
                    @Override
                    public ForecastBundle apply(HomeImages homeImages, ArrayList<WeatherData> weatherData, ArrayList<Post> postData) {
                        // Constructor order is images, daily forecasts, posts.
                        return new ForecastBundle(homeImages, weatherData, postData);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForecastBundle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ForecastBundle forecastResponse) {
                        // Called every time, even with the empty HomeImages that replaces a failed
                        // image request.
                        view.showHomeImages(forecastResponse.getHomeImages());
                        // Forecasts and posts reach the screen only when non-empty, so a failed or
                        // empty request leaves that part of the screen without a call.
                        if (forecastResponse.getDailyForecasts().size() > 0) {
                            view.showDailyForecast(forecastResponse.getDailyForecasts());
                        }
                        if (forecastResponse.getPosts().size() > 0) {
                            view.showPosts(forecastResponse.getPosts());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every source maps its own errors to empty values, so only errors raised
                        // after those fallbacks land here. The screen gets the raw exception text
                        // and then a connectivity or generic message.
                        view.onFailure(e.toString());
                        if (e instanceof NoNetworkException) {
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

    @SuppressLint("StaticFieldLeak")
    public class ReverseGeocodeTask extends AsyncTask<Double, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String strAddress) {
            super.onPostExecute(strAddress);
        }

        @Override
        protected String doInBackground(Double... coord) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Returned as is when the geocoder finds no address or throws IOException.
            String cityName = ",";
            try {
                // Asks for at most one address, for latitude coord[0] and longitude coord[1].
                List<Address> addresses = geocoder.getFromLocation(coord[0], coord[1], 1);
                if (addresses != null && addresses.size() > 0) {
                    String locality = addresses.get(0).getLocality();
                    String adminArea = addresses.get(0).getAdminArea();
                    // String joining turns a missing locality or admin area into the text "null",
                    // for example "null,B".
                    cityName = locality + "," + adminArea;
                }
            } catch (IOException e) {
            }
            return cityName;
        }
    }
}
