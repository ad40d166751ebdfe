/*
 * Reuses the seasonal forecast screen unchanged, except for the toolbar title and the tag popped
 * on back navigation.
 */
package com.drametor.agro.fragment.tender;

import com.drametor.agro.R;
import com.drametor.agro.fragment.seasonalForcast.SeasonalForecastFragment;

/**
 * The Digital Mandi tender tile's screen. Nothing gives it tenders to list, so like the seasonal
 * forecast it says that no information is available.
 */
public class TenderFragment extends SeasonalForecastFragment {

    public static final String TAG = TenderFragment.class.getName();

    /**
     * The inherited loadData pops the parent's fragmentTag; this override pops TAG, the name this
     * class declares for itself.
     */
    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    protected int titleId() {
        return R.string.tender;
    }
}
