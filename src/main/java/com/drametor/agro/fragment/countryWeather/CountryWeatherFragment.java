/*
 * Shows a forecast list as a horizontal carousel, with a back arrow that leaves the screen. The
 * list arrives in the arguments under "country_weather_list", which StateDistrictWeatherFragment
 * fills before it opens this screen. onCreate reads the list, and onViewCreated then builds the
 * toolbar and the carousel from it. Both back paths end in popFragment(TAG).
 */
package com.drametor.agro.fragment.countryWeather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.carousellayoutmanager.CarouselLayoutManager;
import com.drametor.agro.component.carousellayoutmanager.CarouselScrollListener;
import com.drametor.agro.component.carousellayoutmanager.CarouselSelectionListener;
import com.drametor.agro.fragment.countryWeather.adapter.CountryWeatherAdapter;
import com.drametor.agro.model.WeatherData;

import java.util.ArrayList;

public class CountryWeatherFragment extends BaseFragment {
    public static final String TAG = CountryWeatherFragment.class.getName();

    /**
     * Stays null when the arguments lack "country_weather_list", and is then handed to the adapter
     * as null.
     */
    private ArrayList<WeatherData> weatherList;
    private RecyclerView weatherRecyclerView;

    /**
     * Must run after onCreate, because the adapter takes weatherList as it stands at this point.
     */
    private void setupRecyclerView(View view) {
        weatherRecyclerView = view.findViewById(R.id.rv_weather_list);
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, false);
        layoutManager.setSelectionListener(new CarouselSelectionListener());
        // The carousel shows at most two forecast items at a time.
        layoutManager.setMaxVisibleItems(2);
        weatherRecyclerView.setLayoutManager(layoutManager);
        weatherRecyclerView.setHasFixedSize(false);
        CountryWeatherAdapter weatherAdapter = new CountryWeatherAdapter(getActivity(), weatherList);
        weatherRecyclerView.setAdapter(weatherAdapter);
        // The carousel scroll listener is added after the adapter is set.
        weatherRecyclerView.addOnScrollListener(new CarouselScrollListener());
    }

    @Override
    public void loadData() {
        // Used here as the back action: it removes this fragment by its tag instead of loading
        // anything.
        popFragment(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks keep getParcelableArrayList from running when the fragment was opened
        // without arguments or without that key.
        if (getArguments() != null && getArguments().containsKey("country_weather_list")) {
            weatherList = getArguments().getParcelableArrayList("country_weather_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_weather_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // toolbar is inherited state that setupToolbar fills from this fragment's layout.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.country_weather));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        setupRecyclerView(view);
    }

    /**
     * Empty because all view setup happens in onViewCreated.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }
}
