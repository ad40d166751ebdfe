/*
 * Order matters here. giveLocation runs before startToHome, so the app finds the permissions and a
 * fix when its first screens ask. The wait for more than ten texts, up to 20 seconds, lets the
 * home screen's requests fill the screen before it is printed.
 */
package com.drametor.agro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the backend replacement on a free loopback port, the proxy setting pointed at
 * it, a location fix, then the manifest's launcher activity; prints the texts of the screen it
 * reaches. Run with {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        AppRun.giveLocation(30.9, 75.85);
        Activity home = AppRun.startToHome();
        AppRun.waitUntil(() -> AppRun.texts(home).size() > 10, 20000);
        System.out.println(home.getClass().getSimpleName() + ": " + String.join(" | ", AppRun.texts(home)));
    }
}
