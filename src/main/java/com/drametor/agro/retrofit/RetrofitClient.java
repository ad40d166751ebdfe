package com.drametor.agro.retrofit;

import com.drametor.agro.MyApplication;
import com.drametor.agro.utility.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.b0;
import okhttp3.d0;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.v;
import okhttp3.y;

import retrofit2.adapter.rxjava2.h;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.n;

public class RetrofitClient {
    private static n retrofit = null;
    private static final RetrofitClient instance = new RetrofitClient();

    private y createClient() {
        y.b builder = new y.b();
        builder.a(createLoggingInterceptor());

        builder.a(new v() {
            @Override
            public d0 a(a chain) throws IOException {

                if (!NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                    throw new NoNetworkException();
                }

                b0 original = chain.d();

                // Rebuild the request with the same method and body
                b0.a requestBuilder = original.f();
                requestBuilder.a(original.e(), original.a());
                b0 request = requestBuilder.a();

                return chain.a(request);
            }
        });

        builder.b(120, TimeUnit.SECONDS);
        builder.c(120, TimeUnit.SECONDS);
        builder.d(120, TimeUnit.SECONDS);

        return builder.a();
    }

    public static RetrofitClient getInstance() {
        return instance;
    }

    private v createLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    public ApiService getService() {
        if (retrofit == null) {
            n.b builder = new n.b();
            builder.a("http://203.0.113.10/fasalsalahgold/");
            builder.a(createClient());
            builder.a(GsonConverterFactory.create());
            builder.a(h.a());
            retrofit = builder.a();
        }
        return retrofit.a(ApiService.class);
    }
}
