/*
 * Reverse-geocodes a latitude and longitude on a background thread into a "locality,admin area"
 * string while a progress dialog is shown. The dialog is created with the task, shown in
 * onPreExecute and dismissed in onPostExecute, which receives the result string but does nothing
 * else with it.
 */
package com.drametor.agro.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask<Double, String, String> {

    private Context context;
    private ProgressDialog progressDialog;

    public GeocodeTask(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("loading");
    }

    @Override
    protected String doInBackground(Double... params) {
        Geocoder coder = new Geocoder(context,
                Locale.getDefault());
        List<Address> addresses;
        try {
            // Getting a maximum of 1 Address for the given
            // latitude and longitude
            addresses = coder.getFromLocation(params[0], params[1], 1);
            if (addresses != null && addresses.size() > 0) {
                String locality = addresses.get(0).getLocality();
                String adminArea = addresses.get(0)
                        .getAdminArea();
                // Gives e.g. Sapporo,Hokkaido; a missing field turns into the text null in its
                // place.
                return locality + "," + adminArea;
            }

        } catch (IOException e) {
            // A failed lookup and an empty result both yield a bare comma, i.e. two empty fields.
            return ",";
        }
        return ",";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (progressDialog != null){
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
