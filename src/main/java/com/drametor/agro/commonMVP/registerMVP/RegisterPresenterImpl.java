package com.drametor.agro.commonMVP.registerMVP;

import android.content.Context;

import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;

import java.util.ArrayList;

/**
 * Relays calls between RegisterView and RegisterModelImpl. The public on...Loaded methods are
 * called back by the model and are not part of RegisterPresenter.
 */
public class RegisterPresenterImpl implements RegisterPresenter {

    private RegisterView view;
    private RegisterModelImpl model;

    public RegisterPresenterImpl(Context context, RegisterView view) {
        this.view = view;
        // The model receives this presenter so it can call the relay methods below.
        this.model = new RegisterModelImpl(context,this);
    }

    @Override
    public void onSuccess() {
        // The view is not notified here. This only lets the model dismiss its dialog and clean up
        // its compositeDisposable.
        model.onComplete();
    }

    @Override
    public void fetchOptions(String field, String value, String type) {
        model.fetchOptions(field,value,type);
    }

    public void onCategoriesLoaded(ArrayList<StateDistrict> categories) {
        view.onCategoriesLoaded(categories);
    }

    public void onSuggestionsLoaded(ArrayList<String> suggestions) {
        view.onSuggestionsLoaded(suggestions);
    }

    public void onOptionsLoaded(ArrayList<Village> options) {
        view.onOptionsLoaded(options);
    }

    @Override
    public void loadCategories() {
        model.loadCategories();
    }

    @Override
    public void loadSuggestions(String id, String value) {
        model.loadSuggestions(id,value);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void loadItems(String category) {
        model.loadItems(category);
    }

    @Override
    public void loadById(int id) {
        model.loadById(id);
    }

    @Override
    public void register(UserProfile user) {
        // register on the interface maps to the model's registerUser.
        model.registerUser(user);
    }

    public void onItemsLoaded(ArrayList<District> items) {
        view.onItemsLoaded(items);
    }

    public void onSubItemsLoaded(ArrayList<Language> items) {
        view.onSubItemsLoaded(items);
    }

    public void onRegisterSuccess(UserProfile user) {
        view.onRegisterSuccess(user);
    }
}
