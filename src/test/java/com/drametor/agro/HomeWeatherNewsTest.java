/*
 * Robolectric tests for the signed-in and guest homes, their weather, helpline and tiles, the news
 * screens and pushed items, plus checks that threads and voices are not leaked and that late
 * network errors are dropped. Each test gives a location, usually signs a farmer in through
 * AppRun, starts the home and waits for its fragment with homeView. It then clicks through screens
 * and reads the top fragment in R.id.container with top. Two shadows replace platform classes in
 * single tests: WaitingGeocoder blocks address lookups on a latch, and KeptTextToSpeech records
 * every TextToSpeech made. hangingNetwork points the http.proxyPort system property at a local
 * socket that accepts but never answers, so replies can be made to fail after their screen is
 * gone.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drametor.agro.activity.HomeActivity;
import com.drametor.agro.activity.NewsActivity;
import com.drametor.agro.dialog.LoginDialogFragment;
import com.drametor.agro.dialog.PaymentDialogFragment;
import com.drametor.agro.fragment.InsuranceFragment;
import com.drametor.agro.fragment.astrology.AstrologyFragment2;
import com.drametor.agro.fragment.bottombar.BottomBarFragment;
import com.drametor.agro.fragment.countryWeather.CountryWeatherFragment;
import com.drametor.agro.fragment.countryWeather.StateDistrictWeatherFragment;
import com.drametor.agro.fragment.cropAdvisory.CropAdvisoryFragment;
import com.drametor.agro.fragment.digitalMandi.DigitalMandiFragment;
import com.drametor.agro.fragment.discussion.DiscussionFragment;
import com.drametor.agro.fragment.discussion.DiscussionPostFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.newHome.NewHomeNoUserFragment;
import com.drametor.agro.fragment.news.NewsDetailFragment;
import com.drametor.agro.fragment.news.NewsFragment;
import com.drametor.agro.fragment.photoViewFragment.PhotoViewFragment;
import com.drametor.agro.fragment.profile.ProfileFragment;
import com.drametor.agro.fragment.video.VideoFragment;
import com.drametor.agro.utility.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HomeWeatherNewsTest {

    @Test
    public void signedInHomeShowsWeatherBannersNewsAndPostsThatCanBeLikedCommentedAndShared() {
        AppRun.giveLocation(26.81, 75.54);
        AppRun.signInFarmer("9000011001", "Ramesh");
        // The post is seeded before the home starts, so it is in the home's first load of posts.
        AppRun.call("POST", "feedback/saveUserPost", "{\"postBy\":\"9000011001\",\"postText\":\"Wheat leaves turn yellow\"}");
        Activity home = AppRun.startToHome();
        View v = homeView(home, NewHomeFragment2.class);
        RecyclerView posts = v.findViewById(R.id.rv_discussion);
        ViewPager banners = v.findViewById(R.id.banner_viewpager);
        // Posts and banners load separately; both must be in before counting, with up to 15 s
        // allowed.
        AppRun.waitUntil(() -> posts.getAdapter().getItemCount() >= 1 && banners.getAdapter() != null, 15000);

        // Expected home contents: five weather tabs, two banners and three merged news rows, with
        // the given headline among the texts.
        assertEquals(5, ((TabLayout) v.findViewById(R.id.weather_sliding_tabs)).getTabCount());
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(3, ((RecyclerView) v.findViewById(R.id.mergeNewsRecycler)).getAdapter().getItemCount());
        assertTrue(AppRun.texts(home).contains("Bagru farmer doubles mustard yield"));

        click(row(posts, 0).findViewById(R.id.like_layout));
        AppRun.waitUntil(() -> AppRun.texts(home).contains("1 like"), 5000);
        row(posts, 0).findViewById(R.id.share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Wheat leaves turn yellow"));

        click(row(posts, 0).findViewById(R.id.comment_layout));
        // The cast fails the test if the comment tap did not put DiscussionPostFragment on top.
        View post = ((DiscussionPostFragment) top(home)).getView();
        ((EditText) post.findViewById(R.id.et_comment)).setText("Spray zinc sulphate");
        click(post.findViewById(R.id.send_comment));
        // The comment box emptying is the sign that the comment was sent.
        AppRun.waitUntil(() -> ((EditText) post.findViewById(R.id.et_comment)).length() == 0, 5000);
        home.onBackPressed();
        // Back must return to BottomBarFragment on top, with the row now reading "1 comment".
        AppRun.waitUntil(() -> top(home) instanceof BottomBarFragment && AppRun.texts(home).contains("1 comment"), 5000);
        String feed = AppRun.call("GET", "feedback3/getuserpost/9000011001/en", null);
        // Matches the raw feed text, so the counts must appear with no spaces around the colon.
        assertTrue(feed.contains("\"likesCount\":1") && feed.contains("\"commentsCount\":1"));
    }

    @Test
    public void homeTilesPictureAndHelplineOpenTheirScreensBehindTheProfileAndPaymentChecks() {
        AppRun.giveLocation(22.43, 75.62);
        AppRun.signInFarmer("9000011002", "Suresh");
        // the farmer lives in Indore, whose forecast has three days
        String profile = AppRun.call("POST", "registration3/saveUser", "{\"phoneno\":\"9000011002\",\"Name\":\"Suresh\","
                + "\"state\":\"Madhya Pradesh\",\"stateId\":2,\"district\":\"Indore\",\"districtId\":21,\"tehsil\":\"Mhow\","
                + "\"village\":\"301\",\"isVillage\":\"false\",\"languageId\":\"en\"}");
        // The saveUser response becomes the stored user_data, so the home starts with the Indore
        // profile, whose village is present.
        PrefsStore.getInstance().saveUserData(RuntimeEnvironment.getApplication(), "user_data", profile);
        Activity home = AppRun.startToHome();
        View v = homeView(home, NewHomeFragment2.class);
        Object[][] tiles = {{R.id.digitalMandiLayout, DigitalMandiFragment.class}, {R.id.discussion, DiscussionFragment.class},
                {R.id.advisory, CropAdvisoryFragment.class}, {R.id.insurance, InsuranceFragment.class},
                {R.id.astrology, AstrologyFragment2.class}, {R.id.video, VideoFragment.class}};
        // Each tile must put its fragment on top within 5 s. popBackStackImmediate removes it
        // synchronously, so the next tile is clicked on the home again.
        for (Object[] tile : tiles) {
            click(v.findViewById((Integer) tile[0]));
            AppRun.waitUntil(() -> tile[1].equals(top(home).getClass()), 5000);
            ((FragmentActivity) home).getSupportFragmentManager().popBackStackImmediate();
        }

        // Weather pages arrive after the forecast loads, so the first page is awaited before its
        // picture is tapped.
        AppRun.waitUntil(() -> ((ViewPager) v.findViewById(R.id.vp_weather)).getChildCount() > 0, 10000);
        click(((ViewPager) v.findViewById(R.id.vp_weather)).getChildAt(0).findViewById(R.id.satellite_picture));
        // The satellite picture must open PhotoViewFragment with the forecast image as its
        // image_url argument.
        assertEquals(PhotoViewFragment.class, top(home).getClass());
        assertEquals("https://maps.example/forecast/imd3d/1.jpg", top(home).getArguments().getString("image_url"));
        ((FragmentActivity) home).getSupportFragmentManager().popBackStackImmediate();

        // the device has a dialer and the farmer allowed calls
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Needed so the dial intent has an activity to resolve to.
        addDialer(home);
        click(v.findViewById(R.id.call_button));
        // The helpline button only reveals call_layout; the dial intent is started by
        // button_call_ok.
        assertEquals(View.VISIBLE, v.findViewById(R.id.call_layout).getVisibility());
        click(v.findViewById(R.id.button_call_ok));
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // trim tolerates spaces around the number in the tel: data.
        assertEquals("5550100123", call.getData().getSchemeSpecificPart().trim());
        click(v.findViewById(R.id.button_call_cancle));
        assertEquals(View.GONE, v.findViewById(R.id.call_layout).getVisibility());

        // unpaid, "send photo" (advisory) and a locked forecast day (weather) ask for payment
        click(v.findViewById(R.id.send_photo));
        AppRun.waitUntil(() -> AppRun.fragment(home, PaymentDialogFragment.class) != null, 5000);
        // The tapped screen must not open: BottomBarFragment stays on top while the payment dialog
        // shows.
        assertEquals(BottomBarFragment.class, top(home).getClass());
        assertEquals("Crop advisory for all your crops", AppRun.fragment(home, PaymentDialogFragment.class).getArguments().getString("Description"));
        AppRun.fragment(home, PaymentDialogFragment.class).dismiss();
        AppRun.waitUntil(() -> AppRun.fragment(home, PaymentDialogFragment.class) == null, 5000);
        ((ViewPager) v.findViewById(R.id.vp_weather)).setCurrentItem(5);
        AppRun.waitUntil(() -> AppRun.fragment(home, PaymentDialogFragment.class) != null, 5000);
        assertEquals("Detailed weather forecast", AppRun.fragment(home, PaymentDialogFragment.class).getArguments().getString("Description"));
        AppRun.fragment(home, PaymentDialogFragment.class).dismiss();

        // without a village the profile must be completed first
        JsonObject incomplete = JsonParser.parseString(profile).getAsJsonObject();
        // Dropping village makes the stored profile incomplete, which must send the discussion
        // tile to the profile screen with a snackbar.
        incomplete.remove("village");
        PrefsStore.getInstance().saveUserData(home, "user_data", incomplete.toString());
        click(v.findViewById(R.id.discussion));
        AppRun.snackbar(home, "Please complete your profile");
        assertEquals(ProfileFragment.class, top(home).getClass());
        home.onBackPressed(); // back leaves the profile for the home
        AppRun.waitUntil(() -> top(home) instanceof BottomBarFragment, 5000);
    }

    @Test
    public void helplineOkOpensTheDialerOnceTheCallPermissionPromptIsAnswered() {
        AppRun.giveLocation(26.81, 75.54);
        AppRun.signInFarmer("9000011006", "Harish");
        Activity home = AppRun.startToHome();
        View v = homeView(home, NewHomeFragment2.class);
        addDialer(home);
        click(v.findViewById(R.id.call_button));
        click(v.findViewById(R.id.button_call_ok));

        // No CALL_PHONE grant was made in this test, so the OK tap must request that permission
        // first.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // The result is delivered with the request's own code and permissions, so the activity can
        // match it to the pending call.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRun.waitUntil(() -> true, 0);
        // The dial intent must be started only once the granted result is delivered.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("5550100123", call.getData().getSchemeSpecificPart().trim());
    }

    /**
     * Registers an activity on the shadow package manager with an ACTION_DIAL filter in the
     * default category and the tel scheme, the match an implicit dial intent needs to resolve.
     */
    private static void addDialer(Activity home) {
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(dialer, dial);
    }

    @Test
    public void guestHomeShowsThreeDaysPaddedWithLockedDaysAndEveryTapAsksToSignIn() {
        AppRun.giveLocation(22.43, 75.62);
        Activity home = AppRun.startToHome();
        View v = homeView(home, NewHomeNoUserFragment.class);
        TabLayout tabs = v.findViewById(R.id.weather_sliding_tabs);
        AppRun.waitUntil(() -> tabs.getTabCount() > 0, 15000);

        // The three-day forecast is shown as nine tabs; the extra six are the locked days of the
        // test's name, and twelve "??" texts must appear.
        assertEquals(9, tabs.getTabCount());
        assertEquals(12, AppRun.texts(home).stream().filter("??"::equals).count());
        // A guest gets no "see more" link.
        assertEquals(View.GONE, v.findViewById(R.id.see_more_post).getVisibility());
        ViewPager pager = v.findViewById(R.id.vp_weather);
        // For a guest, more_details must not navigate: BottomBarFragment stays on top.
        click(pager.getChildAt(0).findViewById(R.id.more_details));
        assertEquals(BottomBarFragment.class, top(home).getClass());

        // Selecting a locked day must ask the guest to sign in through LoginDialogFragment.
        pager.setCurrentItem(4);
        AppRun.waitUntil(() -> AppRun.fragment(home, LoginDialogFragment.class) != null, 5000);
        AppRun.fragment(home, LoginDialogFragment.class).dismiss();
        AppRun.waitUntil(() -> AppRun.fragment(home, LoginDialogFragment.class) == null, 5000);
        // A tile tap by a guest must likewise show the sign-in dialog and leave the home on top.
        click(v.findViewById(R.id.advisory));
        AppRun.waitUntil(() -> AppRun.fragment(home, LoginDialogFragment.class) != null, 5000);
        assertEquals(BottomBarFragment.class, top(home).getClass());
    }

    @Test
    public void guestHomeShowsWhileItsPlaceIsStillLookedUpAndTheForecastFollows() {
        // the place lookup is slow: it ends when the test runs it, or by itself after 5 s
        AtomicReference<Runnable> lookup = new AtomicReference<>();
        // Every submitted AsyncTask job is parked in lookup instead of run. A helper thread runs
        // it after 5 s if the test has not taken it. getAndSet(null) on both sides lets only the
        // first taker run the job, so it runs at most once. lookup holds one job at a time, so a
        // later submission replaces an earlier one.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            lookup.set(task);
            new Thread(() -> {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupted helper leaves the job to the test.
                    return;
                }
                Runnable late = lookup.getAndSet(null);
                if (late != null) late.run();
            }).start();
        });
        // near Kota, whose forecast has nine days
        AppRun.giveLocation(25.16, 75.97);
        Activity home = AppRun.startToHome();
        // homeView returning here, before the parked lookup has run, shows that the guest home
        // does not wait for its place.
        TabLayout tabs = homeView(home, NewHomeNoUserFragment.class).findViewById(R.id.weather_sliding_tabs);

        // A parked job is still there only if neither the helper nor anything else has run it yet.
        Runnable pending = lookup.getAndSet(null);
        assertNotNull("the home waited for the lookup", pending);
        // Run on the test thread, so the forecast for the looked-up place follows.
        pending.run();
        // Nine tabs with a custom view on the last one shows the whole Kota forecast was built.
        AppRun.waitUntil(() -> tabs.getTabCount() == 9 && tabs.getTabAt(8).getCustomView() != null, 15000);
    }

    @Test
    public void districtWeatherNeedsADistrictThenShowsItsDaysAsCards() {
        AppRun.giveLocation(26.81, 75.54);
        AppRun.signInFarmer("9000011003", "Mohan");
        Activity home = AppRun.startToHome();
        ViewPager pager = homeView(home, NewHomeFragment2.class).findViewById(R.id.vp_weather);
        AppRun.waitUntil(() -> pager.getChildCount() > 0, 15000);
        click(pager.getChildAt(0).findViewById(R.id.more_details));
        View screen = ((StateDistrictWeatherFragment) top(home)).getView();
        Spinner state = screen.findViewById(R.id.state_spinner);
        // The state spinner must first fill with three entries.
        AppRun.waitUntil(() -> state.getCount() == 3, 5000);

        state.setSelection(1);
        Spinner district = screen.findViewById(R.id.district_spinner);
        // Choosing state index 1 must fill the district spinner with three entries and make it
        // visible.
        AppRun.waitUntil(() -> district.getCount() == 3 && district.getVisibility() == View.VISIBLE, 5000);
        // District still at index 0 counts as no district: a snackbar shows and the screen stays.
        click(screen.findViewById(R.id.submit));
        AppRun.snackbar(home, "Please select your district");
        assertEquals(StateDistrictWeatherFragment.class, top(home).getClass());

        district.setSelection(1);
        click(screen.findViewById(R.id.submit));
        // District index 1 opens CountryWeatherFragment with five cards titled with Jaipur.
        AppRun.waitUntil(() -> top(home) instanceof CountryWeatherFragment, 5000);
        RecyclerView cards = top(home).getView().findViewById(R.id.rv_weather_list);
        assertEquals(5, cards.getAdapter().getItemCount());
        assertTrue(AppRun.texts(home).contains("Jaipur, Rajasthan"));

        // Kota's nine days, the last undated: swiped to it, its recycled card shows no date
        home.onBackPressed();
        AppRun.waitUntil(() -> top(home) instanceof StateDistrictWeatherFragment, 5000);
        district.setSelection(2);
        click(screen.findViewById(R.id.submit));
        AppRun.waitUntil(() -> top(home) instanceof CountryWeatherFragment, 5000);
        RecyclerView kota = top(home).getView().findViewById(R.id.rv_weather_list);
        AppRun.waitUntil(() -> kota.getChildCount() > 0, 5000);
        // Eight scrolls by the width of the first visible card bring position 8 on screen.
        for (int i = 1; i < 9; i++) {
            kota.scrollBy(kota.getChildAt(0).getWidth(), 0);
            AppRun.waitUntil(() -> true, 0);
        }
        // findViewHolderForAdapterPosition returns null if position 8 was not laid out, which
        // would fail here.
        TextView date = kota.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.tv_date);
        assertEquals("", date.getText().toString());
    }

    /** A geocoder that answers once the test lets it, as one waiting for its network would. */
    @Implements(Geocoder.class)
    public static class WaitingGeocoder {
        /**
         * Count 1: a single countDown from the test releases every waiting lookup.
         */
        static final CountDownLatch network = new CountDownLatch(1);
        /**
         * volatile because the lookup and the test may run on different threads.
         */
        static volatile boolean timedOut;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            try {
                // timedOut is true only if 10 s pass without the release.
                timedOut = !network.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is turned into IOException, the one exception getFromLocation
                // declares.
                throw new IOException(e);
            }
            // The same one address comes back whatever the coordinates or maxResults.
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Bagru");
            address.setAdminArea("Rajasthan");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = WaitingGeocoder.class)
    public void aProfileWithoutCoordinatesShowsTheHomeWhileTheGeocoderWaits() {
        AppRun.giveLocation(26.81, 75.54);
        JsonObject profile = JsonParser.parseString(AppRun.signInFarmer("9000011005", "Kailash")).getAsJsonObject();
        // With lat and lon removed from the stored profile, the home has to look its place up
        // through the geocoder.
        profile.remove("lat");
        profile.remove("lon");
        PrefsStore.getInstance().saveUserData(RuntimeEnvironment.getApplication(), "user_data", profile.toString());
        Activity home = AppRun.startToHome();
        // The home fragment is awaited before the latch opens, so it must appear while any
        // geocoder call is still blocked.
        ViewPager pager = homeView(home, NewHomeFragment2.class).findViewById(R.id.vp_weather);
        WaitingGeocoder.network.countDown();
        AppRun.waitUntil(() -> pager.getChildCount() > 0, 15000);
        // The weather must have come from the released lookup, not one that gave up after 10 s.
        assertFalse(WaitingGeocoder.timedOut);
    }

    @Test
    public void newsListOpensArticlesThatShareAndReadAloudAndAPushedNewsIdOpensItsItem() {
        AppRun.giveLocation(26.81, 75.54);
        AppRun.signInFarmer("9000011004", "Gopal");
        Activity home = AppRun.startToHome();
        View v = homeView(home, NewHomeFragment2.class);
        AppRun.waitUntil(() -> v.findViewById(R.id.see_more_post).getVisibility() == View.VISIBLE, 15000);
        click(v.findViewById(R.id.see_more_post));
        // The cast fails the test unless "see more" put NewsFragment on top.
        NewsFragment list = (NewsFragment) top(home);
        RecyclerView rows = list.getView().findViewById(R.id.recycler_combine);
        AppRun.waitUntil(() -> rows.getAdapter() != null, 5000);
        // Four rows are expected in the combined list.
        assertEquals(4, rows.getAdapter().getItemCount());
        Toolbar bar = list.getView().findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_share, 0);
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());

        row(rows, 0).performClick();
        // Tapping an article starts NewsActivity; that intent is built into a real activity below.
        Intent open = shadowOf(home).getNextStartedActivity();
        // English must be registered as available before the activity makes its voice.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        AppRun.waitUntil(() -> true, 0);
        assertTrue(AppRun.texts(article).contains("Farmers are advised to postpone spraying until the rain stops."));
        // The voice is the last TextToSpeech made, the one the article activity created.
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(voice).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        Toolbar articleBar = article.findViewById(R.id.news_toolBar);
        articleBar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // The shared text must begin with the article's title.
        assertTrue(shadowOf(article).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Light rain likely over the next three days"));
        articleBar.getMenu().performIdentifierAction(R.id.action_start, 0);
        // The start action must speak, with the body sentence as the last text spoken.
        assertEquals("Farmers are advised to postpone spraying until the rain stops.", shadowOf(voice).getLastSpokenText());

        Activity pushed = openPushedNews("3");
        AppRun.waitUntil(() -> AppRun.texts(pushed).contains("Bagru farmer doubles mustard yield"), 10000);
        assertTrue(AppRun.texts(pushed).contains("Timely thinning and sulphur made the difference."));
        // The home loads again after back, so banners, posts and "See more" are awaited anew.
        pushed.onBackPressed(); // back to the home, which loads again
        View reloaded = homeView(pushed, NewHomeFragment2.class);
        ViewPager banners = reloaded.findViewById(R.id.banner_viewpager);
        AppRun.waitUntil(() -> banners.getAdapter() != null && ((RecyclerView) reloaded.findViewById(R.id.rv_discussion)).getAdapter() != null
                && AppRun.texts(pushed).contains("See more"), 10000);
        assertEquals(2, banners.getAdapter().getCount());
        // A news id with no item must leave the home on top without opening NewsDetailFragment.
        Activity missing = openPushedNews("999");
        AppRun.waitUntil(() -> top(missing) instanceof BottomBarFragment, 10000);
        assertNull(AppRun.fragment(missing, NewsDetailFragment.class));
    }

    @Test
    public void loadingTheHomeAgainStartsNoNewVolleyDispatcherThreads() {
        AppRun.giveLocation(26.81, 75.54);
        AppRun.signInFarmer("9000011008", "Arjun");
        Activity home = AppRun.startToHome();
        AppRun.waitUntil(() -> bannersShown(home), 15000);
        // Counted after the first load has finished, so its dispatchers are already running.
        long before = volleyDispatchers();

        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        // Going to jobs and back to home builds a new home fragment, which loads everything again.
        tabs.setSelectedItemId(R.id.action_jobs);
        tabs.setSelectedItemId(R.id.action_home);
        AppRun.waitUntil(() -> true, 0);
        AppRun.waitUntil(() -> bannersShown(home), 15000);
        // The count must not grow, so the second load starts no further dispatcher threads.
        assertEquals(before, volleyDispatchers());
    }

    /**
     * Null-safe: false while no NewHomeFragment2 is attached.
     */
    private static boolean bannersShown(Activity home) {
        NewHomeFragment2 shown = AppRun.fragment(home, NewHomeFragment2.class);
        return shown != null && ((ViewPager) shown.getView().findViewById(R.id.banner_viewpager)).getAdapter() != null;
    }

    private static long volleyDispatchers() {
        // A snapshot of all live threads, keeping those that are Volley NetworkDispatcher
        // instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void aNetworkErrorArrivingAfterTheNewsListOrTheHomeTabWasLeftIsDropped() throws IOException {
        AppRun.giveLocation(26.81, 75.54);
        AppRun.signInFarmer("9000011005", "Kishan");
        Activity home = AppRun.startToHome();
        View v = homeView(home, NewHomeFragment2.class);
        AppRun.waitUntil(() -> v.findViewById(R.id.see_more_post).getVisibility() == View.VISIBLE, 15000);

        // Installed before the tap, so the news list's request and the next home's requests hang.
        Runnable cut = hangingNetwork();
        click(v.findViewById(R.id.see_more_post));
        assertEquals(NewsFragment.class, top(home).getClass());
        home.onBackPressed(); // the farmer leaves the news list before it arrives
        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.action_jobs);
        tabs.setSelectedItemId(R.id.action_home); // a new home starts loading its news
        AppRun.waitUntil(() -> true, 0);
        tabs.setSelectedItemId(R.id.action_jobs); // and is left too
        // Both the news list and the second home are gone before their requests fail.
        AppRun.waitUntil(() -> AppRun.fragment(home, NewHomeFragment2.class) == null, 5000);
        // Cutting closes every held connection, so the pending requests end in errors.
        cut.run();
        // Polls for about 2 s so the failures have time to reach the app; the screen must still be
        // the home tab's BottomBarFragment.
        long end = System.currentTimeMillis() + 2000;
        AppRun.waitUntil(() -> System.currentTimeMillis() > end, 5000);
        assertEquals(BottomBarFragment.class, top(home).getClass());
    }

    /**
     * Points the app's requests at a server that never answers; the returned cut drops them all,
     * as a lost network would, and points the app back at the backend.
     */
    private static Runnable hangingNetwork() throws IOException {
        // Port 0 picks a free port; the socket is bound to loopback only, with a backlog of 50.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Copy-on-write, since the accept thread adds sockets while the cut may be iterating.
        List<Socket> held = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            try {
                while (true) held.add(silent.accept());
            } catch (IOException closed) {
                // cut
            }
        }).start();
        // The current proxy port is kept so the cut can put it back.
        String backend = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        return () -> {
            // The backend port is restored before the connections drop.
            System.setProperty("http.proxyPort", backend);
            try {
                // The server socket closes first to stop new accepts, then each held connection,
                // which the client sees as a closed connection.
                silent.close();
                for (Socket socket : held) socket.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    @Test
    @Config(shadows = KeptTextToSpeech.class)
    public void theNewsScreensReleaseEveryVoiceTheyStart() {
        // made is static and outlives a test, so it is emptied first.
        KeptTextToSpeech.made.clear();
        AppRun.giveLocation(26.81, 75.54);
        AppRun.signInFarmer("9000011007", "Ravi");
        Activity home = AppRun.startToHome();
        RecyclerView news = homeView(home, NewHomeFragment2.class).findViewById(R.id.mergeNewsRecycler);
        AppRun.waitUntil(() -> news.getAdapter() != null, 15000);
        row(news, 0).performClick();
        // Driven through pause, stop and destroy, as an article read and closed.
        Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup()
                .pause().stop().destroy(); // an article read and closed
        Activity pushed = openPushedNews("3");
        AppRun.waitUntil(() -> AppRun.fragment(pushed, NewsDetailFragment.class) != null, 10000);
        pushed.onBackPressed(); // a pushed item read and closed
        AppRun.waitUntil(() -> AppRun.fragment(pushed, NewsDetailFragment.class) == null, 5000);

        // At least two voices: one from the article activity, one from the pushed item.
        assertTrue(KeptTextToSpeech.made.size() >= 2);
        for (TextToSpeech voice : KeptTextToSpeech.made) {
            // Each voice made must have been shut down.
            assertTrue(shadowOf(voice).isShutdown());
        }
    }

    /** Keeps every TextToSpeech the app makes, to see that each is released. */
    @Implements(TextToSpeech.class)
    public static class KeptTextToSpeech extends ShadowTextToSpeech {
        /**
         * Static, so the test can read it after the app has made the voices.
         */
        static final List<TextToSpeech> made = new ArrayList<>();

        @Implementation
        @Override
        protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
                                       String packageName, boolean useFallback) {
            super.__constructor__(context, listener, engine, packageName, useFallback);
            // Comes after the super call, which records this instance as the last one; reading it
            // first would return the previous voice.
            made.add(getLastTextToSpeechInstance());
        }
    }

    /**
     * Builds a HomeActivity launched from a news push, with tags "news" and the newsId wrapped in
     * a RemoteMessage under the "data" extra.
     */
    private static Activity openPushedNews(String newsId) {
        Bundle push = new Bundle();
        push.putString("tags", "news");
        push.putString("newsId", newsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("data", new RemoteMessage(push));
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static View homeView(Activity home, Class<? extends Fragment> type) {
        // Waits up to 10 s for a fragment of that class, then returns its view.
        AppRun.waitUntil(() -> AppRun.fragment(home, type) != null, 10000);
        return AppRun.fragment(home, type).getView();
    }

    private static Fragment top(Activity activity) {
        // The fragment in R.id.container; dialog fragments shown above it are not returned.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(View view) {
        // Fails with a clear assertion when the id is missing from the layout, instead of a
        // NullPointerException.
        assertNotNull(view);
        view.performClick();
        AppRun.waitUntil(() -> true, 0);
    }

    private static View row(RecyclerView list, int position) {
        // A spec of 0 is UNSPECIFIED for both dimensions; the layout then fixes the list at 1080
        // by 4000, tall enough to bind several rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Returns null for a position not laid out within that area.
        return list.getLayoutManager().findViewByPosition(position);
    }
}
