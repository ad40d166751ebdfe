/*
 * Test helpers that share one lazily started BackendServer. Starting it also sets the JVM-wide
 * proxy properties, so HTTP clients that follow them, including call, reach it. A test usually
 * calls giveLocation and signInFarmer, then startToHome. It then drives the screens with choose,
 * fragment and snackbar, and reads the result with texts. Waiting always goes through waitUntil,
 * which advances Robolectric's paused main looper in 100 ms steps and sleeps 20 ms between steps
 * so background threads can answer. forgetLibraryCaches runs before each app start because every
 * test gets a new Application, while static library caches keep the old one.
 */
package com.drametor.agro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drametor.agro.activity.HomeActivity;
import com.drametor.agro.activity.NewSplashActivity;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.utility.LocaleHelper;
import com.drametor.agro.utility.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app in Robolectric against the backend replacement, as the device would. */
public final class AppRun {

    /**
     * Static, so it outlives a single test; every test in the JVM shares one server and its state.
     */
    private static BackendServer server;

    private AppRun() {
    }

    /** Starts the backend replacement once and points the JVM's HTTP proxy setting at it. */
    public static synchronized BackendServer server() {
        // The method is synchronized and checks for null first, so the server starts only once
        // even if two threads ask at the same time.
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; server.port() reports the port chosen.
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The proxy properties are set only after a successful start; a failed start throws,
            // leaves them unset and leaves server null, so the next call tries again.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Grants the location permissions and gives the device a fix. */
    public static void giveLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the shadow application, so permission checks pass without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on so that code checking isProviderEnabled, such as
        // LocationHelper, finds a provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Setting both stamps makes the fix current by the wall clock and by the elapsed-realtime
        // clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The simulated fix also becomes the provider's last-known location, which is what
        // LocationHelper reads.
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * A farmer who has signed in with an OTP and completed the profile (Jaipur, village Bagru)
     * on the backend; the profile the server answers is stored as the app's sign-in stores it.
     */
    public static String signInFarmer(String phone, String name) {
        // server() also sets the proxy properties, so it must run before the first call.
        BackendServer backend = server();
        // Cleared here as well as in startToHome, since a test can sign in before any activity has
        // started.
        forgetLibraryCaches();
        call("GET", "gateWay/generateOTP/" + phone + "/91", null);
        // The OTP is read from the server for that phone, so verification passes with no message
        // sent. Values are joined into the JSON without escaping, so phone and name must not
        // contain quotes or backslashes.
        call("POST", "gateWay/verifyPhoneNo", "{\"otp\":\"" + backend.otpFor(phone) + "\",\"phoneno\":\""
                + phone + "\",\"token\":\"test-token\"}");
        // Only phone and name vary; the state, district, tehsil, village and language of the
        // profile are always the same.
        String profile = call("POST", "registration3/saveUser", "{\"phoneno\":\"" + phone + "\",\"Name\":\"" + name
                + "\",\"state\":\"Rajasthan\",\"stateId\":1,\"district\":\"Jaipur\",\"districtId\":11,"
                + "\"tehsil\":\"Sanganer\",\"village\":\"101\",\"isVillage\":\"false\",\"languageId\":\"en\"}");
        // The raw server answer is stored under "user_data", the same form the app's sign-in
        // stores it in.
        PrefsStore.getInstance().saveUserData(RuntimeEnvironment.getApplication(), "user_data", profile);
        // the farmer's language, as the language screen sets it on the device
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "en");
        return profile;
    }

    /** A request to the backend as the app's server address would take it (through the proxy). */
    public static String call(String method, String path, String json) {
        server();
        try {
            // The URL names the app's server host and path; the proxy properties send the request,
            // full URL included, to the local backend, as they do for the app's own requests.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10/app/" + path).openConnection();
            connection.setRequestMethod(method);
            // A body is written only when json is given, and setDoOutput must be set before
            // getOutputStream is called.
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException for a 4xx or 5xx answer; it is rethrown as
            // IllegalStateException, so a failing backend call ends the test.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        // Uses wall-clock time, not the looper's simulated clock, so the timeout still holds while
        // idleFor moves simulated time forward.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor moves the paused main looper's clock 100 ms ahead and runs everything due by
            // then, so posted delays and timers fire. The sleep gives real background threads time
            // to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs what is due now, so callbacks posted just as the condition became true
        // are handled; waitUntil(() -> true, 0) therefore does only this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until a Snackbar with that text shows, then until it has gone. Snackbar's manager holds
     * one asked for while another is up only weakly, so a garbage collection can drop it unshown;
     * the next message a test asks for then finds none up.
     */
    public static void snackbar(Activity activity, String text) {
        // Each of the two waits has its own 10 second limit: the snackbar must appear within one,
        // then be gone within the other.
        waitUntil(() -> texts(activity).contains(text), 10000);
        waitUntil(() -> !texts(activity).contains(text), 10000);
    }

    /** Starts the launcher activity and follows the app until it opens its home screen. */
    public static Activity startToHome() {
        server();
        forgetLibraryCaches();
        // setup() takes the splash through create, start, resume and becoming visible, so its
        // start-up work begins.
        ActivityController<NewSplashActivity> controller = Robolectric.buildActivity(NewSplashActivity.class).setup();
        NewSplashActivity splash = controller.get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes an intent from the queue as it returns it, so the intent is read once here and
        // kept.
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000);
        // If the splash opens anything other than HomeActivity, the run fails and the message
        // shows the intent the splash sent.
        if (!HomeActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("splash opened " + next[0]);
        }
        // A splash that called finish() is taken through pause, stop and destroy, as the system
        // would do; a splash that did not finish stays alive.
        if (splash.isFinishing()) {
            controller.pause().stop().destroy();
        }
        // HomeActivity is built with the splash's own intent, so it receives whatever extras the
        // splash put in.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        // One idle of the main looper runs the work HomeActivity posted during setup.
        waitUntil(() -> true, 0);
        return home;
    }

    /**
     * Library caches that outlive a Robolectric test's application: FileProvider keeps the first
     * app's storage folders, JobIntentService the first job scheduler it met, and Snackbar's
     * manager the last test's snackbars.
     */
    public static void forgetLibraryCaches() {
        try {
            // Each pair names a class and one of its static map fields; each map is cleared in
            // place.
            for (Object[] cache : new Object[][]{{androidx.core.content.FileProvider.class, "sCache"},
                    {androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer"}}) {
                java.lang.reflect.Field field = ((Class<?>) cache[0]).getDeclaredField((String) cache[1]);
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(null)).clear();
            }
            // Setting the static singleton to null makes the next Snackbar create a fresh manager,
            // with no current or queued snackbar.
            java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment of that class shown anywhere in the activity, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Only added fragments count; a fragment still in the manager's list but no longer
            // added is skipped, and so are its children.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            // The search is depth-first: a fragment's children are searched before its later
            // siblings.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Waits until the spinner offers the item that reads so and no request is loading, then
     * chooses it and waits for the requests the choice starts.
     */
    public static void choose(Spinner spinner, String item) {
        // getAdapter is checked first because index reads the adapter. The spinner must also be
        // enabled, and no loading dialog may be showing, before the item is chosen.
        waitUntil(() -> spinner.getAdapter() != null && spinner.isEnabled() && index(spinner, item) >= 0 && !loading(), 10000);
        // The selection callback runs through the main looper. One idle lets it start its requests
        // and show the loading dialog before the last wait checks for that dialog.
        spinner.setSelection(index(spinner, item));
        waitUntil(() -> true, 0);
        waitUntil(() -> !loading(), 10000);
    }

    /** Whether the app's loading dialog is showing. */
    public static boolean loading() {
        // getShownDialogs also returns dialogs that were shown and have since been dismissed, so
        // isShowing is checked as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog2 && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static int index(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared by their string form, so a model object matches when its toString
            // equals the text; a null item reads as "null".
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view's whole subtree is skipped; views that are visible but scrolled
        // away or covered still count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews, so their labels and typed text are collected
            // too; every text is trimmed, and blank ones are dropped.
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
