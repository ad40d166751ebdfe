/*
 * Shows the home screen when no user is signed in. It reuses NewHomeFragment's layout, but every
 * section tap and the send-photo button ask the parent BottomBarFragment to show its login dialog.
 * It has no profile location, so it geocodes the inherited coordinates in the background and
 * passes the address to the forecast request. Posts, alerts and messages are ignored.
 */
package com.drametor.agro.fragment.newHome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.drametor.agro.R;
import com.drametor.agro.fragment.bottombar.BottomBarFragment;
import com.drametor.agro.model.Attachment;
import com.drametor.agro.model.Post;
import com.drametor.agro.utility.GeocodeTask;

import java.util.ArrayList;

public class NewHomeNoUserFragment extends NewHomeFragment {

    public static final String TAG = NewHomeNoUserFragment.class.getName();

    @Override
    public void onSectionSelected(String service) {
        // The login dialog is requested only when the parent is a BottomBarFragment; otherwise the
        // selection does nothing.
        if (getParentFragment() instanceof BottomBarFragment) {
            ((BottomBarFragment) getParentFragment()).showLoginDialog();
        }
    }

    @Override
    public void showAlerts(ArrayList<Attachment> alerts) {

    }

    /**
     * Implement method to handle click events of various views.
     *
     * @param view : refers to the target view.
     */
    @Override
    public void onClick(View view) {
        if (getParentFragment() instanceof BottomBarFragment) {
            ((BottomBarFragment) getParentFragment()).showLoginDialog();
        }
    }


    /**
     * Implement method to initialise different views of the UI.
     *
     * @param view               : refers to the parent view.
     * @param savedInstanceState : refer to the saved state of the fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("zzz","NewHomeNoUserFragment");


        // The geocode runs in the background. By the time it finishes the fragment may be
        // detached, and the isAdded check then skips the forecast call.
        new GeocodeTask(getActivity()) {
            @Override
            protected void onPostExecute(String address) {
                super.onPostExecute(address);
                if (!isAdded()) return;
                bottomBarPresenter.loadForecastForCoords(String.valueOf(latitude),String.valueOf(longitude),address);
            }
        }.execute(latitude, longitude);
        // Send-photo gets its own listener here, which opens the same login dialog as onClick.
        view.findViewById(R.id.send_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getParentFragment() != null) {
                    ((BottomBarFragment) getParentFragment()).showLoginDialog();
                }
            }
        });
    }

    @Override
    public void showPosts(ArrayList<Post> posts) {

    }

    /**
     * Implement method to display different messages on the UI.
     *
     * @param message : refers the text to be displayed to the user.
     */
    @Override
    public void showMessage(String message) {

    }
}
