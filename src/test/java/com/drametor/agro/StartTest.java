/*
 * Robolectric tests of the app's start from the splash. A guest with a location reaches the
 * weather home. Backing out of the splash while it waits after the location opens nothing later. A
 * newer required release stops at the update dialog.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.drametor.agro.activity.NewSplashActivity;
import com.drametor.agro.dialog.UpdateDialogFragment;
import com.drametor.agro.fragment.newHome.NewHomeNoUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void guestGoesFromSplashThroughLocationToTheWeatherHome() {
        AppRun.giveLocation(30.9, 75.85);
        Activity home = AppRun.startToHome();

        AppRun.waitUntil(() -> AppRun.fragment(home, NewHomeNoUserFragment.class) != null
                && AppRun.texts(home).contains("More details"), 10000);
        // The fix given here reaches the home's intent as its latitude extra, compared to within
        // 0.001.
        assertEquals(30.9, home.getIntent().getDoubleExtra("latitude", 0), 0.001);
    }

    @Test
    public void leavingTheSplashWhileItWaitsAfterTheLocationOpensNoHomeLater() {
        AppRun.server();
        AppRun.giveLocation(30.9, 75.85);
        ActivityController<NewSplashActivity> controller = Robolectric.buildActivity(NewSplashActivity.class).setup();
        NewSplashActivity splash = controller.get();
        // A non-null last location marks the point where the splash waits before opening the home.
        AppRun.waitUntil(() -> splash.getLastLocation() != null, 20000);

        splash.onBackPressed();
        controller.pause().stop().destroy();
        // Ten seconds of main-looper time let any delayed start run; none may follow the back
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewerRequiredVersionStopsTheStartWithTheUpdateDialog() {
        BackendServer server = AppRun.server();
        // The release is changed only for this test and put back in finally, so any later test
        // using the server is not stopped by the update dialog.
        server.release(47, 47);
        try {
            AppRun.giveLocation(30.9, 75.85);
            NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
            AppRun.waitUntil(() -> splash.getSupportFragmentManager()
                    .findFragmentByTag(UpdateDialogFragment.TAG) != null, 20000);

            DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager()
                    .findFragmentByTag(UpdateDialogFragment.TAG);
            assertNotNull(dialog.getDialog());
            assertTrue(dialog.getDialog().isShowing());
            // The dialog is showing and nothing was started, so the start stopped there.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            server.release(46, 46);
        }
    }
}
