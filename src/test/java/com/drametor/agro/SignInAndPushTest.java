/*
 * Robolectric tests of sign-in, push handling, token upload and start-up language, run against the
 * backend that AppRun gives. The sign-in tests sign one farmer in and clear the stored user data
 * so the app starts as a guest. They then go from the bottom bar's login dialog through the number
 * screen to the OTP, which arrives as a Play services SMS broadcast or is typed into the OTP view.
 * A finished sign-in restarts through the splash and calls System.exit; exits intercepts that call
 * so the queued restart intent can be checked afterwards. The push and token tests call the
 * messaging service's callbacks directly and read back the notifications, the notification store
 * and the pending jobs.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.drametor.agro.activity.HomeActivity;
import com.drametor.agro.activity.NewSplashActivity;
import com.drametor.agro.component.otp.OtpView;
import com.drametor.agro.dialog.LoginDialogFragment;
import com.drametor.agro.fragment.bottombar.BottomBarFragment;
import com.drametor.agro.fragment.login.LoginFragment;
import com.drametor.agro.fragment.login.OtpVerifyFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.news.NewsDetailFragment;
import com.drametor.agro.fragment.referral.ReferralCodeFragment;
import com.drametor.agro.service.UpdateFcmToken;
import com.drametor.agro.service.UploadInsuranceService;
import com.drametor.agro.service.fcm.MyFirebaseMessagingService;
import com.drametor.agro.utility.LocaleHelper;
import com.drametor.agro.utility.PrefsStore;
import com.drametor.agro.utility.RealmRepository;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.security.Permission;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInAndPushTest {

    @Test
    public void aNewFarmerSignsInWithTheSmsCodeAndGivesAReferralCode() {
        // Kept so the test can read back the OTP the backend issued, since no SMS is really sent.
        BackendServer server = AppRun.server();
        // This farmer's profile JSON supplies the referral code; clearing the user data afterwards
        // leaves no one signed in.
        String referrer = AppRun.signInFarmer("9000010001", "Ramesh");
        PrefsStore.getInstance().clearUserData(RuntimeEnvironment.getApplication());
        AppRun.giveLocation(26.9, 75.8);
        Activity home = AppRun.startToHome();

        LoginFragment login = openLogin(home);
        ((EditText) login.getView().findViewById(R.id.mobile)).setText("90000 10002");
        login.getView().findViewById(R.id.btn_procced).performClick();
        AppRun.waitUntil(() -> server.otpFor("9000010002") != null, 10000);
        AppRun.snackbar(home, home.getString(R.string.messeage_sent_successfully));
        // The SMS gateway's message arrives through Play services' SMS retriever.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Dear farmer, your OTP is " + server.otpFor("9000010002") + " abc123");
        // The OTP sits among other words, so the app must find it in the text; a number new to the
        // backend then gets the referral screen.
        home.sendBroadcast(sms);
        AppRun.waitUntil(() -> AppRun.fragment(home, ReferralCodeFragment.class) != null, 10000);
        assertTrue(PrefsStore.getInstance().loadUserData(home, "user_data").contains("9000010002"));

        ReferralCodeFragment referral = AppRun.fragment(home, ReferralCodeFragment.class);
        // Keeps the captured text after "referralCode":" up to the next quote, so
        // ...,"referralCode":"K7",... gives K7. With no match the whole profile comes back, and
        // since . skips newlines the JSON must be on one line.
        String code = referrer.replaceAll(".*\"referralCode\":\"([^\"]+)\".*", "$1");
        ((EditText) referral.getView().findViewById(R.id.referal_code)).setText(code);
        // Submitting the code starts the splash and ends the process, so it runs inside exits; the
        // exit's SecurityException may cut the click or the wait short.
        assertTrue(exits(() -> {
            referral.getView().findViewById(R.id.go).performClick();
            AppRun.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        }));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), restart.getComponent().getClassName());
        // The backend now counts one referral for the first farmer, as the string "1".
        assertTrue(AppRun.call("GET", "registration3/getReferralCount/9000010001", null).contains("\"count\":\"1\""));
    }

    @Test
    public void theNumberAndTheCodeAreCheckedAndAKnownFarmerRestartsSignedIn() {
        BackendServer server = AppRun.server();
        AppRun.signInFarmer("9000010003", "Suresh");
        PrefsStore.getInstance().clearUserData(RuntimeEnvironment.getApplication());
        AppRun.giveLocation(26.9, 75.8);
        Activity home = AppRun.startToHome();

        LoginFragment login = openLogin(home);
        EditText mobile = login.getView().findViewById(R.id.mobile);
        // Empty, then five digits: each gets its own toast, and only the ten-digit number reaches
        // the OTP screen.
        login.getView().findViewById(R.id.btn_procced).performClick();
        assertEquals(home.getString(R.string.please_enter_your_mobile_number), ShadowToast.getTextOfLatestToast());
        mobile.setText("12345");
        login.getView().findViewById(R.id.btn_procced).performClick();
        assertEquals(home.getString(R.string.please_enter_vaild_mobile_number), ShadowToast.getTextOfLatestToast());
        mobile.setText("9000010003");
        login.getView().findViewById(R.id.btn_procced).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, OtpVerifyFragment.class) != null && server.otpFor("9000010003") != null, 10000);
        AppRun.snackbar(home, home.getString(R.string.messeage_sent_successfully));

        String right = server.otpFor("9000010003");
        OtpView typed = AppRun.fragment(home, OtpVerifyFragment.class).getView().findViewById(R.id.otp_view);
        // A six-digit code whose first digit differs from the right one is surely wrong: 123456
        // gives 200000, and 654321 gives 100000.
        typed.setText(right.startsWith("1") ? "200000" : "100000");
        AppRun.snackbar(home, "Invalid OTP");
        // A wrong code saves no profile.
        assertNull(PrefsStore.getInstance().loadUserData(home, "user_data"));
        assertTrue(exits(() -> {
            // The full right code verifies without a button; a farmer the backend already knows
            // skips the referral screen.
            typed.setText(right);
            AppRun.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        }));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(PrefsStore.getInstance().loadUserData(home, "user_data").contains("Suresh"));
        // A fresh start with the saved profile reaches the signed-in home.
        Activity again = AppRun.startToHome();
        AppRun.waitUntil(() -> AppRun.fragment(again, NewHomeFragment2.class) != null, 10000);
    }

    @Test
    public void aPushIsKeptAndShownAndItsNotificationOpensTheNews() {
        Context app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RealmRepository store = RealmRepository.getInstance(Robolectric.setupActivity(Activity.class));
        // Before any sign-in here, a push without tags and one with an unknown tag are both left
        // unstored. Only the tagged one is shown, and its notification opens the splash.
        fcm.onMessageReceived(push("title", "No tag"));
        fcm.onMessageReceived(push("tags", "cricket", "title", "Score"));
        assertEquals(0, store.countNotifications());
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(NewSplashActivity.class.getName(), openedBy(notifications, "Score").getComponent().getClassName());

        AppRun.signInFarmer("9000010004", "Mahesh");
        // Once signed in, a "news" push is kept with its newsId, and its notification opens the
        // home.
        fcm.onMessageReceived(push("tags", "news", "newsId", "1", "title", "Mandi news", "message", "Prices up"));
        assertEquals(1, store.countNotifications());
        assertEquals("1", store.findAllNotifications().get(0).getNewsId());
        Intent open = openedBy(notifications, "Mandi news");
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());

        // Starting the home with that very intent opens the news detail and deletes the stored
        // notification.
        Activity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        AppRun.waitUntil(() -> AppRun.fragment(home, NewsDetailFragment.class) != null, 10000);
        assertEquals(0, store.countNotifications());
    }

    @Test
    public void aNewTokenIsSentAndStoredUnlessItIsTheStoredOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        String profile = AppRun.signInFarmer("9000010005", "Naresh");
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // With the profile as signInFarmer left it, this token schedules no job.
        fcm.onNewToken("test-token");
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        // a profile that has no token yet
        JsonObject noToken = JsonParser.parseString(profile).getAsJsonObject();
        noToken.remove("token");
        PrefsStore.getInstance().saveUserData(app, "user_data", noToken.toString());
        // With no token in the saved profile, the same call schedules an upload job.
        fcm.onNewToken("token-2");
        UploadInsuranceService.enqueueWork(app, new Intent());
        // Two pending jobs show that the token job did not merge with the other enqueued one.
        assertEquals(2, jobs.getAllPendingJobs().size());

        UpdateFcmToken job = Robolectric.setupService(UpdateFcmToken.class);
        // onHandleWork isn't accessible from here, so reflection runs it with the token as the
        // fcm_token extra.
        Method run = UpdateFcmToken.class.getDeclaredMethod("onHandleWork", Intent.class);
        run.setAccessible(true);
        run.invoke(job, new Intent().putExtra("fcm_token", "token-2"));
        // Retrofit answers on its own thread here (the JVM is no Dalvik), so the profile may be between clear and save
        AppRun.waitUntil(() -> String.valueOf(PrefsStore.getInstance().loadUserData(app, "user_data")).contains("\"token\":\"token-2\""), 10000);
    }

    @Test
    public void theFirstStartIsInHindiAndAChosenLanguageIsKeptOnTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("hi", LocaleHelper.getLanguage(app));

        LocaleHelper.persistLanguage(app, "pa");
        // A new application reads the persisted choice when its base context is attached.
        MyApplication next = new MyApplication();
        next.attachBaseContext(app);
        assertEquals("pa", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Takes alternating keys and values: push("tags", "news", "title", "T") sets tags=news and
     * title=T; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static RemoteMessage push(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        // Offset by the argument count, so pushes of different lengths made in the same
        // millisecond get different sent times.
        bundle.putLong("google.sent_time", System.currentTimeMillis() + keyValues.length);
        return new RemoteMessage(bundle);
    }

    /** The activity the notification with that title opens. */
    private static Intent openedBy(NotificationManager manager, String title) {
        // The first notification with that title wins; the intent inside its content PendingIntent
        // is read through the shadow.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps a bottom tab as a signed-out user and logs in from the dialog. */
    private static LoginFragment openLogin(Activity home) {
        BottomBarFragment bar = AppRun.fragment(home, BottomBarFragment.class);
        bar.getView().findViewById(R.id.action_jobs).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, LoginDialogFragment.class) != null, 5000);
        DialogFragment dialog = AppRun.fragment(home, LoginDialogFragment.class);
        // The dialog's button is found through its Dialog window rather than the fragment's view.
        dialog.getDialog().findViewById(R.id.login).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, LoginFragment.class) != null, 5000);
        return AppRun.fragment(home, LoginFragment.class);
    }

    /** Runs the action, ending it where the app ends its process (System.exit); true if it did. */
    private static boolean exits(Runnable action) {
        // An array, since the anonymous SecurityManager can't assign a captured local.
        boolean[] exited = {false};
        // On Java 18 and later this throws UnsupportedOperationException unless the JVM runs with
        // java.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission keeps the rest of the run working and lets finally remove
            // this manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                // Throwing stops System.exit before the JVM ends, which would otherwise end the
                // test run.
                throw new SecurityException("process ended");
            }
        });
        try {
            action.run();
        } catch (SecurityException ended) {
            // the process would be gone here
        } finally {
            System.setSecurityManager(null);
        }
        return exited[0];
    }
}
