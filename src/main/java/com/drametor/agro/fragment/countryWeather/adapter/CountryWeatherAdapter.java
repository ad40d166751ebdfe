/*
 * Shows one row per WeatherData record in a RecyclerView. onCreateViewHolder inflates the row
 * layout, and the holder then sizes the row's cut layout from the screen height and caches its
 * child views once. onBindViewHolder fills those cached views for the record at the given
 * position, using WeatherUtils to turn rainfall, temperature, humidity, wind and date values into
 * text and an icon. The adapter keeps the list it was given and reads it again on each
 * getItemCount and bind call.
 */
package com.drametor.agro.fragment.countryWeather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.component.CutLayout;
import com.drametor.agro.model.WeatherData;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class CountryWeatherAdapter extends RecyclerView.Adapter<CountryWeatherAdapter.WeatherViewHolder> {

    /**
     * Used in binding to read format strings and drawables, and by the holder to measure the
     * screen height.
     */
    private Context context;
    private ArrayList<WeatherData> weatherList;

    /**
     * Stores the given list reference without copying it, so later changes to that list show up in
     * getItemCount and binding.
     */
    public CountryWeatherAdapter(Context context, ArrayList<WeatherData> data) {
        this.context = context;
        this.weatherList = data;
    }

    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row root's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.weather_list_item, parent, false);
        return new WeatherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WeatherViewHolder holder, int position) {
        final WeatherData weatherData = weatherList.get(position);
        // The description and the icon are both derived from the same pair of values, rainfall and
        // maximum temperature, so the two stay consistent for a record.
        holder.weatherName.setText(WeatherUtils.getWeatherDescription(context, weatherData.getRainfall(), weatherData.getMaxTemp()));
        holder.weatherIcon.setImageDrawable(
                ContextCompat.getDrawable(context,
                        WeatherUtils.getWeatherIconRes(weatherData.getRainfall(), weatherData.getMaxTemp(), 0)));
        holder.rainfall.setText(WeatherUtils.getRainLevelText(context, weatherData.getRainfall()));
        holder.maxTemp.setText(WeatherUtils.formatTemperatureText(context.getResources().getString(R.string.maximum_temp_format_), weatherData.getMaxTemp()));
        holder.minTemp.setText(WeatherUtils.formatTemperatureText(context.getResources().getString(R.string.minimum_temp_format_), weatherData.getMinTemp()));
        holder.maxHumidity.setText(String.format(context.getResources().getString(R.string.maximum_humidity_format), WeatherUtils.formatDecimal(weatherData.getMaxRh())));
        holder.minHumidity.setText(String.format(context.getResources().getString(R.string.minimum_humidity_format), WeatherUtils.formatDecimal(weatherData.getMinRh())));
        holder.windSpeed.setText(WeatherUtils.highlightedValueText(context.getResources().getString(R.string.wind_speed_format_), weatherData.getWindSpeed()));
        holder.cityState.setText(String.format(context.getResources().getString(R.string.city_state_format), weatherData.getCity(), weatherData.getState()));

        // The stored date must follow the yyyy-MM-dd pattern; it is shown as two-digit day, full
        // month name, comma, four-digit year.
        if (weatherData.getDate() != null) {
            holder.date.setText(WeatherUtils.convertDateFormat(weatherData.getDate(), "yyyy-MM-dd", "dd MMMM, yyyy"));
        } else {
            // Holders are recycled, so the text is cleared here; without this a row with no date
            // would keep the date of the record it last showed.
            holder.date.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return weatherList.size();
    }

    /**
     * Inner rather than static so the constructor can read the adapter's context when it measures
     * the screen.
     */
    public class WeatherViewHolder extends RecyclerView.ViewHolder {
        private ImageView weatherIcon;
        private TextView weatherName;
        private TextView rainfall;
        private TextView maxTemp;
        private TextView minTemp;
        private TextView maxHumidity;
        private TextView minHumidity;
        private TextView windSpeed;
        private TextView cityState;
        private TextView date;

        public WeatherViewHolder(View itemView) {
            super(itemView);

            CutLayout cutLayout = itemView.findViewById(R.id.weather_cut_layout);
            // The cast requires the cut layout's parent in weather_list_item to be a
            // RelativeLayout; any other parent throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cutLayout.getLayoutParams();
            int screenHeight = WeatherUtils.getScreenHeight(context);
            // The row height is fixed once per holder, when it is created, as 40 percent of the
            // screen height; binding never changes it.
            params.height = WeatherUtils.percentOf(screenHeight, 40);
            cutLayout.setLayoutParams(params);

            weatherIcon = itemView.findViewById(R.id.weather_icon);
            weatherName = itemView.findViewById(R.id.weather_name);
            rainfall = itemView.findViewById(R.id.rainfall);
            minTemp = itemView.findViewById(R.id.min_temp);
            maxTemp = itemView.findViewById(R.id.max_temp);
            minHumidity = itemView.findViewById(R.id.min_humidity);
            maxHumidity = itemView.findViewById(R.id.max_humidity);
            windSpeed = itemView.findViewById(R.id.wind_speed);
            cityState = itemView.findViewById(R.id.tv_city_state);
            date = itemView.findViewById(R.id.tv_date);
        }
    }
}
