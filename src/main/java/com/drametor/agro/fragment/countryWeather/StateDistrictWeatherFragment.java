/*
 * Lets the user pick a state and then a district, and fetches the weather forecast for that
 * district. The steps run as a chain of callbacks: onViewCreated calls loadStates, onStatesLoaded
 * fills the state spinner, and picking a real state calls loadDistricts. onDistrictsLoaded then
 * fills and reveals the district spinner and the submit button. Submit calls fetchForecast, and
 * showForecast either opens CountryWeatherFragment with the results or shows a message. Any
 * failure shows its message and closes the screen.
 */
package com.drametor.agro.fragment.countryWeather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonAdapter.GenericSpinnerAdapter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenterImpl;
import com.drametor.agro.commonMVP.registerMVP.RegisterView;
import com.drametor.agro.commonMVP.weatherForecasting.WeatherForecastDelegate;
import com.drametor.agro.commonMVP.weatherForecasting.WeatherForecastListener;
import com.drametor.agro.commonMVP.weatherForecasting.WeatherForecastView;
import com.drametor.agro.component.CircleButton;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;
import com.drametor.agro.model.WeatherData;
import com.drametor.agro.utility.ViewAnimator;

import java.util.ArrayList;

/**
 * Serves as the view for both presenters, as the spinners' selection listener and as the submit
 * button's click listener.
 */
public class StateDistrictWeatherFragment extends BaseFragment implements RegisterView, OnItemSelectedListener, WeatherForecastListener, OnClickListener {

    public static final String TAG = StateDistrictWeatherFragment.class.getName();

    private Spinner stateSpinner;
    private Spinner districtSpinner;
    /**
     * Stays hidden until districts first arrive, so it can't be pressed before a district list
     * exists.
     */
    private CircleButton submitButton;

    /**
     * Supplies the state and district lists through the RegisterView callbacks.
     */
    private RegisterPresenter registerPresenter;
    /**
     * Fetches the forecast, and the result comes back through showForecast.
     */
    private WeatherForecastView weatherPresenter;

    /**
     * initViews() must have created registerPresenter before this runs, or loadStates throws.
     */
    private void initViews(View view) {
        ImageView backgroundView = view.findViewById(R.id.layout_background);
        stateSpinner = view.findViewById(R.id.state_spinner);
        // Both spinners report to the one onItemSelected, which tells them apart by view id.
        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner = view.findViewById(R.id.district_spinner);
        districtSpinner.setOnItemSelectedListener(this);
        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // Starts the chain. States arrive in onStatesLoaded. Choosing a state calls loadDistricts,
        // and the districts then arrive in onDistrictsLoaded.
        registerPresenter.loadStates();


    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        // Both presenters get this fragment as their callback, so their results return to the
        // methods below.
        registerPresenter = new RegisterPresenterImpl(getActivity(), this);
        weatherPresenter = new WeatherForecastDelegate(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        registerPresenter.onSuccess();
        weatherPresenter.onSuccess();
    }

    @Override
    public void onStatesLoaded(ArrayList<StateDistrict> categories) {
        // Puts a prompt entry at index 0 of the list it is given. The selection and submit checks
        // match this prompt text, so they can tell the prompt from a real entry.
        categories.add(0, new StateDistrict(getString(R.string.select_state)));

        populateSpinner(stateSpinner, categories);

    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> districts) {
        // Adds the district prompt at index 0; the submit check compares the selected item's text
        // against this same prompt.
        districts.add(0, new District(getString(R.string.select_district)));
        populateSpinner(districtSpinner, districts);
        // Reveals each view only while it is still gone, so picking another state refills the list
        // without playing the animation again.
        if (districtSpinner.getVisibility() == View.GONE) {
            ViewAnimator.setVisibilityAnimated(districtSpinner, View.VISIBLE);
        }
        if (submitButton.getVisibility() == View.GONE) {
            ViewAnimator.setVisibilityAnimated(submitButton, View.VISIBLE);
        }

    }

    /**
     * Both spinners take their dropdown offset and width from the state spinner, so the district
     * dropdown lines up with the state dropdown. The Object parameter accepts either list type,
     * and it is cast to a raw ArrayList for the adapter.
     */
    public void populateSpinner(Spinner spinner, Object categories) {
        spinner.setDropDownVerticalOffset(stateSpinner.getHeight());
        spinner.setDropDownWidth(stateSpinner.getWidth());
        spinner.setAdapter(new GenericSpinnerAdapter(getActivity(), R.layout.common_spinner_item, (ArrayList) categories));
    }

    @Override
    public void showForecast(ArrayList<WeatherData> list) {
        // An empty result shows a message and stays on this screen; a result with, for example,
        // three entries opens the carousel with all three.
        if (list.size() > 0) {
            Bundle data = new Bundle();
            // This key must match the one CountryWeatherFragment reads in onCreate.
            data.putParcelableArrayList("country_weather_list", list);
            showFragment(CountryWeatherFragment.TAG, data, R.id.container, true);
        } else {
            showSnackbar(getString(R.string.information_not_available));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // While the district spinner still shows its prompt, no fetch happens and the user
                // is asked to choose a district.
                if (!districtSpinner.getSelectedItem().toString().equals(getString(R.string.select_district))) {
                    // The casts hold because each spinner's adapter was filled with StateDistrict
                    // or District items, and the prompt has just been ruled out.
                    StateDistrict stateDistrict = (StateDistrict) stateSpinner.getSelectedItem();
                    District district = (District) districtSpinner.getSelectedItem();
                    weatherPresenter.fetchForecast(getUserData().getPhoneNumber(), stateDistrict.getId(), district.getDistrictId(), district.getStateDistrict());
                } else {
                    showSnackbar(getString(R.string.please_select_your_district));
                }

                break;

            default:

        }
    }

    /**
     * This callback and the three after it come with RegisterView and are not used by this screen.
     */
    @Override
    public void onRegisterSuccess(UserProfile user) {

    }

    @Override
    public void onTehsilsLoaded(ArrayList<String> list) {
    }

    @Override
    public void onLanguagesLoaded(ArrayList<Language> list) {
    }

    @Override
    public void onVillagesLoaded(ArrayList<Village> list) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onFailure(String callFailure) {
        // Every failure from either presenter ends here, so a failed state, district or forecast
        // call closes this screen after showing why.
        showSnackbar(callFailure);
        popFragment(TAG);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.state_spinner:
                // The prompt entry, which the spinner selects first at position 0, sends no
                // district request; only a real state triggers loadDistricts with its id.
                if (!adapterView.getAdapter().getItem(position).toString().equals(getString(R.string.select_state))) {
                    registerPresenter.loadDistricts(((StateDistrict) adapterView.getAdapter().getItem(position)).getId());
                }
                // District selections fall through to default and do nothing, because the district
                // is read only when submit is pressed.
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_weather, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.aakashvani));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // Runs last, after the toolbar is set up, and starts the state-loading chain.
        initViews(view);
    }

}
