/*
 * Help screen that places a call to the helpline, opens a WhatsApp chat, links to social pages and
 * shows the disclaimer page. Every tappable view goes to the one onClick, which picks the action
 * by view id. A helpline call first checks that some app handles ACTION_CALL. It then asks for
 * CALL_PHONE with request code 2001 when the permission is missing, and onRequestPermissionsResult
 * calls callHelpline again once it is granted.
 */
package com.drametor.agro.fragment.menuFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;

public class HelpFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HelpFragment.class.getName();
    /**
     * Rebuilt on each callHelpline call, including the retry after permission is granted.
     */
    private Intent callIntent;
    private TextView phoneCallButton;
    private TextView disclaimerButton;
    private ImageView faceBookIcon, instagramIcon, twitterIcon, whatsappIcon;

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    // Calls the helpline, asking for the call permission first if needed
    void callHelpline() {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(String.format("tel: %s", getString(R.string.helpline_no))));
        // If no app resolves the call intent, a snackbar is shown in place of the call or the
        // permission request.
        if (getActivity().getPackageManager() != null && callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // No call is placed on this path; it happens only if onRequestPermissionsResult
                // sees code 2001 granted.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2001);
            } else {
                getActivity().startActivity(callIntent);
            }
        } else {
            showSnackbar(getString(R.string.application_not_found));
        }
    }

    public void openWhatsApp() {
        try {
            Intent sendIntent = new Intent("android.intent.action.VIEW");
            // Formats the whatsapp_url string resource with the helpline number and the query
            // text; if no app handles the link, startActivity throws and the catch below only logs
            // it.
            String url = String.format(getString(R.string.whatsapp_url), getString(R.string.helpline_no), getString(R.string.whatsapp_query));
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openLink(String link) {
        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Opens the link only when some app resolves it, and otherwise shows the
        // application-not-found snackbar.
        if (getActivity().getPackageManager() != null && openLink.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(openLink);
        } else {
            showSnackbar(getString(R.string.application_not_found));
        }
    }

    @Override
    public void onClick(View v) {
        // Each wired view maps to one action, and unknown ids fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.disclaimer:
                openLink("https://app-site.example/termsandcondition");
                break;
            case R.id.facebook:
                openLink(getString(R.string.facebook_url));
                break;
            case R.id.instagram:
                openLink(getString(R.string.instagram_url));
                break;
            case R.id.phonecallus:
                callHelpline();
                break;
            case R.id.twitter:
                openLink(getString(R.string.twitter_url));
                break;
            case R.id.whatsapp:
                openWhatsApp();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2001:
                // An empty result array means the request was interrupted, so the call is retried
                // only when the first entry is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callHelpline();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.help));
        toolbar.setNavigationIcon(ContextCompat
                .getDrawable(getActivity(), R.drawable.ic_action_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by id.
        phoneCallButton = view.findViewById(R.id.phonecallus);
        phoneCallButton.setOnClickListener(this);

        faceBookIcon = view.findViewById(R.id.facebook);
        faceBookIcon.setOnClickListener(this);

        instagramIcon = view.findViewById(R.id.instagram);
        instagramIcon.setOnClickListener(this);

        twitterIcon = view.findViewById(R.id.twitter);
        twitterIcon.setOnClickListener(this);
        whatsappIcon = view.findViewById(R.id.whatsapp);
        whatsappIcon.setOnClickListener(this);

        disclaimerButton = view.findViewById(R.id.disclaimer);
        disclaimerButton.setOnClickListener(this);

    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }
}
