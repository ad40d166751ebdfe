/*
 * Hosts the main screen: it starts the bottom-bar fragment, passes saved items to a background
 * upload job and opens the screen that a tapped push notification points to. When online and the
 * upload service is not already running, onCreate registers a refresh receiver and queues
 * UploadInsuranceService with every saved query; onDestroy releases that receiver. Notification
 * routing reads the RemoteMessage in the data extra, deletes its stored copy and switches on its
 * tags value. Callbacks from child fragments go to whichever target fragment is found by tag.
 */
package com.drametor.agro.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseActivity;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonInterface.ItemActionListener;
import com.drametor.agro.fragment.addCrop.UpdateCropFragment;
import com.drametor.agro.fragment.bottombar.BottomBarFragment;
import com.drametor.agro.fragment.cropAdvisory.CropAdvisoryFragment;
import com.drametor.agro.fragment.discussion.DiscussionFragment;
import com.drametor.agro.fragment.discussion.DiscussionPostFragment;
import com.drametor.agro.fragment.jobs.JobListFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.news.NewsDetailFragment;
import com.drametor.agro.fragment.video.VideoPlayerFragment;
import com.drametor.agro.model.Post;
import com.drametor.agro.receiver.RefreshDataReceiver;
import com.drametor.agro.service.UploadInsuranceService;
import com.drametor.agro.utility.LocaleHelper;
import com.drametor.agro.utility.RealmRepository;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;
import java.util.Map;

public class HomeActivity extends BaseActivity implements ItemActionListener {
    private Bundle extras = null;
    private RefreshDataReceiver refreshReceiver;

    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables from
        // resources work through the compat wrappers.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Elevation and translation Z of 25 keep the progress bar drawn above the fragment
        // container.
        ViewCompat.setElevation(findViewById(R.id.progress_bar), 25);
        ViewCompat.setTranslationZ(findViewById(R.id.progress_bar), 25);
        // Falls back to "hi" when there is no user data or it has no language.
        if (getUserData() != null && getUserData().getLanguage() != null) {
            LocaleHelper.persistLanguage(getApplicationContext(), getUserData().getLanguage());
        }else {
            LocaleHelper.persistLanguage(getApplicationContext(), "hi");
        }

        RealmRepository realmRepository = RealmRepository.getInstance(this);
        // Copied into a raw list so it can travel as a parcelable list extra; every element must
        // be Parcelable.
        ArrayList weathers = new ArrayList<>(realmRepository.findAllSavedQueries());
        // Nothing is queued while an UploadInsuranceService is already running, so reopening this
        // screen does not start a second upload of the same items.
        if (isNetworkAvailable() && !WeatherUtils.isServiceRunning(UploadInsuranceService.TAG, this)) {
            if (weathers.size() > 0) {
                // The receiver exists only if it was registered here, which lets onDestroy rely on
                // a null check.
                if (refreshReceiver == null) {
                    refreshReceiver = new RefreshDataReceiver();
                }
                IntentFilter intentFilter = new IntentFilter("refresh_data_intent");
                registerReceiver(refreshReceiver, intentFilter);
                Intent serviceIntent = new Intent(this, UploadInsuranceService.class);
                serviceIntent.putParcelableArrayListExtra("data", weathers);
                UploadInsuranceService.enqueueWork(this, serviceIntent);
            }
        }
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            // Location extras are passed on only when both latitude and longitude are present;
            // otherwise BottomBarFragment gets null.
            if (this.getIntent().getExtras().containsKey("latitude") && this.getIntent().getExtras().containsKey("longitude")) {
                extras = this.getIntent().getExtras();
            }
        }
        if (savedInstanceState == null) // a rebuilt screen gets its fragments back from the saved state
            transactFragment(BottomBarFragment.TAG, extras, R.id.container, true, false);
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            if (this.getIntent().getExtras().containsKey("data")) {
                try {
                    // A message with no data or no tags value throws NullPointerException, as a
                    // switch on a null String also does; the catch below takes it and no screen
                    // opens.
                    Map<String, String> params = this.getIntent().getExtras().<RemoteMessage>getParcelable("data").getData();
                    // The stored notification is deleted by its sent time before routing, even if
                    // routing then fails.
                    realmRepository.deleteNotification(this.getIntent().getExtras().<RemoteMessage>getParcelable("data").getSentTime());
                    // Each known tag opens one fragment on top of the bottom bar, passing ids
                    // taken from the message; any other tag does nothing.
                    switch (params.get("tags")) {
                        case "news":

                            Bundle newsBundle = new Bundle();
                            newsBundle.putString("TAGS", "news");
                            newsBundle.putString("newsId", params.get("newsId"));
                            transactFragment(NewsDetailFragment.TAG, newsBundle, R.id.container, true, false);
                            break;
                        case "jobs":

                            Bundle jobBundle = new Bundle();
                            jobBundle.putString("TITLE", getString(R.string.jobs));
                            jobBundle.putString("jobId", params.get("jobId"));
                            transactFragment(JobListFragment.TAG, jobBundle, R.id.container, true, false);
                            break;
                        case "userPost":

                            Bundle postBundle = new Bundle();
                            postBundle.putString("postId", params.get("postId"));
                            transactFragment(DiscussionPostFragment.TAG, postBundle, R.id.container, true, false);
                            break;
                        case "sowingDate":

                            Bundle bundle = new Bundle();
                            bundle.putString("cropId", params.get("cropId"));
                            bundle.putString("varietyId", params.get("varietyId"));
                            transactFragment(UpdateCropFragment.TAG, bundle, R.id.container, true, false);
                            break;
                        case "photoSend":

                            transactFragment(CropAdvisoryFragment.TAG, null, R.id.container, true, false);
                            break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onItemSelected(Post post, int position) {
        // An open discussion list takes the update first; otherwise the home tab nested in
        // BottomBarFragment's child manager gets it, and if neither exists the change is dropped.
        DiscussionFragment discussionFragment = (DiscussionFragment) getSupportFragmentManager().findFragmentByTag(DiscussionFragment.TAG);
        if (discussionFragment != null) {
            discussionFragment.refreshPost(post, position);
        } else {
            BottomBarFragment fragment = (BottomBarFragment) getSupportFragmentManager().findFragmentByTag(BottomBarFragment.TAG);
            if (fragment != null) {
                NewHomeFragment2 homeFragment = (NewHomeFragment2) fragment.getChildFragmentManager().findFragmentByTag(NewHomeFragment2.TAG);
                if (homeFragment != null) {
                    homeFragment.updatePost(post, position);
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        // Crops are reloaded only when the crop advisory fragment is found under its tag.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(CropAdvisoryFragment.TAG);
        if (currentFragment instanceof CropAdvisoryFragment) {
            ((CropAdvisoryFragment) currentFragment).loadCrops();
        }
    }

    @Override
    public void onBackPressed() {
        // With a video in the container, back pops the stack up to and including the
        // VideoPlayerFragment entry.
        if (getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.container) != null && getFragmentManager().findFragmentById(R.id.container) instanceof VideoPlayerFragment) {
            getFragmentManager().popBackStack(VideoPlayerFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else if(getCurrentFragment() instanceof BaseFragment){
            ((BaseFragment)getCurrentFragment()).loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the conditional registration in onCreate; unregistering a receiver that was
        // never registered would throw.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }
}
