package com.drametor.agro.commonMVP.registerMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;

import java.util.ArrayList;

/**
 * Each list callback answers one presenter request: categories, items by id, suggestions, options
 * and sub-items. Failures arrive as strings ready to display.
 */
public interface RegisterView extends FailureCallback {

    void onRegisterSuccess(UserProfile user);

    void onSuggestionsLoaded(ArrayList<String> items);

    void onItemsLoaded(ArrayList<District> items);

    void onOptionsLoaded(ArrayList<Village> items);

    void onCategoriesLoaded(ArrayList<StateDistrict> items);

    void onSubItemsLoaded(ArrayList<Language> items);

}
