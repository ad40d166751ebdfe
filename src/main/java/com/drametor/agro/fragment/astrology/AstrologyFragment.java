/*
 * Shows a question form in which the user enters a name, birth date and time, a location and a
 * free-text query, and passes a payment check before the query is sent. Location comes from four
 * cascading spinners fed by RegisterPresenter: states load when the view is created, and each real
 * selection loads the next level, whose callback adds a placeholder at index 0 and reveals the
 * spinner. On submit the form is checked, a UserQueryRequest is built into astrologyQuery, and
 * PaymentPresenter is asked about the Astro service. onPaymentSuccess2 either hands the stored
 * request to AstrologyPresenter when the service is free, or opens a PaymentDialogFragment whose
 * result leads through a Google account chooser to a second payment request.
 */
package com.drametor.agro.fragment.astrology;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.common.AccountPicker;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonAdapter.GenericSpinnerAdapter;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenter;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenterImpl;
import com.drametor.agro.commonMVP.paymentMVP.PaymentView;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenterImpl;
import com.drametor.agro.commonMVP.registerMVP.RegisterView;
import com.drametor.agro.dialog.PaymentDialogFragment;
import com.drametor.agro.fragment.astrology.astrologyMVP.AstrologyPresenter;
import com.drametor.agro.fragment.astrology.astrologyMVP.AstrologyPresenterImpl;
import com.drametor.agro.fragment.astrology.astrologyMVP.AstrologyView;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.QueryAnswer;
import com.drametor.agro.model.ServiceItem;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.UserQueryRequest;
import com.drametor.agro.model.Village;
import com.drametor.agro.utility.ViewAnimator;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class AstrologyFragment extends BaseFragment implements RegisterView,
        AdapterView.OnItemSelectedListener, View.OnClickListener, AstrologyView, PaymentView {

    /**
     * Identifies this fragment for removeFragment in loadData and tags the Log output.
     */
    public static final String TAG = AstrologyFragment.class.getName();
    private AstrologyPresenter astrologyPresenter;
    private AppCompatEditText nameEditText;
    private AppCompatEditText dateOfBirthEditText;
    private AppCompatEditText birthTimeEditText;
    private AppCompatEditText queryEditText;
    private PaymentPresenter paymentPresenter;
    private RegisterPresenter registerPresenter;
    /**
     * Built on each valid submit and kept until the payment step answers. onPaymentSuccess2
     * submits this object, so it stays null until the form has passed updateLocale once.
     */
    private UserQueryRequest astrologyQuery;
    /**
     * The location spinners cascade state, district, tehsil, village; a lower level only gets data
     * after the level above has a real selection.
     */
    private Spinner stateSpinner;
    private Spinner districtSpinner;
    private Spinner tehsilSpinner;
    private Spinner villageSpinner;

    /**
     * Two request codes chain here: 103562 is the code given to setTargetFragment in
     * onPaymentSuccess2, and 5847 is the code this method passes to startActivityForResult for the
     * account chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The payment dialog reports back here; the user is then asked to pick a Google account
        if(requestCode == 103562){
            String amount = data.getStringExtra("price");
            // Only accounts of type com.google are offered, and the fourth argument,
            // alwaysPromptForAccount, shows the chooser even when the device has just one such
            // account.
            Intent googleIntent = AccountPicker.newChooseAccountIntent(
                    null,
                    null,
                    new String[]{"com.google"},
                    true,
                    null,
                    null,
                    null,
                    null);
            startActivityForResult(googleIntent, 5847);
        }else if(requestCode == 5847 && resultCode == Activity.RESULT_OK) {
            String emailGoogle = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            Log.d(TAG, emailGoogle);
            // The stored query goes out through onPaymentSuccess2 once the service is paid.
            paymentPresenter.submitPayment("Astro", getUserData().getPhoneNumber());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.etDateOfBirth:
                // The date and time fields are filled through picker helpers inherited from
                // BaseFragment.
                showDatePicker(dateOfBirthEditText, false);
                break;
            case R.id.etBirthTime:
                showTimePicker(birthTimeEditText, true);
                break;
            case R.id.btnSubmit:
                // Nothing is built or paid for until every field passes updateLocale, which also
                // reloads any spinner left without data.
                if(updateLocale()){
                    astrologyQuery = new UserQueryRequest();
                    astrologyQuery.setUserName(String.valueOf(nameEditText.getText()));
                    // The date is read in dd-MM-yyyy form and converted to yyyy-MM-dd before it
                    // goes on the request.
                    String dateFormat = WeatherUtils.convertDateFormat(String.valueOf(dateOfBirthEditText.getText()),
                            "dd-MM-yyyy", "yyyy-MM-dd");
                    astrologyQuery.setDateOfBirth(dateFormat);
                    astrologyQuery.setTimeOfBirth(String.valueOf(birthTimeEditText.getText()));
                    // getSelectedItem() is non-null and not a placeholder here because
                    // updateLocale checked each spinner; each level is stored as its toString()
                    // text.
                    astrologyQuery.setState(stateSpinner.getSelectedItem().toString());
                    astrologyQuery.setDistrict(districtSpinner.getSelectedItem().toString());
                    astrologyQuery.setTehsil(tehsilSpinner.getSelectedItem().toString());
                    astrologyQuery.setVillage(villageSpinner.getSelectedItem().toString());
                    astrologyQuery.setQuery(String.valueOf(queryEditText.getText()));
                    astrologyQuery.setPhoneNo(getUserData().getPhoneNumber());
                    astrologyQuery.setLanguageId(getUserData().getLanguageId());
                    // The request is only stored here; it goes out from onPaymentSuccess2 once the
                    // payment presenter answers for the Astro service.
                    paymentPresenter.submitPayment("Astro", getUserData().getPhoneNumber());
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_astrology_query, container, false);
    }

    @Override
    public void onRegisterSuccess(UserProfile userProfile) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a placeholder entry does nothing, so a spinner resting on position 0 after a
        // reload starts no further load.
        switch (parent.getId()){
            case R.id.state_spinner:
                if(!parent.getAdapter().getItem(position).toString().equals(getString(R.string.select_state))){
                    // A new state invalidates everything below it: the three lower spinners lose
                    // their adapters and are disabled. Tehsil and village are also hidden, while
                    // district stays visible but empty until onDistrictsLoaded.
                    resetSpinner(districtSpinner);
                    resetSpinner(tehsilSpinner);
                    resetSpinner(villageSpinner);
                    ViewAnimator.setVisibilityAnimated(tehsilSpinner, View.GONE);
                    ViewAnimator.setVisibilityAnimated(villageSpinner, View.GONE);
                    // The state level loads by StateDistrict id, while lower levels load by
                    // display strings. The cast needs StateDistrict items in the state adapter,
                    // which onStatesLoaded provides.
                    registerPresenter.loadDistricts(((StateDistrict) parent.getAdapter().getItem(position)).getId());
                }
                break;
            case R.id.district_spinner:
                // A new district resets tehsil and village; tehsils are requested by the state and
                // district display strings, not by ids.
                if(!parent.getAdapter().getItem(position).toString().equals(getString(R.string.select_district))) {
                    resetSpinner(tehsilSpinner);
                    resetSpinner(villageSpinner);
                    ViewAnimator.setVisibilityAnimated(villageSpinner, View.GONE);
                    registerPresenter.loadTehsils(stateSpinner.getSelectedItem().toString(), parent.getAdapter().getItem(position).toString());
                }
                break;
            case R.id.tehsil_spinner:
                // Only the village spinner is reset, and it is not hidden here, so it stays in
                // place but disabled until onVillagesLoaded refills it.
                if(!parent.getAdapter().getItem(position).toString().equals(getString(R.string.select_tehsil))) {
                    resetSpinner(villageSpinner);
                    registerPresenter.loadVillages(stateSpinner.getSelectedItem().toString(), districtSpinner.getSelectedItem().toString(),
                            parent.getAdapter().getItem(position).toString());
                }
                break;
            // Village selections need no follow-up load; the choice is read at submit.
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onTehsilsLoaded(ArrayList<String> suggestions) {
        // The placeholder is inserted into the caller's list at index 0, so 5 loaded tehsils
        // become 6 entries with the prompt first.
        suggestions.add(0, getString(R.string.select_tehsil));
        populateSpinner(tehsilSpinner, suggestions);
        // resetSpinner disabled this spinner when a higher level changed, so it is re-enabled once
        // data arrives and then revealed if hidden.
        if(!tehsilSpinner.isEnabled()){
            tehsilSpinner.setEnabled(true);
        }
        showView(tehsilSpinner);
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> districts) {
        // The placeholder District is built from the same resource string that onItemSelected and
        // updateLocale compare against through toString().
        districts.add(0, new District(getString(R.string.select_district)));
        populateSpinner(districtSpinner, districts);
        if(!districtSpinner.isEnabled()){
            districtSpinner.setEnabled(true);
        }
        showView(districtSpinner);
    }

    @Override
    public void onVillagesLoaded(ArrayList<Village> village) {
        village.add(0, new Village(getString(R.string.select_village)));
        populateSpinner(villageSpinner, village);
        if(!villageSpinner.isEnabled()){
            villageSpinner.setEnabled(true);
        }
        showView(villageSpinner);
    }

    @Override
    public void onStatesLoaded(ArrayList<StateDistrict> categories) {
        // The state spinner is never reset, so unlike the lower levels it needs no re-enabling or
        // reveal. Its items must be StateDistrict for the id casts elsewhere.
        categories.add(0, new StateDistrict(getString(R.string.select_state)));
        populateSpinner(stateSpinner, categories);
    }

    /**
     * Removing the adapter makes getSelectedItem() return null, which is how updateLocale tells an
     * unloaded level from one left on its placeholder.
     */
    public void resetSpinner(Spinner spinner){
        if (spinner.getAdapter() != null) {
            spinner.setAdapter(null);
        }
        spinner.setEnabled(false);
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void loadData() {
        // Used by the toolbar back button and by showMessage; it removes this fragment by TAG
        // rather than loading anything.
        removeFragment(TAG);
    }

    /**
     * Presenters are created here, and initViews(View) calls registerPresenter.loadStates, so
     * this has to run before it.
     */
    @Override
    public void initViews() {
        registerPresenter = new RegisterPresenterImpl(getActivity(), this);
        astrologyPresenter = new AstrologyPresenterImpl(getActivity(), this);
        paymentPresenter = new PaymentPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        // Needs all three presenter fields set by initViews(); otherwise these calls fail on a
        // null reference.
        registerPresenter.onSuccess();
        astrologyPresenter.onSuccess();
        paymentPresenter.onSuccess();
    }

    @Override
    public void showMessage(String message) {
        // Any message routed here closes the screen: the snackbar is shown and the fragment is
        // removed straight after.
        showSnackbar(message);
        loadData();
    }

    public void populateSpinner(Spinner spinner, Object list) {
        // Every dropdown takes its vertical offset and width from the state spinner, so all four
        // open at the same size. list must be an ArrayList for the raw cast below to succeed.
        spinner.setDropDownVerticalOffset(stateSpinner.getHeight());
        spinner.setDropDownWidth(stateSpinner.getWidth());
        GenericSpinnerAdapter adapter = new GenericSpinnerAdapter(getActivity(), R.layout.common_spinner_item,
                (ArrayList) list);
        spinner.setAdapter(adapter);
    }

    public void showView(View view){
        // Only GONE views are animated in; a view already visible is left as it is on repeated
        // loads.
        if(view.getVisibility() == View.GONE){
            ViewAnimator.setVisibilityAnimated(view, View.VISIBLE);
        }
    }

    private void initViews(View view){
        // setupToolbar comes from BaseFragment, and its result goes into the inherited toolbar
        // field.
        toolbar = super.setupToolbar(view);
        toolbar.setTitle(getString(R.string.your_question));
        toolbar.setNavigationIcon(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        nameEditText = view.findViewById(R.id.etName);
        dateOfBirthEditText = view.findViewById(R.id.etDateOfBirth);
        dateOfBirthEditText.setOnClickListener(this);
        birthTimeEditText = view.findViewById(R.id.etBirthTime);
        birthTimeEditText.setOnClickListener(this);
        queryEditText = view.findViewById(R.id.etQuery);
        Button submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        stateSpinner = view.findViewById(R.id.state_spinner);
        // All four spinners share onItemSelected, which tells them apart by parent.getId().
        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner = view.findViewById(R.id.district_spinner);
        districtSpinner.setOnItemSelectedListener(this);
        tehsilSpinner = view.findViewById(R.id.tehsil_spinner);
        tehsilSpinner.setOnItemSelectedListener(this);
        villageSpinner = view.findViewById(R.id.villages_spinner);
        villageSpinner.setOnItemSelectedListener(this);
        View makeScrollable = view.findViewById(R.id.make_scrollable);
        // The cast requires make_scrollable's parent to be a LinearLayout; its height is then
        // derived from the screen height through WeatherUtils.percentOf with 30.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) makeScrollable.getLayoutParams();
        lp.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 30);
        view.findViewById(R.id.make_scrollable).setLayoutParams(lp);

        // Starts the cascade; the other spinners stay empty until a state is picked.
        registerPresenter.loadStates();
    }

    @Override
    public void showResults(ArrayList<QueryAnswer> queryAnswers) {
    }

    @Override
    public void onPaymentSuccess2(ServiceItem serviceItem) {
        // A free service submits the stored astrologyQuery at once. Otherwise a payment dialog
        // opens, and its result returns to onActivityResult under code 103562.
        if(serviceItem.isFree()) {
            astrologyPresenter.submitQuery(astrologyQuery);
        }else {
            // getFragmentManager() is null when the fragment is not attached; then no dialog can
            // be shown and only the generic error appears.
            if (getFragmentManager() != null) {
                String service = serviceItem.getServiceAPI();
                Bundle bundle = new Bundle();
                // Price, description and duration come from the ServiceItem; referral is always
                // true from this screen.
                bundle.putString("price", serviceItem.getPrice());
                bundle.putString("Description", serviceItem.getServiceDesc());
                bundle.putInt("Duration", serviceItem.getDuration());
                bundle.putBoolean("referral", true);
                PaymentDialogFragment rechargeDialog = new PaymentDialogFragment();
                rechargeDialog.setArguments(bundle);
                rechargeDialog.setTargetFragment(this, 103562);
                rechargeDialog.show(getFragmentManager(), PaymentDialogFragment.TAG);
            } else {
                showSnackbar(getString(R.string.something_went_wrong));
            }
        }
    }

    // Validates the form; a spinner without data is reloaded and the user is asked to wait
    private boolean updateLocale(){
        // Checks run top to bottom, and the first failure returns with its own snackbar. For
        // example, a filled name with an empty date of birth stops at please_enter_date_of_birth,
        // and nothing below is checked.
        if(TextUtils.isEmpty(nameEditText.getText().toString())){
            showSnackbar(getString(R.string.please_enter_your_name));
            return false;
        } if(TextUtils.isEmpty(dateOfBirthEditText.getText().toString())){
            showSnackbar(getString(R.string.please_enter_date_of_birth));
            return false;
        }else if(TextUtils.isEmpty(birthTimeEditText.getText().toString())){
            showSnackbar(getString(R.string.please_enter_birth_time));
            return false;
        }if(stateSpinner.getSelectedItem() == null){
            // A null state selection means the state list never loaded, so it is requested again
            // and the user is told to wait.
            registerPresenter.loadStates();
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if(stateSpinner.getSelectedItem().toString().equals(getString(R.string.select_state))){
            showSnackbar(getString(R.string.please_select_your_state));
            return false;
        }
        else if(districtSpinner.getSelectedItem() == null){
            // For district, tehsil and village, a null selection means resetSpinner removed the
            // adapter or none was set. The missing level is reloaded from the selections above it,
            // which are already known to be real.
            registerPresenter.loadDistricts(((StateDistrict)stateSpinner.getSelectedItem()).getId());
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if(districtSpinner.getSelectedItem().toString().equals(getString(R.string.select_district))) {
            showSnackbar(getString(R.string.please_select_your_district));
            return false;
        }
        else if(tehsilSpinner.getSelectedItem() == null){
            registerPresenter.loadTehsils(stateSpinner.getSelectedItem().toString(), districtSpinner.getSelectedItem().toString());
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if(tehsilSpinner.getSelectedItem().toString().equals(getString(R.string.select_tehsil))) {
            showSnackbar(getString(R.string.please_select_your_tehsil));
            return false;
        }
        else if(villageSpinner.getSelectedItem() == null){
            registerPresenter.loadVillages(stateSpinner.getSelectedItem().toString(), districtSpinner.getSelectedItem().toString(), tehsilSpinner.getSelectedItem().toString());
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if(villageSpinner.getSelectedItem().toString().equals(getString(R.string.select_village))) {
            showSnackbar(getString(R.string.please_select_your_village));
            return false;
        }else if(TextUtils.isEmpty(queryEditText.getText().toString())){
            showSnackbar(getString(R.string.please_enter_your_query));
            return false;
        }
        return true;
    }

    @Override
    public void onLanguagesLoaded(ArrayList<Language> languages) {

    }
}
