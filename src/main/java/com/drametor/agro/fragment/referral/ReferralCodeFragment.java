/*
 * Shows a referral-code entry screen that restarts the app from the splash activity when it is
 * left through submit or close. A non-empty code is sent with the user's phone number through the
 * presenter created in initViews. Its answer comes back through the AppVersionListener callbacks:
 * onSubmitResult restarts, and onFailure only shows the error. An empty code and the close button
 * skip the request and restart directly. Back presses go through loadData, which exits only on a
 * second press within two seconds.
 */
package com.drametor.agro.fragment.referral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.drametor.agro.R;
import com.drametor.agro.activity.NewSplashActivity;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionListener;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionPresenterImpl;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionView;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.ReferralInfo;
import com.drametor.agro.utility.WeatherUtils;

public class ReferralCodeFragment extends BaseFragment implements AppVersionListener {

    public static final String TAG = ReferralCodeFragment.class.getName();
    private AppCompatEditText referralCodeInput;
    private AppVersionView presenter;
    /**
     * Set by a first back press and cleared 2000 ms later.
     */
    private boolean backPressedOnce = false;

    @Override
    public void loadData() {
        // Second press inside the window: finishAffinity closes this activity and the ones below
        // it with the same affinity, then System.exit ends the process.
        if (backPressedOnce) {
            getActivity().finishAffinity();
            System.exit(0);
        } else {
            backPressedOnce = true;
            showToast(getString(R.string.please_click_bACK_again_to_exit));
        }
        // Posted on every press. Example: a press at 0 s arms the flag, a press at 1.5 s exits,
        // and a press at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    private void setupViews(View view) {
        referralCodeInput = view.findViewById(R.id.referal_code);
        Button go = view.findViewById(R.id.go);
        go.setOnClickListener(v -> {
            // A blank code is treated as done, so no request is sent.
            if (TextUtils.isEmpty(referralCodeInput.getText().toString())) {
                onSubmitResult(new ApiResponse());
            } else {
                // Needs presenter to be set by initViews before the button is tapped.
                presenter.submitAppVersion(getUserData().getPhoneNumber(), referralCodeInput.getText().toString());
            }
        });
        view.findViewById(R.id.close).setOnClickListener(v -> onSubmitResult(new ApiResponse()));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.make_scrollable).getLayoutParams();
        layoutParams.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 40);
        view.findViewById(R.id.make_scrollable).setLayoutParams(layoutParams);
    }


    @Override
    public void initViews() {
        presenter = new AppVersionPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_referal_code, container, false);
    }

    @Override
    public void onVersionLoaded(AppVersionInfo appVersionInfo) {

    }

    @Override
    public void onFailure(String error) {
        // On failure the screen stays open, so the user can retry.
        showSnackbar(error);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Starts the splash activity in a fresh task and then kills this process, so the app comes
     * back up from a clean start.
     */
    private void restartLauncher() {
        Intent intent = new Intent(getActivity(), NewSplashActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, which is added next.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onSubmitResult(ApiResponse apiResponse) {
        // Any response restarts the app, including the empty ApiResponse made locally. Its
        // contents are never read.
        restartLauncher();
    }

    @Override
    public void onUpdateInfoLoaded(ReferralInfo referralInfo) {

    }
}
