/*
 * Robolectric tests drive the crop screens end to end: a farmer is signed in, given a location and
 * brought to the home screen, then taps through the crop list, the add and update forms, the
 * advisory detail screen and the photo screen. Each result is checked both on screen and through
 * direct backend calls made with AppRun. Shared helpers build the common paths: myCrops opens the
 * crop list, addCrop seeds a crop on the server, photoScreen and takePhoto walk through the
 * camera, and drafts reads offline drafts from Realm. Each test uses its own phone number, and
 * checks such as an empty crop list or drafts filtered by phone depend on that. The dialog helpers
 * act on the latest dialog ShadowDialog saw, so they must run right after the click that opens it.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.activity.HomeActivity;
import com.drametor.agro.activity.camera.CameraActivity;
import com.drametor.agro.fragment.addCrop.AddCropFragment;
import com.drametor.agro.fragment.addCrop.UpdateCropFragment;
import com.drametor.agro.fragment.cropAdvisory.CropAdvisoryDetailFragment;
import com.drametor.agro.fragment.cropAdvisory.CropAdvisoryFragment;
import com.drametor.agro.fragment.cropDetailedInfromation.CropDetailedInformationFragment;
import com.drametor.agro.fragment.insurance.InsuranceFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.pdfViewerFragment.PdfViewerFragment;
import com.drametor.agro.model.SavedQuery;
import com.drametor.agro.service.UploadInsuranceService;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

/**
 * Runs on the JVM with the Android framework shadowed; every shadowOf call and the ShadowDialog
 * and ShadowTextToSpeech lookups below rely on this runner.
 */
@RunWith(RobolectricTestRunner.class)
public class CropsTest {

    /** A signed-in farmer's home screen, and the crop list opened from its advisory tile. */
    private static Activity myCrops(String phone) {
        // Sign-in and location are set before the home screen starts; the advisory request path
        // checked later embeds these same coordinates.
        AppRun.signInFarmer(phone, "Ramesh");
        AppRun.giveLocation(26.82, 75.55);
        Activity home = AppRun.startToHome();
        // This first wait allows 20 seconds, twice the 10 seconds the later waits use.
        AppRun.waitUntil(() -> AppRun.fragment(home, NewHomeFragment2.class) != null, 20000);
        AppRun.fragment(home, NewHomeFragment2.class).getView().findViewById(R.id.advisory).performClick();
        // Waits for both the fragment and an adapter on the list, because callers read
        // getAdapter().getItemCount() straight away and a null adapter would throw.
        AppRun.waitUntil(() -> AppRun.fragment(home, CropAdvisoryFragment.class) != null
                && ((RecyclerView) home.findViewById(R.id.crops)).getAdapter() != null, 10000);
        return home;
    }

    /**
     * Looks the list up afresh on each call, so after the add or edit form closes, callers get
     * whatever view the advisory fragment holds at that moment.
     */
    private static RecyclerView cropList(Activity home) {
        return AppRun.fragment(home, CropAdvisoryFragment.class).getView().findViewById(R.id.crops);
    }

    /** Taps the sowing date field and picks that day in the date picker. */
    private static void pickDate(View form, LocalDate day) {
        // The click must open the picker, because the next line takes the latest dialog and casts
        // it to DatePickerDialog.
        form.findViewById(R.id.crop_sowing_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so March (3) is
        // passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Every click in these tests is followed by this wait, whose condition already holds and
        // whose timeout is zero, before the next read.
        AppRun.waitUntil(() -> true, 0);
    }

    /**
     * The latest dialog must be an AlertDialog, or the cast throws; callers open it with a click
     * just before.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppRun.waitUntil(() -> true, 0);
    }

    private static String userCrops(String phone) {
        // Returns the raw response body; tests search it with contains, and the delete check
        // compares it to an empty JSON array.
        return AppRun.call("GET", "global/registration/getusercrop/" + phone + "/en", null);
    }

    /** A crop the farmer added earlier, through the backend's own path. */
    private static void addCrop(String phone, int cropId, int varietyId, LocalDate sown) {
        AppRun.server();
        // The JSON is built by hand, with area type 1 and isvariety as the string "false";
        // LocalDate prints in ISO year-month-day form, the same form the tests later search for in
        // userCrops.
        AppRun.call("POST", "registration3/addUserCrop/", "{\"cropId\":" + cropId + ",\"varietyId\":" + varietyId
                + ",\"area_type_id\":1,\"isvariety\":\"false\",\"sowingDate\":\"" + sown + "\",\"phoneNo\":\""
                + phone + "\",\"siteName\":\"Home field\"}");
    }

    @Test
    public void farmerAddsChangesAndDeletesACrop() {
        String phone = "9000012001";
        Activity home = myCrops(phone);
        // A farmer with no crops sees the empty-list message.
        assertEquals(View.VISIBLE, home.findViewById(R.id.crop_not_found).getVisibility());

        home.findViewById(R.id.add_new_crop).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddCropFragment.class) != null, 10000);
        View add = AppRun.fragment(home, AddCropFragment.class).getView();
        // Options are chosen by their visible labels, so these strings must match the server's
        // crop, variety and area-type names exactly.
        AppRun.choose((Spinner) add.findViewById(R.id.crops_spinner), "गेहूं");
        AppRun.choose((Spinner) add.findViewById(R.id.variety_spinner), "Raj 4120");
        AppRun.choose((Spinner) add.findViewById(R.id.select_area_type_spinner), "Irrigated");
        // The sowing date is set 40 days back and checked on the server below in ISO form.
        LocalDate sown = LocalDate.now().minusDays(40);
        pickDate(add, sown);
        ((EditText) add.findViewById(R.id.site_name)).setText("North field");
        add.findViewById(R.id.save_crop).performClick();
        // Saving must both close the form and leave exactly one row in the list.
        AppRun.waitUntil(() -> AppRun.fragment(home, AddCropFragment.class) == null
                && cropList(home).getAdapter().getItemCount() == 1, 10000);
        assertTrue(userCrops(phone).contains("\"sowingDate\":\"" + sown + "\""));
        assertTrue(userCrops(phone).contains("\"variety\":\"Raj 4120\""));
        RecyclerView list = cropList(home);
        View row = list.getLayoutManager().findViewByPosition(0);
        // The row label is the crop name, the variety in parentheses, a comma, then the site name.
        assertEquals("गेहूं (Raj 4120), North field", ((TextView) row.findViewById(R.id.crop_name)).getText().toString());
        // the list was loaded twice; its rows keep one spacing
        assertEquals(1, list.getItemDecorationCount());

        // The edit form shows the stored variety as text rather than as a spinner choice.
        row.findViewById(R.id.crop_edit).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, UpdateCropFragment.class) != null, 10000);
        View edit = AppRun.fragment(home, UpdateCropFragment.class).getView();
        assertEquals("Raj 4120", ((TextView) edit.findViewById(R.id.show_variety)).getText().toString());
        // The new date is five days after the first, so the update is a real change.
        LocalDate resown = sown.plusDays(5);
        pickDate(edit, resown);
        edit.findViewById(R.id.save_crop).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, UpdateCropFragment.class) == null
                && userCrops(phone).contains(resown.toString()), 10000);
        // The row shows the date with the pattern dd MMMM, yyyy in the default locale: a two-digit
        // day, the full month name, a comma and a four-digit year.
        AppRun.waitUntil(() -> resown.format(DateTimeFormatter.ofPattern("dd MMMM, yyyy")).equals(((TextView) cropList(home)
                .getLayoutManager().findViewByPosition(0).findViewById(R.id.sowing_date)).getText().toString()), 10000);
        // After the reload that follows the edit, the list still has one decoration.
        assertEquals(1, cropList(home).getItemDecorationCount());

        // The first delete is cancelled with the negative button, and the server must still hold
        // the crop.
        cropList(home).getLayoutManager().findViewByPosition(0).findViewById(R.id.crop_delete).performClick();
        AppRun.waitUntil(() -> true, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(userCrops(phone).contains("Raj 4120"));
        cropList(home).getLayoutManager().findViewByPosition(0).findViewById(R.id.crop_delete).performClick();
        AppRun.waitUntil(() -> true, 0);
        // The second delete is confirmed; the list must empty and the server must answer with an
        // empty array.
        answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil(() -> cropList(home).getAdapter().getItemCount() == 0, 10000);
        assertEquals("[]", userCrops(phone));
    }

    @Test
    public void addCropFormChecksItsFieldsAndSendsATypedVariety() {
        String phone = "9000012002";
        Activity home = myCrops(phone);
        // Tapping the empty-list message opens the same add form as the add button.
        home.findViewById(R.id.crop_not_found).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddCropFragment.class) != null, 10000);
        View add = AppRun.fragment(home, AddCropFragment.class).getView();
        Spinner crops = add.findViewById(R.id.crops_spinner);
        // The first save waits until the crop spinner has an adapter; with no crop chosen it must
        // be refused.
        AppRun.waitUntil(() -> crops.getAdapter() != null, 10000);
        add.findViewById(R.id.save_crop).performClick();
        // The snackbars show the order of checks: crop first, then a typed variety name, then site
        // name.
        AppRun.snackbar(home, "Please select a crop");

        AppRun.choose((Spinner) add.findViewById(R.id.crops_spinner), "सरसों");
        AppRun.choose((Spinner) add.findViewById(R.id.select_area_type_spinner), "Rainfed");
        // Choosing Others reveals a free-text variety field, which then becomes required.
        AppRun.choose((Spinner) add.findViewById(R.id.variety_spinner), "Others");
        assertEquals(View.VISIBLE, add.findViewById(R.id.variety_name_layout).getVisibility());
        add.findViewById(R.id.save_crop).performClick();
        AppRun.snackbar(home, "Please enter the variety name");
        ((EditText) add.findViewById(R.id.variety_name)).setText("Local black");
        // A date is picked before the third save, so that save fails only on the blank site name.
        pickDate(add, LocalDate.now().minusDays(10));
        add.findViewById(R.id.save_crop).performClick();
        AppRun.snackbar(home, "Site name cannot be blank");
        // None of the refused saves reached the server.
        assertEquals("[]", userCrops(phone));

        ((EditText) add.findViewById(R.id.site_name)).setText("Canal plot");
        add.findViewById(R.id.save_crop).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddCropFragment.class) == null
                && cropList(home).getAdapter().getItemCount() == 1, 10000);
        // The typed variety is stored as otherVarietyName and shows up in the farmer's variety
        // list, not as a catalogue variety.
        assertTrue(AppRun.call("GET", "registration3/getuserVarietyList/" + phone + "/en", null)
                .contains("\"otherVarietyName\":\"Local black\""));
    }

    @Test
    public void sowingDatePushOpensTheCropAndSavesANewDate() {
        String phone = "9000012003";
        AppRun.signInFarmer(phone, "Ramesh");
        AppRun.giveLocation(26.82, 75.55);
        // The crop is seeded on the server with crop 2 and variety 21, the same ids the push
        // carries.
        addCrop(phone, 2, 21, LocalDate.now().minusDays(20));
        // The push data, with tag sowingDate and the crop and variety ids, is wrapped in a
        // RemoteMessage and passed to HomeActivity under the extra "data", as a tapped
        // notification would be.
        Bundle push = new Bundle();
        push.putString("tags", "sowingDate");
        push.putString("cropId", "2");
        push.putString("varietyId", "21");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        tap.putExtra("data", new RemoteMessage(push));
        Activity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        // The activity must open the update form directly, without going through the crop list.
        AppRun.waitUntil(() -> AppRun.fragment(home, UpdateCropFragment.class) != null, 10000);
        View edit = AppRun.fragment(home, UpdateCropFragment.class).getView();
        // The variety name fills in once the crop's data arrives, so the test waits for the text
        // itself.
        AppRun.waitUntil(() -> "Pusa Bold".equals(((TextView) edit.findViewById(R.id.show_variety)).getText().toString()), 10000);

        edit.findViewById(R.id.save_crop).performClick();
        // Saving an unchanged date is refused.
        AppRun.snackbar(home, "Please change the sowing date");
        LocalDate resown = LocalDate.now().minusDays(12);
        pickDate(edit, resown);
        edit.findViewById(R.id.save_crop).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, UpdateCropFragment.class) == null, 10000);
        assertTrue(userCrops(phone).contains("\"sowingDate\":\"" + resown + "\""));
    }

    @Test
    public void advisoryShowsItsSectionsTakesFeedbackReadsAloudAndOpensDetailsAndPestPdf() {
        String phone = "9000012004";
        // The crop is seeded with crop 1 and variety 11, sown ten days ago, before the screen
        // opens.
        addCrop(phone, 1, 11, LocalDate.now().minusDays(10));
        // English is registered as available before the speech engine is created by the advisory
        // screen.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        Activity home = myCrops(phone);
        AppRun.waitUntil(() -> cropList(home).getAdapter().getItemCount() == 1, 10000);
        cropList(home).getLayoutManager().findViewByPosition(0).performClick();
        // Opening the crop's advisory also shows a feedback question as an AlertDialog, so both
        // must appear before the test goes on.
        AppRun.waitUntil(() -> AppRun.fragment(home, CropAdvisoryDetailFragment.class) != null
                && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        View advisory = AppRun.fragment(home, CropAdvisoryDetailFragment.class).getView();
        assertEquals("Crown root stage", ((TextView) advisory.findViewById(R.id.headline)).getText().toString());
        assertEquals("Give the first irrigation 21 days after sowing.", ((TextView) advisory
                .findViewById(R.id.management_practices_view).findViewById(R.id.text)).getText().toString());
        // For this crop at this stage the advisory has no disease section and no photo button.
        assertEquals(View.GONE, advisory.findViewById(R.id.disease_view).getVisibility());
        assertEquals(View.GONE, advisory.findViewById(R.id.send_photo).getVisibility());

        // The advisory path holds phone, crop id 1, the location set in myCrops, a place name,
        // language and variety 11, with the crop's site id appended below.
        String question = "advisory3/getAdvisory/" + phone + "/1/26.82/75.55/Jaipur/en/11/";
        // Before the answer the server's advisory carries the question; after the positive answer
        // it no longer does.
        assertTrue(AppRun.call("GET", question + siteId(phone), null).contains("Have you given the first irrigation?"));
        answer(DialogInterface.BUTTON_POSITIVE);
        AppRun.snackbar(home, "Thank you for your feedback");
        assertFalse(AppRun.call("GET", question + siteId(phone), null).contains("first irrigation?"));

        Toolbar toolbar = advisory.findViewById(R.id.toolbar);
        // the speech engine has bound
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never calls its listener, so the init success is fired by hand before
        // the read-aloud action.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text starts with the headline and includes later sections such as the pest
        // text, so the whole advisory is read.
        toolbar.getMenu().performIdentifierAction(R.id.action_start, 0);
        String spoken = speech.getLastSpokenText();
        assertTrue(spoken.startsWith("Crown root stage") && spoken.contains("Watch for termites near the roots."));

        advisory.findViewById(R.id.crop_detailed_information).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, CropDetailedInformationFragment.class) != null, 10000);
        RecyclerView details = AppRun.fragment(home, CropDetailedInformationFragment.class).getView()
                .findViewById(R.id.crop_recycler_view);
        AppRun.waitUntil(() -> details.getChildCount() > 0, 10000);
        assertEquals("Climate", ((TextView) details.getChildAt(0).findViewById(R.id.header)).getText().toString());
        // Clicking a row opens its text section.
        details.getChildAt(0).performClick();
        AppRun.waitUntil(() -> true, 0);
        assertEquals(View.VISIBLE, details.getChildAt(0).findViewById(R.id.text_layout).getVisibility());
        // Twenty scrolls of 40 pixels, 800 pixels in all, move rows off screen so that views get
        // recycled before the arrow check below.
        for (int i = 0; i < 20; i++) {
            details.scrollBy(0, 40);
            AppRun.waitUntil(() -> true, 0);
        }
        // each row's arrow shows whether that row is open, also on recycled rows
        for (int i = 0; i < details.getChildCount(); i++) {
            View row = details.getChildAt(i);
            assertEquals(row.findViewById(R.id.text_layout).getVisibility() == View.VISIBLE,
                    ((CheckBox) row.findViewById(R.id.arrow)).isChecked());
        }
        // Back pops the detail screen and returns to the advisory.
        home.onBackPressed();
        AppRun.waitUntil(() -> AppRun.fragment(home, CropDetailedInformationFragment.class) == null, 10000);

        advisory.findViewById(R.id.pest_and_diseases).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, PdfViewerFragment.class) != null, 10000);
        WebView pdf = AppRun.fragment(home, PdfViewerFragment.class).getView().findViewById(R.id.webView1);
        // The PDF file name starts with the crop name Wheat followed by an underscore.
        assertTrue(shadowOf(pdf).getLastLoadedUrl().matches("http://203.0.113.10/cropapp/pestpdf/Wheat_.+\\.pdf"));

        // the page loads (its dialog shows); a part of it failing keeps the viewer, the page itself failing closes both
        WebViewClient client = shadowOf(pdf).getWebViewClient();
        // The page start is fired by hand, since no real loading happens under Robolectric; it
        // must show a loading dialog.
        client.onPageStarted(pdf, shadowOf(pdf).getLastLoadedUrl(), null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // An error for a part of the page leaves both the viewer and its dialog open.
        client.onReceivedError(pdf, request(false), failure());
        AppRun.waitUntil(() -> true, 0);
        assertTrue(AppRun.fragment(home, PdfViewerFragment.class) != null && loading.isShowing());
        // An error for the page itself closes the viewer fragment and dismisses the dialog.
        client.onReceivedError(pdf, request(true), failure());
        AppRun.waitUntil(() -> AppRun.fragment(home, PdfViewerFragment.class) == null, 5000);
        assertFalse(loading.isShowing());
    }

    /** A request of the viewer's page, for the page itself or for a part of it. */
    private static WebResourceRequest request(boolean page) {
        // Only isForMainFrame differs between the two kinds of request; the URL and other fields
        // are fixed.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://203.0.113.10/viewer/part"); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** The network failure the WebView reports. */
    private static WebResourceError failure() {
        return new WebResourceError() {
            // The failure is a host-lookup error, the kind reported when a name can't be resolved.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    private static String siteId(String phone) {
        // The greedy leading .* means that with several crops the last siteId in the body wins;
        // the whole body is replaced by its digits, so a body with "siteId":57 gives "57", and a
        // body with no siteId comes back unchanged.
        return userCrops(phone).replaceAll(".*\"siteId\":(\\d+).*", "$1");
    }

    /** The photo screen opened from the crop row of a wheat crop sown 40 days ago. */
    private static Activity photoScreen(String phone) {
        // A wheat crop with variety 12 sown 40 days ago, for which the row must show the photo
        // button.
        addCrop(phone, 1, 12, LocalDate.now().minusDays(40));
        Activity home = myCrops(phone);
        AppRun.waitUntil(() -> cropList(home).getAdapter().getItemCount() == 1, 10000);
        View row = cropList(home).getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.send_photo).getVisibility());
        row.findViewById(R.id.send_photo).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, InsuranceFragment.class) != null, 10000);
        // Waits for the photo screen's first request to finish before any test taps on it.
        settled();
        return home;
    }

    /**
     * Opens the camera screen from the photo screen, takes a photo with the system camera (which
     * writes a JPEG where it was asked to) and hands the camera screen's result back.
     */
    private static Intent takePhoto(Activity home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted and storage is marked mounted before the
        // camera screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test has its own storage folder; the provider keeps the first one it read
        AppRun.forgetLibraryCaches();
        AppRun.fragment(home, InsuranceFragment.class).getView().findViewById(R.id.open_camera).performClick();
        AppRun.waitUntil(() -> true, 0);
        // The photo screen starts the camera screen for a result; this intent is used both to
        // build it and to route its result back.
        Intent open = shadowOf(home).getNextStartedActivity();
        // the camera shows the crop's overlay from the server
        assertTrue(open.getStringExtra("overlay").endsWith("/ghost/ghost_Wheat.png"));
        Activity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        camera.findViewById(R.id.open_camera).performClick();
        // The camera screen in turn asks the system camera for a picture, with the output location
        // in EXTRA_OUTPUT.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 640 by 480 single-colour picture stands in for the camera's shot.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(60, 140, 40));
        // the file behind the provider's "external_files" address
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output path starts with /external_files; removing that part maps it onto the
        // external storage directory.
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("/external_files", ""));
        // The picture is written as JPEG at quality 90 before RESULT_OK is delivered, so the
        // camera screen finds a real file.
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // The camera screen finishes after processing the shot; its result is then handed to the
        // home activity under the original open intent.
        AppRun.waitUntil(() -> camera.isFinishing(), 10000);
        Intent photo = shadowOf(camera).getResultIntent();
        shadowOf(home).receiveResult(open, shadowOf(camera).getResultCode(), photo);
        AppRun.waitUntil(() -> true, 0);
        return photo;
    }

    @Test
    public void cropPhotoWithTheOverlayIsTakenGeotaggedUploadedAndSent() throws Exception {
        String phone = "9000012005";
        Activity home = photoScreen(phone);
        Intent photo = takePhoto(home);
        // The result carries the latitude under the key latitide, matching the location given at
        // sign-in.
        assertEquals("26.82", photo.getStringExtra("latitide"));
        String image = photo.getStringExtra("image");
        // EXIF reference N follows from the positive latitude 26.82, showing the file was
        // geotagged.
        assertEquals("N", new ExifInterface(image).getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        String name = new File(image).getName();
        View screen = AppRun.fragment(home, InsuranceFragment.class).getView();
        // Waits for the upload's progress dialog to close before asking the server for the file.
        settled();
        assertTrue(served(name));

        // Sending without a message is refused; with one, the screen closes and confirms the save.
        screen.findViewById(R.id.send_insurance_details).performClick();
        AppRun.snackbar(home, "Please enter a message");
        ((EditText) screen.findViewById(R.id.insurance_message)).setText("Yellow patches on the leaves");
        screen.findViewById(R.id.send_insurance_details).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, InsuranceFragment.class) == null, 10000);
        AppRun.snackbar(home, "saved");
    }

    @Test
    public void photoTakenOfflineIsKeptAsADraftAndSentOnTheNextOnlineStart() throws Exception {
        String phone = "9000012006";
        Activity home = photoScreen(phone);
        // The current network info is kept so it can be restored after the offline part.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the photo and message are kept as a Realm draft instead of being
        // uploaded.
        shadowOf(network).setActiveNetworkInfo(null);
        String name = new File(takePhoto(home).getStringExtra("image")).getName();
        View screen = AppRun.fragment(home, InsuranceFragment.class).getView();
        ((EditText) screen.findViewById(R.id.insurance_message)).setText("Leaves turning yellow");
        screen.findViewById(R.id.send_insurance_details).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, InsuranceFragment.class) == null, 10000);
        // Exactly one draft exists for this phone, and the server does not have the photo.
        assertEquals(1, drafts(phone).size());
        assertFalse(served(name));

        shadowOf(network).setActiveNetworkInfo(online);
        // each test has its own job scheduler; the queueing keeps the first one it met
        AppRun.forgetLibraryCaches();
        // Starting the home screen again while online must schedule job 1001 on
        // UploadInsuranceService.
        Activity next = AppRun.startToHome();
        JobScheduler jobs = (JobScheduler) next.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(UploadInsuranceService.class.getName(), jobs.getPendingJob(1001).getService().getClassName());
        // the job system runs the queued work: the drafts as the home screen handed them on, in a parcel
        Intent work = new Intent(next, UploadInsuranceService.class);
        work.putParcelableArrayListExtra("data", new ArrayList<>(drafts(phone)));
        Parcel parcel = Parcel.obtain();
        work.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // onHandleWork is not public, so it is reached by reflection and called on a created
        // service.
        Method onHandleWork = UploadInsuranceService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.buildService(UploadInsuranceService.class).create().get(),
                Intent.CREATOR.createFromParcel(parcel));
        // After the upload the photo is on the server and the phone's drafts are removed.
        AppRun.waitUntil(() -> served(name), 10000);
        AppRun.waitUntil(() -> drafts(phone).isEmpty(), 10000);
    }

    /** Waits until the screen's request is answered and its progress dialog closed. */
    private static void settled() {
        // A dialog must already have been shown, since the latest dialog is read without a null
        // check.
        AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    /** Whether the server has the photo (for a name it doesn't have it makes a small placeholder). */
    private static boolean served(String name) {
        // A length over 1000 characters separates a real photo from the small placeholder the
        // server returns for unknown names.
        return AppRun.call("GET", "cropimages/" + name, null).length() > 1000;
    }

    /**
     * All SavedQuery rows in the default Realm are read and kept only when their phone number
     * matches, so drafts left by other tests don't count.
     */
    private static List<SavedQuery> drafts(String phone) {
        List<SavedQuery> mine = new ArrayList<>();
        for (SavedQuery draft : Realm.getDefaultInstance().where(SavedQuery.class).findAll()) {
            if (phone.equals(draft.getPhoneNo())) mine.add(draft);
        }
        return mine;
    }
}
