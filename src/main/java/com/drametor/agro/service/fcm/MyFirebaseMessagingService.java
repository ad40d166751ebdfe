/*
 * Receives push messages and new push tokens from Firebase Cloud Messaging. A data message with a
 * "tags" entry becomes a FeedItem, which is stored in Realm when its tag is set. The same message
 * also becomes a system notification whose tap opens HomeActivity when a saved profile exists, or
 * NewSplashActivity otherwise. A new token that differs from the one in the saved profile is
 * handed to UpdateFcmToken, which posts it and stores it once the server accepts it.
 */
package com.drametor.agro.service.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.drametor.agro.R;
import com.drametor.agro.activity.HomeActivity;
import com.drametor.agro.activity.NewSplashActivity;
import com.drametor.agro.model.FeedItem;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.service.UpdateFcmToken;
import com.drametor.agro.utility.PrefsStore;

import io.realm.Realm;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every data message goes to showNotification, which shows nothing unless the payload has
        // a non-null "tags" entry.
        if (remoteMessage.getData() != null) {
            showNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN", token);
        PrefsStore prefsStore = PrefsStore.getInstance();
        // Without a saved profile there is no phone number for UpdateFcmToken to send with the
        // token, so nothing is enqueued.
        if (prefsStore.loadUserData(getApplicationContext(), "user_data") != null) {
            UserProfile userData = (UserProfile) fromJson(prefsStore.loadUserData(getApplicationContext(), "user_data"),
                    new UserProfile());
            if (userData != null && token != null) {
                // Only a token that differs from the stored tokenKey is sent, so a repeated token
                // causes no request.
                if (!userData.getTokenKey().equals(token)) {
                    Intent intent = new Intent(this, UpdateFcmToken.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fcm_token", token);
                    intent.putExtras(bundle);
                    UpdateFcmToken.enqueueWork(this, intent);
                }
            }
        }
    }

    public Object fromJson(String json, Object object) {
        @SuppressWarnings("rawtypes")
        Class objectClass = object.getClass();
        Gson gson = new Gson();
        return gson.fromJson(json, objectClass);
    }

    private void showNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The ID is seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int; for
        // example, 3,000,000,000 s gives 852,516,353. Messages that arrive in the same second
        // share an ID, so the later notification replaces the earlier one.
        int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        final FeedItem feedItem = new FeedItem();
        // The feed timestamp comes from the time the message was sent, not from the time it
        // arrived.
        feedItem.updateTimestamp(remoteMessage.getSentTime());
        if (data.containsKey("title")) {
            feedItem.setTitle(data.get("title"));
        }
        if (data.containsKey("message")) {
            feedItem.setMessage(data.get("message"));
        }
        int drawable;
        if (data.containsKey("tags") && data.get("tags") != null) {
            // Each case picks the large icon and may set the feed tag. news, jobs, userPost and
            // photoSend set it only when their id key is present, sowingDate and alert always set
            // it, and an unknown tag sets none.
            switch (data.get("tags")) {
                case "news":
                    drawable = R.drawable.news;
                    if (data.containsKey("newsId")) {
                        feedItem.setTags("news");
                        feedItem.setNewsId(data.get("newsId"));
                    }
                    break;
                case "jobs":
                    drawable = R.drawable.jobs;
                    if (data.containsKey("jobId")) {
                        feedItem.setTags("jobs");
                        feedItem.setJobId(data.get("jobId"));
                    }
                    break;
                case "userPost":
                    drawable = R.drawable.discussion;
                    if (data.containsKey("postId")) {
                        feedItem.setTags("userPost");
                        feedItem.setPostId(data.get("postId"));
                    }
                    break;
                case "photoSend":
                    drawable = R.drawable.news;
                    if (data.containsKey("photoId")) {
                        feedItem.setTags("photoSend");
                    }
                    break;
                case "sowingDate":
                    drawable = R.drawable.tractor;
                    feedItem.setTags("sowingDate");
                    // cropId and varietyId are copied as given and are null when the payload lacks
                    // them.
                    feedItem.writeCropId(data.get("cropId"));
                    feedItem.writeVarietyId(data.get("varietyId"));
                    break;
                case "alert":
                    drawable = R.drawable.ic_alert;
                    feedItem.setTags("alert");
                    break;
                default:
                    drawable = R.drawable.ic_alert;
                    break;
            }
            // Only items with a tag are stored in Realm, but the notification below is shown
            // either way.
            if (!TextUtils.isEmpty(feedItem.getTags())) {
                // The rank field holds the icon resource ID chosen in the switch above.
                feedItem.setRank(drawable);
                Log.e(FeedItem.class.getName(), feedItem.getTags());
                Realm realm = Realm.getDefaultInstance();
                // executeTransaction runs the write synchronously on this thread and commits it
                // before the instance is closed below.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(feedItem);
                    }
                });
                realm.close();
            }

            PrefsStore prefsStore = PrefsStore.getInstance();
            Intent intent;
            // With a saved profile, the tap opens HomeActivity with the whole RemoteMessage as the
            // "data" extra; otherwise it opens NewSplashActivity with no extras.
            if (prefsStore.loadUserData(this, "user_data") != null) {
                intent = new Intent(this, HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", remoteMessage);
                Log.d("yyy","111");
                intent.putExtras(bundle);
            } else {
                intent = new Intent(this, NewSplashActivity.class);
                Log.d("yyy","222");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using notificationId as the request code keeps the pending intents of different
            // notifications apart, and FLAG_ONE_SHOT lets each be used only once.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            final String CHANNEL_ID = "Fasal_Salah_agro";

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later a notification needs a channel, and this one is created
                // only when it is not yet registered. Once it exists, changing its importance or
                // vibration here has no effect on it.
                if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                    NotificationChannel mChannel = new NotificationChannel(
                            CHANNEL_ID,
                            "Fasal_Salah",
                            NotificationManager.IMPORTANCE_HIGH);

                    mChannel.enableVibration(true);
                    // The pattern alternates wait and vibrate durations in milliseconds, starting
                    // with a 100 ms wait.
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    notificationManager.createNotificationChannel(mChannel);
                }

                builder = new NotificationCompat.Builder(this, CHANNEL_ID);

                //set icon
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), drawable));
                builder.setSmallIcon(R.drawable.homepageicon);
                builder.setContentTitle(data.get("title"));
                builder.setContentText(data.get("message"));
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);
                builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            } else {
                builder = new NotificationCompat.Builder(this, CHANNEL_ID);

                //set icon
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), drawable));
                builder.setSmallIcon(R.drawable.homepageicon);
                builder.setContentTitle(data.get("title"));
                builder.setContentText(data.get("message"));
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);
                builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                // Before Android 8.0 there are no channels, so high priority is set on the
                // notification itself, and the channel ID given to the builder is ignored.
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            if (notificationManager != null) {
                notificationManager.notify(notificationId, builder.build());
            }
        }
    }
}
