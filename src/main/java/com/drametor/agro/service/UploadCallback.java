/*
 * Handles the server's reply to one photo upload started by UploadInsuranceService. On a 200
 * status it marks the saved query as enabled and replaces its note, until then the local file
 * path, with the server's image name. It then broadcasts an "update" and sends the query to the
 * save endpoint. DeleteCallback handles that reply, using this object's service and query.
 */
package com.drametor.agro.service;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.PhotoItem;
import com.drametor.agro.model.SavedQuery;
import com.drametor.agro.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
class UploadCallback implements Callback<PhotoItem> {
    final UploadInsuranceService service;
    final SavedQuery savedQuery;

    UploadCallback(UploadInsuranceService service, SavedQuery savedQuery) {
        this.service = service;
        this.savedQuery = savedQuery;
    }

    @Override
    public void onResponse(Call<PhotoItem> call, Response<PhotoItem> response) {
        PhotoItem item = response.body();
        if (item != null) {
            if (item.getStatusCode() == 200) {
                savedQuery.setEnabled(true);
                savedQuery.setNote(item.getImageName());
                service.sendRefreshBroadcast(savedQuery, "update");
                Call<ApiResponse> saveCall = RetrofitClient.getInstance().getService().saveInsuranceData(savedQuery);
                saveCall.enqueue(new DeleteCallback(this));
            }
        }
    }

    @Override
    public void onFailure(Call<PhotoItem> call, Throwable t) {

    }
}
