/*
 * Builds the profile screen: it wires each menu row to open another fragment in the shared
 * container, shows the user's full name, and keeps a notification badge in step with the stored
 * notifications. The name is first read from getUserData() and later refreshed by a
 * SharedPreferences listener registered in initViews. Notification state comes from a live Realm
 * query whose change listener updates both the local badge and, when this fragment sits inside a
 * BottomBarFragment, the parent's profile icon. releaseViews closes the repository's Realm and
 * unregisters the preferences listener.
 */
package com.drametor.agro.fragment.profile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.fragment.bottombar.BottomBarFragment;
import com.drametor.agro.fragment.menuFragment.CropStatusFragment;
import com.drametor.agro.fragment.menuFragment.HelpFragment;
import com.drametor.agro.fragment.menuFragment.LanguageFragment;
import com.drametor.agro.fragment.notifcationCenter.NotificationCenterFragment;
import com.drametor.agro.fragment.referral.ReferralViewFragment;
import com.drametor.agro.model.FeedItem;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.utility.RealmRepository;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class ProfileFragment extends BaseFragment {

    /**
     * Fully qualified class name, used as this fragment's tag when it is shown or popped.
     */
    public static final String TAG = ProfileFragment.class.getName();
    private RealmRepository dataManager;
    private TextView nameText;
    private ImageView notificationIndicator;
    private SharedPreferences prefs;
    private OnSharedPreferenceChangeListener prefsListener;


    @Override
    public void loadData() {
        // Pops this fragment by its tag instead of fetching anything.
        popFragment(TAG);
    }

    private void setupViews(View view) {

        // The repository is obtained for this fragment, and its Realm is closed in releaseViews.
        dataManager = RealmRepository.getInstance(this);

        notificationIndicator = view.findViewById(R.id.notification_indicator);

        ImageView personalDetails = view.findViewById(R.id.personal_details);
        LinearLayout changeLanguage = view.findViewById(R.id.change_language);
        LinearLayout varietyStatus = view.findViewById(R.id.variety_status);
        LinearLayout help = view.findViewById(R.id.help);
        LinearLayout rateUs = view.findViewById(R.id.rate_us);
        LinearLayout invite = view.findViewById(R.id.invite);
        ConstraintLayout notificationCenter = view.findViewById(R.id.notification_center);

        // Each row opens its target in R.id.container, looked up by that target class's TAG.
        personalDetails.setOnClickListener(v -> showFragment(PersonalInformationFragment.TAG, null, R.id.container, true));
        changeLanguage.setOnClickListener(v -> showFragment(LanguageFragment.TAG, null, R.id.container, true));
        varietyStatus.setOnClickListener(v -> showFragment(CropStatusFragment.TAG, null, R.id.container, true));
        help.setOnClickListener(v -> showFragment(HelpFragment.TAG, null, R.id.container, true));
        notificationCenter.setOnClickListener(v -> showFragment(NotificationCenterFragment.TAG, null, R.id.container, true));
        invite.setOnClickListener(v -> showFragment(ReferralViewFragment.TAG, null, R.id.container, true));

        rateUs.setOnClickListener(v -> {
            // Builds the store link from the first format resource with this app's package name
            // substituted.
            Uri uri = Uri.parse(String.format(getString(R.string.rate_us_format_1), getActivity().getPackageName()));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the opened page off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                getActivity().startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // Fallback when no activity handles the first link: the second format resource,
                // with no extra flags. If this also has no handler, the exception is not caught
                // here.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(getString(R.string.rate_us_format_2), getActivity().getPackageName()))));
            }
        });

        nameText = view.findViewById(R.id.name);
        // Only a non-empty name replaces the layout's text, so a null or empty name leaves the
        // default in place.
        if (!TextUtils.isEmpty(getUserData().getFullName())) {
            nameText.setText(getUserData().getFullName());
        }

        // Live results: the change listener below fires whenever the stored notification set
        // changes.
        RealmResults<FeedItem> notifications = dataManager.findAllNotifications();

        notifications.addChangeListener(new RealmChangeListener<RealmResults<FeedItem>>() {
            @Override
            public void onChange(RealmResults<FeedItem> elements) {
                // Any count above zero shows the badge, and zero hides it.
                if (elements.size() > 0) {
                    notificationIndicator.setVisibility(View.VISIBLE);
                } else {
                    notificationIndicator.setVisibility(View.GONE);
                }

                // Passes the raw count to the parent, for example 3 notifications gives
                // updateProfileIcon(3).
                if (getParentFragment() != null && getParentFragment() instanceof BottomBarFragment) {
                    ((BottomBarFragment) getParentFragment()).updateProfileIcon(elements.size());
                }
            }
        });

        // Sets the badge from the count at setup time. When the count is zero, the layout's
        // default visibility is left as is.
        if (notifications.size() > 0) {
            notificationIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        // Reacts to writes of the stored user profile by re-parsing it and showing the new name.
        prefsListener = new OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

                // Only the "user_data" key is handled, and other keys in the file are ignored.
                if ("user_data".equals(key)) {

                    try {
                        // If nameText is not yet bound, or the stored value cannot be read into a
                        // profile, the NullPointerException is logged and the name is left
                        // unchanged.
                        UserProfile profile = (UserProfile) fromJson(prefs.getString(key, null), new UserProfile());
                        nameText.setText(profile.getFullName());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The file name matches the key checked in the listener.
        prefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void releaseViews() {
        // After this the notification results from setupViews can no longer be used.
        dataManager.getRealm().close();
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }
}
