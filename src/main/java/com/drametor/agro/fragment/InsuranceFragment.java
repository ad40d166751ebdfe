/*
 * Shows four insurance type tiles and a close button under a toolbar titled Insurance.
 * onViewCreated looks up the views and registers this fragment as the click listener for all four
 * tiles, so onClick tells them apart by view ID. The first three tiles start NewInsuranceActivity
 * with a string "type" extra of "1", "2" or "3", and the fourth shows an "under progress" toast.
 * The close button goes through loadData, which passes TAG to popFragment.
 */
package com.drametor.agro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drametor.agro.R;
import com.drametor.agro.activity.NewInsuranceActivity;
import com.drametor.agro.base.BaseFragment;

public class InsuranceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fully qualified class name, handed to popFragment by loadData.
     */
    public static final String TAG = InsuranceFragment.class.getName();
    Toolbar toolbar2;
    private ImageView closeButton;
    private ConstraintLayout typeOneLayout;
    private ConstraintLayout typeTwoLayout;
    private ConstraintLayout typeThreeLayout;
    private ConstraintLayout typeFourLayout;

    public InsuranceFragment() {
        // Required empty public constructor
    }

    @Override
    public void loadData() {
        // Here loadData does no loading: the close button calls it so the fragment pops itself by
        // TAG.
        popFragment(TAG);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layout1:
                intent = new Intent(getActivity(), NewInsuranceActivity.class);
                // The extra is a String, not an int, so the receiving activity has to read it with
                // getStringExtra.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.layout2:
                intent = new Intent(getActivity(), NewInsuranceActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.layout3:
                intent = new Intent(getActivity(), NewInsuranceActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            // layout4 falls into the default branch, so that tile and any other ID only show the
            // toast and stay on this screen.
            case R.id.layout4:
            default:
                Toast.makeText(getActivity(), "under progress", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_new_insurance, container, false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar2 = view.findViewById(R.id.toolbar_photo_view);
        toolbar2.setTitle("Insurance");
        toolbar2.setTitleTextColor(Color.WHITE);
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        // These lookups assume all four IDs exist in fragment_new_insurance; a missing one makes
        // the setOnClickListener calls below throw NullPointerException.
        typeOneLayout = view.findViewById(R.id.layout1);
        typeTwoLayout = view.findViewById(R.id.layout2);
        typeThreeLayout = view.findViewById(R.id.layout3);
        typeFourLayout = view.findViewById(R.id.layout4);

        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);
        typeThreeLayout.setOnClickListener(this);
        typeFourLayout.setOnClickListener(this);
    }

    /**
     * Left empty; this screen sets up its views in onViewCreated.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }
}
