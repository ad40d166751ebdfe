/*
 * Shows the user's referral code and its referral count, and offers ways to copy or share the
 * code. setupViews binds the toolbar and the copy and share handlers, then asks the presenter
 * created in initViews for referral info by the user's phone number. onUpdateInfoLoaded fills in
 * the code and count, while onFailure shows the error and pops the screen. Each handler that
 * shares text sends the same message: a referral-code label, the code currently shown, and a
 * forwarded-message line.
 */
package com.drametor.agro.fragment.referral;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionListener;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionPresenterImpl;
import com.drametor.agro.commonMVP.appVersionMVP.AppVersionView;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.ReferralInfo;

public class ReferralViewFragment extends BaseFragment implements AppVersionListener {

    public static final String TAG = ReferralViewFragment.class.getName();
    private TextView referralCodeText;
    private TextView referralCountText;
    private AppVersionView presenter;

    @Override
    public void loadData() {
        // Pops this fragment by its tag. It is reached from the toolbar's back icon and from
        // onFailure.
        popFragment(TAG);
    }


    private void setupViews(View view) {
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.invite));

        toolbar.setNavigationIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_action_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        referralCodeText = view.findViewById(R.id.referal_code);
        referralCountText = view.findViewById(R.id.referal_count);

        TextView termsText = view.findViewById(R.id.txt1);
        // Makes phone numbers in the terms text tappable.
        Linkify.addLinks(termsText, Linkify.PHONE_NUMBERS);

        referralCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = ContextCompat.getSystemService(v.getContext(), ClipboardManager.class);
                // Label and content are both the displayed code. Before the info loads, this
                // copies whatever text the view holds.
                ClipData data = ClipData.newPlainText(referralCodeText.getText().toString(), referralCodeText.getText().toString());
                // When no clipboard service is returned, nothing is copied and no confirmation is
                // shown.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(data);
                    showSnackbar(getString(R.string.copied));
                }
            }
        });

        ImageView facebook_logo = view.findViewById(R.id.facebook_logo);
        facebook_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the first package and then the lighter one. If neither is installed, it
                // opens that lighter package's store listing instead of sharing.
                if (isAppInstalled(getActivity(), "com.facebook.orca")) {
                    shareToApp("com.facebook.orca", getString(R.string.share), getString(R.string.referral_code) + "\n" + referralCodeText.getText() + "\n\n" + getString(R.string.forwarded_message));
                } else {
                    if (isAppInstalled(getActivity(), "com.facebook.mlite")) {
                        shareToApp("com.facebook.mlite", getString(R.string.share), getString(R.string.referral_code) + "\n" + referralCodeText.getText() + "\n\n" + getString(R.string.forwarded_message));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.mlite"));
                        startActivity(intent);
                    }
                }
            }
        });

        ImageView whatsapp_logo = view.findViewById(R.id.whatsapp_logo);
        whatsapp_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);

                    // Fills the URL format resource with an empty first argument and the share
                    // message second. Any failure, including no app handling the link, is logged
                    // and the tap does nothing.
                    String url = String.format(getString(R.string.whatsapp_url), "",
                            getString(R.string.referral_code) + "\n" + referralCodeText.getText() + "\n\n" + getString(R.string.forwarded_message));

                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImageView share_logo = view.findViewById(R.id.share_logo);
        share_logo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"SetWorldReadable", "SdCardPath"})
            @Override
            public void onClick(View v) {
                // Plain ACTION_SEND with no target package, so the system decides which app
                // receives the text.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_code) + "\n" + referralCodeText.getText() + "\n\n" + getString(R.string.forwarded_message));
                share.setType("text/plain");
                startActivity(share);
            }
        });

        // Requests the referral info on every view creation. The result arrives in
        // onUpdateInfoLoaded or onFailure.
        presenter.requestUpdateInfo(getUserData().getPhoneNumber());
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is absent, which is
     * mapped to false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * setPackage limits the send to one app, and the chooser shows the given title.
     */
    private void shareToApp(String appPackage, String title, String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message);
        share.setPackage(appPackage);

        startActivity(Intent.createChooser(share, title));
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
        return inflater.inflate(R.layout.fragment_referral_view, container, false);
    }

    @Override
    public void onVersionLoaded(AppVersionInfo appVersionInfo) {

    }

    @Override
    public void onFailure(String error) {
        showSnackbar(error);
        // A failed load also closes this screen, so the user returns to the previous one.
        loadData();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onSubmitResult(ApiResponse apiResponse) {
    }

    @Override
    public void onUpdateInfoLoaded(ReferralInfo referralInfo) {
        referralCodeText.setText(referralInfo.getReferralCode());
        // Formats the count into the referral_format resource, for example a count of 3 fills that
        // resource's placeholder with 3.
        referralCountText.setText(String.format(getString(R.string.referral_format), referralInfo.getCount()));
    }
}
