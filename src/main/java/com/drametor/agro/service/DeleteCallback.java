/*
 * Handles the reply to the save request that UploadCallback sends after a photo upload succeeds;
 * only a "saved" answer leads the owning service to send a "delete" broadcast for the uploaded
 * query.
 */
package com.drametor.agro.service;

import com.drametor.agro.base.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
class DeleteCallback implements Callback<ApiResponse> {

    /**
     * The parent callback supplies both the service that broadcasts and the query that was
     * uploaded.
     */
    final UploadCallback uploadCallback;

    DeleteCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        ApiResponse apiResponse = response.body();
        if (apiResponse != null) {
            if ("saved".equals(apiResponse.getResponse())) {
                uploadCallback.service.sendRefreshBroadcast(uploadCallback.savedQuery, "delete");
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {

    }
}
