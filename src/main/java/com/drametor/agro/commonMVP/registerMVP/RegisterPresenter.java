package com.drametor.agro.commonMVP.registerMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.UserProfile;

/**
 * Every call is asynchronous, and results return through RegisterView callbacks.
 */
public interface RegisterPresenter extends ResultCallback {

    void loadCategories();

    void loadSuggestions(String name, String field);

    void fetchOptions(String name, String field, String item);

    void loadById(int id);

    void loadItems(String category);

    void register(UserProfile user);

}
