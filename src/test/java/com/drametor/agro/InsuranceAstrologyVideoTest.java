package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.activity.NewInsuranceActivity;
import com.drametor.agro.dialog.PaymentDialogFragment;
import com.drametor.agro.fragment.InsuranceFragment;
import com.drametor.agro.fragment.astrology.AstrologyFragment;
import com.drametor.agro.fragment.astrology.AstrologyFragment2;
import com.drametor.agro.fragment.astrology.AstrologyQueryResultFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.video.VideoFragment;
import com.drametor.agro.fragment.video.VideoPlayerFragment;
import com.drametor.agro.fragment.video.service.UploadVideoService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payu.checkoutpro.PayUCheckoutPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The class-level Config installs KeptWork for every test here, so any work enqueued with
 * JobScheduler in these tests is recorded in its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InsuranceAstrologyVideoTest.KeptWork.class)
public class InsuranceAstrologyVideoTest {

    /** The job scheduler, keeping the work enqueued so that the test can run it as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class KeptWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static and shared by every test in the run, so tests that count entries clear it before
         * the action that enqueues work.
         */
        static final List<Intent> work = new ArrayList<>();

        /**
         * Overrides the shadow's enqueue so each job work item's intent is kept in order of
         * arrival, letting the tests later replay them one at a time.
         */
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            // Delegating keeps the normal shadow bookkeeping and its return value, so the code
            // that enqueued still sees an ordinary result.
            return super.enqueue(job, item);
        }
    }

    /**
     * Signs the farmer in, sets a fixed location and starts the app at home, then waits up to ten
     * seconds for NewHomeFragment2 before returning.
     */
    private static Activity home(String phone, String name) {
        AppRun.signInFarmer(phone, name);
        AppRun.giveLocation(26.82, 75.54);
        Activity home = AppRun.startToHome();
        AppRun.waitUntil(() -> AppRun.fragment(home, NewHomeFragment2.class) != null, 10000);
        return home;
    }

    /**
     * Reads this phone's payment reports from the test server as a JSON array, one element per
     * report; tests use its size to tell that an attempt was recorded and its order to pick the
     * latest.
     */
    private static JsonArray reports(String phone) {
        return JsonParser.parseString(AppRun.server().paymentReports(phone)).getAsJsonArray();
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicking the field opens a DatePickerDialog, which is then set and confirmed. The month is
     * zero-based as in DatePickerDialog.updateDate, so passing 4 means May.
     */
    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(() -> true, 0);
    }

    /** Taps the button and answers the picker it opens with this item from the device. */
    private static void pick(Activity activity, int button, String item) {
        // The tap must start an activity for result, or the next line fails on a null result.
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse(item);
        // The stream's bytes are the item string itself, so two different items give different
        // file contents; the insurance test relies on this when it expects distinct front and back
        // uploads.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(item.getBytes()));
        // Delivers RESULT_OK with the item as the data Uri back to the activity, as if the user
        // had picked it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        AppRun.waitUntil(() -> true, 0);
    }

    /**
     * Matches whole texts exactly, as collected by AppRun.texts from the activity.
     */
    private static boolean shows(Activity activity, String text) {
        return AppRun.texts(activity).contains(text);
    }

    @Test
    public void accidentalInsuranceIsPaidAndRecordedWithTheFormAndBothAadhaarSides() {
        String phone = "9000016001";
        Activity home = home(phone, "Ramesh Kumar");
        home.findViewById(R.id.insurance).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, InsuranceFragment.class) != null, 5000);
        home.findViewById(R.id.layout1).performClick();
        // The first insurance tile launches NewInsuranceActivity with type "1"; that intent is
        // reused to build the form activity directly.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("type"));
        // Added before the form is built, so this account's name is what the successful record
        // must carry as emailId.
        shadowOf(AccountManager.get(home)).addAccount(new Account("ramesh@example.com", "com.google"));
        Activity form = Robolectric.buildActivity(NewInsuranceActivity.class, next).setup().get();

        form.findViewById(R.id.accidentProceed).performClick();
        text(form, R.id.customerName, "Ramesh Kumar");
        // Month 4 of 1980 with day 12 is expected back as "12/5/1980", day first and month counted
        // from one.
        pickDate(form, R.id.editTextDateofBirth, 1980, 4, 12);
        text(form, R.id.editTextNameOfNominee, "Sita Devi");
        // Month 0 gives January, recorded as "3/1/1984".
        pickDate(form, R.id.editTextNomineeDateofBirth, 1984, 0, 3);
        ((Spinner) form.findViewById(R.id.relation_nominee_spineer)).setSelection(1);
        form.findViewById(R.id.text_twol).performClick();
        // Granted before the first upload tap, because pick needs that tap to start a picker
        // activity.
        shadowOf(form.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two picks on the same button: the first becomes the Aadhaar front and the second the
        // back, and the toast is awaited only after both.
        pick(form, R.id.uploadButton, "content://media/external/images/media/11");
        pick(form, R.id.uploadButton, "content://media/external/images/media/12");
        AppRun.waitUntil(() -> "Aadhaar card photo uploaded".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // the PayU stand-in answers unpaid: the failure panel
        form.findViewById(R.id.payButton).performClick();
        // One report after the first attempt shows that a failed payment is still sent to the
        // server.
        AppRun.waitUntil(() -> reports(phone).size() == 1, 5000);
        assertEquals(View.VISIBLE, form.findViewById(R.id.payment_filed_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.payment_success_layout).getVisibility());
        // Closes the failure panel so the pay button can be used again.
        form.findViewById(R.id.close_dialog_fail).performClick();

        // Makes the next checkout answer a success, so the second attempt goes down the success
        // path.
        PayUCheckoutPro.setNextAnswerSuccess();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        form.findViewById(R.id.payButton).performClick();
        // The success is the second report, so index 1 below is the record that holds the form
        // data.
        AppRun.waitUntil(() -> reports(phone).size() == 2, 5000);
        assertEquals(View.VISIBLE, form.findViewById(R.id.payment_success_layout).getVisibility());
        JsonObject record = reports(phone).get(1).getAsJsonObject();
        assertEquals("Ramesh Kumar", record.get("customerName").getAsString());
        assertEquals("12/5/1980", record.get("customerDOB").getAsString());
        assertEquals("Sita Devi", record.get("nomineeName").getAsString());
        assertEquals("3/1/1984", record.get("nomineeDOB").getAsString());
        assertEquals("Wife", record.get("relationWithNominee").getAsString());
        assertEquals("299", record.get("amount").getAsString());
        assertEquals("success", record.get("status").getAsString());
        assertEquals("ramesh@example.com", record.get("emailId").getAsString());
        String front = record.get("aadharCardFront").getAsString();
        String back = record.get("aadharCardBack").getAsString();
        // Front and back must be separate files, both of which the server holds.
        assertNotEquals(front, back);
        assertTrue(AppRun.server().hasFile(front));
        assertTrue(AppRun.server().hasFile(back));
    }

    @Test
    public void hospiCashWantsNameAndBirthDateBeforePayingAndVehicleOnlyCalls() {
        AppRun.signInFarmer("9000016004", "Mohan Lal");
        Intent intent = new Intent().putExtra("type", "2");
        Activity form = Robolectric.buildActivity(NewInsuranceActivity.class, intent).setup().get();
        form.findViewById(R.id.Proceed_hopi).performClick();
        form.findViewById(R.id.hospi_payButton).performClick();
        // Paying with nothing filled in fails on the name first.
        assertEquals("Plase enter your name", ShadowToast.getTextOfLatestToast());
        text(form, R.id.hospi_custUsername, "Mohan Lal");
        form.findViewById(R.id.hospi_payButton).performClick();
        assertEquals("Plase enter your DOB", ShadowToast.getTextOfLatestToast());
        AppRun.waitUntil(() -> true, 1000);
        // Neither refused tap may report anything to the server, even after a second's wait.
        assertEquals(0, reports("9000016004").size());

        // The same Intent object is changed and reused, so the vehicle activity starts with type
        // "3".
        intent.putExtra("type", "3");
        Activity vehicle = Robolectric.buildActivity(NewInsuranceActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, vehicle.findViewById(R.id.layout_vech).getVisibility());
        assertEquals(View.GONE, vehicle.findViewById(R.id.accidentalInsurance).getVisibility());
        vehicle.findViewById(R.id.vech_call_button).performClick();
        assertEquals(View.VISIBLE, vehicle.findViewById(R.id.call_insurance_layout).getVisibility());
    }

    /** The astrology question form, filled in by the farmer. */
    private static Activity askedQuestion(String phone) {
        // Fills every field of the question form but does not submit it; each caller taps
        // btnSubmit itself to choose the path it tests.
        Activity home = home(phone, "Gopal Sharma");
        home.findViewById(R.id.astrology).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AstrologyFragment2.class) != null, 5000);
        home.findViewById(R.id.ask_me_anything).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AstrologyFragment.class) != null, 5000);
        text(home, R.id.etName, "Gopal Sharma");
        // Month 7 is August, so the server should store "1975-08-15".
        pickDate(home, R.id.etDateOfBirth, 1975, 7, 15);
        home.findViewById(R.id.etBirthTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Stored as "06:30", with the hour padded to two digits.
        time.updateTime(6, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // State, district, tehsil and village are chosen in this order, each one after the one
        // above it.
        AppRun.choose((Spinner) home.findViewById(R.id.state_spinner), "Rajasthan");
        AppRun.choose((Spinner) home.findViewById(R.id.district_spinner), "Jaipur");
        AppRun.choose((Spinner) home.findViewById(R.id.tehsil_spinner), "Sanganer");
        AppRun.choose((Spinner) home.findViewById(R.id.villages_spinner), "Bagru");
        text(home, R.id.etQuery, "When should I sow wheat?");
        return home;
    }

    /**
     * Returns the server's raw JSON for this phone's astrology questions; "[]" means nothing was
     * sent.
     */
    private static String question(String phone) {
        return AppRun.call("GET", "astro/getAstroUserDetails/" + phone, null);
    }

    /** Pays in the offer and picks the device account the picker then asks for. */
    private static void payAndPickAccount(Activity home) {
        // Waits for the offer dialog, taps pay, then answers the next started activity, the
        // account picker, with an account name.
        AppRun.waitUntil(() -> AppRun.fragment(home, PaymentDialogFragment.class) != null, 5000);
        AppRun.fragment(home, PaymentDialogFragment.class).getView().findViewById(R.id.pay).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gopal@example.com"));
        // Returns only once AppRun reports no loading, so the caller sees the result of the whole
        // pay-and-pick step.
        AppRun.waitUntil(() -> !AppRun.loading(), 5000);
    }

    @Test
    public void anAstrologyQuestionWaitsForTheSubscriptionAndItsAnswerShowsInACardToShare() {
        String phone = "9000016002";
        Activity home = askedQuestion(phone);

        // not subscribed: the offer shows and nothing is sent
        home.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, PaymentDialogFragment.class) != null, 5000);
        assertEquals("[]", AppRun.call("GET", "astro/getAstroUserDetails/" + phone, null));
        // Dismissed so that the next submit starts again from the form.
        AppRun.fragment(home, PaymentDialogFragment.class).dismiss();

        // a successful payment for the service, reported to the server
        AppRun.call("POST", "gateWay/updateSubscriptionStatus",
                "{\"userPhoneNo\":\"" + phone + "\",\"tag\":\"Astro\",\"status\":\"success\"}");
        home.findViewById(R.id.btnSubmit).performClick();
        // The form fragment goes away once the question has been sent.
        AppRun.waitUntil(() -> AppRun.fragment(home, AstrologyFragment.class) == null, 5000);
        JsonObject asked = JsonParser.parseString(AppRun.call("GET", "astro/getAstroUserDetails/" + phone, null))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Gopal Sharma", asked.get("userName").getAsString());
        assertEquals("1975-08-15", asked.get("dateOfBirth").getAsString());
        assertEquals("06:30", asked.get("timeOfBirth").getAsString());
        assertEquals("Jaipur", asked.get("district").getAsString());
        assertEquals("Bagru", asked.get("village").getAsString());
        assertEquals("When should I sow wheat?", asked.get("query").getAsString());

        // Gives the server an answer text and a document link for this phone's questions.
        AppRun.server().answerAstroQuestions(phone, "Sow after the first week of November.", "http://example.org/reading.pdf");
        home.findViewById(R.id.answer).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AstrologyQueryResultFragment.class) != null, 5000);
        RecyclerView list = home.findViewById(R.id.rv_astro_query_result);
        AppRun.waitUntil(() -> list.getChildCount() == 1, 5000);
        TextView answer = list.getChildAt(0).findViewById(R.id.answer);
        assertEquals("Answer: Sow after the first week of November.", answer.getText().toString());
        // The answer's background colour must differ from its text colour, so the answer text can
        // be seen.
        assertNotEquals(((ColorDrawable) answer.getBackground()).getColor(), answer.getCurrentTextColor());
        list.getChildAt(0).findViewById(R.id.share).performClick();
        // The share tap starts a send intent, and its EXTRA_TEXT is checked below.
        String shared = shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The place line joins the chosen district and state.
        assertTrue(shared, shared.startsWith("Name: Gopal Sharma\nDate of birth: 1975-08-15\nPlace of birth: Jaipur, Rajasthan\n"));
        assertTrue(shared, shared.contains("Question: When should I sow wheat?\n\nAnswer: Sow after") && shared.contains("reading.pdf"));
    }

    @Test
    public void aQuestionGoesOutAfterTheOfferIsPaidAndTheAccountPicked() {
        String phone = "9000016006";
        Activity home = askedQuestion(phone);
        home.findViewById(R.id.btnSubmit).performClick();
        // not paid: after the account pick the offer comes again and nothing is sent
        payAndPickAccount(home);
        // With no recorded payment, the offer dialog comes back after the account pick.
        AppRun.waitUntil(() -> AppRun.fragment(home, PaymentDialogFragment.class) != null, 5000);
        assertEquals("[]", question(phone));

        AppRun.call("POST", "gateWay/updateSubscriptionStatus",
                "{\"userPhoneNo\":\"" + phone + "\",\"tag\":\"Astro\",\"status\":\"success\"}");
        payAndPickAccount(home);
        AppRun.waitUntil(() -> AppRun.fragment(home, AstrologyFragment.class) == null, 5000);
        assertTrue(question(phone).contains("\"query\":\"When should I sow wheat?\""));
    }

    @Test
    public void theAstrologyFormSaysWhatIsMissingInOrder() {
        Activity home = home("9000016005", "Hari Singh");
        home.findViewById(R.id.astrology).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AstrologyFragment2.class) != null, 5000);
        // no questions yet: the answers screen closes at once
        boolean[] closed = {false};
        ((FragmentActivity) home).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(FragmentManager manager, Fragment fragment) {
                        // OR-ing keeps the flag true once the results fragment has been destroyed,
                        // whatever fragments are destroyed later.
                        closed[0] |= fragment instanceof AstrologyQueryResultFragment;
                    }
                }, false);
        // With no questions asked yet, the results screen has to close by itself.
        home.findViewById(R.id.answer).performClick();
        AppRun.waitUntil(() -> closed[0], 5000);
        home.findViewById(R.id.ask_me_anything).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AstrologyFragment.class) != null, 5000);

        String[] missing = {home.getString(R.string.please_enter_your_name), home.getString(R.string.please_enter_date_of_birth),
                home.getString(R.string.please_enter_birth_time), home.getString(R.string.please_select_your_state)};
        Runnable[] fill = {() -> text(home, R.id.etName, "Hari Singh"), () -> text(home, R.id.etDateOfBirth, "01-02-1970"),
                () -> text(home, R.id.etBirthTime, "05:00"), () -> AppRun.choose((Spinner) home.findViewById(R.id.state_spinner), "Rajasthan")};
        // Each pass submits, expects the message for the i-th field, and fills only that field, so
        // the order of the two arrays is the order the form checks in.
        for (int i = 0; i < missing.length; i++) {
            home.findViewById(R.id.btnSubmit).performClick();
            AppRun.snackbar(home, missing[i]);
            fill[i].run();
        }
        home.findViewById(R.id.btnSubmit).performClick();
        // Once the state is chosen, the district is the next thing asked for.
        AppRun.snackbar(home, home.getString(R.string.please_select_your_district));
        AppRun.choose((Spinner) home.findViewById(R.id.district_spinner), "Jaipur");
        AppRun.choose((Spinner) home.findViewById(R.id.tehsil_spinner), "Sanganer");
        AppRun.choose((Spinner) home.findViewById(R.id.villages_spinner), "Bagru");
        home.findViewById(R.id.btnSubmit).performClick();
        AppRun.snackbar(home, home.getString(R.string.please_enter_your_query));
        // The offer dialog must not have opened, so the form's own checks all run before any
        // subscription check.
        assertNull(AppRun.fragment(home, PaymentDialogFragment.class));
    }

    @Test
    public void videosListPlayOnATapAndAnUploadedVideoJoinsTheList() throws Exception {
        String phone = "9000016003";
        Activity home = home(phone, "Suresh Meena");
        home.findViewById(R.id.video).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, VideoFragment.class) != null, 5000);
        RecyclerView list = home.findViewById(R.id.rv_video);
        AppRun.waitUntil(() -> list.getChildCount() == 2, 5000);
        assertEquals("Controlling aphids in mustard", ((TextView) list.getChildAt(0).findViewById(R.id.video_title_label)).getText());
        // The second item's thumbnail carries its video id as content description, and that id is
        // the text looked for once the player opens.
        assertEquals("AbCdEfGh001", list.getChildAt(1).findViewById(R.id.video_thumbnail_image_view).getContentDescription());

        list.getChildAt(1).performClick();
        AppRun.waitUntil(() -> shows(home, "AbCdEfGh001"), 5000);
        // The player is a platform fragment found by tag through Activity.getFragmentManager, not
        // through the support manager used for the other screens.
        assertNotNull(home.getFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG));
        home.onBackPressed();
        AppRun.waitUntil(() -> home.getFragmentManager().findFragmentByTag(VideoPlayerFragment.TAG) == null, 5000);
        assertNotNull(AppRun.fragment(home, VideoFragment.class));

        home.findViewById(R.id.upload_video).performClick();
        // An upload tap with an empty title is refused with a snackbar before any picker opens.
        AppRun.snackbar(home, home.getString(R.string.please_enter_video_title));
        text(home, R.id.video_title_input, "My mustard field");
        KeptWork.work.clear();
        pick(home, R.id.upload_video, "content://media/external/video/media/7");
        // Exactly one work item, since the list was cleared just before the pick.
        assertEquals(1, KeptWork.work.size());
        UploadVideoService service = Robolectric.setupService(UploadVideoService.class);
        // onHandleWork is declared protected in JobIntentService, so it is looked up there and
        // made accessible. Invoking it dispatches to UploadVideoService's override and runs the
        // upload on the test thread.
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, KeptWork.work.get(0));
        NotificationManager notifications = (NotificationManager) home.getSystemService(NotificationManager.class);
        // Reads the text of the first notification, which must end as "Upload complete" within ten
        // seconds.
        AppRun.waitUntil(() -> "Upload complete".equals(shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString()), 10000);
        String videos = AppRun.call("GET", "video/getVideoDetails/video", null);
        assertTrue(videos.contains("\"title\":\"My mustard field\"") && videos.contains("\"phoneNo\":\"" + phone + "\""));
    }

    @Test
    public void eachVideoUploadShowsItsOutcomeBeforeTheJobEndsAndARefusedOneShowsFailed() throws Exception {
        Activity home = home("9000016006", "Kailash Jat");
        home.findViewById(R.id.video).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, VideoFragment.class) != null, 5000);
        text(home, R.id.video_title_input, "Wheat at tillering");
        KeptWork.work.clear();
        pick(home, R.id.upload_video, "content://media/external/video/media/8");
        // a second video that the gallery hands over empty, which the server refuses
        home.findViewById(R.id.upload_video).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri empty = Uri.parse("content://media/external/video/media/9");
        // A zero-length stream, so the second upload sends no bytes.
        shadowOf(home.getContentResolver()).registerInputStream(empty, new ByteArrayInputStream(new byte[0]));
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(empty));
        // Both picks enqueue work, in pick order, so index 0 is the real file and index 1 the
        // empty one.
        assertEquals(2, KeptWork.work.size());

        // the system runs the jobs one after the other
        UploadVideoService service = Robolectric.setupService(UploadVideoService.class);
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        NotificationManager notifications = (NotificationManager) home.getSystemService(NotificationManager.class);
        List<String> shown = new ArrayList<>();
        handle.invoke(service, KeptWork.work.get(0));
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // After the first job there is exactly one notification, and it reads complete, so no
        // other notification from that job remains.
        assertEquals("[Upload complete]", shown.toString());
        handle.invoke(service, KeptWork.work.get(1));
        shown.clear();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // No notification left after the second job may still be marked as ongoing.
            assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        }
        // The refused upload must be among the shown texts.
        assertTrue(shown.toString(), shown.contains("Upload Failed"));
    }
}
