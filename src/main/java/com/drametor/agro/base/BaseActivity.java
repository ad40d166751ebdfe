/*
 * Gives every activity the same helpers. The loading dialog is created on first use and then
 * reused, so showing and hiding always act on one dialog. The user profile is read again from
 * preferences and parsed by Gson on each call. transactFragment builds the fragment through the
 * FragmentFactory from its tag, which must be a class name.
 */
package com.drametor.agro.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.utility.NetworkUtils;
import com.drametor.agro.utility.PrefsStore;

/**
 * Base of the app's activities: the stored user, messages, a loading dialog and fragment
 * transactions. A fragment's tag is its class name, so the fragment is created from the tag.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showLoading() call, then kept for the activity's lifetime.
     */
    private ProgressDialog2 progressDialog;

    /**
     * The profile stored as JSON under "user_data", or null when no user has signed in.
     */
    public UserProfile getUserData() {
        // Each call parses a new object, so changes made to the returned profile are not stored.
        return new Gson().fromJson(PrefsStore.getInstance().loadUserData(this, "user_data"), UserProfile.class);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(boolean show) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
        }
        if (show) {
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Fragment getCurrentFragment() {
        // Null when nothing has been placed in R.id.container.
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Creates the fragment named by tag, hands it the bundle and puts it in place of the
     * container's content, on the back stack under its tag when addToBackStack is set.
     */
    public void transactFragment(String tag, Bundle bundle, int containerId, boolean addToBackStack, boolean allowStateLoss) {
        // The tag must be the fully qualified name of a Fragment class with a public no-argument
        // constructor, or instantiate throws.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), tag);
        fragment.setArguments(bundle);
        // replace removes whatever the container held, and the tag lets the fragment be found
        // later with findFragmentByTag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        if (allowStateLoss) {
            // This form allows committing after the state has been saved without an
            // IllegalStateException, but the change may be lost if that state is later restored.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
