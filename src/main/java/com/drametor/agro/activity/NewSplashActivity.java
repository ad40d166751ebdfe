/*
 * Runs the splash screen: onCreate clears Glide's caches, reports any "error" extra to
 * Crashlytics, builds the version presenter and starts two animations. When the logo animation
 * ends, the presenter's version check runs. Its result either shows an update dialog or goes
 * through requestLocationPermission, which opens Home straight away when stored coordinates exist.
 * Otherwise it waits for a location and opens Home 6 s after one arrives, through the shared
 * handler.
 */
package com.drametor.agro.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.base.LocationBaseActivity;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionListener;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionPresenterImpl;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionView;
import com.drametor.agro.dialog.UpdateDialogFragment;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.ReferralInfo;

public class NewSplashActivity extends LocationBaseActivity implements AppVersionListener {

    /**
     * Assigned in onCreate before startAnimations, because the logo animation listener calls
     * requestVersionCheck on it.
     */
    private AppVersionView presenter;
    /**
     * Holds the delayed Home launch posted in onLocationReceived, so onDestroy can cancel it.
     */
    private Handler handler = new Handler();

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for an 8-bit-per-channel RGBA surface for this window once it is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    private void startAnimations() {

        // reset and clearAnimation make each call start the fade from its first frame, even if an
        // earlier run is still in progress.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        anim.reset();
        RelativeLayout container = findViewById(R.id.container);
        container.clearAnimation();
        container.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        anim.reset();
        final ImageView logo = findViewById(R.id.logo);
        logo.clearAnimation();
        logo.startAnimation(anim);

        // The listener is attached only to the logo's translate animation, so the version check
        // waits for the logo's motion to end, not the container fade.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                presenter.requestVersionCheck();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onBackPressed() {

        // When a fragment is showing, back reloads that fragment's data instead of leaving; the
        // cast throws ClassCastException if the fragment is not a BaseFragment.
        Fragment fragment = getCurrentFragment();

        if (fragment != null) {
            ((BaseFragment) fragment).loadData();
        } else
            super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        FirebaseCrashlytics crashlyticsInstance = FirebaseCrashlytics.getInstance();

        // The disk cache is cleared on a background thread because Glide's clearDiskCache must not
        // run on the main thread; clearMemory below must run on it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        });

        Glide.get(getApplicationContext()).clearMemory();

        // Each check guards the next, so a launch with no intent, no extras or no "error" key
        // records nothing; a present key with a null value still records a Throwable with a null
        // message.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("error")) {
            Throwable throwable = new Throwable(getIntent().getExtras().getString("error"));
            crashlyticsInstance.recordException(throwable);
        }

        // This activity is passed both as the context and as the listener that gets
        // onVersionLoaded and onFailure.
        presenter = new AppVersionPresenterImpl(this, this);

        startAnimations();

    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback, so Home is not started after the splash has gone.
        handler.removeCallbacksAndMessages(null);
        showLoading(false);
        super.onDestroy();
    }

    @Override
    public void onFailure(String message) {
        // A failed version check still continues to the location step rather than stopping on the
        // splash.
        showToast(message);
        requestLocationPermission();
    }

    public void requestLocationPermission() {
        // Both stored coordinates must be non-zero to skip location lookup; for example latitude
        // 0.0 with any longitude takes the else branch, and this path opens Home without latitude
        // or longitude extras.
        if (getUserData() != null && getUserData().getLatitude() != 0.0 && getUserData().getLongitude() != 0.0) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        } else {
            keepUpdating = true;
            // Location settings are checked only when checkLocationPermission returns true.
            if (checkLocationPermission()) {
                checkLocationSettings();
            }
        }
    }

    @Override
    public void onVersionLoaded(AppVersionInfo appVersionInfoList1) {

        // An update dialog with no "soft_update" argument is shown when the base version code is
        // above 46. A newer version code shows it with "soft_update" set to true. The installed
        // version or an older one goes on to location handling.
        if (46 < appVersionInfoList1.getBaseVersionCode()) {
            // With no arguments, the dialog is shown without the "soft_update" flag.
            new UpdateDialogFragment().show(getSupportFragmentManager(), UpdateDialogFragment.TAG);
        } else if (46 < appVersionInfoList1.getVersionCode()) {

            UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("soft_update", true);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getSupportFragmentManager(), UpdateDialogFragment.TAG);

        } else {
            requestLocationPermission();
        }
    }

    @Override
    public void onSubmitResult(ApiResponse apiResponse) {

    }

    @Override
    public void onUpdateInfoLoaded(ReferralInfo referralInfo) {

    }

    /**
     * The empty override makes no super call, so nothing is saved through this persistable
     * overload.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void onLocationReceived(Location location) {
        // Home opens 6000 ms (6 s) after a location arrives, using getLastLocation() rather than
        // the location passed in. Leaving the splash before then cancels it (onDestroy).
        showLoading(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops location updates before leaving the splash.
                keepUpdating = false;
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.putExtra("latitude", getLastLocation().getLatitude());
                intent.putExtra("longitude", getLastLocation().getLongitude());
                startActivity(intent);
                finish();
            }
        }, 6000);

    }
}
