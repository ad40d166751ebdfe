/*
 * A plain DialogFragment whose two choice rows both send their clicks to one listener from the
 * caller, which must tell them apart by the clicked view's id. dismissDialog lets the caller close
 * it.
 */
package com.drametor.agro.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.drametor.agro.R;

/**
 * Lets the user choose where a picture comes from. The caller's click listener receives the
 * camera_layout and gallery_layout rows.
 */
public class ChooserDialogFragment extends DialogFragment {

    public static final String TAG = ChooserDialogFragment.class.getName();

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chooser, container, false);
        // The listener is read only here, so it must be set before the view is created; a fragment
        // that the system recreates has none.
        view.findViewById(R.id.camera_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.gallery_layout).setOnClickListener(clickListener);
        return view;
    }
}
