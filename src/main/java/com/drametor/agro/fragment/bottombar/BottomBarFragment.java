/*
 * Hosts the main bottom-navigation screen: it swaps child fragments into a frame as tabs are
 * chosen, lets only a logged-in user switch tabs, and shows a login dialog otherwise. The profile
 * button's icon follows the notification count from RealmRepository, refreshed when the view is
 * created and on each tab switch. As a PaymentView it opens a payment dialog for paid service
 * items, and that dialog's result comes back through onActivityResult, which then starts the
 * Google account picker. Activity results that arrive while the home tab is selected go to the
 * home child fragment instead.
 */
package com.drametor.agro.fragment.bottombar;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.AccountPicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenter;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenterImpl;
import com.drametor.agro.commonMVP.paymentMVP.PaymentView;
import com.drametor.agro.dialog.LoginDialogFragment;
import com.drametor.agro.dialog.PaymentDialogFragment;
import com.drametor.agro.fragment.buyerSeller.SellerFragment;
import com.drametor.agro.fragment.jobs.JobCategoryFragment;
import com.drametor.agro.fragment.login.LoginFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.newHome.NewHomeNoUserFragment;
import com.drametor.agro.fragment.profile.ProfileFragment;
import com.drametor.agro.fragment.shops.ShopsFragment;
import com.drametor.agro.model.ServiceItem;
import com.drametor.agro.utility.RealmRepository;

public class BottomBarFragment extends BaseFragment implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener, PaymentView {

    public static final String TAG = BottomBarFragment.class.getName();
    private PaymentPresenter presenter;
    private RealmRepository session;
    /**
     * True for two seconds after a first loadData call; a second call inside that window closes
     * the app.
     */
    private boolean exitPending = false;

    private FloatingActionButton profileButton;
    private BottomNavigationView bottomNavigation;

    @Override
    public void loadData() {
        // On a second call inside the window, finishAffinity closes this activity and those below
        // it in the same task, then System.exit ends the process.
        if (exitPending) {
            getActivity().finishAffinity();
            System.exit(0);
        } else {
            exitPending = true;
            showToast(getString(R.string.please_click_bACK_again_to_exit));
        }
        //Delay 2 seconds to reset the exit button flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    @Override
    public void initViews() {
        // The presenter gets this fragment as its PaymentView, so payment outcomes arrive in
        // onPaymentSuccess2 and onFailure.
        presenter = new PaymentPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        // Assumes initViews has already run, since presenter is only assigned there.
        presenter.onSuccess();
    }

    public void showLoginDialog() {
        LoginDialogFragment loginDialog = new LoginDialogFragment();
        loginDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's login view is handled. It opens LoginFragment in the
                // activity-level container rather than this fragment's frame, then closes the
                // dialog; other clicks are ignored.
                switch (v.getId()) {
                    case R.id.login:
                        showFragment(LoginFragment.TAG, null, R.id.container, true);
                        loginDialog.dismiss();
                        break;
                }
            }
        });
        loginDialog.show(getFragmentManager(), LoginDialogFragment.TAG);
    }

    /**
     * Any positive count from session.countNotifications() switches to the notification variant of
     * the user icon; zero or negative shows the plain one.
     */
    public void updateProfileIcon(int count) {
        if (count > 0) {
            profileButton.setImageDrawable(ContextCompat.getDrawable(profileButton.getContext(), R.drawable.ic_notification_user));
        } else {
            profileButton.setImageDrawable(ContextCompat.getDrawable(profileButton.getContext(), R.drawable.ic_user));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the home tab is selected, every result goes to the NewHomeFragment2 child found by
        // its tag, whatever its request code; if no such child is attached, the result is dropped.
        if (bottomNavigation.getSelectedItemId() == R.id.action_home) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(NewHomeFragment2.TAG);
            if (fragment instanceof NewHomeFragment2) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            switch (requestCode) {
                // Result of the payment dialog; it leads to the account picker under request code
                // 5246, which is handled by the next case.
                case 103562:
                    String price = data.getStringExtra("price");
                    String refferalCode = data.getStringExtra("refferalCode");
                    // The picker is limited to "com.google" accounts, and alwaysPromptForAccount
                    // is true, so the chooser appears even when only one account exists.
                    Intent getAccount = AccountPicker.newChooseAccountIntent(null, null,
                            new String[]{"com.google"},
                            true, null,
                            null, null, null);
                    startActivityForResult(getAccount, 5246);
                    break;
                case 5246:
                    // Only a successful pick is handled, and the chosen account name is written to
                    // the debug log.
                    if (resultCode == Activity.RESULT_OK) {
                        String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        Log.d(TAG, accountName);
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom_bar, container, false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bottomNavigation = view.findViewById(R.id.navigation);
        // Both listeners are this fragment, so selection and reselection callbacks both come here.
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        bottomNavigation.setOnNavigationItemReselectedListener(this);
        // session must be set before updateProfileIcon and before any tab selection, because both
        // read the notification count from it.
        session = RealmRepository.getInstance(this);
        profileButton = view.findViewById(R.id.profile);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_animation);
        profileButton.startAnimation(animation);
        updateProfileIcon(session.countNotifications());
        // Logged-in users start on NewHomeFragment2 with this fragment's arguments. Without a
        // user, the no-user home appears only when arguments exist, so with neither the frame
        // stays empty.
        if (getUserData() != null) {
            replaceChildFragment(NewHomeFragment2.TAG, getArguments(), R.id.frame_layout, false);

        } else {
            if (getArguments() != null) {
                replaceChildFragment(NewHomeNoUserFragment.TAG, getArguments(), R.id.frame_layout, false);
            }

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (getUserData() != null) {
            // An empty bundle goes to the non-home tabs; only home receives this fragment's own
            // arguments.
            Bundle args = new Bundle();
            switch (item.getItemId()) {
                case R.id.action_home:
                    // The icon is refreshed on each successful switch, so the notification variant
                    // stays current.
                    updateProfileIcon(session.countNotifications());
                    replaceChildFragment(NewHomeFragment2.TAG, getArguments(), R.id.frame_layout, false);
                    return true;
                case R.id.action_saleCrop:
                    // Selling needs both a full name and a phone number on the profile. Otherwise
                    // only a snackbar is shown and the tab is not selected.
                    if (!TextUtils.isEmpty(getUserData().getFullName()) && !TextUtils.isEmpty(getUserData().getPhoneNumber())) {
                        updateProfileIcon(session.countNotifications());
                        replaceChildFragment(SellerFragment.TAG, args, R.id.frame_layout, false);
                    } else {
                        showSnackbar(getString(R.string.please_complete_your_profile));
                        return false;
                    }

                    return true;
                case R.id.action_jobs:
                    updateProfileIcon(session.countNotifications());
                    replaceChildFragment(JobCategoryFragment.TAG, args, R.id.frame_layout, false);
                    return true;
                case R.id.action_shop:
                    updateProfileIcon(session.countNotifications());
                    replaceChildFragment(ShopsFragment.TAG, args, R.id.frame_layout, false);
                    return true;
                case R.id.action_profile:
                    updateProfileIcon(session.countNotifications());
                    replaceChildFragment(ProfileFragment.TAG, args, R.id.frame_layout, false);
                    return true;
            }
        } else {
            showLoginDialog();
        }
        // Returning false leaves the tapped item unselected, as no screen was swapped.
        return false;
    }

    /**
     * With this listener registered, BottomNavigationView calls it instead of
     * onNavigationItemSelected when the current tab is tapped again, so a repeat tap leaves the
     * shown fragment as it is.
     */
    @Override
    public void onNavigationItemReselected(MenuItem item) {

    }

    @Override
    public void onPaymentSuccess2(ServiceItem item) {
        // Free items open nothing.
        if (!item.isFree()) {
            // A null fragment manager means the fragment has no manager to show the dialog
            // through, so an error snackbar appears instead.
            if (getFragmentManager() != null) {

                item.getServiceAPI();
                Bundle args = new Bundle();
                // The item's cost list goes in as parcelables under "price", together with its
                // description and duration.
                args.putParcelableArrayList("price", item.getServiceCost());
                args.putString("Description", item.getServiceDesc());
                args.putInt("Duration", item.getDuration());
                PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment();
                paymentDialogFragment.setArguments(args);
                // Target request code 103562 sends the dialog's result to this fragment's
                // onActivityResult.
                paymentDialogFragment.setTargetFragment(BottomBarFragment.this, 103562);
                paymentDialogFragment.show(getFragmentManager(), PaymentDialogFragment.TAG);
            } else {
                showSnackbar(getString(R.string.something_went_wrong));
            }
        }
    }
}
