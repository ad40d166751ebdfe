/*
 * Inflates the login prompt and passes clicks on its login button to a listener the caller set
 * beforehand.
 */
package com.drametor.agro.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.drametor.agro.R;

/**
 * Asks a signed-out user to log in. The caller's click listener receives the login button.
 */
public class LoginDialogFragment extends DialogFragment {

    public static final String TAG = LoginDialogFragment.class.getName();

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        // The listener is read only when the view is created; setting it later, or recreating the
        // fragment, leaves the button without one.
        view.findViewById(R.id.login).setOnClickListener(clickListener);
        return view;
    }
}
