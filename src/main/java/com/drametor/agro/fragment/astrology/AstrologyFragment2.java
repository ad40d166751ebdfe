/*
 * Shows the astrology screen with a bottom sheet that a toggle icon expands and collapses, and
 * sends each of its buttons to another screen by fragment tag. onCreateView inflates the layout
 * and onViewCreated wires the listeners on it. The back arrow goes through loadData, which hands
 * this screen's own tag to popFragment. The ask button opens the screen keyed by
 * AstrologyFragment.TAG, and the answer button opens the query result list.
 */
package com.drametor.agro.fragment.astrology;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;

public class AstrologyFragment2 extends BaseFragment {

    /**
     * The fully qualified class name, so it differs for every class; it is the key given to
     * popFragment when this screen closes.
     */
    public static final String astrologyFragmentTag = AstrologyFragment2.class.getName();

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void loadData() {
        // No data is loaded here; the call removes this screen, which is why the back arrow reuses
        // it.
        popFragment(astrologyFragmentTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_astrology, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners(view);
    }

    private void setupListeners(View view) {

        ImageView backArrow = view.findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view sits in a
        // CoordinatorLayout with a bottom-sheet behavior attached. The variable is final so the
        // toggle listener can capture it. setHideable(false) stops the sheet from being dragged to
        // hidden, so it only moves between collapsed and expanded.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((NestedScrollView) view.findViewById(R.id.bottom_sheet_layout));
        bottomSheetBehavior.setHideable(false);

        ImageView toogleButton = view.findViewById(R.id.toogle_button);
        toogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a fully expanded sheet collapses; collapsed, dragging or settling sheets
                // all go to expanded.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        Button askMeAnything = view.findViewById(R.id.ask_me_anything);
        askMeAnything.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(AstrologyFragment.TAG, null, R.id.container, true);
            }
        });

        Button checkAnswer = view.findViewById(R.id.answer);
        checkAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(AstrologyQueryResultFragment.astrologyQueryResultFragmentTag, null, R.id.container, true);
            }
        });
    }
}
