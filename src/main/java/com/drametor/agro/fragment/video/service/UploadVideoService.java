/*
 * Uploads a chosen video file as queued background work and reports its progress in a
 * notification. Each job first posts an ongoing, indeterminate notification keyed by a time-based
 * id. It then checks the path, title and mobile extras and whether the file exists, and sends a
 * multipart request with the file plus phone number and title fields. The request runs
 * synchronously inside the job, and its callback rewrites that same notification as complete or
 * failed. A missing file gives a file-not-found notification instead.
 */
package com.drametor.agro.fragment.video.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.drametor.agro.R;
import com.drametor.agro.activity.NewSplashActivity;
import com.drametor.agro.model.PhotoItem;
import com.drametor.agro.retrofit.RetrofitClient;
import com.drametor.agro.utility.WeatherUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadVideoService extends JobIntentService {

	public UploadVideoService() {

    	new Handler();
		
	}
	/**
	 * Enqueues the intent as work for this service under job id 1000. JobIntentService needs the
	 * same id for every enqueue of one service class, and it handles queued work one item at a
	 * time.
	 */
	public static void enqueueUpload(Context context, Intent work) {
		enqueueWork(context,
			  UploadVideoService.class, 1000, work);
	}

	/**
	 * Shared by showUploadProgress and the response callbacks. Each onHandleWork call replaces
	 * these values; its callbacks run before it returns.
	 */
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	int notificationId;
	/**
	 * Builds and posts the in-progress notification under notificationId. It must run before any
	 * of the result branches, since they reuse notificationBuilder and notificationManager. On
	 * Android O and later the channel is created first if absent, because a notification posted to
	 * a missing channel is not shown. Before O the channel id is ignored and setPriority takes its
	 * place.
	 */
	void showUploadProgress(){
		notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel    notificationChannel=notificationManager.getNotificationChannel("Fasal_Salah_agro");
			if(notificationChannel==null) {
				notificationChannel = new NotificationChannel("Fasal_Salah_agro", "Fasal_Salah", NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(notificationChannel);
			}

			notificationBuilder=new NotificationCompat.Builder(this, "Fasal_Salah_agro");
			// setProgress(100, 0, true) shows an indeterminate bar, since no byte progress is
			// reported. setOngoing(true) keeps the notification from being swiped away while the
			// upload runs.
			notificationBuilder
					.setSmallIcon(R.drawable.homepageicon)
					.setContentTitle("Video Uploading")
					.setContentText("Uploading in progress")
					.setColor(Color.WHITE)
					.setAutoCancel(false)
					.setOngoing(true)
					.setProgress(100, 0, true);


		}else {
			notificationBuilder=new NotificationCompat.Builder(this,"Fasal_Salah_agro");
			notificationBuilder
					.setSmallIcon(R.drawable.homepageicon)
					.setContentTitle("Video Uploading")
					.setContentText("Uploading in progress")
					.setColor(Color.WHITE)
					.setAutoCancel(false)
					.setOngoing(true)
			        .setProgress(100, 0, true)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		}
		if(notificationManager!=null) {
			notificationManager.notify(notificationId, notificationBuilder.build());
		}

	}
	@Override
	protected void onHandleWork(Intent intent) {

		Date now = new Date();
        // Converts to seconds since the epoch and reduces the value modulo Integer.MAX_VALUE so
        // the int cast cannot overflow. For example, 2,147,483,650,000 ms gives 2,147,483,650 s,
        // which wraps to 3.
        int unixTime = (int) (now.getTime()/1000 % Integer.MAX_VALUE);

        // The same value is also the PendingIntent request code, so each job gets its own
        // notification and tap intent unless two jobs start in the same second.
        notificationId=unixTime;

        showUploadProgress();

		Intent notificationIntent = new Intent(this, NewSplashActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the intent fire only once. FLAG_ACTIVITY_CLEAR_TOP brings an existing
		// splash activity forward by finishing the activities above it.
		PendingIntent contentIntent = PendingIntent.getActivity(this, unixTime,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT);


		String selectedVideo = intent.getStringExtra("selected_video");
		String videoTitle = intent.getStringExtra("selected_video_title");
		String mobileNumber = intent.getStringExtra("mobile");

		// All three extras must be non-null and non-empty before anything is sent.
		if(!TextUtils.isEmpty(selectedVideo) &&
				!TextUtils.isEmpty(videoTitle) &&
				!TextUtils.isEmpty(mobileNumber) ) {


			File file = new File(selectedVideo);
			if (file.exists()) {

				// MultipartBody.FORM serves as the media type for the file part and for both text
				// parts.
				RequestBody requestFile =
						RequestBody.create(MultipartBody.FORM, file);

				// The file goes in the form field fileName, using its own name as the filename.
				// phoneNo and title travel as separate parts through the map.
				MultipartBody.Part body =
						MultipartBody.Part.createFormData("fileName", file.getName(), requestFile);

				RequestBody phoneNumber =
						RequestBody.create(MultipartBody.FORM, mobileNumber);

				RequestBody title =
						RequestBody.create(MultipartBody.FORM, videoTitle);

				HashMap<String, RequestBody> params = new HashMap<>();
				params.put("phoneNo", phoneNumber);
				params.put("title", title);

				Call<PhotoItem> call =
						RetrofitClient.getInstance().getService().uploadVideo(body, params);
				// Run within this job, so the job lasts until the outcome is shown
				Callback<PhotoItem> callback = new Callback<PhotoItem>() {

					@Override
					public void onResponse(Call<PhotoItem> call, Response<PhotoItem> response) {
						// Only a body with status code 200 shows the upload as complete.
						if (response.isSuccessful() && response.body() != null && response.body().getStatusCode() == 200) {

							// A content intent to the splash screen is attached only when the app
							// is in the background.
							if(!WeatherUtils.isAppInForeground(getApplicationContext())){
								notificationBuilder.setContentIntent(contentIntent);
							}
							notificationBuilder.setContentText("Upload complete");
							notificationBuilder.setOngoing(false);
							notificationBuilder.setAutoCancel(true);
							// setProgress(0, 0, false) removes the bar, and turning off ongoing
							// while turning on auto-cancel makes the final notification
							// dismissible.
							notificationBuilder.setProgress(0, 0, false);
							// Posting again with the same notificationId replaces the progress
							// notification instead of adding a second one.
							notificationManager.notify(notificationId, notificationBuilder.build());
						}else{
							// Any non-2xx HTTP response, a missing body or another code is shown
							// as a failure.
							if(!WeatherUtils.isAppInForeground(getApplicationContext())){
								notificationBuilder.setContentIntent(contentIntent);
							}
							notificationBuilder.setContentText("Upload Failed");
							notificationBuilder.setAutoCancel(true);
							notificationBuilder.setOngoing(false);
							notificationBuilder.setProgress(0, 0, false);
							notificationManager.notify(notificationId, notificationBuilder.build());

						}

					}

					@Override
					public void onFailure(Call<PhotoItem> call, Throwable t) {

						if(!WeatherUtils.isAppInForeground(getApplicationContext())){
							notificationBuilder.setContentIntent(contentIntent);
						}
						notificationBuilder.setContentText("Upload Failed");
						notificationBuilder.setAutoCancel(true);
						notificationBuilder.setOngoing(false);
						notificationBuilder.setProgress(0, 0, false);
						notificationManager.notify(notificationId, notificationBuilder.build());
					}
				};
				try {
					// execute() blocks until the response arrives, which is allowed because
					// onHandleWork runs on a background thread. Any exception thrown, such as an
					// I/O failure, is routed to onFailure.
					callback.onResponse(call, call.execute());
				} catch (Exception e) {
					callback.onFailure(call, e);
				}
			} else {
				if(!WeatherUtils.isAppInForeground(getApplicationContext())){
					notificationBuilder.setContentIntent(contentIntent);
				}
				notificationBuilder.setContentText("File Not Found");
				notificationBuilder.setAutoCancel(true);
				notificationBuilder.setOngoing(false);
				notificationBuilder.setProgress(0, 0, false);
				// Same final form as a failed upload, with the file-not-found text.
				notificationManager.notify(notificationId, notificationBuilder.build());
			}
		}

	}
}
