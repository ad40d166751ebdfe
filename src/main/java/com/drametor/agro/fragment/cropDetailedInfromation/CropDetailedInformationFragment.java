/*
 * Shows a list of crop articles passed in through the fragment arguments, under a toolbar with a
 * back arrow. onCreate reads the list from the "crop_details" key. onViewCreated then sets up the
 * toolbar and hands that same list to a CropDetailAdapter in a vertical RecyclerView. The back
 * arrow calls loadData, which here pops this fragment rather than loading anything, so it acts as
 * the screen's close action.
 */
package com.drametor.agro.fragment.cropDetailedInfromation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.itemDecorator.SpaceItemDecoration;
import com.drametor.agro.fragment.cropDetailedInfromation.adapter.CropDetailAdapter;
import com.drametor.agro.model.Article;

import java.util.ArrayList;

public class CropDetailedInformationFragment extends BaseFragment {
    /**
     * The class's full name, passed to popFragment in loadData so the back action removes this
     * fragment.
     */
    public static final String TAG = CropDetailedInformationFragment.class.getName();
    /**
     * The adapter gets this same list and writes each article's selected flag back into it; it
     * stays null when the arguments lack the key.
     */
    private ArrayList<Article> cropDetails;

    @Override
    public void loadData() {
        // Instead of fetching data, this closes the screen; the toolbar's navigation click is what
        // reaches it.
        popFragment(TAG);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading only when the key is present avoids a lookup on missing arguments; otherwise
        // cropDetails keeps its null default.
        if (getArguments() != null && getArguments().containsKey("crop_details")) {
            cropDetails = getArguments().getParcelableArrayList("crop_details");
        }
    }

    public CropDetailedInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_crop_detailed_infromation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbar is not declared in this class; it is assigned here so the lines below can set
        // its title, icon and click handler.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.detailed_information));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.crop_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // By this point onCreate has already run, so the adapter receives the list read from the
        // arguments.
        CropDetailAdapter cropDetailAdapter = new CropDetailAdapter(getActivity(), cropDetails);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setAdapter(cropDetailAdapter);
    }
}
