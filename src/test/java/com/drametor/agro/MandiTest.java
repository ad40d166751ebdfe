/*
 * Robolectric tests that open the Digital Mandi screen from the home screen and follow its tiles.
 * They check texts on screen, snackbars, started intents and fragments, and they read subscription
 * state back from the server through AppRun.call. Each test signs in with its own phone number,
 * and the server keys the mandi subscription by that number in the request path, so a payment made
 * in one test is not seen by another. The view helpers look each id up inside a fragment that is
 * attached at that moment, so every call needs that screen to be showing. Within a test the steps
 * keep their order: only a successful payment unlocks the mandi rates and the seasonal forecast.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.drametor.agro.fragment.buyerSeller.BuyerSellerFragment;
import com.drametor.agro.fragment.digitalMandi.DigitalMandiFragment;
import com.drametor.agro.fragment.mandi.MandiCropListFragment;
import com.drametor.agro.fragment.mandi.MandiDashboardFragment;
import com.drametor.agro.fragment.mandi.NewMandiFragment;
import com.drametor.agro.fragment.marketReport.MarketReportFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.screenshot.ScreenshotFragment;
import com.drametor.agro.fragment.seasonalForcast.SeasonalForecastFragment;
import com.drametor.agro.fragment.tender.TenderFragment;
import com.payu.checkoutpro.PayUCheckoutPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

/** Digital mandi (news, paid tiles, other tiles), mandi rates behind the subscription, market report. */
@RunWith(RobolectricTestRunner.class)
public class MandiTest {

    /** A signed-in farmer (with an e-mail account on the device, or none) on the Digital Mandi screen. */
    private static Activity openDigitalMandi(String phone, boolean deviceAccount) {
        // Location and sign-in are set before the app starts, so the home screen opens already
        // signed in and with a position.
        AppRun.giveLocation(26.9, 75.8);
        AppRun.signInFarmer(phone, "Ramesh");
        if (deviceAccount) {
            // Adds a Google-type account to the shadow AccountManager, so checkout finds an e-mail
            // on the device; the test at 148 leaves it out to reach the account picker.
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                    .addAccount(new Account("ramesh@example.com", "com.google"));
        }
        Activity home = AppRun.startToHome();
        // The Digital Mandi tile is clicked only after NewHomeFragment2 is attached, because the
        // tile belongs to that screen.
        AppRun.waitUntil(() -> AppRun.fragment(home, NewHomeFragment2.class) != null, 10000);
        home.findViewById(R.id.digitalMandiLayout).performClick();
        // The Wheat headline is the sign that the news list has loaded; callers may then use rows
        // and tiles of DigitalMandiFragment.
        AppRun.waitUntil(() -> AppRun.texts(home).contains("Wheat procurement begins"), 10000);
        return home;
    }

    private static View view(Activity activity, Class<? extends Fragment> screen, int id) {
        // Throws a NullPointerException when the screen is not attached, because fragment() then
        // gives no fragment to call getView on; callers wait for the screen first.
        return AppRun.fragment(activity, screen).getView().findViewById(id);
    }

    private static void tap(Activity activity, Class<? extends Fragment> screen, int id) {
        view(activity, screen, id).performClick();
        // The condition already holds and the limit is zero, so this returns at once; it runs one
        // waitUntil pass right after the click and before the caller asserts.
        AppRun.waitUntil(() -> true, 0);
    }

    private static boolean shown(Activity activity, int id) {
        // Always looks in DigitalMandiFragment, so it suits only the panels and dialogs of that
        // screen.
        return view(activity, DigitalMandiFragment.class, id).getVisibility() == View.VISIBLE;
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions, so row 1 is the second
     * visible item; a row that is not laid out gives null and the click throws.
     */
    private static void tapRow(Activity activity, Class<? extends Fragment> screen, int listId, int row) {
        ((RecyclerView) view(activity, screen, listId)).getChildAt(row).performClick();
    }

    private static long screenshotFiles() throws IOException {
        // Walks the whole external storage tree, and try-with-resources closes the directory
        // stream; the count is compared before and after a screenshot.
        try (Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            return files.filter(f -> f.toString().endsWith(".jpeg")).count();
        }
    }

    @Test
    public void digitalMandiShowsCommodityNewsAndOpensItsFreeTiles() {
        Activity home = openDigitalMandi("9000014001", true);
        List<String> texts = AppRun.texts(home);
        // In the collected texts the Mustard headline comes before the Wheat one, so row 0 is
        // Mustard and row 1, tapped below, is the Wheat news.
        assertTrue(texts.indexOf("Mustard arrivals rise in Jaipur") < texts.indexOf("Wheat procurement begins"));

        tapRow(home, DigitalMandiFragment.class, R.id.digitalRecycler, 1);
        AppRun.waitUntil(() -> shown(home, R.id.newsDialog), 5000);
        assertTrue(AppRun.texts(home).containsAll(List.of("News Type : Policy", "Procurement at the support price starts on Monday.")));
        home.onBackPressed();
        // Back only hides the news dialog; DigitalMandiFragment stays, so the tiles below can
        // still be tapped.
        AppRun.waitUntil(() -> !shown(home, R.id.newsDialog), 5000);

        tap(home, DigitalMandiFragment.class, R.id.tender);
        AppRun.waitUntil(() -> AppRun.fragment(home, TenderFragment.class) != null, 5000);
        home.onBackPressed();
        AppRun.waitUntil(() -> AppRun.fragment(home, TenderFragment.class) == null, 5000);

        tap(home, DigitalMandiFragment.class, R.id.ncdex);
        // The NCDEX tile opens no screen inside the app; it starts an ACTION_VIEW intent, which
        // the shadow records instead of launching.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://prices.example/portal/price?q=HAFED", browser.getDataString());

        tap(home, DigitalMandiFragment.class, R.id.buyerSeller);
        // The Buyer/Seller screen counts as loaded only once its "Grains" text appears, not just
        // when the fragment is attached.
        AppRun.waitUntil(() -> AppRun.fragment(home, BuyerSellerFragment.class) != null
                && AppRun.texts(home).contains("Grains"), 10000);
    }

    @Test
    public void unpaidMandiShowsThePayPanelAndAFailedPaymentKeepsItLocked() {
        Activity home = openDigitalMandi("9000014002", true);
        tap(home, DigitalMandiFragment.class, R.id.mandi);
        AppRun.waitUntil(() -> shown(home, R.id.paymentLayout), 10000);
        // The unpaid Mandi tile shows the pay panel in place of the rates, with the price that the
        // server reports as 149 at 140.
        assertTrue(AppRun.texts(home).contains("Pay: ₹ 149"));

        // the optional referral code must have six characters
        tap(home, DigitalMandiFragment.class, R.id.checkBox1);
        EditText referral = (EditText) view(home, DigitalMandiFragment.class, R.id.edit_textReferal);
        referral.setText("AB12");
        tap(home, DigitalMandiFragment.class, R.id.btn_mandi_pay);
        AppRun.snackbar(home, "Invalid referral code");
        // A four-character code is turned down before any checkout starts, so the failure panel
        // stays hidden.
        assertFalse(shown(home, R.id.mandi_payment_failer_layout));

        referral.setText("AB12CD");
        tap(home, DigitalMandiFragment.class, R.id.btn_mandi_pay);
        // No PayUCheckoutPro.setNextAnswerSuccess is set in this test, so the six-character code
        // goes through to checkout and the checkout ends in failure.
        AppRun.waitUntil(() -> shown(home, R.id.mandi_payment_failer_layout)
                && AppRun.texts(home).contains("Payment Failed"), 10000);
        tap(home, DigitalMandiFragment.class, R.id.mandi_buyer_close_dialog_fail);
        assertFalse(shown(home, R.id.mandi_payment_failer_layout));

        // After the failed payment the server still reports isFree "0", so the subscription stays
        // locked.
        assertEquals("{\"price\":\"149\",\"isFree\":\"0\"}", AppRun.call("GET", "gateWay/userNewSubscription/mandi/9000014002", null));
        home.onBackPressed();
        AppRun.waitUntil(() -> !shown(home, R.id.paymentLayout), 5000);
        tap(home, DigitalMandiFragment.class, R.id.seasonalForcast);
        AppRun.waitUntil(() -> shown(home, R.id.paymentLayout), 10000);
        // The seasonal forecast sits behind the same subscription: the tap brings back the pay
        // panel and no SeasonalForecastFragment opens.
        assertNull(AppRun.fragment(home, SeasonalForecastFragment.class));
    }

    @Test
    public void withoutADeviceAccountTheCheckoutWaitsForThePickedAccount() {
        Activity home = openDigitalMandi("9000014003", false);
        tap(home, DigitalMandiFragment.class, R.id.mandi);
        AppRun.waitUntil(() -> shown(home, R.id.paymentLayout), 10000);
        tap(home, DigitalMandiFragment.class, R.id.btn_mandi_pay);
        // With no account on the device, the pay button starts the account picker first; the
        // failure panel must not appear while that result is awaited.
        Intent picker = shadowOf(home).getNextStartedActivity();
        AppRun.waitUntil(() -> true, 0);
        assertFalse(shown(home, R.id.mandi_payment_failer_layout));

        // Hands the picked account name back the way the picker's result would, and only then does
        // checkout run and, with no success answer set, fail.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ramesh@example.com"));
        AppRun.waitUntil(() -> shown(home, R.id.mandi_payment_failer_layout), 10000);
    }

    @Test
    public void aPaidSubscriptionOpensMandiRatesAndTheirScreenshot() throws IOException {
        Activity home = openDigitalMandi("9000014004", true);
        tap(home, DigitalMandiFragment.class, R.id.mandi);
        AppRun.waitUntil(() -> shown(home, R.id.paymentLayout), 10000);
        // The next checkout ends in success, so this test reaches the success panel instead of the
        // failure one.
        PayUCheckoutPro.setNextAnswerSuccess();
        tap(home, DigitalMandiFragment.class, R.id.btn_mandi_pay);
        AppRun.waitUntil(() -> shown(home, R.id.mandi_payment_successfull_layout), 10000);
        AppRun.snackbar(home, "Payment success");
        // The server marks the subscription paid a little later, so this polls until isFree turns
        // "1".
        AppRun.waitUntil(() -> AppRun.call("GET", "gateWay/userNewSubscription/mandi/9000014004", null)
                .contains("\"isFree\":\"1\""), 10000);
        tap(home, DigitalMandiFragment.class, R.id.mandi_buyer_close_dialog_button);
        // Closing the success panel also closes DigitalMandiFragment, so the test reopens it from
        // the home tile.
        assertNull(AppRun.fragment(home, DigitalMandiFragment.class));

        home.findViewById(R.id.digitalMandiLayout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, DigitalMandiFragment.class) != null, 10000);
        tap(home, DigitalMandiFragment.class, R.id.seasonalForcast);
        AppRun.waitUntil(() -> AppRun.fragment(home, SeasonalForecastFragment.class) != null, 10000);
        home.onBackPressed();
        AppRun.waitUntil(() -> AppRun.fragment(home, SeasonalForecastFragment.class) == null, 5000);

        tap(home, DigitalMandiFragment.class, R.id.mandi);
        AppRun.waitUntil(() -> AppRun.fragment(home, MandiDashboardFragment.class) != null
                && AppRun.texts(home).contains("तिलहन"), 10000);
        List<String> texts = AppRun.texts(home);
        // lastIndexOf is used because category names can also appear earlier among the collected
        // texts; the grain category must come before oilseeds.
        assertTrue(texts.lastIndexOf("अनाज") < texts.lastIndexOf("तिलहन"));
        tapRow(home, MandiDashboardFragment.class, R.id.rv_mandi_category, 0);
        AppRun.waitUntil(() -> AppRun.fragment(home, MandiCropListFragment.class) != null
                && AppRun.texts(home).contains("जौ"), 10000);

        // barley has no rates: "no result" and back to the crops
        tapRow(home, MandiCropListFragment.class, R.id.rv_mandi_crop, 1);
        AppRun.snackbar(home, "No result found");
        // A crop with no rates shows a snackbar and stays on the crop list instead of opening
        // NewMandiFragment.
        assertNull(AppRun.fragment(home, NewMandiFragment.class));

        tapRow(home, MandiCropListFragment.class, R.id.rv_mandi_crop, 0);
        AppRun.waitUntil(() -> AppRun.fragment(home, NewMandiFragment.class) != null
                && AppRun.texts(home).contains("Kota: Rs 2100 - 2290 per quintal"), 10000);
        assertTrue(AppRun.texts(home).contains("Jaipur: Rs 2150 - 2320 per quintal"));
        // Both market lines are checked as texts, and the adapter count shows that exactly those
        // two markets are listed.
        assertEquals(2, ((RecyclerView) view(home, NewMandiFragment.class, R.id.rv_major_mandi)).getAdapter().getItemCount());

        // Storage permission is granted before the tap, so the screenshot is written without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long before = screenshotFiles();
        tap(home, NewMandiFragment.class, R.id.screen_shot);
        AppRun.waitUntil(() -> AppRun.fragment(home, ScreenshotFragment.class) != null, 10000);
        AppRun.waitUntil(() -> true, 0);
        // Exactly one ScreenshotFragment is attached, so the tap did not stack a second one.
        assertEquals(1, ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScreenshotFragment).count());
        assertEquals(before + 1, screenshotFiles());
    }

    /**
     * Taps with the phone's network unreachable, leaves the screen the tap opened at once and waits
     * until the screen's request has failed.
     */
    private static void leaveBeforeTheRequestFails(Activity home, Runnable tap) throws IOException {
        // Binding to port 0 takes a free port, and closing the socket frees it again, so nothing
        // listens on that port afterwards.
        int unreachable;
        try (ServerSocket socket = new ServerSocket(0)) {
            unreachable = socket.getLocalPort();
        }
        // The current value is restored in finally; System.setProperty rejects null, so
        // http.proxyPort must already be set when this runs.
        String port = System.getProperty("http.proxyPort");
        // An array, because the lambda may only capture effectively final locals but still has to
        // set the flag.
        boolean[] failed = {false};
        RequestQueue.RequestFinishedListener<Object> finished = request -> failed[0] = true;
        // The listener is added before the tap, so the screen's first request is seen when the
        // queue finishes it.
        MyApplication.getRequestQueue(home).addRequestFinishedListener(finished);
        // From here on, requests sent through the proxy port point at the closed port and find no
        // listener.
        System.setProperty("http.proxyPort", String.valueOf(unreachable));
        try {
            tap.run();
            FragmentManager manager = ((FragmentActivity) home).getSupportFragmentManager();
            // Runs the transaction the tap queued, so the new screen is on the back stack before
            // it is popped at once.
            manager.executePendingTransactions();
            manager.popBackStackImmediate();
            // Waits for the request the left screen had started; the callers then assert that the
            // app still shows the screen below.
            AppRun.waitUntil(() -> failed[0], 10000);
        } finally {
            System.setProperty("http.proxyPort", port);
            MyApplication.getRequestQueue(home).removeRequestFinishedListener(finished);
        }
    }

    @Test
    public void mandiRatesAndTheMarketReportLeftBeforeTheirRequestFailsKeepTheAppRunning() throws IOException {
        String phone = "9000014006";
        // The subscription is marked paid on the server before the app starts, so the Mandi tile
        // opens the rates with no payment step.
        AppRun.server();
        AppRun.call("POST", "gateWay/updateSubscriptionStatus",
                "{\"userPhoneNo\":\"" + phone + "\",\"tag\":\"DigitalMandiPayment\",\"status\":\"success\"}");
        Activity home = openDigitalMandi(phone, true);
        tap(home, DigitalMandiFragment.class, R.id.mandi);
        AppRun.waitUntil(() -> AppRun.fragment(home, MandiDashboardFragment.class) != null
                && AppRun.texts(home).contains("तिलहन"), 10000);
        tapRow(home, MandiDashboardFragment.class, R.id.rv_mandi_category, 0);
        AppRun.waitUntil(() -> AppRun.fragment(home, MandiCropListFragment.class) != null
                && AppRun.texts(home).contains("जौ"), 10000);

        leaveBeforeTheRequestFails(home, () -> tapRow(home, MandiCropListFragment.class, R.id.rv_mandi_crop, 0));
        assertNull(AppRun.fragment(home, NewMandiFragment.class));
        assertNotNull(AppRun.fragment(home, MandiCropListFragment.class));

        ((FragmentActivity) home).getSupportFragmentManager().popBackStackImmediate();
        ((FragmentActivity) home).getSupportFragmentManager().popBackStackImmediate();
        // The two pops remove the crop list and the dashboard, leaving DigitalMandiFragment
        // showing its tiles again.
        AppRun.waitUntil(() -> AppRun.fragment(home, MandiDashboardFragment.class) == null, 5000);
        // The tile is clicked straight through view() instead of tap(), so no waitUntil pass runs
        // before the screen is left.
        leaveBeforeTheRequestFails(home, () -> view(home, DigitalMandiFragment.class, R.id.marketReport).performClick());
        assertNull(AppRun.fragment(home, MarketReportFragment.class));
        assertNotNull(AppRun.fragment(home, DigitalMandiFragment.class));
    }

    @Test
    public void marketReportListsReportsAndOpensTheLoginPageForOne() {
        Activity home = openDigitalMandi("9000014005", true);
        tap(home, DigitalMandiFragment.class, R.id.marketReport);
        AppRun.waitUntil(() -> AppRun.fragment(home, MarketReportFragment.class) != null
                && AppRun.texts(home).contains("Mustard"), 10000);
        List<String> texts = AppRun.texts(home);
        // Every text from the first "Wheat" to the end must match in order: each crop is followed
        // by the report periods it offers.
        assertEquals(List.of("Wheat", "Daily", "Weekly", "Monthly", "Mustard", "Daily", "Monthly", "Yearly"),
                texts.subList(texts.indexOf("Wheat"), texts.size()));

        RecyclerView reports = (RecyclerView) view(home, MarketReportFragment.class, R.id.recycler_market);
        reports.getChildAt(0).findViewById(R.id.tvWeeklyReport).performClick();
        Intent[] login = new Intent[1];
        // Assigning inside the condition keeps the first intent that is started; an array, because
        // the lambda cannot write a local.
        AppRun.waitUntil(() -> (login[0] = shadowOf(home).getNextStartedActivity()) != null, 10000);
        assertEquals("https://portal.example/loginPage", login[0].getDataString());
        // Exactly one activity is started for the weekly report.
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(home, MarketReportFragment.class, R.id.tvSample);
        // The sample link is a separate tap and starts its own view intent.
        assertEquals("https://www.portal.example/freeSample", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
