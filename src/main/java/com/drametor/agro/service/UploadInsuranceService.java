/*
 * Uploads queued crop photos and their details from a background job and reports progress through
 * "refresh_data_intent" broadcasts. Each SavedQuery in the "data" list carries a local file path
 * in its note. If that file is missing, the entry gets a "delete" broadcast at once. If it is not
 * yet enabled, the file is first uploaded as multipart form data and then saved through
 * UploadCallback and DeleteCallback; if it is already enabled, only the data is saved. Every step
 * after enqueue runs in Retrofit callbacks, after onHandleWork has returned.
 */
package com.drametor.agro.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.PhotoItem;
import com.drametor.agro.model.SavedQuery;
import com.drametor.agro.retrofit.RetrofitClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadInsuranceService extends JobIntentService {

    public static final String TAG = UploadInsuranceService.class.getName();

    public UploadInsuranceService() {
        new Handler();
    }

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, UploadInsuranceService.class, 1001, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            ArrayList<SavedQuery> photoList = bundle.getParcelableArrayList("data");
            if (photoList != null && photoList.size() > 0) {
                for (int i = 0; i < photoList.size(); i++) {
                    final SavedQuery savedQuery = photoList.get(i);
                    File file = new File(savedQuery.getNote());
                    if (file.exists()) {
                        // UploadCallback sets the enabled flag after a successful upload, so a set
                        // flag means only the data still has to be saved.
                        if (!savedQuery.isEnabled()) {
                            RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
                            // The file goes into the multipart field "audioFile" under its own
                            // file name.
                            MultipartBody.Part body = MultipartBody.Part.createFormData("audioFile", file.getName(), requestFile);
                            RequestBody phoneNo = RequestBody.create(MultipartBody.FORM, savedQuery.getPhoneNo());
                            // The range start, range end and total are sent as text in the cropId,
                            // varietyId and siteId fields; for example, a total of 7 becomes the
                            // part "7".
                            RequestBody crop = RequestBody.create(MultipartBody.FORM, String.valueOf(savedQuery.getRangeStart()));
                            RequestBody variety = RequestBody.create(MultipartBody.FORM, String.valueOf(savedQuery.getRangeEnd()));
                            RequestBody site = RequestBody.create(MultipartBody.FORM, String.valueOf(savedQuery.getTotal()));
                            HashMap<String, RequestBody> params = new HashMap<>();
                            params.put("phoneNo", phoneNo);
                            params.put("cropId", crop);
                            params.put("varietyId", variety);
                            params.put("siteId", site);
                            Call<PhotoItem> call = RetrofitClient.getInstance().getService().saveCropImageCall(body, params);
                            call.enqueue(new UploadCallback(this, savedQuery));
                        } else {
                            Call<ApiResponse> call = RetrofitClient.getInstance().getService().saveInsuranceData(savedQuery);
                            call.enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    ApiResponse apiResponse = response.body();
                                    if (apiResponse != null) {
                                        // Only the reply "saved" leads to a "delete" broadcast;
                                        // any other reply, or a failed call, sends none.
                                        if ("saved".equals(apiResponse.getResponse())) {
                                            sendRefreshBroadcast(savedQuery, "delete");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {

                                }
                            });
                        }
                    } else {
                        sendRefreshBroadcast(savedQuery, "delete");
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers of "refresh_data_intent" get the query under "data" and the mode under "action";
     * this package passes "update" or "delete".
     */
    public void sendRefreshBroadcast(SavedQuery savedQuery, String mode) {
        Intent intent = new Intent("refresh_data_intent");
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", savedQuery);
        bundle.putString("action", mode);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

}
