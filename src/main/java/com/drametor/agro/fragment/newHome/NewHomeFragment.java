/*
 * Builds the shared home screen: a weather pager with tabs in a collapsible app bar, a banner
 * pager, a call panel, shortcut tiles, and news and discussion lists, leaving section handling to
 * subclasses through onSectionSelected. onCreate reads optional coordinates from the arguments,
 * onCreateView inflates the layout, and onViewCreated wires the views through the private
 * initViews(View). The public initViews() instead creates the bottom bar presenter, and
 * releaseViews calls that presenter's onSuccess. Weather arrives through showDailyForecast, which
 * pads short forecasts and refreshes the pager and its tab views.
 */
package com.drametor.agro.fragment.newHome;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.CircleIndicator;
import com.drametor.agro.component.FloatingTextButton;
import com.drametor.agro.component.WrapContentHeightViewPager;
import com.drametor.agro.component.autoScrollViewPager.AutoScrollViewPager;
import com.drametor.agro.fragment.bottombar.bottomBarMVP.BottomBarContract;
import com.drametor.agro.fragment.bottombar.bottomBarMVP.BottomBarContractImpl;
import com.drametor.agro.fragment.bottombar.bottomBarMVP.BottomBarScreen;
import com.drametor.agro.fragment.countryWeather.StateDistrictWeatherFragment;
import com.drametor.agro.fragment.newHome.adapter.WeatherPagerAdapter;
import com.drametor.agro.fragment.news.NewsFragment;
import com.drametor.agro.fragment.photoViewFragment.PhotoViewFragment;
import com.drametor.agro.model.WeatherData;
import com.drametor.agro.utility.ViewAnimator;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public abstract class NewHomeFragment extends BaseFragment implements BottomBarScreen, View.OnClickListener {

    protected WrapContentHeightViewPager weatherViewPager;
    protected RecyclerView mergeNewsRecycler;
    protected Button seeMorePostButton;
    protected RecyclerView recyclerView;
    protected FloatingActionButton callButton;
    protected FloatingTextButton cancelCallButton;
    protected FloatingTextButton okCallButton;
    protected AutoScrollViewPager bannerViewPager;
    protected CircleIndicator bannerIndicator;
    protected TabLayout weatherTabs;
    protected AppBarLayout appBarLayout;
    protected ImageView expandView;
    protected BottomBarContract bottomBarPresenter;
    /**
     * Both stay 0.0 unless the arguments carry both latitude and longitude.
     */
    protected double latitude;
    protected double longitude;
    protected CardView weatherViewCard;
    LinearLayout callLayout;
    /**
     * Created with an empty list in initViews(View) and filled later by showDailyForecast.
     */
    private WeatherPagerAdapter weatherAdapter;
    private LinearLayout bottomFiveLayout;
    private ConstraintLayout digitalMandiLayout;


    /**
     * Must run after the layout is inflated, since every view is looked up in it. Clicks on the
     * tiles, the call button and its ok and cancel buttons go to this fragment's onClick listener.
     */
    private void initViews(final View view) {
        digitalMandiLayout = view.findViewById(R.id.digitalMandiLayout);
        digitalMandiLayout.setOnClickListener(this);

        LinearLayout advisoryLayout = view.findViewById(R.id.advisory);
        advisoryLayout.setOnClickListener(this);

        LinearLayout insuranceLayout = view.findViewById(R.id.insurance);
        insuranceLayout.setOnClickListener(this);

        LinearLayout astrologyLayout = view.findViewById(R.id.astrology);
        astrologyLayout.setOnClickListener(this);

        LinearLayout videoLayout = view.findViewById(R.id.video);
        videoLayout.setOnClickListener(this);

        LinearLayout discussionLayout = view.findViewById(R.id.discussion);
        discussionLayout.setOnClickListener(this);


        callLayout = view.findViewById(R.id.call_layout);
        callButton = view.findViewById(R.id.call_button);
        callButton.setOnClickListener(this);


        cancelCallButton = view.findViewById(R.id.button_call_cancle);
        okCallButton = view.findViewById(R.id.button_call_ok);
        okCallButton.setOnClickListener(this);
        cancelCallButton.setOnClickListener(this);
        bottomFiveLayout = view.findViewById(R.id.bottom_five);
        bannerViewPager = view.findViewById(R.id.banner_viewpager);
        bannerIndicator = view.findViewById(R.id.circular_indicator);


        appBarLayout = view.findViewById(R.id.appbar_layout);
        expandView = view.findViewById(R.id.expand_view);
        weatherViewCard = view.findViewById(R.id.weather_view_card_view);
        weatherViewPager = view.findViewById(R.id.vp_weather);

        ViewAnimator.setVisibilityAnimated(weatherViewCard, View.VISIBLE);
        weatherViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // A page counts as a section change only when the adapter is a WeatherPagerAdapter
                // and the page's item is not active. Selecting an active item does nothing.
                if (weatherViewPager.getAdapter() != null) {
                    if (weatherViewPager.getAdapter() instanceof WeatherPagerAdapter
                            && !((WeatherPagerAdapter) weatherViewPager.getAdapter())
                            .getItem(position).isActive()) {
                        onSectionSelected("Weather");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        weatherAdapter = new WeatherPagerAdapter(new ArrayList<WeatherData>(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both weather actions are ignored while getUserData() returns null. Each
                        // opens its fragment in R.id.container, and the satellite one passes an
                        // image URL with caching turned off.
                        if (getUserData() != null) {
                            switch (v.getId()) {


                                case R.id.more_details:
                                    showFragment(StateDistrictWeatherFragment.TAG, null, R.id.container, true);
                                    break;

                                case R.id.satellite_picture:
                                    Bundle bundle = new Bundle();
                                    bundle.putString("image_url", "https://maps.example/forecast/imd3d/1.jpg");
                                    bundle.putBoolean("cache", false);
                                    showFragment(PhotoViewFragment.TAG, bundle, R.id.container, true);
                            }
                        }
                    }
                });

        // The adapter is set before setupWithViewPager so the tabs are built from its pages. The
        // offscreen limit keeps three pages on each side of the current one alive.
        weatherViewPager.setAdapter(weatherAdapter);
        weatherViewPager.setOffscreenPageLimit(3);

        weatherTabs = view.findViewById(R.id.weather_sliding_tabs);
        weatherTabs.setupWithViewPager(weatherViewPager);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Turns how far the app bar has collapsed into a fraction. With a total scroll
                // range of 300 pixels and an offset of -150, alphaVal is 0.5, so the bottom tiles
                // fade to half while the expand arrow fades in to half; fully collapsed gives 0
                // and 1.
                float alphaVal = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                bottomFiveLayout.setAlpha(1.0f - alphaVal);
                expandView.setAlpha(alphaVal);
            }
        });

        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is the way back once the bar has collapsed and the tiles are hidden.
                appBarLayout.setExpanded(true);
            }
        });

        // Posted so it runs after the tabs are attached and laid out. It sets their height to the
        // theme's action bar size plus 30 pixels, for example 112 + 30 = 142, and leaves the
        // height unchanged if the activity or the attribute is not available.
        weatherTabs.post(new Runnable() {
            @Override
            public void run() {
                TypedValue tv = new TypedValue();
                if (getActivity() != null && getActivity().getTheme() != null &&
                        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    ViewGroup.LayoutParams params = weatherTabs.getLayoutParams();
                    int actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    params.height = actionBarSize + 30;
                    weatherTabs.setLayoutParams(params);
                }
            }
        });


        mergeNewsRecycler = view.findViewById(R.id.mergeNewsRecycler);
        seeMorePostButton = view.findViewById(R.id.see_more_post);
        seeMorePostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(NewsFragment.TAG, null, R.id.container, true);

            }
        });

        // Both lists use a one-column grid, which lays items out as a single vertical list.
        mergeNewsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView = view.findViewById(R.id.rv_discussion);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));


    }


    @Override
    public void initViews() {
        // Separate from initViews(View): this override only builds the presenter, which
        // releaseViews later relies on.
        bottomBarPresenter = new BottomBarContractImpl(getActivity(), this);
    }


    @Override
    public void releaseViews() {
        bottomBarPresenter.onSuccess();
    }

    public abstract void onSectionSelected(String s);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must be present; with only one, neither coordinate is read.
        if (getArguments() != null && getArguments().containsKey("latitude") && getArguments().containsKey("longitude")) {
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onFailure(String message) {
        showToast(message);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring happens here, once the inflated layout exists, through the private overload.
        initViews(view);
    }

    @Override
    public void showDailyForecast(ArrayList<WeatherData> array) {

        Log.d("zzz", "onSuccessfullyGetWeatherForcasting: " + (array != null ? array.size() : null));
        if (array != null && array.size() > 0) {
            // Only forecasts of one to three days are padded; longer ones are shown as given.
            if (array.size() <= 3) {
                int maxForecastSize = 9;
                // pad the list up to the full forecast length with copies of the last day, shifted by one day
                int missingDays = maxForecastSize - array.size();
                // Each pass copies the current last entry, so the dates keep advancing. With two
                // days, missingDays is 7 and the list grows to nine entries, each a day after the
                // one before with the same state and city. The list passed in is changed in place.
                for (int i = 0; i < missingDays; i++)
                    array.add(array.size(), new WeatherData(WeatherUtils.getNextDate(array.get(array.size() - 1).getDate()),
                            array.get(array.size() - 1).getState(), array.get(array.size() - 1).getCity()));
            }
            // The tabs are linked to the pager, so after the data set changes each tab gets its
            // custom view from the adapter by index.
            weatherAdapter.setWeatherList(array);
            weatherAdapter.notifyDataSetChanged();
            for (int l = 0; l < weatherTabs.getTabCount(); l++)
                weatherTabs.getTabAt(l).setCustomView(weatherAdapter.createChildView(l, weatherTabs.getContext()));
        }
    }
}
