/*
 * Gives every screen the same helpers, and requires subclasses to supply the lifecycle hooks and a
 * back action. All navigation goes through create() and commit(): the tag, always a class name,
 * both builds the fragment and names its back-stack entry. That makes popFragment and
 * removeFragment able to find fragments by the same tag. The helpers that use getActivity() work
 * only while the fragment is attached. The pickers write their formatted value straight into the
 * given EditText.
 */
package com.drametor.agro.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.utility.NetworkUtils;
import com.drametor.agro.utility.PrefsStore;

import java.util.Calendar;
import java.util.Locale;

/**
 * Base of the app's screens. initViews() runs when the fragment is created, before its view, and
 * releaseViews() when it is destroyed; loadData() is the screen's back action. A fragment's tag is
 * its class name, so the fragments it opens are created from their tags.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * setupToolbar() returns the toolbar rather than storing it, so subclasses assign this field
     * themselves.
     */
    protected Toolbar toolbar;

    public abstract void initViews();

    public abstract void releaseViews();

    public abstract void loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy(), while the fragment is still in its destroy step.
        releaseViews();
        super.onDestroy();
    }

    public Toolbar setupToolbar(View view) {
        // Null when the given layout has no R.id.toolbar.
        return view.findViewById(R.id.toolbar);
    }

    /**
     * Opens the fragment named by tag in the activity's container, on top of what is there.
     */
    public void showFragment(String tag, Bundle bundle, int containerId, boolean addToBackStack) {
        // Requires the fragment to be attached, since getActivity() is null otherwise.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // add keeps the current content in place, so the new fragment is layered over it in the
        // same container.
        commit(manager.beginTransaction().add(containerId, create(manager, tag, bundle), tag), tag, addToBackStack);
    }

    public void replaceFragment(String tag, Bundle bundle, int containerId, boolean addToBackStack) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Unlike showFragment, replace removes whatever the container held.
        commit(manager.beginTransaction().replace(containerId, create(manager, tag, bundle), tag), tag, addToBackStack);
    }

    public void replaceChildFragment(String tag, Bundle bundle, int containerId, boolean addToBackStack) {
        // Uses this fragment's own manager, so containerId must lie inside this fragment's view.
        FragmentManager manager = getChildFragmentManager();
        commit(manager.beginTransaction().replace(containerId, create(manager, tag, bundle), tag), tag, addToBackStack);
    }

    private Fragment create(FragmentManager manager, String tag, Bundle bundle) {
        // The tag is the class name to instantiate, loaded with the activity's class loader.
        Fragment fragment = manager.getFragmentFactory().instantiate(getActivity().getClassLoader(), tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void commit(FragmentTransaction transaction, String tag, boolean addToBackStack) {
        if (addToBackStack) {
            // The back-stack entry is named after the tag, which is what popFragment() matches.
            transaction.addToBackStack(tag);
        }
        // commit() throws IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }

    /**
     * Closes the fragment opened under tag, with everything opened after it.
     */
    public void popFragment(String tag) {
        // The pop is scheduled rather than done at once; INCLUSIVE removes the entry named tag as
        // well as those above it.
        getActivity().getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void removeFragment(String tag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // A fragment with this tag must be present in the activity's manager.
        manager.beginTransaction().remove(manager.findFragmentByTag(tag)).commit();
    }

    /**
     * The profile stored as JSON under "user_data", or null when no user has signed in.
     */
    public UserProfile getUserData() {
        // Uses the application context, so unlike the other helpers this one works without an
        // attached activity.
        return new Gson().fromJson(PrefsStore.getInstance().loadUserData(MyApplication.getAppContext(), "user_data"), UserProfile.class);
    }

    public void showSnackbar(String message) {
        // The snackbar is anchored on the activity's content root, not on this fragment's view.
        Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True with a network; without one the user is told so and false is returned.
     */
    public boolean checkNetwork() {
        if (isNetworkAvailable()) {
            return true;
        }
        showSnackbar(getString(R.string.please_check_your_internet_connection));
        return false;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getActivity());
    }

    public String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Parses json into the runtime class of the given object, which only names the type.
     */
    public Object fromJson(String json, Object object) {
        // The caller casts the result; only the class of the passed object matters, not its
        // fields.
        return new Gson().fromJson(json, object.getClass());
    }

    /**
     * Writes the picked date as dd-MM-yyyy; a limited picker offers no date after today.
     */
    public void showDatePicker(final EditText editText, boolean limited) {
        // One Calendar for now supplies both the initial selection and, when limited, the latest
        // allowed date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence +1; day 5 with month index 2 is written
                // as "05-03-" followed by the four-digit year.
                editText.setText(String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (limited) {
            // The limit is the present moment, so today is still selectable.
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        dialog.show();
    }

    public void showLimitedDatePicker(EditText editText) {
        showDatePicker(editText, true);
    }

    /**
     * Writes the picked time as HH:mm.
     */
    public void showTimePicker(final EditText editText, boolean is24HourView) {
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The text is always 24-hour; is24HourView only changes how the dialog looks.
                editText.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourView).show();
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so that getWindowToken() has an object to be
        // called on.
        if (view == null) {
            view = new View(activity);
        }
        ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
