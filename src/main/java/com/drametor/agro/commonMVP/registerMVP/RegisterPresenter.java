/*
 * Presenter contract for registration: requests for state, district, tehsil, village and language
 * lists and for submitting a UserProfile.
 */
package com.drametor.agro.commonMVP.registerMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.UserProfile;

public interface RegisterPresenter extends ResultCallback {

    void loadStates();

    void loadTehsils(String state, String district);

    void loadVillages(String state, String district, String tehsil);

    void loadDistricts(int stateId);

    void loadLanguages(String countryId);

    void register(UserProfile user);

}
