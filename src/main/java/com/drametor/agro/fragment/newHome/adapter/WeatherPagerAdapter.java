/*
 * Supplies ViewPager pages, one per WeatherData entry. Each page shows the date and place and, for
 * active entries, a description, temperatures, wind, humidity and an icon. instantiateItem
 * inflates a page, adds it to the container and returns that same view as the page key;
 * isViewFromObject compares keys by identity and destroyItem removes them. createChildView builds
 * a smaller weekday and temperature view from the same list. setWeatherList swaps the list, and
 * callers call notifyDataSetChanged themselves for the pages to refresh.
 */
package com.drametor.agro.fragment.newHome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.drametor.agro.R;
import com.drametor.agro.model.WeatherData;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class WeatherPagerAdapter extends PagerAdapter {

    /**
     * Pages, titles and child views all index this list directly by position.
     */
    ArrayList<WeatherData> weatherList;

    /**
     * May be null, in which case the page buttons get no click handling.
     */
    private View.OnClickListener clickListener;

    public WeatherPagerAdapter(ArrayList<WeatherData> weatherList, View.OnClickListener clickListener) {
        this.weatherList = weatherList;
        this.clickListener = clickListener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public WeatherData getItem(int pos) {
        return weatherList.get(pos);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the root view returned by instantiateItem, so the cast needs
        // weather_pager_item's root to be a ConstraintLayout.
        container.removeView(((ConstraintLayout) object));
    }

    @Override
    public int getCount() {
        return weatherList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles are the city name of each entry.
        return weatherList.get(position).getCity();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached so it can be filled before the addView call below.
        final View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.weather_pager_item, container, false);

        WeatherData weather = weatherList.get(position);

        TextView more_details_btn = view.findViewById(R.id.more_details);
        if (clickListener != null) {
            more_details_btn.setOnClickListener(clickListener);
        }

        TextView satellite_picture_btn = view.findViewById(R.id.satellite_picture);
        if (clickListener != null) {
            satellite_picture_btn.setOnClickListener(clickListener);
        }

        TextView date_place = view.findViewById(R.id.date_place);
        ImageView weather_icon = view.findViewById(R.id.weather_icon);
        TextView weather_name = view.findViewById(R.id.weather_name);
        TextView max_temp = view.findViewById(R.id.max_temp);
        TextView wind_speed = view.findViewById(R.id.wind_speed);
        TextView min_temp = view.findViewById(R.id.min_temp);
        TextView max_humidity = view.findViewById(R.id.max_humidity);
        TextView min_humidity = view.findViewById(R.id.min_humidity);

        // A date stored as yyyy-MM-dd becomes the full weekday name, a comma, the two-digit day
        // and the full month name, followed by the city and state.
        date_place.setText(
                WeatherUtils.convertDateFormat(weather.getDate(), "yyyy-MM-dd", "EEEE,dd MMMM") +" "+ weather.getCity() + ", " + weather.getState()
        );

        // Inactive entries fill only the date line and leave every detail view with its layout
        // default.
        if (weather.isActive()) {
            weather_name.setText(WeatherUtils.getWeatherDescription(container.getContext(), weather.getRainfall(), weather.getMaxTemp()));
            min_temp.setText(WeatherUtils.formatTemperatureText(container.getContext().getString(R.string.minimum_temp_format), weather.getMinTemp()));
            max_temp.setText(WeatherUtils.formatTemperatureText(container.getContext().getString(R.string.maximum_temp_format), weather.getMaxTemp()));
            weather_icon.setImageDrawable(ContextCompat.getDrawable(container.getContext(), WeatherUtils.getWeatherIconRes(weather.getRainfall(), weather.getMaxTemp(), 2)));
            wind_speed.setText(WeatherUtils.highlightedValueText(container.getContext().getString(R.string.wind_speed_format_), weather.getWindSpeed()));
            // Humidity goes through formatDecimal first and is then placed into the localized
            // format string.
            min_humidity.setText(String.format(container.getContext().getString(R.string.min_humidity_format), WeatherUtils.formatDecimal(weather.getMinRh())));
            max_humidity.setText(String.format(container.getContext().getString(R.string.max_humidity_format), WeatherUtils.formatDecimal(weather.getMaxRh())));
        }

        // The pager expects instantiateItem to add the view itself, and returning the view makes
        // it its own page key.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison: a page matches only the exact view that instantiateItem returned
        // for it.
        return view == (ConstraintLayout) o;
    }

    /**
     * Inflated with a null parent, so the root's layout params are dropped and the caller sets
     * them when adding the view.
     */
    public View createChildView(int pos, Context context) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.new_weather_child_layout, null);

        TextView dayname = view.findViewById(R.id.dayname);
        ImageView weather_icon = view.findViewById(R.id.weather_icon);
        TextView max_temp = view.findViewById(R.id.max_temp);
        TextView min_temp = view.findViewById(R.id.min_temp);

        // Shows only the weekday name of the yyyy-MM-dd date.
        dayname.setText(WeatherUtils.convertDateFormat(weatherList.get(pos).getDate(), "yyyy-MM-dd", "EEEE"));

        // Here temperatures go through String.valueOf instead of formatTemperatureText. Inactive
        // days show ?? and a help icon instead of leaving the views blank.
        if (weatherList.get(pos).isActive()) {
            min_temp.setText(String.format(min_temp.getContext().getString(R.string.minimum_temp_format), String.valueOf(weatherList.get(pos).getMinTemp())));
            max_temp.setText(String.format(max_temp.getContext().getString(R.string.maximum_temp_format), String.valueOf(weatherList.get(pos).getMaxTemp())));
            weather_icon.setImageDrawable(ContextCompat.getDrawable(weather_icon.getContext(), WeatherUtils.getWeatherIconRes(weatherList.get(pos).getRainfall(), weatherList.get(pos).getMaxTemp(), 0)));
        } else {
            min_temp.setText("??");
            max_temp.setText("??");
            weather_icon.setImageDrawable(ContextCompat.getDrawable(weather_icon.getContext(), R.drawable.ic_help));
        }

        return view;
    }

    /**
     * Replaces the reference only; existing pages keep their old views until the pager is told the
     * data changed.
     */
    public void setWeatherList(ArrayList<WeatherData> weatherList) {
        this.weatherList = weatherList;
    }

}
