package com.drametor.agro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.activity.BuyerItemActivity;
import com.drametor.agro.fragment.buyerSeller.BuyerSellerFragment;
import com.drametor.agro.fragment.digitalMandi.DigitalMandiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyerSellerAndShopsTest {

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void probeSell() throws Exception {
        AppRun.signInFarmer("9000015002", "Sita Seller");
        AppRun.giveLocation(26.8, 75.5);
        Activity home = AppRun.startToHome();
        AppRun.waitUntil(() -> home.findViewById(R.id.navigation) != null, 10000);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.navigation))
                .setSelectedItemId(R.id.action_saleCrop);
        AppRun.waitUntil(() -> AppRun.fragment(home, com.drametor.agro.fragment.buyerSeller.SellerFragment.class) != null, 10000);
        View root = AppRun.fragment(home, com.drametor.agro.fragment.buyerSeller.SellerFragment.class).getView();
        AppRun.waitUntil(() -> list(root, R.id.rv_seller_list).getAdapter().getItemCount() == 3, 10000);
        RecyclerView items = list(root, R.id.rv_seller_list);
        System.out.println("PROBE sell items " + items.getAdapter().getItemCount() + " " + AppRun.texts(home));
        items.getChildAt(1).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, com.drametor.agro.fragment.buyerSeller.AddSellingItemFragment.class) != null, 10000);
        View form = AppRun.fragment(home, com.drametor.agro.fragment.buyerSeller.AddSellingItemFragment.class).getView();
        System.out.println("PROBE form " + AppRun.texts(home));
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.image_btn).performClick();
        AppRun.waitUntil(() -> true, 0);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        System.out.println("PROBE camera " + camera + " " + camera.getExtras());
        java.io.File dir = home.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        java.io.File photo = dir.listFiles()[0];
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.waitUntil(() -> true, 0);
        ((android.widget.EditText) form.findViewById(R.id.seller_pkg_quan)).setText("20");
        ((android.widget.EditText) form.findViewById(R.id.seller_price)).setText("2400");
        ((android.widget.EditText) form.findViewById(R.id.seller_desc)).setText("Clean sharbati wheat");
        ((android.widget.Spinner) form.findViewById(R.id.spinner_quantity)).setSelection(1);
        ((android.widget.Spinner) form.findViewById(R.id.spinner_validity)).setSelection(3);
        AppRun.waitUntil(() -> true, 0);
        form.findViewById(R.id.uploadDetails).performClick();
        AppRun.waitUntil(() -> "Data saved".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
        Thread.sleep(1000);
        System.out.println("PROBE posts " + AppRun.call("GET", "buyerseller/getbuyerposts/9000015001/2/5/52", null));
    }

    @Test
    public void probe() {
        AppRun.signInFarmer("9000015001", "Ramesh Buyer");
        AppRun.giveLocation(26.8, 75.5);
        Activity home = AppRun.startToHome();
        AppRun.waitUntil(() -> home.findViewById(R.id.digitalMandiLayout) != null, 10000);
        home.findViewById(R.id.digitalMandiLayout).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, DigitalMandiFragment.class) != null, 10000);
        home.findViewById(R.id.buyerSeller).performClick();
        AppRun.waitUntil(() -> AppRun.fragment(home, BuyerSellerFragment.class) != null, 10000);
        View root = AppRun.fragment(home, BuyerSellerFragment.class).getView();
        AppRun.waitUntil(() -> list(root, R.id.rv_seller_list).getAdapter() != null, 10000);
        RecyclerView cats = list(root, R.id.rv_seller_list);
        System.out.println("PROBE cats " + cats.getAdapter().getItemCount() + " " + AppRun.texts(home));
        cats.getChildAt(0).findViewById(R.id.title_image).performClick();
        AppRun.waitUntil(() -> list(root, R.id.rv_seller_Itremist).getAdapter() != null, 10000);
        RecyclerView items = list(root, R.id.rv_seller_Itremist);
        System.out.println("PROBE items " + items.getAdapter().getItemCount() + " " + AppRun.texts(home));
    }
}
