/*
 * Collects a phone number and a Firebase instance token, checks the number against the chosen
 * country with the country code picker, and passes the country code, the number without spaces and
 * the token to OtpVerifyFragment in a Bundle. setupViews sends both the keyboard Done action and
 * the proceed button to the same submitMobileNumber checks, and sends the back arrow to loadData.
 * The token arrives asynchronously, so a submission can only go through after the token listener
 * has fired.
 */
package com.drametor.agro.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hbb20.CountryCodePicker;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.utility.WeatherUtils;

public class LoginFragment extends BaseFragment {

    /**
     * The fully qualified class name, which loadData passes to popFragment to identify this
     * fragment.
     */
    public static final String TAG = LoginFragment.class.getName();
    private EditText mobileInput;
    private CountryCodePicker countryCodePicker;
    private String fcmToken;

    @Override
    public void loadData() {
        // Nothing is loaded here: loadData only pops this fragment by its TAG, and the back arrow
        // reaches it through this method.
        popFragment(TAG);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        // fcmToken stays null until this listener fires, and submitMobileNumber refuses to proceed until
        // then. The listener is tied to the activity, so the Tasks API drops it when the activity
        // stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken!", newToken);
                fcmToken = newToken;
            }
        });

        mobileInput = view.findViewById(R.id.mobile);
        mobileInput.setOnEditorActionListener(new
                                                      TextView.OnEditorActionListener() {
                                                          @Override
                                                          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                              // Only the Done action submits and consumes the
                                                              // event; for any other action the listener returns
                                                              // false, so the default editor handling still runs.
                                                              if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                                  submitMobileNumber();
                                                                  return true;
                                                              }
                                                              return false;
                                                          }
                                                      });
        countryCodePicker = view.findViewById(R.id.ccp);
        // Linking the EditText lets the picker read the typed digits, and isValidFullNumber later
        // checks them against the selected country.
        countryCodePicker.registerCarrierNumberEditText(mobileInput);
        Button btnProcced = view.findViewById(R.id.btn_procced);
        btnProcced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitMobileNumber();
            }
        });
        ImageView ivBackArrow = view.findViewById(R.id.iv_back_arrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // The cast requires make_scrollable to sit in a LinearLayout, or it throws
        // ClassCastException; its height is set from percentOf with the screen height and 35, so
        // if percentOf returns that share, a 2000-pixel screen gives 700.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.make_scrollable).getLayoutParams();
        layoutParams.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 35);
        view.findViewById(R.id.make_scrollable).setLayoutParams(layoutParams);
    }

    /**
     * The checks run in a fixed order: missing token first, then empty input, then the picker's
     * validity check, and only when all three pass does it navigate; for example, with a token and
     * a valid "98765 43210", the bundle gets mobile "9876543210".
     */
    public void submitMobileNumber() {
        if (TextUtils.isEmpty(fcmToken)) {
            showToast(getString(R.string.please_wait));
        } else if (!TextUtils.isEmpty(mobileInput.getText().toString())) {
            if (countryCodePicker.isValidFullNumber()) {
                hideKeyboard(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("country_code", countryCodePicker.getSelectedCountryCodeWithPlus());
                // Only spaces are removed; any other separator in the text would stay in the
                // number.
                bundle.putString("mobile", mobileInput.getText().toString().replace(" ", ""));
                bundle.putString("fcm_token", fcmToken);
                // OtpVerifyFragment reads these three bundle keys by name, so a renamed key must
                // be changed in both places.
                showFragment(OtpVerifyFragment.TAG, bundle, R.id.container, true);
            } else {
                showToast(getString(R.string.please_enter_vaild_mobile_number));
            }
        } else {
            showToast(getString(R.string.please_enter_your_mobile_number));
        }

    }
}
