/*
 * The update button builds a store listing URL from the running app's package name. The
 * "soft_update" argument decides whether Later is wired to close the dialog and resume the splash
 * flow or is hidden.
 */
package com.drametor.agro.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.drametor.agro.R;
import com.drametor.agro.activity.NewSplashActivity;

/**
 * Asks the user to update the app. Without arguments the update is forced: the dialog cannot be
 * closed and only opens the store page. With "soft_update" set, "Later" closes it and the splash
 * goes on with its location step.
 */
public class UpdateDialogFragment extends DialogFragment {

    public static final String TAG = UpdateDialogFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so back presses and outside taps are ignored in both modes; the soft
        // mode closes only through Later.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after the store opens, so the prompt is still on screen
                // when the user comes back.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
            }
        });
        View later = view.findViewById(R.id.later);
        if (getArguments() != null && getArguments().getBoolean("soft_update")) {
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ((NewSplashActivity) getActivity()).requestLocationPermission();
                }
            });
        } else {
            later.setVisibility(View.GONE);
        }
        return view;
    }
}
