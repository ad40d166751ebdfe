/*
 * Builds one Retrofit instance around an OkHttp client and hands out ApiService proxies from it.
 * Every request passes first through a body-level logging interceptor, then through a check that
 * throws NoNetworkException when no network is available. Connect, read and write limits are each
 * 120 seconds. The Retrofit object is created on the first getService call and reused afterwards.
 * Gson converts bodies, and the RxJava2 adapter supplies the Observable return types.
 */
package com.drametor.agro.retrofit;

import com.drametor.agro.MyApplication;
import com.drametor.agro.utility.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Static and lazily built, so all callers of getService share one client and connection pool.
     */
    private static Retrofit retrofit = null;
    private static final RetrofitClient instance = new RetrofitClient();

    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added before the connectivity check, so interceptors run logging first and the request
        // is logged even when the check then throws.
        builder.addInterceptor(createLoggingInterceptor());

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // Throwing here stops the call before any socket is opened; Observable callers
                // receive it through onError.
                if (!NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                    throw new NoNetworkException();
                }

                Request original = chain.request();

                // Rebuild the request with the same method and body
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();

                return chain.proceed(request);
            }
        });

        // Each limit is applied separately, so a slow upload can take up to 120 seconds per write
        // phase before failing.
        builder.connectTimeout(120, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);

        return builder.build();
    }

    public static RetrofitClient getInstance() {
        return instance;
    }

    private Interceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs request and response lines, headers and full bodies, including multipart
        // uploads.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    public ApiService getService() {
        // The first call builds and caches the instance; later calls skip straight to create.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The base URL ends in a slash, so the relative paths in ApiService are appended after
            // it instead of replacing its last segment.
            builder.baseUrl("http://203.0.113.10/fasalsalahgold/");
            builder.client(createClient());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofit = builder.build();
        }
        // Runs on every call and returns a new proxy each time, all backed by the same cached
        // Retrofit and client.
        return retrofit.create(ApiService.class);
    }
}
