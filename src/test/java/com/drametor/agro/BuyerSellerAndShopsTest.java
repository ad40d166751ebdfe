/*
 * Drives the buyer/seller market and the shops screens end to end under Robolectric. Farmers are
 * signed in through AppRun, server data is seeded and read back through its HTTP calls, and real
 * views are tapped. Each test uses its own phone number, so posts, registrations and uploads from
 * different tests stay apart, and a seller offer is posted before any buyer screen opens. Camera,
 * gallery, account-picker and permission answers are played back by hand through the activity
 * shadows, and the photo files the app expects are written by shoot or inline. Waits poll with
 * timeouts; sleeps appear only where photo names depend on the clock.
 */
package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.drametor.agro.activity.BuyerItemActivity;
import com.drametor.agro.activity.BuyerSellerActivity;
import com.drametor.agro.dialog.ChooserDialogFragment;
import com.drametor.agro.fragment.buyerSeller.AddSellingItemFragment;
import com.drametor.agro.fragment.buyerSeller.BuyerSellerFragment;
import com.drametor.agro.fragment.buyerSeller.SellerFragment;
import com.drametor.agro.fragment.digitalMandi.DigitalMandiFragment;
import com.drametor.agro.fragment.shops.AddShopFragment;
import com.drametor.agro.fragment.shops.ShopListFragment;
import com.drametor.agro.fragment.shops.ShopsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BuyerSellerAndShopsTest {

    /**
     * A seller offer posted straight to the server. Its item 51, category 2 and subcategory 5
     * match the extras openOffers passes and the ".../2/5/51" listing paths, so every wheat screen
     * below finds it. Quantity and price are stored as display text, which is what the buyer-page
     * assertions read back.
     */
    private static final String WHEAT_OFFER = "{\"phoneNo\":\"9000015001\",\"stationid\":101,\"itemId\":51,\"categoryId\":2,"
            + "\"subcategoryId\":5,\"quantity\":\"Qty: 40 Quintal\",\"imageName\":\"offer51.jpg\",\"packaging\":\"Quintal\","
            + "\"description\":\"Lokwan wheat\",\"price\":\"2300 per Quintal\",\"validDays\":\"7\"}";

    /**
     * The offer is posted under one phone and the buyer signs in under another, so the buyer page
     * must hide the seller's number. The flow covers the zoomed photo, the registration form's
     * empty-name check, a gallery pick and then a camera shot for the shop photo.
     */
    @Test
    public void buyerSeesOffersAndRegistersWithAShopPhoto() throws IOException {
        AppRun.signInFarmer("9000015001", "Gopal Seller");
        AppRun.call("POST", "buyerseller2/savesellerpost", WHEAT_OFFER);
        AppRun.signInFarmer("9000015002", "Ramesh Buyer");
        // These coordinates end up in the shop photo's name: 26.8 and 75.5 become 26dot8_75dot5.
        AppRun.giveLocation(26.8, 75.5);
        Activity home = AppRun.startToHome();
        home.findViewById(R.id.digitalMandiLayout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, DigitalMandiFragment.class) != null, 10000);
        home.findViewById(R.id.buyerSeller).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, BuyerSellerFragment.class) != null, 10000);
        View grid = AppRun.fragment(home, BuyerSellerFragment.class).getView();
        // count returns -1 until the grid's adapter is set, so this wait keeps polling until two
        // categories are laid out.
        AppRun.waitUntil(() -> count(grid, R.id.rv_seller_list) == 2, 10000);
        row(grid, R.id.rv_seller_list, 0).findViewById(R.id.title_image).performClick();   // Grains
        // Tapping the first category loads its two items into the second list.
        AppRun.waitUntil(() -> count(grid, R.id.rv_seller_Itremist) == 2, 10000);
        assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Wheat", "Mustard")));
        row(grid, R.id.rv_seller_Itremist, 0).performClick();

        // The tap only records an intent on the home shadow; building BuyerItemActivity from that
        // intent runs it with exactly the extras the grid sent.
        BuyerItemActivity buyer = Robolectric.buildActivity(BuyerItemActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View page = buyer.getWindow().getDecorView();
        AppRun.waitUntil(() -> count(page, R.id.rvBuyerPage) > 0, 10000);
        assertTrue(AppRun.texts(buyer).containsAll(Arrays.asList("Gopal Seller", "2300 per Quintal", "Lokwan wheat")));
        // A buyer who has not paid sees the offer text but not the seller's number.
        assertFalse(AppRun.texts(buyer).contains("9000015001"));

        row(page, R.id.rvBuyerPage, 0).findViewById(R.id.title_image).performClick();     // the seller's photo, zoomed
        assertEquals(View.VISIBLE, buyer.findViewById(R.id.imageZoomView).getVisibility());
        // Back closes the open zoom first instead of finishing the page.
        buyer.onBackPressed();
        assertEquals(View.GONE, buyer.findViewById(R.id.imageZoomView).getVisibility());
        assertFalse(buyer.isFinishing());

        row(page, R.id.rvBuyerPage, 0).findViewById(R.id.seller_item_contact).performClick();
        assertEquals(View.VISIBLE, buyer.findViewById(R.id.scrol_buyer).getVisibility());
        // With every field empty, the name is the first one checked.
        buyer.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());

        type(page, R.id.buyerName, "Ramesh Traders");
        type(page, R.id.buyerAddress, "Mandi Road, Bagru");
        type(page, R.id.commodity, "Wheat");
        type(page, R.id.buyershopName, "Ramesh Grain Store");
        // Reading storage is granted up front so the gallery option reaches the chooser.
        shadowOf(buyer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        buyer.findViewById(R.id.btnShopImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);   // Choose from Gallery
        // The content resolver shadow returns these JPEG bytes when the app opens the picked URI,
        // so decoding the chosen image has real data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(buyer.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // started passes over earlier launches until it reaches the chooser, and the result is
        // delivered against that intent.
        shadowOf(buyer).receiveResult(started(buyer, Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(picked));
        AppRun.waitUntil(() -> buyer.findViewById(R.id.shopImage).getVisibility() == View.VISIBLE, 5000);
        buyer.findViewById(R.id.btnShopImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);   // Take Photo
        // The camera option asks for the camera permission with request code 2; the test grants it
        // and delivers the answer itself.
        assertEquals(2, shadowOf(buyer).getLastRequestedPermission().requestCode);
        shadowOf(buyer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        buyer.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(buyer).getNextStartedActivityForResult().intent;
        // The result carries a bitmap in the "data" extra, the form a camera app uses for a
        // thumbnail when no output file is named.
        shadowOf(buyer).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        buyer.findViewById(R.id.btnRegister).performClick();
        // A complete registration finishes the page; otherwise the wait fails after ten seconds.
        AppRun.waitUntil(buyer::isFinishing, 10000);
        assertTrue(ShadowToast.showedToast("Thank you for registering as a buyer"));
        // The server now reports this phone as a registered buyer.
        assertTrue(AppRun.call("GET", "buyerseller2/isBuyerRegistration/9000015002", null).contains("\"1\""));
        // the shop photo is stored under the name built from the shop's latitude and longitude
        awaitUploaded("shopImage26dot8_75dot5.jpeg");
    }

    /**
     * A buyer registered directly on the server goes to payment from the contact tap. The first
     * checkout fails and is recorded, the second succeeds, and a freshly opened page then shows
     * the seller's number.
     */
    @Test
    public void aRegisteredBuyerPaysTheSubscriptionBeforeSeeingTheSellersNumber() {
        AppRun.signInFarmer("9000015003", "Hari Buyer");
        AppRun.call("POST", "buyerseller2/buyerRegistration", "{\"phoneNo\":\"9000015003\",\"name\":\"Hari\",\"shopName\":\"Hari Store\"}");
        AppRun.call("POST", "buyerseller2/savesellerpost", WHEAT_OFFER);
        AppRun.giveLocation(26.8, 75.5);
        BuyerItemActivity buyer = openOffers();
        View page = buyer.getWindow().getDecorView();
        // The page fetches the registration status into a static field; waiting for "1" keeps the
        // contact tap from being handled as for an unregistered buyer, who gets the form of the
        // first test.
        AppRun.waitUntil(() -> "1".equals(BuyerItemActivity.buyerRegistrationStatus), 10000);
        // the payment button ignores taps in the device's first second since boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(page, R.id.rvBuyerPage, 0).findViewById(R.id.seller_item_contact).performClick();
        pickAccount(buyer);
        AppRun.waitUntil(() -> buyer.findViewById(R.id.payment_failer_layout).getVisibility() == View.VISIBLE, 10000);
        // The failed attempt leaves exactly one payment report for this phone on the server.
        assertEquals(1, JsonParser.parseString(AppRun.server().paymentReports("9000015003")).getAsJsonArray().size());
        // A failed payment does not open the registration form.
        assertEquals(View.GONE, buyer.findViewById(R.id.scrol_buyer).getVisibility());
        buyer.findViewById(R.id.buyer_close_dialog_fail).performClick();
        // The server still marks the post as unpaid for this buyer.
        assertTrue(AppRun.call("GET", "buyerseller/getbuyerposts/9000015003/2/5/51", null).contains("\"isPayment\":0"));

        // The checkout class is told to answer success next; another two seconds pass before the
        // tap, for the same reason as above.
        com.payu.checkoutpro.PayUCheckoutPro.setNextAnswerSuccess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(page, R.id.rvBuyerPage, 0).findViewById(R.id.seller_item_contact).performClick();
        pickAccount(buyer);
        AppRun.waitUntil(() -> buyer.findViewById(R.id.payment_successfull_layout).getVisibility() == View.VISIBLE, 10000);
        // The paid flag reaches the server asynchronously, so it is polled.
        AppRun.waitUntil(() -> AppRun.call("GET", "buyerseller/getbuyerposts/9000015003/2/5/51", null)
                .contains("\"isPayment\":1"), 10000);
        // A page opened after payment shows the seller's number.
        BuyerItemActivity again = openOffers();
        assertTrue(AppRun.texts(again).contains("9000015001"));
    }

    /**
     * With location denied the offers still load. A later location grant, delivered under the code
     * the page last requested, must not be taken for a camera grant and start a capture.
     */
    @Test
    public void withoutLocationPermissionTheOffersStillLoadAndItsGrantOpensNoCamera() {
        AppRun.signInFarmer("9000015004", "Mohan Buyer");
        AppRun.call("POST", "buyerseller2/savesellerpost", WHEAT_OFFER);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BuyerItemActivity buyer = openOffers();
        // The request code is read from the shadow rather than assumed, so the test follows
        // whatever code the location request uses.
        buyer.onRequestPermissionsResult(shadowOf(buyer).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(started(buyer, MediaStore.ACTION_IMAGE_CAPTURE));
        assertFalse(buyer.isFinishing());
    }

    /**
     * A seller photographs a crop in the sale tab and is stopped by the quantity check, then the
     * price check. After saving, the post and its uploaded photo are found on the server.
     */
    @Test
    public void farmerSellsACropFromTheSaleTab() throws IOException {
        AppRun.signInFarmer("9000015005", "Sita Seller");
        AppRun.giveLocation(26.8, 75.5);
        Activity home = AppRun.startToHome();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_saleCrop);
        AppRun.waitUntil(() -> AppRun.fragment(home, SellerFragment.class) != null, 10000);
        View tab = AppRun.fragment(home, SellerFragment.class).getView();
        AppRun.waitUntil(() -> count(tab, R.id.rv_seller_list) == 3, 10000);   // Wheat, Mustard, Onion
        // Rows are searched by title, so the test does not depend on the order the three crops
        // come in.
        for (int i = 0; i < 3; i++) {
            View item = row(tab, R.id.rv_seller_list, i);
            if ("Mustard".equals(((TextView) item.findViewById(R.id.title)).getText().toString())) item.performClick();
        }
        AppRun.waitUntil(() -> AppRun.fragment(home, AddSellingItemFragment.class) != null, 10000);
        View form = AppRun.fragment(home, AddSellingItemFragment.class).getView();

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.forgetLibraryCaches();
        form.findViewById(R.id.image_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // No camera app runs, so the newest listed file in the app's pictures directory is taken
        // as the capture file the app created, and is filled with a JPEG.
        File[] shots = home.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        try (FileOutputStream out = new FileOutputStream(shots[shots.length - 1])) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is returned, so the app has to read the photo from the file it named.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        type(form, R.id.seller_desc, "Clean yellow mustard");
        ((Spinner) form.findViewById(R.id.spinner_quantity)).setSelection(1);   // Quintal
        ((Spinner) form.findViewById(R.id.spinner_validity)).setSelection(3);   // 7 days
        // A wait on a condition that already holds, used so pending main-thread work, such as the
        // spinners' selection callbacks, runs before the save tap.
        AppRun.waitUntil(() -> true, 0);
        form.findViewById(R.id.uploadDetails).performClick();
        assertEquals("Please enter the quantity", ShadowToast.getTextOfLatestToast());
        type(form, R.id.seller_pkg_quan, "20");
        form.findViewById(R.id.uploadDetails).performClick();
        assertEquals("Please enter the price", ShadowToast.getTextOfLatestToast());
        type(form, R.id.seller_price, "5200");
        form.findViewById(R.id.uploadDetails).performClick();
        AppRun.waitUntil(() -> "Data saved".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // The listing is read through another buyer's path, since posts are filed by category and
        // item; mustard posts land under item 52 here.
        String posts = AppRun.call("GET", "buyerseller/getbuyerposts/9000015002/2/5/52", null);
        // The stored quantity joins the entered 20 with the spinner's Quintal unit.
        assertTrue(posts, posts.contains("\"quantity\":\"Qty: 20 Quintal\",\"description\":\"Clean yellow mustard\""));
        LocalDate today = LocalDate.now();
        // Keeps the file-name part after the last slash that starts with the seller's phone. If
        // nothing matches, the whole response is left, and the next assertion fails with it as the
        // message.
        String image = posts.replaceAll("(?s).*\"imageName\":\"[^\"]*/(9000015005_[^\"]*)\".*", "$1");
        // Names are phone_Img_year_month_day followed by three numbers, with month and day
        // unpadded: on the fifth of March the middle reads _3_5_. Each of the last three parts
        // matches one or more digits.
        assertTrue(image, image.matches("9000015005_Img_" + today.getYear() + "_" + today.getMonthValue() + "_"
                + today.getDayOfMonth() + "_\\d+_\\d+_\\d+\\.jpg"));
        // The post only names the photo, so the image itself is awaited as served JPEG.
        awaitUploaded(image);
    }

    /**
     * Shows a seed-shop list filtered to the farmer's district. A row places a call once the call
     * permission is granted, and a long press enters multi-select, where rows are shared.
     */
    @Test
    public void shopsOfACategoryAreCalledAndShared() {
        Activity home = shopsTab("9000015006");
        home.findViewById(R.id.seed_layout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, ShopListFragment.class) != null, 10000);
        Fragment shops = AppRun.fragment(home, ShopListFragment.class);
        View list = shops.getView();
        AppRun.waitUntil(() -> count(list, R.id.rv_shop_list) > 0, 10000);
        assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Kisan Beej Bhandar", "9000000001")));
        assertFalse(AppRun.texts(home).contains("Malwa Seeds"));    // another district's shop

        // A resolver entry for ACTION_CALL on this exact URI lets the package manager find an
        // activity for the app's call intent; the space after "tel:" must match what the list
        // builds.
        addDialer(home, "tel: 9000000001");
        row(list, R.id.rv_shop_list, 0).findViewById(R.id.shop_layout).performClick();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The fragment asked for the call permission with code 2001, and the grant is delivered to
        // it directly.
        shops.onRequestPermissionsResult(2001, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call intent carries the shop's number as its data.
        assertEquals("tel: 9000000001", started(home, Intent.ACTION_CALL).getDataString());

        View shop = row(list, R.id.rv_shop_list, 0).findViewById(R.id.shop_layout);
        shop.performLongClick();
        shop.performClick();    // the long press's release toggles the pressed row
        assertEquals(View.VISIBLE, list.findViewById(R.id.share_layout).getVisibility());
        // The select-all label counts the rows selected, here one.
        assertEquals("Select All (1)", ((CheckBox) list.findViewById(R.id.cb_select)).getText().toString());
        list.findViewById(R.id.cb_select).performClick();   // unticked: nothing selected
        list.findViewById(R.id.iv_share).performClick();
        // With nothing selected, share starts no activity.
        assertNull(started(home, Intent.ACTION_SEND));
        list.findViewById(R.id.cb_select).performClick();   // select all
        list.findViewById(R.id.iv_share).performClick();
        Intent share = started(home, Intent.ACTION_SEND);
        // Each selected shop becomes "name number" on its own line, and a footer follows after a
        // blank line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Kisan Beej Bhandar 9000000001\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nShared from the Agro app"));
        list.findViewById(R.id.iv_close_multi_select).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.share_layout).getVisibility());
    }

    /**
     * The empty form is stopped by the shop-name snackbar. After the form is filled and a camera
     * photo is uploaded, the shop is added and listed under pesticide dealers with the signed-in
     * phone as contact.
     */
    @Test
    public void aShopIsAddedWithItsPhotoAndListedUnderItsCategory() throws IOException {
        Activity home = shopsTab("9000015007");
        home.findViewById(R.id.add_shop_layout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddShopFragment.class) != null, 10000);
        Fragment add = AppRun.fragment(home, AddShopFragment.class);
        View form = add.getView();
        form.findViewById(R.id.add_shop).performClick();
        AppRun.snackbar(home, "Please enter your shop name");

        type(form, R.id.shop_name, "Bagru Krishi Seva");
        type(form, R.id.shop_address, "Phagi Road, Bagru");
        type(form, R.id.shop_description, "Pesticides and sprayers");
        form.findViewById(R.id.rbtn_pesticides).performClick();
        // The location spinners are chosen from state down to village, in that order.
        AppRun.choose((Spinner) form.findViewById(R.id.state_spinner), "Rajasthan");
        AppRun.choose((Spinner) form.findViewById(R.id.district_spinner), "Jaipur");
        AppRun.choose((Spinner) form.findViewById(R.id.tehsil_spinner), "Sanganer");
        AppRun.choose((Spinner) form.findViewById(R.id.villages_spinner), "Bagru");

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.forgetLibraryCaches();
        // External storage is reported mounted so the camera option can place its output file
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        form.findViewById(R.id.select_image).performClick();
        // The chooser is a dialog fragment found by its tag, and its camera row is tapped inside
        // its own view.
        AppRun.waitUntil(() -> add.getFragmentManager().findFragmentByTag(ChooserDialogFragment.TAG) != null, 5000);
        ((DialogFragment) add.getFragmentManager().findFragmentByTag(ChooserDialogFragment.TAG))
                .getView().findViewById(R.id.camera_layout).performClick();
        Intent camera = started(home, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // a file under external_files
        // The output path starts with /external_files/. Stripping that prefix leaves the part
        // under external storage: /external_files/Pictures/a.jpg becomes Pictures/a.jpg there.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files/".length()));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);   // the upload's progress
        // Add is tapped only after the upload dialog has closed; the form then closes itself.
        form.findViewById(R.id.add_shop).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddShopFragment.class) == null, 10000);
        AppRun.snackbar(home, "Shop added");

        String listed = AppRun.call("GET", "shops/pesticideDealers/9000015007", null);
        // The stored entry lists name, address and the signed-in phone as contact, in that order.
        assertTrue(listed, listed.contains("{\"name\":\"Bagru Krishi Seva\",\"address\":\"Phagi Road, Bagru\",\"contact\":\"9000015007\"}"));
    }

    /**
     * The item list must load through a queue that is already running. Starting a new Volley queue
     * would start more network dispatcher threads, so the count must be the same after the tap as
     * before.
     */
    @Test
    public void loadingTheBuyerSellerItemsStartsNoMoreVolleyThreads() {
        Activity home = buyerSellerGrid("9000015008");
        View grid = AppRun.fragment(home, BuyerSellerFragment.class).getView();
        long threads = volleyThreads();
        row(grid, R.id.rv_seller_list, 0).findViewById(R.id.title_image).performClick();   // Grains
        AppRun.waitUntil(() -> count(grid, R.id.rv_seller_Itremist) == 2, 10000);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void leavingTheBuyerSellerGridBeforeItsRequestFailsKeepsTheAppRunning() throws IOException {
        Activity home = buyerSellerGrid("9000015009");
        View grid = AppRun.fragment(home, BuyerSellerFragment.class).getView();
        // The counter is set up before the tap so that only this request's completion is counted.
        int[] failed = volleyFinished("getitemlist");
        // Offline, the item request fails. The grid is left before the failure arrives, and the
        // handling of that late failure must not stop the app.
        offline(() -> {
            row(grid, R.id.rv_seller_list, 0).findViewById(R.id.title_image).performClick();
            leave(home);
            AppRun.waitUntil(() -> failed[0] == 1, 10000);
        });
        assertNull(AppRun.fragment(home, BuyerSellerFragment.class));
    }

    /**
     * Two steps. A save whose answer arrives after the form is left still stores the post. An
     * image upload that fails offline after the form is left causes no crash.
     */
    @Test
    public void leavingTheSaleFormBeforeItsRequestsAnswerKeepsTheAppRunning() throws IOException {
        Activity home = saleForm("9000015010", "Mustard");
        fillSale(home, AppRun.fragment(home, AddSellingItemFragment.class).getView(), "Black mustard");
        int[] saved = volleyFinished("savesellerpost");
        AppRun.fragment(home, AddSellingItemFragment.class).getView().findViewById(R.id.uploadDetails).performClick();
        leave(home);
        AppRun.waitUntil(() -> saved[0] == 1, 10000);
        // The post was stored even though the form was gone when its answer came.
        assertTrue(AppRun.call("GET", "buyerseller/getbuyerposts/9000015002/2/5/52", null).contains("Black mustard"));

        // Leaving showed the sale tab again, so the same crop's form is opened anew for the second
        // step.
        openCrop(home, "Mustard");
        fillSale(home, AppRun.fragment(home, AddSellingItemFragment.class).getView(), "Yellow mustard");
        int[] uploads = volleyFinished("sellerimagepost");
        offline(() -> {
            AppRun.fragment(home, AddSellingItemFragment.class).getView().findViewById(R.id.uploadDetails).performClick();
            leave(home);
            AppRun.waitUntil(() -> uploads[0] == 1, 10000);
        });
        assertNull(AppRun.fragment(home, AddSellingItemFragment.class));
    }

    /**
     * Two lots saved from one open form must get two distinct photo names on the server.
     */
    @Test
    public void twoCropsSoldInOneVisitKeepTheirOwnPhotos() throws Exception {
        Activity home = saleForm("9000015011", "Mustard");
        View form = AppRun.fragment(home, AddSellingItemFragment.class).getView();
        for (String lot : new String[]{"First lot", "Second lot"}) {
            fillSale(home, form, lot);
            form.findViewById(R.id.uploadDetails).performClick();
            // The form clears its description after a save, which marks that the save finished.
            AppRun.waitUntil(() -> ((EditText) form.findViewById(R.id.seller_desc)).getText().length() == 0, 10000);
            // Photo names carry the time to the second, so waiting a second keeps the second lot's
            // name from repeating the first's.
            Thread.sleep(1000);
        }
        assertEquals(2, photosOf("9000015011", 52).size());
    }

    @Test
    public void twoCropsPostedFromTheSellerScreenKeepTheirOwnPhotos() throws Exception {
        // The seller screen is started directly with the wheat extras rather than reached through
        // the app.
        AppRun.signInFarmer("9000015012", "Kamla Seller");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyerSellerActivity.class)
                .putExtra("itemName", "Wheat").putExtra("catId", 2).putExtra("subCatId", 5).putExtra("itemId", 51);
        ActivityController<BuyerSellerActivity> controller = Robolectric.buildActivity(BuyerSellerActivity.class, intent).setup();
        BuyerSellerActivity seller = controller.get();
        View page = seller.getWindow().getDecorView();
        shadowOf(seller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((Spinner) page.findViewById(R.id.spinner_validity)).setSelection(3);   // 7 days
        AppRun.waitUntil(() -> true, 0);
        for (String lot : new String[]{"First lot", "Second lot"}) {
            page.findViewById(R.id.image_btn).performClick();
            // The screen asks for the camera with code 0; the grant is delivered by hand, after
            // which the capture starts.
            seller.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            Intent camera = shadowOf(seller).getNextStartedActivityForResult().intent;
            controller.pause();   // the camera app covers the screen
            shadowOf(seller).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
            controller.resume();
            type(page, R.id.seller_desc, lot);
            type(page, R.id.seller_pkg_quan, "10");
            type(page, R.id.seller_price, "2400");
            page.findViewById(R.id.uploadDetails).performClick();
            // The cleared description marks each save as finished before the next lot starts.
            AppRun.waitUntil(() -> ((EditText) page.findViewById(R.id.seller_desc)).getText().length() == 0, 10000);
            Thread.sleep(1000);
        }
        assertEquals(2, photosOf("9000015012", 51).size());
    }

    /**
     * Picks two gallery images in turn and checks that each is shown as soon as it is picked.
     */
    @Test
    public void aShopPhotoPickedAgainIsShownAloneAtOnce() {
        AppRun.signInFarmer("9000015013", "Suresh Buyer");
        AppRun.call("POST", "buyerseller2/savesellerpost", WHEAT_OFFER);
        AppRun.giveLocation(26.8, 75.5);
        BuyerItemActivity buyer = openOffers();
        shadowOf(buyer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two picks of different widths, 40 then 20; the shown bitmap's width tells which pick the
        // view holds.
        for (int width : new int[]{40, 20}) {
            buyer.findViewById(R.id.btnShopImage).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);   // Choose from Gallery
            Uri picked = Uri.parse("content://media/external/images/media/" + width);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            shadowOf(buyer.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
            shadowOf(buyer).receiveResult(started(buyer, Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(picked));
            ImageView shown = buyer.findViewById(R.id.shopImage);
            // The view must show each pick within two seconds, so the second pass succeeds only
            // once the 20-pixel image has replaced the 40-pixel one.
            AppRun.waitUntil(() -> shown.getDrawable() != null && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == width, 2000);
        }
    }

    /**
     * A shop row is tapped, and the screen turns while the call permission request is still open;
     * the grant must still place the call.
     */
    @Test
    public void aShopCallWaitingForItsPermissionIsPlacedAfterTheScreenTurns() {
        Activity home = shopsTab("9000015014");
        home.findViewById(R.id.seed_layout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, ShopListFragment.class) != null, 10000);
        View list = AppRun.fragment(home, ShopListFragment.class).getView();
        AppRun.waitUntil(() -> count(list, R.id.rv_shop_list) > 0, 10000);
        addDialer(home, "tel: 9000000001");
        row(list, R.id.rv_shop_list, 0).findViewById(R.id.shop_layout).performClick();
        // The activity is rebuilt while the permission request is open.
        Activity turned = rotate(home);
        assertEquals(ShopListFragment.class, // the turned screen still shows the shop list
                ((FragmentActivity) turned).getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        shadowOf(turned.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The request code comes from the old activity's shadow, where the request was made; the
        // answer goes to the rebuilt one.
        turned.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel: 9000000001", started(turned, Intent.ACTION_CALL).getDataString());
    }

    /**
     * Two photos are taken in a row. Tapping add while the second is uploading is refused, and the
     * same tap succeeds once the upload ends.
     */
    @Test
    public void aShopPhotoTakenAgainIsUploadedBeforeTheShopIsAdded() throws IOException {
        Activity home = shopsTab("9000015015");
        Fragment add = shopForm(home);
        for (int i = 0; i < 2; i++) {
            // Each pass takes a new camera request and writes its file before answering it.
            ShadowActivity.IntentForResult camera = takeShopPhoto(home, add);
            shoot(home, camera.intent);
            shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
            if (i == 0) AppRun.waitUntil(() -> !AppRun.loading(), 10000);    // the first photo is uploaded
        }
        add.getView().findViewById(R.id.add_shop).performClick();              // while the second one uploads
        // Add is refused with the wait message while an upload is still loading.
        AppRun.snackbar(home, home.getString(R.string.please_wait));
        AppRun.waitUntil(() -> !AppRun.loading(), 10000);
        add.getView().findViewById(R.id.add_shop).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddShopFragment.class) == null, 10000);
    }

    /**
     * The screen turns between the camera request and its result; the photo must still be uploaded
     * from the rebuilt screen.
     */
    @Test
    public void aShopPhotoTakenWhileTheScreenTurnsIsUploaded() throws IOException {
        Activity home = shopsTab("9000015016");
        home.findViewById(R.id.add_shop_layout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddShopFragment.class) != null, 10000);
        ShadowActivity.IntentForResult camera = takeShopPhoto(home, AppRun.fragment(home, AddShopFragment.class));
        Activity turned = rotate(home);
        shoot(turned, camera.intent);
        // The result goes straight to the rebuilt activity under the request code the old one
        // used.
        shadowOf(turned).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The upload's name depends on the clock, so shopPhotoUploaded checks every second of the
        // last ten.
        AppRun.waitUntil(() -> shopPhotoUploaded("9000015016"), 10000);
    }

    @Test
    public void aCropPhotoTakenWhileTheScreenTurnsIsShownInTheSaleForm() throws IOException {
        Activity home = saleForm("9000015017", "Mustard");
        AppRun.fragment(home, AddSellingItemFragment.class).getView().findViewById(R.id.image_btn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        Activity turned = rotate(home);
        shoot(turned, camera.intent);
        shadowOf(turned).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The fragment is looked up in the rebuilt activity, not in the one that asked for the
        // photo.
        ImageView photo = AppRun.fragment(turned, AddSellingItemFragment.class).getView().findViewById(R.id.seller_product_image);
        assertEquals(40, photo.getDrawable().getIntrinsicWidth());   // the photo taken, read from its file
    }

    /**
     * Signs in a shop owner at fixed coordinates and switches the bottom navigation to the shops
     * tab.
     */
    private static Activity shopsTab(String phone) {
        AppRun.signInFarmer(phone, "Shop Owner");
        AppRun.giveLocation(26.8, 75.5);
        Activity home = AppRun.startToHome();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_shop);
        AppRun.waitUntil(() -> AppRun.fragment(home, ShopsFragment.class) != null, 10000);
        return home;
    }

    /** Opens the buyer/seller grid from the digital mandi and waits for its categories. */
    private static Activity buyerSellerGrid(String phone) {
        AppRun.signInFarmer(phone, "Grid Farmer");
        AppRun.giveLocation(26.8, 75.5);
        Activity home = AppRun.startToHome();
        home.findViewById(R.id.digitalMandiLayout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, DigitalMandiFragment.class) != null, 10000);
        home.findViewById(R.id.buyerSeller).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, BuyerSellerFragment.class) != null, 10000);
        View grid = AppRun.fragment(home, BuyerSellerFragment.class).getView();
        // Returns only once both categories are laid out, so callers can tap a row at once.
        AppRun.waitUntil(() -> count(grid, R.id.rv_seller_list) == 2, 10000);
        return home;
    }

    /** Signs a farmer in and opens the sale form of that crop from the sale tab, camera allowed. */
    private static Activity saleForm(String phone, String crop) {
        AppRun.signInFarmer(phone, "Sale Farmer");
        AppRun.giveLocation(26.8, 75.5);
        Activity home = AppRun.startToHome();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_saleCrop);
        // The permissions are granted before the crop is opened, so the form's camera button
        // starts the capture without asking.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.forgetLibraryCaches();
        openCrop(home, crop);
        return home;
    }

    /**
     * Waits for the sale tab's three crops and taps the one whose title equals crop. An unknown
     * crop taps nothing, and the final wait times out.
     */
    private static void openCrop(Activity home, String crop) {
        AppRun.waitUntil(() -> AppRun.fragment(home, SellerFragment.class) != null, 10000);
        View tab = AppRun.fragment(home, SellerFragment.class).getView();
        AppRun.waitUntil(() -> count(tab, R.id.rv_seller_list) == 3, 10000);
        for (int i = 0; i < 3; i++) {
            View item = row(tab, R.id.rv_seller_list, i);
            if (crop.equals(((TextView) item.findViewById(R.id.title)).getText().toString())) item.performClick();
        }
        AppRun.waitUntil(() -> AppRun.fragment(home, AddSellingItemFragment.class) != null, 10000);
    }

    /** Takes the crop's photo in the sale form and fills in the rest, ready to save. */
    private static void fillSale(Activity home, View form, String description) throws IOException {
        form.findViewById(R.id.image_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        shoot(home, camera);
        // No data intent comes back, so the app reads the file shoot wrote.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        type(form, R.id.seller_desc, description);
        type(form, R.id.seller_pkg_quan, "20");
        type(form, R.id.seller_price, "5200");
        ((Spinner) form.findViewById(R.id.spinner_validity)).setSelection(3);   // 7 days
        // Lets pending main-thread work, such as the validity spinner's selection callback, run
        // before the caller taps save.
        AppRun.waitUntil(() -> true, 0);
    }

    /** The distinct photo names of the seller's posts for that item. */
    private static Set<String> photosOf(String seller, int itemId) {
        Set<String> names = new HashSet<>();
        // The listing is fetched through a fixed buyer's path, and only posts whose phoneNo
        // matches the seller are kept. The set drops repeats, so two posts sharing one photo count
        // as one.
        for (JsonElement post : JsonParser.parseString(AppRun.call("GET", "buyerseller/getbuyerposts/9000015002/2/5/" + itemId, null)).getAsJsonArray()) {
            if (seller.equals(post.getAsJsonObject().get("phoneNo").getAsString())) names.add(post.getAsJsonObject().get("imageName").getAsString());
        }
        return names;
    }

    /** Opens the add-shop form and fills it in up to its photo. */
    private static Fragment shopForm(Activity home) {
        home.findViewById(R.id.add_shop_layout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, AddShopFragment.class) != null, 10000);
        View form = AppRun.fragment(home, AddShopFragment.class).getView();
        type(form, R.id.shop_name, "Bagru Beej Kendra");
        type(form, R.id.shop_address, "Station Road, Bagru");
        type(form, R.id.shop_description, "Seeds");
        form.findViewById(R.id.rbtn_seed).performClick();
        AppRun.choose((Spinner) form.findViewById(R.id.state_spinner), "Rajasthan");
        AppRun.choose((Spinner) form.findViewById(R.id.district_spinner), "Jaipur");
        AppRun.choose((Spinner) form.findViewById(R.id.tehsil_spinner), "Sanganer");
        AppRun.choose((Spinner) form.findViewById(R.id.villages_spinner), "Bagru");
        // The form is left filled but not submitted, so each test chooses its own photo steps.
        return AppRun.fragment(home, AddShopFragment.class);
    }

    /** Taps the shop form's photo button and chooses the camera; answers the camera's request. */
    private static ShadowActivity.IntentForResult takeShopPhoto(Activity home, Fragment add) {
        // Permissions, cleared library caches and mounted storage are all set before the tap, so
        // the camera path has what it needs.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.forgetLibraryCaches();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.getView().findViewById(R.id.select_image).performClick();
        AppRun.waitUntil(() -> add.getFragmentManager().findFragmentByTag(ChooserDialogFragment.TAG) != null, 5000);
        ((DialogFragment) add.getFragmentManager().findFragmentByTag(ChooserDialogFragment.TAG))
                .getView().findViewById(R.id.camera_layout).performClick();
        // The record holds both the capture intent and its request code, which the rotation tests
        // deliver by hand.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** What the camera app does: writes a photo to the file that the request's output URI names. */
    private static void shoot(Activity activity, Intent camera) throws IOException {
        // Splitting with a limit of three keeps the rest of the path whole:
        // "/external_files/Pictures/a.jpg" gives "", "external_files" and "Pictures/a.jpg".
        String[] path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().split("/", 3);
        // Any other first segment is resolved under the app's own external files directory, with
        // the remainder as the path below it.
        File root = "external_files".equals(path[1]) ? Environment.getExternalStorageDirectory() : activity.getExternalFilesDir(null);
        try (FileOutputStream out = new FileOutputStream(new File(root, path[2]))) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Whether the shop form uploaded a photo from this phone in the last ten seconds, under the name it gives. */
    private static boolean shopPhotoUploaded(String phone) {
        // Tries each of the last ten seconds, newest first: at 10:15:07 the names checked end in
        // 10_15_07, down to 10_14_58.
        for (int second = 0; second < 10; second++) {
            Date at = new Date(System.currentTimeMillis() - second * 1000L);
            if (AppRun.server().hasFile(phone + "_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(at) + ".jpg")) return true;
        }
        return false;
    }

    /** Turns the screen: Android rebuilds the activity, and its fragments from their saved state. */
    private static Activity rotate(Activity activity) {
        activity.recreate();
        // Lets the recreation run before the new instance is fetched.
        AppRun.waitUntil(() -> true, 0);
        // The shadow's controller field is read reflectively, and the activity it now holds is
        // returned as the rebuilt screen.
        return ReflectionHelpers.<ActivityController<Activity>>getField(shadowOf(activity), "controller").get();
    }

    /** The user presses back on the screen shown in the home activity's container. */
    private static void leave(Activity home) {
        // Back pops what the container shows; running the pending transactions at once makes later
        // fragment lookups see it gone.
        home.onBackPressed();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
    }

    /** Runs the steps with the network gone: requests fail as they would without a connection. */
    private static void offline(Runnable steps) throws IOException {
        // The current proxy port is kept so it can be put back after the steps.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port. The socket closes at the end of this try, so nothing
        // listens there and connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Requests that use the proxy settings now reach that closed port and fail.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            // Runs in finally, so the port is put back even when a step throws.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Counts the app's Volley requests to that path that finish from now on, their answers handed over first. */
    private static int[] volleyFinished(String path) {
        // A one-element array is a counter the listener can change and the caller can read.
        int[] finished = {0};
        MyApplication.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> finished[0] += request.getUrl().contains(path) ? 1 : 0);
        return finished;
    }

    /** The live Volley threads that carry requests to the network. */
    private static long volleyThreads() {
        // Volley's network dispatchers are Thread subclasses, so they are found among all live
        // threads by type; every started queue in the JVM is counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static void addDialer(Activity home, String number) {
        // Registers a resolvable activity for ACTION_CALL on exactly this URI, so the app's call
        // intent can be resolved.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CALL, Uri.parse(number)), dialer);
    }

    /** The offers for wheat, opened as the buyer/seller grid opens them. */
    private static BuyerItemActivity openOffers() {
        // The extras match the ones WHEAT_OFFER was posted with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyerItemActivity.class)
                .putExtra("itemId", 51).putExtra("catId", 2).putExtra("subCatId", 5);
        BuyerItemActivity buyer = Robolectric.buildActivity(BuyerItemActivity.class, intent).setup().get();
        // Returns only once the offer list has rows.
        AppRun.waitUntil(() -> count(buyer.getWindow().getDecorView(), R.id.rvBuyerPage) > 0, 10000);
        return buyer;
    }

    /** Answers the account picker that a contact tap opens, and checks that no checkout started before it. */
    private static void pickAccount(BuyerItemActivity buyer) {
        ShadowActivity.IntentForResult picker = shadowOf(buyer).getNextStartedActivityForResult();
        // The account picker must be the request the page starts with code 1235.
        assertEquals(1235, picker.requestCode);
        AppRun.waitUntil(() -> true, 0);
        // While the account is unanswered, the failure layout must still be hidden, so no checkout
        // ran yet.
        assertEquals(View.GONE, buyer.findViewById(R.id.payment_failer_layout).getVisibility());
        shadowOf(buyer).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "hari@example.com"));
    }

    /** The next activity started with that action, passing over the permission requests before it. */
    private static Intent started(Activity activity, String action) {
        // Launches are consumed while searching, so intents passed over are gone for later calls;
        // null means none matched.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) return next;
        }
        return null;
    }

    private static RecyclerView list(View root, int id) {
        // A RecyclerView creates no child rows until it is measured and laid out. Doing both here
        // at 1080 by 1920 builds the visible rows the tests read.
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static int count(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // -1 marks a list that is not found or has no adapter, a value no wait target equals.
        // Otherwise the count is of rows laid out in the 1920-pixel height, not of adapter items.
        return rv == null || rv.getAdapter() == null ? -1 : list(root, id).getChildCount();
    }

    private static View row(View root, int id, int index) {
        // The index counts laid-out rows from the top.
        return list(root, id).getChildAt(index);
    }

    /**
     * Setting the text fires the field's text watchers but involves no focus or keyboard.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Waits for the spinner's list and picks the entry shown as that text. */
    private static Bitmap photo() {
        // Builds a 40 by 30 bitmap filled with one opaque colour; the 40-pixel width is what the
        // rotated sale-form test checks.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4CAF50);
        return bitmap;
    }

    /** Waits until the server serves that name as the uploaded JPEG rather than a placeholder. */
    private static void awaitUploaded(String name) {
        AppRun.waitUntil(() -> {
            try {
                // Each poll opens a new connection; any content type other than image/jpeg keeps
                // the wait going.
                HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10/agroapp/buyerseller/images/" + name).openConnection();
                return "image/jpeg".equals(connection.getContentType());
            } catch (IOException e) {
                // An I/O error ends the wait at once instead of being retried.
                throw new IllegalStateException(e);
            }
        }, 10000);
    }
}
