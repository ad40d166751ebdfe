/*
 * Runs the one-time code step: it reads the number and token from its arguments, asks the
 * presenter to send a code once the view is built, starts a 50-second countdown when the send
 * succeeds, and shows a clickable resend link when the countdown ends. A code can be typed, or
 * SmsReceiver can put it into the field through onOtpReceived after onCreate has started the SMS
 * Retriever. Verification sends the phone, token and code through the presenter. On success the
 * profile is saved, and then either the referral screen opens or NewSplashActivity is started in a
 * new task and the process is killed. initViews creates the receiver and the presenter, and
 * releaseViews takes them down.
 */
package com.drametor.agro.fragment.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.drametor.agro.R;
import com.drametor.agro.activity.NewSplashActivity;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.otp.OtpCompletionListener;
import com.drametor.agro.component.otp.OtpView;
import com.drametor.agro.fragment.login.loginMVP.LoginPresenter;
import com.drametor.agro.fragment.login.loginMVP.LoginPresenterImpl;
import com.drametor.agro.fragment.login.loginMVP.LoginView;
import com.drametor.agro.fragment.referral.ReferralCodeFragment;
import com.drametor.agro.model.OtpVerification;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.receiver.SmsReceiver;
import com.drametor.agro.utility.PrefsStore;
import com.drametor.agro.utility.WeatherUtils;

import java.util.concurrent.TimeUnit;

public class OtpVerifyFragment extends BaseFragment implements LoginView, SmsReceiver.OtpListener {

    public static final String TAG = OtpVerifyFragment.class.getName();
    private TextView resendView;
    private String mobileNumber;
    private OtpView otpView;
    private LoginPresenter loginPresenter;
    private String fcmToken;
    private SmsReceiver smsReceiver;
    private TextView timerView;
    /**
     * Stays null until the first successful send; onDestroyView cancels it so that ticks stop
     * updating a destroyed view.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        // Without an activity no receiver is registered and smsReceiver stays null; releaseViews
        // checks for that before it unregisters.
        if (getActivity() != null) {
            smsReceiver = new SmsReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            // The receiver is registered on the activity, so it has to be unregistered from that
            // same activity in releaseViews.
            getActivity().registerReceiver(smsReceiver, intentFilter);
        }
        // setupViews calls this presenter, so initViews must run before onViewCreated or
        // requestOtp throws NullPointerException.
        loginPresenter = new LoginPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        if (getActivity() != null && smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
        }
        // The presenter's onSuccess calls model.onComplete, which dismisses the loading dialog and
        // disposes pending requests, so no late callback reaches this fragment.
        loginPresenter.onSuccess();
    }

    /**
     * Starts the SMS Retriever client so that a matching SMS is broadcast to the registered
     * receiver; success and failure are only logged.
     */
    @Override
    public void onTimeout() {
        Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(LoginFragment.class.getName(), "start");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(LoginFragment.class.getName(), e.getMessage());
                Log.e(LoginFragment.class.getName(), "fail");
            }
        });
    }

    /**
     * Send failures come here: the message is shown and then loadData pops this screen, so the
     * user goes back to entering the number.
     */
    @Override
    public void showError(String message) {
        onFailure(message);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts listening for the SMS before setupViews makes the send request.
        onTimeout();
        if (getArguments() != null) {
            if (getArguments().containsKey("mobile")) {
                mobileNumber = getArguments().getString("mobile");
            }
            if (getArguments().containsKey("fcm_token")) {
                fcmToken = getArguments().getString("fcm_token");
            }
            Log.e(TAG, mobileNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_mobile, container, false);
    }

    @Override
    public void onDestroyView() {
        // The timer is null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Shows the message in a snackbar and keeps the user on the screen, unlike showError; verify
     * failures and the sent notice use this path.
     */
    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        TextView tvMobile = view.findViewById(R.id.mobile);
        tvMobile.setText(mobileNumber);
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        timerView = view.findViewById(R.id.clock);
        resendView = view.findViewById(R.id.tv_resend);
        // Without LinkMovementMethod the ClickableSpan in the resend text would get no clicks.
        resendView.setMovementMethod(LinkMovementMethod.getInstance());
        resendView.setText(buildResendText(getString(R.string.didnt_receive_the_code), getString(R.string.resend_code)));
        ImageView ivBackArrow = view.findViewById(R.id.iv_back_arrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        otpView = view.findViewById(R.id.otp_view);
        otpView.setOtpCompletionListener(new OtpCompletionListener() {
            // Verifies on its own once the OtpView reports a complete code, using the same fields
            // as the Verify button.
            @Override
            public void onOtpCompleted(String otp) {
                OtpVerification verification = new OtpVerification();
                verification.setPhoneno(mobileNumber);
                verification.setToken(fcmToken);
                verification.setOtp(otp);
                loginPresenter.verifyOtp(verification);
            }
        });
        Button btnVerify = view.findViewById(R.id.btn_verify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever is in the field, so a partial code can also be submitted from
                // here.
                OtpVerification verification = new OtpVerification();
                verification.setPhoneno(mobileNumber);
                verification.setToken(fcmToken);
                verification.setOtp(otpView.getText().toString());
                loginPresenter.verifyOtp(verification);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.make_scrollable).getLayoutParams();
        layoutParams.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 30);
        view.findViewById(R.id.make_scrollable).setLayoutParams(layoutParams);
        // The first code request goes out as soon as the view exists; unlike onCreate, this
        // assumes getArguments() is not null.
        loginPresenter.requestOtp(mobileNumber, getArguments().getString("country_code"));
    }

    @Override
    public void onLoginSuccess(UserProfile userProfile) {
        // The profile JSON is stored under "user_data" before branching, so both paths find it
        // saved.
        PrefsStore.getInstance().saveUserData(getActivity(), "user_data", toJson(userProfile));
        if (userProfile.isNewUser()) {
            showFragment(ReferralCodeFragment.TAG, null, R.id.container, true);
        } else {
            Intent intent = new Intent(getActivity(), NewSplashActivity.class);
            // CLEAR_TASK together with NEW_TASK makes the splash activity the root of a fresh task
            // and clears the old activities; after that the current process is killed and exits.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        otpView.setText(otp);
    }

    @Override
    public void onOtpSent() {
        // onFailure is used here only as the snackbar path, to report that the code was sent.
        onFailure(getString(R.string.messeage_sent_successfully));
        timerView.setVisibility(View.VISIBLE);
        // Counts down 50000 ms in 1000 ms steps; toSeconds truncates, so 49500 ms left shows as
        // 49, and when it finishes the timer hides and the resend link appears.
        countDownTimer = new CountDownTimer(50000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerView.setText(String.format(getString(R.string.count_down_timer_format),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                timerView.setVisibility(View.GONE);
                resendView.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Builds firstPart followed by secondPart, and only secondPart is clickable and coloured: with
     * a 10-character firstPart and a 6-character secondPart, both spans cover indexes 10 to 16.
     */
    private SpannableString buildResendText(String firstPart, String secondPart) {
        final SpannableString spanTxt = new SpannableString(firstPart + secondPart);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Hides the link while the new request is running; a successful send calls
                // onOtpSent again, which creates and starts a new timer.
                resendView.setVisibility(View.GONE);
                loginPresenter.requestOtp(mobileNumber, getArguments().getString("country_code"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline and keeps the other link styling.
                ds.setUnderlineText(false);
            }
        }, firstPart.length(), spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark)), firstPart.length(),
                spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTxt;
    }

}
