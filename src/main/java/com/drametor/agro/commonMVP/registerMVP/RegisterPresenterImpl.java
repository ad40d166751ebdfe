/*
 * Passes each request from a RegisterView to the RegisterModelImpl it builds, and each result from
 * the model back to the view unchanged. The model calls the public on...Loaded and
 * onRegisterSuccess methods on this concrete class directly, since RegisterPresenter does not
 * declare them.
 */
package com.drametor.agro.commonMVP.registerMVP;

import android.content.Context;

import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;

import java.util.ArrayList;

public class RegisterPresenterImpl implements RegisterPresenter {

    private RegisterView view;
    private RegisterModelImpl model;

    public RegisterPresenterImpl(Context context, RegisterView view) {
        this.view = view;
        this.model = new RegisterModelImpl(context,this);
    }

    /**
     * Routed to the model's onComplete, which disposes pending requests, so no list or
     * registration result reaches the view after this call.
     */
    @Override
    public void onSuccess() {
        model.onComplete();
    }

    @Override
    public void loadVillages(String state, String district, String tehsil) {
        model.loadVillages(state,district,tehsil);
    }

    public void onStatesLoaded(ArrayList<StateDistrict> states) {
        view.onStatesLoaded(states);
    }

    public void onTehsilsLoaded(ArrayList<String> tehsils) {
        view.onTehsilsLoaded(tehsils);
    }

    public void onVillagesLoaded(ArrayList<Village> villages) {
        view.onVillagesLoaded(villages);
    }

    @Override
    public void loadStates() {
        model.loadStates();
    }

    @Override
    public void loadTehsils(String state, String district) {
        model.loadTehsils(state,district);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void loadLanguages(String countryId) {
        model.loadLanguages(countryId);
    }

    @Override
    public void loadDistricts(int stateId) {
        model.loadDistricts(stateId);
    }

    /**
     * register maps onto the model's registerUser; the reply arrives later through
     * onRegisterSuccess or onFailure.
     */
    @Override
    public void register(UserProfile user) {
        model.registerUser(user);
    }

    public void onDistrictsLoaded(ArrayList<District> districts) {
        view.onDistrictsLoaded(districts);
    }

    /**
     * Receives the list exactly as the model got it, because the language loader skips the null
     * check the other loaders apply.
     */
    public void onLanguagesLoaded(ArrayList<Language> languages) {
        view.onLanguagesLoaded(languages);
    }

    public void onRegisterSuccess(UserProfile user) {
        view.onRegisterSuccess(user);
    }
}
