/*
 * Shows one row per crop with its name and up to four report links: daily, weekly, monthly and
 * yearly. A link is hidden when its value is empty or the text "null". Clicking a visible link
 * passes the crop name and that link's value to the owning fragment's loadReport. The adapter
 * keeps the list it was given rather than a copy, so the fragment can fill that list after
 * building the adapter and then call notifyDataSetChanged to show the rows.
 */
package com.drametor.agro.fragment.marketReport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;

import java.util.ArrayList;

public class MarketReportAdapter extends RecyclerView.Adapter<MarketReportAdapter.MarketReportViewHolder> {

    /**
     * The fragment's list itself, not a copy; its size is the row count and positions index into
     * it.
     */
    private ArrayList<MarketReportItem> items;
    /**
     * The fragment that receives link clicks; its package-private loadReport is called directly.
     */
    MarketReportFragment listener;


    /**
     * The Context argument is not stored; only the list and the listener are kept.
     */
    public MarketReportAdapter(Context context, ArrayList<MarketReportItem> items, MarketReportFragment listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public MarketReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach lets RecyclerView add the row itself; attaching here would add
        // the view twice.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_report, parent, false);
        return new MarketReportAdapter.MarketReportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MarketReportViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Rows are recycled, so every field and visibility is set on each bind to clear values
        // left by an earlier item.
        holder.itemName.setText(items.get(position).getCropName());
        // A report button is shown only when the report value is present
        if (items.get(position).getDailyReport().equals("") || items.get(position).getDailyReport().equalsIgnoreCase("null")) {
            holder.dailyReport.setVisibility(View.GONE);
        } else {
            holder.dailyReport.setVisibility(View.VISIBLE);
        }
        if (items.get(position).getWeeklyReport().equals("") || items.get(position).getWeeklyReport().equalsIgnoreCase("null")) {
            holder.weeklyReport.setVisibility(View.GONE);
        } else {
            holder.weeklyReport.setVisibility(View.VISIBLE);
        }
        // Monthly and yearly values are typed Object, so toString is used before the
        // case-insensitive "null" check; a JSON null read with getString comes through as the text
        // "null".
        if (items.get(position).getMonthlyReport().equals("") || items.get(position).getMonthlyReport().toString().equalsIgnoreCase("null")) {
            holder.monthlyReport.setVisibility(View.GONE);
        } else {
            holder.monthlyReport.setVisibility(View.VISIBLE);
        }
        if (items.get(position).getYearlyReport().equals("") || items.get(position).getYearlyReport().toString().equalsIgnoreCase("null")) {
            holder.yearlyReport.setVisibility(View.GONE);
        } else {
            holder.yearlyReport.setVisibility(View.VISIBLE);
        }

        // The four click listeners are replaced on each bind so a recycled holder never keeps the
        // previous item's listener; each one reads its item through the position bound here.
        holder.dailyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.loadReport(items.get(position).getCropName(), items.get(position).getDailyReport());

            }
        });
        holder.weeklyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.loadReport(items.get(position).getCropName(), items.get(position).getWeeklyReport());
            }
        });
        holder.monthlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because the fragment always stores a String from getString in
                // this Object field.
                listener.loadReport(items.get(position).getCropName(), (String) items.get(position).getMonthlyReport());

            }
        });
        holder.yearlyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.loadReport(items.get(position).getCropName(), (String) items.get(position).getYearlyReport());

            }
        });
        // The row itself gets an empty listener, so tapping outside the four links does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    @Override
    public int getItemCount() {
        // Matches the shared list, so rows added by the fragment are counted once it calls
        // notifyDataSetChanged.
        return items.size();
    }

    /**
     * Finds the name view and the four link views once per inflated row, so binds reuse them
     * without repeated findViewById calls.
     */
    public class MarketReportViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName, dailyReport,weeklyReport, monthlyReport,yearlyReport;

        public MarketReportViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.tvItemName);
            dailyReport = itemView.findViewById(R.id.tvDailyReport);
            weeklyReport = itemView.findViewById(R.id.tvWeeklyReport);
            monthlyReport = itemView.findViewById(R.id.tvMonthlyReport);
            yearlyReport = itemView.findViewById(R.id.tvYearlyReport);
        }
    }

}
