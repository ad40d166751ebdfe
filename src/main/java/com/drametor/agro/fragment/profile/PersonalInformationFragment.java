/*
 * Edits the user's name and address and sends the result to the register presenter. When the
 * stored user data already holds state, district, tehsil and village, only read-only text fields
 * are shown and just the name is checked. Otherwise four cascading spinners are filled from
 * presenter callbacks: choosing a state loads districts, a district loads tehsils, and a tehsil
 * loads villages. Each callback puts a placeholder at index 0, and for villages an "others" entry
 * at the end that opens a free-text field. Saved ids are matched against each loaded list off the
 * main thread and selected on it, which sets off the next level's load.
 */
package com.drametor.agro.fragment.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseActivity;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonAdapter.GenericSpinnerAdapter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenterImpl;
import com.drametor.agro.commonMVP.registerMVP.RegisterView;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;
import com.drametor.agro.utility.LocaleHelper;
import com.drametor.agro.utility.PrefsStore;
import com.drametor.agro.utility.ViewAnimator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PersonalInformationFragment extends BaseFragment implements RegisterView, AdapterView.OnItemSelectedListener {

    public static final String TAG = PersonalInformationFragment.class.getName();

    /**
     * Created in initViews(); it must exist before onViewCreated, which calls loadStates on it.
     */
    private RegisterPresenter presenter;
    private AppCompatEditText usernameField, mobileField;
    private Spinner stateSpinner, districtSpinner, tehsilSpinner, villageSpinner;
    private TextInputLayout otherVillageLayout;
    private AppCompatEditText addVillageField;
    /**
     * Set once in onViewCreated; it decides both which validation the submit button runs and how
     * collectProfile builds the request.
     */
    private boolean hasFullProfile;
    /**
     * These text fields and their layouts replace the spinners when the stored profile already has
     * a full address.
     */
    private AppCompatEditText stateField, districtField, tehsilField, villageField;
    private TextInputLayout stateLayout, districtLayout, tehsilLayout, villageLayout;

    /**
     * Only non-empty stored values are copied in, so the layout's own text stays when the name or
     * phone is missing.
     */
    private void populateFields(UserProfile userProfile) {
        if (!TextUtils.isEmpty(userProfile.getFullName())) {
            usernameField.setText(userProfile.getFullName());
        }
        if (!TextUtils.isEmpty(userProfile.getPhoneNumber())) {
            mobileField.setText(userProfile.getPhoneNumber());
        }
    }

    /**
     * Binds every view and registers this fragment as the selection listener of all four spinners;
     * it runs from onCreateView, so the fields exist before onViewCreated uses them.
     */
    private void initViews(View view) {
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.personal_information));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_action_back));
        // The back arrow pops the fragment through loadData.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        usernameField = view.findViewById(R.id.username);
        mobileField = view.findViewById(R.id.mobile);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner = view.findViewById(R.id.district_spinner);
        districtSpinner.setOnItemSelectedListener(this);
        tehsilSpinner = view.findViewById(R.id.tehsil_spinner);
        tehsilSpinner.setOnItemSelectedListener(this);
        villageSpinner = view.findViewById(R.id.villages_spinner);
        villageSpinner.setOnItemSelectedListener(this);
        otherVillageLayout = view.findViewById(R.id.other_village_layout);
        addVillageField = view.findViewById(R.id.add_village);

        Button submitButton = view.findViewById(R.id.submit);

        stateField = view.findViewById(R.id.state);
        districtField = view.findViewById(R.id.district);
        tehsilField = view.findViewById(R.id.tehsil);
        villageField = view.findViewById(R.id.village);

        stateLayout = view.findViewById(R.id.state_layout);
        districtLayout = view.findViewById(R.id.district_layout);
        tehsilLayout = view.findViewById(R.id.tehsil_layout);
        villageLayout = view.findViewById(R.id.village_layout);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With hasFullProfile set but an empty name, the else branch runs validateForm. It
                // stops at the same name check, so no request is sent.
                if (hasFullProfile && validateName()) {
                    UserProfile userProfile = collectProfile();
                    presenter.register(userProfile);
                } else if (validateForm()) {
                    UserProfile userProfile = collectProfile();
                    // A new profile built from the spinners gets an empty crop list, while the
                    // full-profile branch keeps whatever the stored profile holds.
                    userProfile.setCropList(new ArrayList<Crop>());
                    presenter.register(userProfile);
                }
            }
        });
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    /**
     * Builds the presenter that all load and register calls go through, with this fragment as its
     * view callback.
     */
    @Override
    public void initViews() {
        presenter = new RegisterPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    // validates the whole form, requesting missing spinner data where needed
    public boolean validateForm() {
        // Checks run in screen order and stop at the first failure, so only one snackbar message
        // is shown per press.
        if (TextUtils.isEmpty(usernameField.getText().toString())) {
            showSnackbar(getString(R.string.please_enter_your_name));
            return false;
        }
        if (TextUtils.isEmpty(mobileField.getText().toString())) {
            showSnackbar(getString(R.string.please_enter_your_mobile_number));
            return false;
        }
        // The phone number must be exactly 10 characters; for example, "98765" fails here.
        if (mobileField.getText().length() != 10) {
            showSnackbar(getString(R.string.please_enter_vaild_mobile_number));
            return false;
        }
        // A null selection means the spinner has no adapter yet, either never loaded or cleared by
        // resetSpinner. The list is requested again and submission is refused until the user
        // presses again after it arrives.
        if (stateSpinner.getSelectedItem() == null) {
            showSnackbar(getString(R.string.please_wait));
            presenter.loadStates();
            return false;
        }
        // The placeholder at index 0 counts as no choice.
        if (stateSpinner.getSelectedItem().toString().equals(getString(R.string.select_state))) {
            showSnackbar(getString(R.string.please_select_your_state));
            return false;
        }
        if (districtSpinner.getSelectedItem() == null) {
            showSnackbar(getString(R.string.please_wait));
            presenter.loadDistricts(((StateDistrict) stateSpinner.getSelectedItem()).getId());
            return false;
        }
        if (districtSpinner.getSelectedItem().toString().equals(getString(R.string.select_district))) {
            showSnackbar(getString(R.string.please_select_your_district));
            return false;
        }
        if (tehsilSpinner.getSelectedItem() == null) {
            showSnackbar(getString(R.string.please_wait));
            presenter.loadTehsils(
                    stateSpinner.getSelectedItem().toString(),
                    districtSpinner.getSelectedItem().toString());
            return false;
        }
        if (tehsilSpinner.getSelectedItem().toString().equals(getString(R.string.select_tehsil))) {
            showSnackbar(getString(R.string.please_select_your_tehsil));
            return false;
        }
        if (villageSpinner.getSelectedItem() == null) {
            showSnackbar(getString(R.string.please_wait));
            presenter.loadVillages(
                    stateSpinner.getSelectedItem().toString(),
                    districtSpinner.getSelectedItem().toString(),
                    tehsilSpinner.getSelectedItem().toString()
            );
            return false;
        }
        if (villageSpinner.getSelectedItem().toString().equals(getString(R.string.select_village))) {
            showSnackbar(getString(R.string.please_select_your_village));
            return false;
        }
        // Choosing "others" is accepted only with a typed village name.
        if (villageSpinner.getSelectedItem().toString().equals(getString(R.string.others))
                && TextUtils.isEmpty(addVillageField.getText().toString())) {
            showSnackbar(getString(R.string.please_add_your_village));
            return false;
        }
        return true;
    }

    /**
     * The only check made for a full profile, since its address fields are read-only.
     */
    public boolean validateName() {
        if (TextUtils.isEmpty(usernameField.getText().toString())) {
            showSnackbar(getString(R.string.please_enter_your_name));
            return false;
        }
        return true;
    }

    /**
     * Builds the request body. The spinner branch casts and dereferences every selected item
     * without null checks, so it relies on validateForm having returned true.
     */
    public UserProfile collectProfile() {
        UserProfile userProfile = null;
        // Starts from the stored profile and changes only the name, marks the village as not
        // custom and sends the stored village id as a string.
        if (hasFullProfile) {
            userProfile = getUserData();
            userProfile.setFullName(usernameField.getText().toString());
            userProfile.setIsVillage(String.valueOf(false));
            userProfile.setVillage(String.valueOf(getUserData().getVillageId()));
        } else {
            userProfile = new UserProfile();
            userProfile.setFullName(usernameField.getText().toString());
            userProfile.setPhoneNumber(mobileField.getText().toString());
            StateDistrict stateDistrict = (StateDistrict) stateSpinner.getSelectedItem();
            userProfile.setState(stateDistrict.toString());
            userProfile.setStateId(stateDistrict.getId());
            District district = (District) districtSpinner.getSelectedItem();
            userProfile.setDistrict(district.toString());
            userProfile.setDistrictId(district.getDistrictId());
            userProfile.setTehsil(tehsilSpinner.getSelectedItem().toString());
            // With "others", isVillage is "true" and the village field holds the typed name.
            // Otherwise isVillage is "false" and the field holds the chosen village's id as text.
            if (villageSpinner.getSelectedItem().toString().equals(getString(R.string.others))) {
                userProfile.setIsVillage(String.valueOf(true));
                userProfile.setVillage(addVillageField.getText().toString());
            } else {
                userProfile.setIsVillage(String.valueOf(false));
                userProfile.setVillage(String.valueOf(((Village) villageSpinner.getSelectedItem()).getVillageId()));
            }
            // The language comes from the current locale and the token from the stored user data,
            // since neither is on the form.
            userProfile.setLanguageId(LocaleHelper.getLanguage(getActivity()));
            userProfile.setTokenKey(getUserData().getTokenKey());
        }
        return userProfile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_information, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    /**
     * Each level clears and disables everything below it before requesting its children, so a
     * stale lower choice can't survive a change higher up. The index-0 placeholder is ignored,
     * which also makes the selection a spinner reports after a new adapter is set a no-op.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        switch (parent.getId()) {
            case R.id.state_spinner:
                if (!parent.getAdapter().getItem(i).toString().equals(getString(R.string.select_state))) {
                    resetSpinner(districtSpinner);
                    resetSpinner(tehsilSpinner);
                    resetSpinner(villageSpinner);
                    // The district spinner stays visible but disabled until onDistrictsLoaded
                    // re-enables it; tehsil and village are hidden.
                    ViewAnimator.setVisibilityAnimated(tehsilSpinner, View.GONE);
                    ViewAnimator.setVisibilityAnimated(villageSpinner, View.GONE);
                    addVillageField.setText("");
                    ViewAnimator.setVisibilityAnimated(otherVillageLayout, View.GONE);
                    presenter.loadDistricts(((StateDistrict) parent.getAdapter().getItem(i)).getId());
                }
                break;
            case R.id.district_spinner:
                if (!parent.getAdapter().getItem(i).toString().equals(getString(R.string.select_district))) {
                    resetSpinner(tehsilSpinner);
                    resetSpinner(villageSpinner);
                    addVillageField.setText("");
                    ViewAnimator.setVisibilityAnimated(otherVillageLayout, View.GONE);
                    ViewAnimator.setVisibilityAnimated(villageSpinner, View.GONE);
                    // Tehsils are requested by the state and district display names, not by their
                    // ids.
                    presenter.loadTehsils(stateSpinner.getSelectedItem().toString(), parent.getAdapter().getItem(i).toString());
                }
                break;
            case R.id.tehsil_spinner:
                if (!parent.getAdapter().getItem(i).toString().equals(getString(R.string.select_tehsil))) {
                    resetSpinner(villageSpinner);
                    addVillageField.setText("");
                    ViewAnimator.setVisibilityAnimated(otherVillageLayout, View.GONE);
                    presenter.loadVillages(stateSpinner.getSelectedItem().toString(),
                            districtSpinner.getSelectedItem().toString(), parent.getAdapter().getItem(i).toString());
                }
                break;
            // Picking any village other than "others" clears and hides the free-text field, so its
            // text is never sent by mistake.
            case R.id.villages_spinner:
                if (parent.getAdapter().getItem(i).toString().equals(getString(R.string.others))) {
                    showView(otherVillageLayout);
                } else {
                    addVillageField.setText("");
                    ViewAnimator.setVisibilityAnimated(otherVillageLayout, View.GONE);
                }
                break;
        }
    }

    /**
     * Decides the screen mode. For a full profile the spinners are never loaded; otherwise only
     * the state spinner is made visible and the cascade starts with loadStates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateFields(getUserData());
        // All four stored parts must be non-empty; one empty part is enough for the spinner flow.
        if (!TextUtils.isEmpty(getUserData().getState())
                && !TextUtils.isEmpty(getUserData().getDistrict())
                && !TextUtils.isEmpty(getUserData().getTehsil())
                && !TextUtils.isEmpty(getUserData().getVillage())) {
            hasFullProfile = true;
            stateLayout.setVisibility(View.VISIBLE);
            districtLayout.setVisibility(View.VISIBLE);
            tehsilLayout.setVisibility(View.VISIBLE);
            villageLayout.setVisibility(View.VISIBLE);
            stateField.setText(getUserData().getState());
            districtField.setText(getUserData().getDistrict());
            tehsilField.setText(getUserData().getTehsil());
            villageField.setText(getUserData().getVillage());
        } else {
            hasFullProfile = false;
            stateSpinner.setVisibility(View.VISIBLE);
            presenter.loadStates();
        }
    }

    /**
     * The list from the presenter is changed in place to hold the placeholder at index 0, then the
     * spinner is re-enabled and shown, since resetSpinner left it disabled.
     */
    @Override
    public void onTehsilsLoaded(ArrayList<String> values) {
        values.add(0, getString(R.string.select_tehsil));
        setSpinnerAdapter(tehsilSpinner, values);
        if (!tehsilSpinner.isEnabled()) {
            tehsilSpinner.setEnabled(true);
        }
        showView(tehsilSpinner);
        // Restoring the saved tehsil selects it, and onItemSelected then loads its villages.
        if (getUserData().getTehsil() != null) {
            selectIndex(values, getUserData().getTehsil(), tehsilSpinner);
        }
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> values) {
        // Districts get a placeholder built from the label only, matching the placeholder check in
        // onItemSelected.
        values.add(0, new District(getString(R.string.select_district)));
        setSpinnerAdapter(districtSpinner, values);
        if (!districtSpinner.isEnabled()) {
            districtSpinner.setEnabled(true);
        }
        showView(districtSpinner);
        // A saved district id is looked up, and selecting it requests tehsils in turn.
        if (getUserData().getDistrictId() != null) {
            selectIndex(values, getUserData().getDistrictId(), districtSpinner);
        }
    }

    @Override
    public void onVillagesLoaded(ArrayList<Village> values) {
        // For example, two villages A and B become [select, A, B, others], so "others" is always
        // the last index, here 3.
        values.add(0, new Village(getString(R.string.select_village)));
        values.add(new Village(getString(R.string.others)));
        setSpinnerAdapter(villageSpinner, values);
        if (!villageSpinner.isEnabled()) {
            villageSpinner.setEnabled(true);
        }
        showView(villageSpinner);
        if (getUserData().getVillageId() != null) {
            selectIndex(values, getUserData().getVillageId(), villageSpinner);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStatesLoaded(ArrayList<StateDistrict> states) {
        // The state list gets the same placeholder, but the spinner's enabled state is left
        // unchanged because resetSpinner never touches it.
        states.add(0, new StateDistrict(getString(R.string.select_state)));
        setSpinnerAdapter(stateSpinner, states);
        // Selecting the saved state starts the restore chain: districts load, then the saved
        // district is selected, and so on down to the village.
        if (getUserData().getStateId() != null) {
            selectIndex(states, getUserData().getStateId(), stateSpinner);
        }
    }

    @Override
    public void onLanguagesLoaded(ArrayList<Language> languages) {

    }

    /**
     * The values object is passed on as a raw ArrayList, so its element type must match what the
     * given spinner's casts expect elsewhere.
     */
    public void setSpinnerAdapter(Spinner spinner, Object values) {
        // Every spinner's dropdown takes its offset and width from the state spinner's measured
        // size, so all dropdowns share one size.
        spinner.setDropDownVerticalOffset(stateSpinner.getHeight());
        spinner.setDropDownWidth(stateSpinner.getWidth());
        spinner.setAdapter(new GenericSpinnerAdapter(getActivity(), R.layout.common_spinner_item, (ArrayList) values));
    }

    @Override
    public void onRegisterSuccess(UserProfile userProfile) {
        // The saved profile is stored as JSON under "user_data" before the fragment is popped.
        PrefsStore.getInstance().saveUserData(getActivity(), "user_data", toJson(userProfile));
        ((BaseActivity) getActivity()).toJson(userProfile);
        loadData();
    }

    /**
     * Only views that are GONE are animated in; views already shown or INVISIBLE are left as they
     * are.
     */
    public void showView(View view) {
        if (view.getVisibility() == View.GONE) {
            ViewAnimator.setVisibilityAnimated(view, View.VISIBLE);
        }
    }

    /**
     * Finds the position of the state whose id equals value and emits it once, or only completes
     * when none matches.
     */
    private Observable<Integer> findStateIndex(final ArrayList<StateDistrict> list, final Integer value) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The loop starts at 1 to skip the placeholder at index 0.
                for (int i = 1; i < list.size(); i++) {
                    if (!emitter.isDisposed()) {
                        if (value.equals(list.get(i).getId())) {
                            emitter.onNext(i);
                            break;
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Clearing the adapter makes getSelectedItem return null, which validateForm reads as data
     * still pending, and disabling blocks input until the next load re-enables it.
     */
    public void resetSpinner(Spinner spinner) {
        if (spinner.getAdapter() != null) {
            spinner.setAdapter(null);
        }
        spinner.setEnabled(false);
    }

    /**
     * Village ids are compared as strings, because the saved village value is held as a String.
     */
    private Observable<Integer> findVillageIndex(final ArrayList<Village> list, final String value) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                for (int i = 1; i < list.size(); i++) {
                    if (!emitter.isDisposed()) {
                        if (String.valueOf(list.get(i).getVillageId()).equals(value)) {
                            emitter.onNext(i);
                            break;
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Same search as for states, but it matches on the district id.
     */
    private Observable<Integer> findDistrictIndex(final ArrayList<District> list, final Integer value) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                for (int i = 1; i < list.size(); i++) {
                    if (!emitter.isDisposed()) {
                        if (value.equals(list.get(i).getDistrictId())) {
                            emitter.onNext(i);
                            break;
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    private Observable<Integer> findTehsilIndex(final ArrayList<String> list, final String value) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Unlike the other searches, this one starts at 0, so the placeholder text itself
                // can match.
                for (int i = 0; i < list.size(); i++) {
                    if (!emitter.isDisposed()) {
                        if (list.get(i).equals(value)) {
                            emitter.onNext(i);
                            break;
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    // restores the saved selection of the given spinner once its list is loaded
    private void selectIndex(final Object list, final Object value, final Spinner spinner) {
        // Stays null for any other spinner id, and then nothing is subscribed.
        Observable<Integer> observable = null;
        // The spinner's id picks both the search and the element type the list and value are cast
        // to, so a mismatched pair fails with a ClassCastException.
        if (spinner.getId() == R.id.state_spinner) {
            observable = findStateIndex((ArrayList<StateDistrict>) list, (Integer) value);
        } else if (spinner.getId() == R.id.district_spinner) {
            observable = findDistrictIndex((ArrayList<District>) list, (Integer) value);
        } else if (spinner.getId() == R.id.tehsil_spinner) {
            observable = findTehsilIndex((ArrayList<String>) list, (String) value);
        } else if (spinner.getId() == R.id.villages_spinner) {
            Log.e(TAG, String.valueOf(value));
            observable = findVillageIndex((ArrayList<Village>) list, (String) value);
        }
        if (observable != null) {
            // The search runs on the computation scheduler, and its result comes back on the main
            // thread, where the spinner may be changed.
            observable.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                }

                @Override
                public void onNext(Integer value) {
                    Log.e(TAG, String.valueOf(value));
                    // Setting the selection fires onItemSelected, which loads the next level; no
                    // match means no onNext, so the placeholder stays selected.
                    spinner.setSelection(value);
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }

                @Override
                public void onComplete() {
                    Log.e(TAG, "complete");
                }
            });
        }
    }
}
