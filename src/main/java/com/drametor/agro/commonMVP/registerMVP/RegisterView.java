package com.drametor.agro.commonMVP.registerMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;

import java.util.ArrayList;

/**
 * Each list callback answers one presenter request: states, districts of a state, tehsils, villages
 * and languages. Failures arrive as strings ready to display.
 */
public interface RegisterView extends FailureCallback {

    void onRegisterSuccess(UserProfile user);

    void onTehsilsLoaded(ArrayList<String> tehsils);

    void onDistrictsLoaded(ArrayList<District> districts);

    void onVillagesLoaded(ArrayList<Village> villages);

    void onStatesLoaded(ArrayList<StateDistrict> states);

    void onLanguagesLoaded(ArrayList<Language> languages);

}
