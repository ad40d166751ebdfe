/*
 * Robolectric tests for the profile tab and what hangs off it: the personal details form, the
 * language choice, the variety status list, help and rate-us links, the invite screen and the
 * notification centre. Sign-in goes through AppRun or through the server's OTP endpoints, and the
 * profile JSON ends up in PrefsStore under "user_data". The app reads it there on start and the
 * tests read it back. Most tests open the home screen, switch to the profile tab and click one of
 * its rows. Outcomes are then checked on the screen, in intents recorded by the shadows, in Realm,
 * or through server calls.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.dialog.LoginDialogFragment;
import com.drametor.agro.fragment.addCrop.UpdateCropFragment;
import com.drametor.agro.fragment.bottombar.BottomBarFragment;
import com.drametor.agro.fragment.buyerSeller.SellerFragment;
import com.drametor.agro.fragment.discussion.DiscussionPostFragment;
import com.drametor.agro.fragment.jobs.JobListFragment;
import com.drametor.agro.fragment.menuFragment.CropStatusFragment;
import com.drametor.agro.fragment.menuFragment.HelpFragment;
import com.drametor.agro.fragment.menuFragment.LanguageFragment;
import com.drametor.agro.fragment.news.NewsDetailFragment;
import com.drametor.agro.fragment.notifcationCenter.NotificationCenterFragment;
import com.drametor.agro.fragment.profile.PersonalInformationFragment;
import com.drametor.agro.fragment.profile.ProfileFragment;
import com.drametor.agro.fragment.referral.ReferralViewFragment;
import com.drametor.agro.model.FeedItem;
import com.drametor.agro.service.fcm.MyFirebaseMessagingService;
import com.drametor.agro.utility.LocaleHelper;
import com.drametor.agro.utility.PrefsStore;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.BackendServer;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndNotificationsTest {

    /** The profile the server answers to an OTP sign-in (for a new phone: no name or place yet). */
    private static String otpSignIn(String phone) {
        // The backend is started first, so otpFor can give the code that generateOTP just issued
        // for this phone.
        BackendServer backend = AppRun.server();
        AppRun.call("GET", "gateWay/generateOTP/" + phone + "/91", null);
        // The returned JSON is the server's profile; for a new phone it has neither name nor
        // place, which blocks selling in the test at 390.
        return AppRun.call("POST", "gateWay/verifyPhoneNo", "{\"otp\":\"" + backend.otpFor(phone)
                + "\",\"phoneno\":\"" + phone + "\",\"token\":\"t\"}");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Condition already true with a zero limit: one waitUntil pass after the click, with no
        // wait for a result.
        AppRun.waitUntil(() -> true, 0);
    }

    /** Starts the app and lets the home screen load its news, as a farmer would before leaving it. */
    private static Activity startHome() {
        Activity home = AppRun.startToHome();
        RecyclerView news = home.findViewById(R.id.mergeNewsRecycler);
        // The news adapter is set only once the home screen has loaded its data; tests leave home
        // only after that.
        AppRun.waitUntil(() -> news.getAdapter() != null, 10000);
        return home;
    }

    /** Opens a row of the profile menu from the home screen's profile tab. */
    private static Activity profileRow(String phone, int row) {
        // Location and sign-in must come before startHome, because the app reads them as it
        // starts.
        AppRun.giveLocation(26.9, 75.8);
        AppRun.signInFarmer(phone, "Sita");
        Activity home = startHome();
        click(home, R.id.action_profile);
        // The row id is clicked in the activity, so the row must be on the profile screen the tab
        // just opened.
        click(home, row);
        return home;
    }

    private static int selectedTab(Activity home) {
        // The id of the selected bottom-bar item; it stays action_home when a tab is refused.
        return ((BottomNavigationView) home.findViewById(R.id.navigation)).getSelectedItemId();
    }

    private static Intent started(Activity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void newFarmerMayNotSellUntilTheProfileIsCompletedThroughThePlaceLists() {
        AppRun.giveLocation(26.9, 75.8);
        // Stores the raw sign-in answer as the profile, so the app starts with a farmer whose
        // profile is incomplete.
        PrefsStore.getInstance().saveUserData(RuntimeEnvironment.getApplication(), "user_data", otpSignIn("9000017001"));
        Activity home = startHome();

        click(home, R.id.action_saleCrop);
        AppRun.snackbar(home, home.getString(R.string.please_complete_your_profile));
        assertNull(AppRun.fragment(home, SellerFragment.class));
        // The refused tab does not become selected; home stays chosen.
        assertEquals(R.id.action_home, selectedTab(home));

        click(home, R.id.action_profile);
        click(home, R.id.personal_details);
        View form = AppRun.fragment(home, PersonalInformationFragment.class).getView();
        ((EditText) form.findViewById(R.id.username)).setText("Ramesh");
        AppRun.choose((Spinner) form.findViewById(R.id.state_spinner), "Rajasthan");
        AppRun.choose((Spinner) form.findViewById(R.id.district_spinner), "Jaipur");
        AppRun.choose((Spinner) form.findViewById(R.id.tehsil_spinner), "Chomu");
        // Choosing "others" as village asks for a typed village name, so the first submit below is
        // refused with a snackbar.
        AppRun.choose((Spinner) form.findViewById(R.id.villages_spinner), home.getString(R.string.others));
        form.findViewById(R.id.submit).performClick();
        AppRun.snackbar(home, home.getString(R.string.please_add_your_village));
        ((EditText) form.findViewById(R.id.add_village)).setText("Kalwar");
        form.findViewById(R.id.submit).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, PersonalInformationFragment.class) == null, 10000);

        String stored = PrefsStore.getInstance().loadUserData(home, "user_data");
        assertTrue(stored, stored.contains("\"village\":\"Kalwar\"") && stored.contains("\"tehsil\":\"Chomu\""));
        // The typed village is sent to the server and is then listed among the villages of Chomu.
        assertTrue(AppRun.call("GET", "getVillage/Rajasthan/Jaipur/Chomu", null).contains("Kalwar"));
        assertEquals("Ramesh", ((TextView) home.findViewById(R.id.name)).getText().toString());

        // now complete: the place is shown as it is, only the name changes
        click(home, R.id.personal_details);
        form = AppRun.fragment(home, PersonalInformationFragment.class).getView();
        // With the profile complete the form shows the saved village in a plain field instead of
        // the place spinners.
        assertEquals("Kalwar", ((EditText) form.findViewById(R.id.village)).getText().toString());
        ((EditText) form.findViewById(R.id.username)).setText("Ramesh Jat");
        form.findViewById(R.id.submit).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, PersonalInformationFragment.class) == null, 10000);
        String again = PrefsStore.getInstance().loadUserData(home, "user_data");
        assertTrue(again, again.contains("\"Name\":\"Ramesh Jat\"") && again.contains("\"village\":\"Kalwar\""));

        click(home, R.id.action_saleCrop);
        assertNotNull(AppRun.fragment(home, SellerFragment.class));
        assertEquals(R.id.action_saleCrop, selectedTab(home));
        // Once the profile is complete the Sale Crop tab opens, and its crop list loads from the
        // server.
        AppRun.waitUntil(() -> AppRun.texts(home).containsAll(java.util.Arrays.asList("Wheat", "Mustard", "Onion")), 10000);
    }

    @Test
    public void aSignedOutTapOnATabAsksToSignInAndKeepsTheHomeTab() {
        AppRun.giveLocation(26.9, 75.8);
        Activity home = AppRun.startToHome();

        click(home, R.id.action_profile);

        // The login dialog is looked up in BottomBarFragment's fragment manager under
        // LoginDialogFragment.TAG, because that is where the tab shows it.
        assertNotNull(((BottomBarFragment) AppRun.fragment(home, BottomBarFragment.class)).getFragmentManager()
                .findFragmentByTag(LoginDialogFragment.TAG));
        assertNull(AppRun.fragment(home, ProfileFragment.class));
        assertEquals(R.id.action_home, selectedTab(home));
    }

    @Test
    public void chosenLanguageIsSavedOnTheServerAndKeptOnTheNextStart() {
        // a farmer who reads Hindi, the language the app otherwise falls back to
        AppRun.giveLocation(26.9, 75.8);
        String profile = AppRun.signInFarmer("9000017002", "Sita");
        // Sets Hindi on the server and in the stored profile, so both agree before the app starts.
        AppRun.call("GET", "registration/saveuserlanguage/9000017002/hi", null);
        PrefsStore.getInstance().saveUserData(RuntimeEnvironment.getApplication(), "user_data",
                profile.replace("\"languageId\":\"en\"", "\"languageId\":\"hi\""));
        Activity home = startHome();
        assertEquals("hi", LocaleHelper.getLanguage(home));
        click(home, R.id.action_profile);
        click(home, R.id.change_language);
        RecyclerView list = home.findViewById(R.id.rv_language);
        // Two languages are listed; row 1 is Hindi and starts checked, because it matches the
        // stored language.
        AppRun.waitUntil(() -> list.getChildCount() == 2, 10000);
        CheckBox hindi = (CheckBox) list.getChildAt(1);
        assertTrue(hindi.getText().equals("हिंदी") && hindi.isChecked());
        click(home, R.id.submit);
        // Submitting the language already in use does nothing but show a snackbar.
        AppRun.snackbar(home, home.getString(R.string.language_already_selected));

        // Row 0 is then chosen; the server answer at 472 shows it is English.
        list.getChildAt(0).performClick();
        click(home, R.id.submit);
        AppRun.waitUntil(() -> AppRun.fragment(home, LanguageFragment.class) == null
                && AppRun.fragment(home, BottomBarFragment.class) != null, 10000);
        // A fresh OTP sign-in returns the server's profile, which shows the choice was saved there
        // as well.
        assertTrue(otpSignIn("9000017002").contains("\"languageId\":\"en\""));

        // the next start keeps the choice (which the application then applies)
        AppRun.startToHome();
        // Reads the saved language through the first activity, since getLanguage works from a
        // context and not from whichever screen is showing.
        assertEquals("en", LocaleHelper.getLanguage(home));
    }

    @Test
    public void varietyStatusShowsEachTypedVarietyAsApprovedPendingOrRejected() {
        Activity home = profileRow("9000017003", R.id.variety_status);
        // With no crops added, the status screen closes again at once and shows a snackbar.
        AppRun.waitUntil(() -> AppRun.fragment(home, CropStatusFragment.class) == null, 10000);
        AppRun.snackbar(home, home.getString(R.string.information_not_available));

        for (String variety : new String[]{"Desi red", "Tall white", "Local"}) {
            // Three typed varieties of crop 1 (shown as Wheat) are added with isvariety "true", so
            // each one waits for review.
            AppRun.call("POST", "registration3/addUserCrop", "{\"phoneNo\":\"9000017003\",\"cropId\":1,\"area_type_id\":1,"
                    + "\"isvariety\":\"true\",\"variety\":\"" + variety + "\",\"sowingDate\":\"2024-11-01\",\"siteName\":\"Field\"}");
        }
        AppRun.server().reviewVariety("9000017003", "Desi red", 1);
        // Going by the assertions below, a review of 1 gives Approved and -1 gives Rejected; the
        // variety left unreviewed stays Pending.
        AppRun.server().reviewVariety("9000017003", "Local", -1);
        click(home, R.id.variety_status);
        RecyclerView list = home.findViewById(R.id.rv_crop_list);
        AppRun.waitUntil(() -> list.getChildCount() == 3, 10000);
        String texts = AppRun.texts(home).toString();
        assertTrue(texts, texts.contains("Wheat: Desi red, Approved") && texts.contains("Wheat: Tall white, Pending")
                && texts.contains("Wheat: Local, Rejected"));
    }

    private static void handles(Activity home, String action, String uri) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "Main";
        // Registers an activity that the shadow PackageManager resolves for exactly this action
        // and URI, so the app finds an app to hand the intent to.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(uri)), app);
    }

    @Test
    public void helpAndRateUsHandOnTheCallWhatsAppLinksAndTheStore() {
        Activity home = profileRow("9000017004", R.id.rate_us);
        // The rate-us row starts the store page for the app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), started(home).getDataString());

        click(home, R.id.help);
        HelpFragment help = AppRun.fragment(home, HelpFragment.class);
        click(home, R.id.phonecallus);
        // Before any app handles tel: intents, the call button shows the not-found snackbar
        // instead of asking for permission.
        AppRun.snackbar(home, home.getString(R.string.application_not_found));
        handles(home, Intent.ACTION_CALL, "tel: " + home.getString(R.string.helpline_no));
        click(home, R.id.phonecallus);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivers the grant to HelpFragment as if the user had allowed it; after that the call
        // intent is started.
        help.onRequestPermissionsResult(2001, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel: " + home.getString(R.string.helpline_no), started(home).getDataString());

        click(home, R.id.whatsapp);
        // The WhatsApp link starts with the helpline number; only its start is checked.
        assertTrue(started(home).getDataString().startsWith("https://api.whatsapp.com/send?phone=" + home.getString(R.string.helpline_no)));
        handles(home, Intent.ACTION_VIEW, home.getString(R.string.facebook_url));
        click(home, R.id.facebook);
        assertEquals(home.getString(R.string.facebook_url), started(home).getDataString());
    }

    @Test
    public void inviteShowsTheCodeAndCountAndCopiesAndSharesIt() {
        // Pulls the referralCode value out of the profile JSON; if that key is missing, replaceAll
        // matches nothing and the whole JSON is returned.
        String code = AppRun.signInFarmer("9000017005", "Gita").replaceAll(".*\"referralCode\":\"(\\w+)\".*", "$1");
        // One other phone is referred with the code, so the count on the invite screen reads 1.
        AppRun.call("GET", "registration3/referToUser/9000017006/" + code, null);
        Activity home = profileRow("9000017005", R.id.invite);
        TextView codeText = home.findViewById(R.id.referal_code);
        AppRun.waitUntil(() -> codeText.getText().toString().equals(code), 10000);
        assertEquals(String.format(home.getString(R.string.referral_format), "1"),
                ((TextView) home.findViewById(R.id.referal_count)).getText().toString());

        codeText.performClick();
        AppRun.snackbar(home, home.getString(R.string.copied));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the code puts it on the clipboard as the first item of the primary clip.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(home, R.id.share_logo);
        Intent share = started(home);
        assertEquals("text/plain", share.getType());
        // The share button starts a plain-text intent whose text contains the code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // a farmer the server doesn't know gets the message and the menu back
        PrefsStore.getInstance().saveUserData(home, "user_data", "{\"phoneno\":\"9000017099\",\"Name\":\"X\"}");
        home.onBackPressed();
        click(home, R.id.invite);
        AppRun.waitUntil(() -> AppRun.fragment(home, ReferralViewFragment.class) == null, 10000);
        AppRun.snackbar(home, home.getString(R.string.something_went_wrong));
        // After the failure the invite screen closes and the profile menu stays attached.
        assertNotNull(AppRun.fragment(home, ProfileFragment.class));
    }

    private static void push(long sentTime, String... data) {
        Bundle bundle = new Bundle();
        // The sent time orders the messages; the test at 565 sends them in increasing time order.
        bundle.putLong("google.sent_time", sentTime);
        // The varargs are read as key/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void notificationCentreOpensEachItemByItsTagAndRemovesIt() {
        // Empties the stored FeedItems first, so exactly the four pushes below are in the list.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(FeedItem.class).findAll().deleteAllFromRealm());
        push(1001, "tags", "news", "newsId", "1", "title", "Rain", "message", "Rain on Friday");
        push(1002, "tags", "jobs", "jobId", "2", "title", "Jobs", "message", "New jobs");
        push(1003, "tags", "userPost", "postId", "3", "title", "Post", "message", "A reply");
        // The crop with variety 11 is added for this phone, so the sowingDate notification can
        // open UpdateCropFragment for it.
        AppRun.call("POST", "registration3/addUserCrop", "{\"phoneNo\":\"9000017007\",\"cropId\":1,\"varietyId\":11,"
                + "\"area_type_id\":1,\"isvariety\":\"false\",\"sowingDate\":\"2024-11-01\",\"siteName\":\"Field\"}");
        push(1004, "tags", "sowingDate", "cropId", "1", "varietyId", "11", "title", "Sow", "message", "Sow now");
        Activity home = profileRow("9000017007", R.id.notification_center);
        // The dot on the notification row shows while unread items are stored.
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_indicator).getVisibility());
        RecyclerView list = home.findViewById(R.id.rv_notification);
        AppRun.waitUntil(() -> list.getChildCount() == 4, 10000);

        Class<?>[] opens = {NewsDetailFragment.class, JobListFragment.class, DiscussionPostFragment.class, UpdateCropFragment.class};
        String[][] args = {{"newsId", "1"}, {"jobId", "2"}, {"postId", "3"}, {"varietyId", "11"}};
        for (int i = 0; i < 4; i++) {
            // Row 0 every time: opening an item removes it, so the next item moves up; the oldest
            // push comes first.
            list.getChildAt(0).performClick();
            AppRun.waitUntil(() -> true, 0);
            // The cast is unchecked; each tag opens its own screen, which is given the id from the
            // push as an argument.
            Fragment opened = AppRun.fragment(home, (Class<Fragment>) opens[i]);
            assertEquals(args[i][1], opened.getArguments().getString(args[i][0]));
            // One FeedItem less is stored after each open, so after the i-th open (counting from
            // 0) 3 − i are left.
            assertEquals(3 - i, Realm.getDefaultInstance().where(FeedItem.class).findAll().size());
            ((FragmentActivity) home).getSupportFragmentManager().popBackStackImmediate(opens[i].getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            AppRun.waitUntil(() -> true, 0);
        }
        home.onBackPressed();
        AppRun.waitUntil(() -> true, 0);
        // With every item removed, the dot is hidden once the menu shows again.
        assertEquals(View.GONE, home.findViewById(R.id.notification_indicator).getVisibility());
        click(home, R.id.notification_center);
        // Reopened, the centre lists nothing.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_notification)).getChildCount());
    }
}
