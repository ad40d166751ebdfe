/*
 * Spinner adapter whose item 0 acts as a hint: the closed spinner shows it in grey, and the
 * drop-down list hides it. Drop-down rows inflate a fresh common_spinner_item each time, while the
 * closed view reuses common_spinner_header. Items are shown with toString(), and an item whose
 * text matches the "others" string is coloured red in the list.
 */
package com.drametor.agro.commonAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drametor.agro.R;

import java.util.ArrayList;

public class GenericSpinnerAdapter<T> extends ArrayAdapter<T> {

    public GenericSpinnerAdapter(Context context, int resource, ArrayList<T> arrayList) {
        super(context, resource, arrayList);
    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent){

        // The recycled view is ignored and a new row inflated each time. Row 0 is set to GONE, and
        // a reused view could otherwise carry that hidden state into another position.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_spinner_item,null);
        TextView tv = view.findViewById(R.id.village);
        if(position == 0){
            // Set the hint text color gray
            tv.setTextColor(Color.GRAY);
            // Hiding row 0 keeps the hint out of the list the user chooses from.
            tv.setVisibility(View.GONE);

        }
        else if(getItem(position).toString().equals(parent.getContext().getString(R.string.others))){
            tv.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.red_light));
        }else {
            tv.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.colorPrimary));
        }
        tv.setText(getItem(position).toString());

        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Unlike the drop-down rows, this view is reused when given, which works here because it
        // never changes visibility.
        if(view==null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_spinner_header, null);
        }
        TextView tv = view.findViewById(R.id.village);
        if(position == 0){
            // Set the hint text color gray
            tv.setTextColor(Color.GRAY);
        }else {
            tv.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.colorPrimary));
        }
        tv.setText(getItem(position).toString());
        return view;
    }
}
