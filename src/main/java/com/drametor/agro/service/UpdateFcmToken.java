/*
 * Sends a new push token to the server in the background and, once the server accepts it, stores
 * it in the locally saved user profile. MyFirebaseMessagingService enqueues work carrying the
 * token under "fcm_token". onHandleWork reads the stored profile, pairs its phone number with the
 * token and posts them. The asynchronous callback rewrites the stored profile only on a 200 status
 * code. toJson and fromJson convert the profile to and from the JSON kept in preferences.
 */
package com.drametor.agro.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.LoginData;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.retrofit.RetrofitClient;
import com.drametor.agro.utility.PrefsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateFcmToken extends JobIntentService {

    public static final String TAG = UpdateFcmToken.class.getName();

    public static void enqueueWork(Context context, Intent work) {
        // The fixed job ID 1002 places every token update for this class under one job;
        // UploadInsuranceService uses 1001.
        JobIntentService.enqueueWork(context, UpdateFcmToken.class, 1002, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("fcm_token")) {
            PrefsStore prefsStore = PrefsStore.getInstance();
            UserProfile userData = (UserProfile) fromJson(prefsStore.loadUserData(getApplicationContext(), "user_data"),
                    new UserProfile());
            LoginData data = new LoginData();
            data.setPhoneNo(userData.getPhoneNumber());
            data.setToken(bundle.getString("fcm_token"));
            Call<ApiResponse> call = RetrofitClient.getInstance().getService().updateFcmToken(data);
            // The call runs asynchronously, so this callback fires after onHandleWork has already
            // returned.
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    ApiResponse apiResponse = response.body();
                    // error responses carry no body
                    if (apiResponse == null) {
                        return;
                    }
                    if (apiResponse.getStatusCode() == 200) {
                        userData.setTokenKey(data.getToken());
                        // The old profile entry is cleared first, and then the updated JSON, now
                        // holding the new token, is written back under the same key.
                        prefsStore.clearUserData(getApplicationContext());
                        prefsStore.saveUserData(getApplicationContext(), "user_data", toJson(userData));
                    } else {
                        Log.e(TAG, apiResponse.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e(TAG, String.valueOf(t.getMessage()));
                }
            });
        }
        stopSelf();
    }

    public String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public Object fromJson(String json, Object object) {
        // The target type is the runtime class of the given instance, so passing new UserProfile()
        // yields a freshly parsed UserProfile, and the passed instance itself is not filled.
        @SuppressWarnings("rawtypes")
        Class objectClass = object.getClass();
        Gson gson = new Gson();
        return gson.fromJson(json, objectClass);
    }

}
