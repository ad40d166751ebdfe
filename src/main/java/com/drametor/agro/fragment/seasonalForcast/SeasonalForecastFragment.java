/*
 * Inflates a fixed information layout and sets up a toolbar whose title comes from titleId();
 * tapping the back icon pops the fragment by tag. A subclass reuses the whole screen by overriding
 * titleId for its title and loadData for the tag it pops.
 */
package com.drametor.agro.fragment.seasonalForcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;

/**
 * The paid seasonal forecast screen of Digital Mandi. Nothing gives it a forecast to show, so it
 * says that no information is available.
 */
public class SeasonalForecastFragment extends BaseFragment {

    public static final String fragmentTag = SeasonalForecastFragment.class.getName();

    @Override
    public void loadData() {
        // Removes the back-stack entry added under this class's tag; a subclass added under
        // another tag must override this method.
        popFragment(fragmentTag);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    /**
     * The toolbar's title; TenderFragment shows the same screen under its own.
     */
    protected int titleId() {
        return R.string.seasonal_forecast;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_digital_mandi_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = setupToolbar(view);
        // titleId is resolved at run time, so a subclass's override supplies the title shown here.
        toolbar.setTitle(getString(titleId()));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }
}
