/*
 * Lets the user pick the app language. initViews creates a drawer presenter to save settings and a
 * register presenter to load languages, and setupViews then asks for the language list.
 * onLanguagesLoaded fills the list, with the stored language handed to the adapter, and each tap
 * records selectedLanguage. Submit saves only a language that differs from the stored one.
 * onSettingsSaved then writes the updated profile and language to PrefsStore and rebuilds the
 * bottom bar so the new language shows.
 */
package com.drametor.agro.fragment.menuFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.drawerMVP.DrawerCallback;
import com.drametor.agro.commonMVP.drawerMVP.DrawerController;
import com.drametor.agro.commonMVP.drawerMVP.DrawerView;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenterImpl;
import com.drametor.agro.commonMVP.registerMVP.RegisterView;
import com.drametor.agro.component.CircleButton;
import com.drametor.agro.component.itemDecorator.SpaceItemDecoration;
import com.drametor.agro.fragment.bottombar.BottomBarFragment;
import com.drametor.agro.fragment.menuFragment.adapter.LanguageAdapter;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;
import com.drametor.agro.utility.PrefsStore;

import java.util.ArrayList;

public class LanguageFragment extends BaseFragment implements DrawerCallback, View.OnClickListener, RegisterView {
    public static final String TAG = LanguageFragment.class.getName();
    private ImageView backArrow;
    private DrawerView drawerPresenter;
    private RegisterPresenter registerPresenter;
    private CircleButton submitButton;
    private RecyclerView languageList;
    /**
     * Profile read in setupViews; onSettingsSaved sets its language id and saves it back.
     */
    private UserProfile user;
    /**
     * Stays null until a row is tapped, which onClick treats like choosing the current language.
     */
    private Language selectedLanguage;

    private void setupViews(View view) {
        user = getUserData();
        backArrow = view.findViewById(R.id.back_arrow);
        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // The layout's own back arrow is hidden because the toolbar supplies navigation.
        backArrow.setVisibility(View.GONE);
        languageList = view.findViewById(R.id.rv_language);
        registerPresenter.loadLanguages("1");
    }

    @Override
    public void initViews() {
        drawerPresenter = new DrawerController(getActivity(), this);
        registerPresenter = new RegisterPresenterImpl(getActivity(), this);
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void releaseViews() {
        drawerPresenter.onSuccess();
        registerPresenter.onSuccess();
    }

    @Override
    public void onSettingsSaved(String message) {
        // onFailure only shows a snackbar, so the server's success message is shown that way.
        onFailure(message);
        user.setLanguageId(selectedLanguage.getLanguageId());
        PrefsStore prefs = PrefsStore.getInstance();
        // The stored user is cleared before the updated profile is saved under the user_data key,
        // and the language id is also saved under the locale key.
        prefs.clearUserData(getActivity());
        prefs.saveUserData(getActivity(), "user_data", toJson(user));
        prefs.saveLanguage(getActivity(), "Locale.Helper.Selected.Language", user.getLanguageId());
        // Rebuild the bottom bar so the new language takes effect
        popFragment(TAG);
        // Pops the bottom bar as well, then replaces it using the activity's intent extras, so its
        // screens are rebuilt in the new language.
        popFragment(BottomBarFragment.TAG);
        replaceFragment(BottomBarFragment.TAG, getActivity().getIntent().getExtras(), R.id.container, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Saves only a real change: with stored id 2, choosing 2 shows the
                // already-selected message while choosing 3 saves. With no stored id, any choice
                // saves.
                if (selectedLanguage != null
                        && (TextUtils.isEmpty(user.getLanguageId())
                        || !user.getLanguageId().equals(selectedLanguage.getLanguageId()))) {
                    drawerPresenter.saveSettings(getUserData().getPhoneNumber(), selectedLanguage.getLanguageId());
                    Log.d("zzz", "onClick: "+getUserData().getPhoneNumber()+selectedLanguage.getLanguageId());
                } else {
                    onFailure(getString(R.string.language_already_selected));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_language, container, false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.change_language));
        toolbar.setNavigationIcon(ContextCompat
                .getDrawable(getActivity(), R.drawable.ic_action_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        setupViews(view);
    }

    @Override
    public void onLanguagesLoaded(ArrayList<Language> items) {
        // The submit button is made visible only once the language list has arrived.
        submitButton.setVisibility(View.VISIBLE);
        // Row taps only record the choice; nothing is saved until submit is pressed.
        LanguageAdapter languageAdapter = new LanguageAdapter(getActivity(), items, new LanguageAdapter.LanguageSelectListener() {
            @Override
            public void onLanguageSelected(Language item) {
                selectedLanguage = item;
            }
        });
        // The stored language id goes to the adapter only when it is not empty.
        if (!TextUtils.isEmpty(user.getLanguageId())) {
            languageAdapter.setPendingSelection(user.getLanguageId());
        }
        languageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        languageList.addItemDecoration(new SpaceItemDecoration(15));
        languageList.setAdapter(languageAdapter);
    }

    /**
     * The remaining RegisterView callbacks belong to registration and are left empty, since this
     * screen only loads languages.
     */
    @Override
    public void onRegisterSuccess(UserProfile user) {

    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> items) {

    }

    @Override
    public void onStatesLoaded(ArrayList<StateDistrict> items) {

    }

    @Override
    public void onVillagesLoaded(ArrayList<Village> items) {

    }

    @Override
    public void onTehsilsLoaded(ArrayList<String> items) {

    }
}
