/*
 * Lists the user's astrology queries and their answers, fetched by mobile number through the
 * presenter. initViews must create the presenter before onViewCreated runs setupViews, because
 * setupViews starts the fetch at once. Results come back through showResults, which fills the
 * adapter or, for an empty list, closes the screen. releaseViews calls the presenter's onSuccess,
 * which the repository turns into dismissing its loading dialog and cancelling pending requests.
 */
package com.drametor.agro.fragment.astrology;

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
import com.drametor.agro.fragment.astrology.adapter.AstrologyQueryResultAdapter;
import com.drametor.agro.fragment.astrology.astrologyMVP.AstrologyPresenter;
import com.drametor.agro.fragment.astrology.astrologyMVP.AstrologyPresenterImpl;
import com.drametor.agro.fragment.astrology.astrologyMVP.AstrologyView;
import com.drametor.agro.model.QueryAnswer;

import java.util.ArrayList;

public class AstrologyQueryResultFragment extends BaseFragment implements AstrologyView {

    public static final String astrologyQueryResultFragmentTag = AstrologyQueryResultFragment.class.getName();

    private AstrologyPresenter presenter;
    private RecyclerView resultsRecyclerView;

    private void setupViews(View view) {
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.answer));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        resultsRecyclerView = view.findViewById(R.id.rv_astro_query_result);
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Starts with an empty list so the RecyclerView has an adapter before results arrive;
        // showResults later casts back to this adapter type and swaps the list in.
        AstrologyQueryResultAdapter adapter = new AstrologyQueryResultAdapter(new ArrayList<QueryAnswer>());
        resultsRecyclerView.setAdapter(adapter);
        resultsRecyclerView.addItemDecoration(new SpaceItemDecoration(10));

        // The request runs asynchronously; the outcome arrives later through showResults or
        // onFailure.
        presenter.fetchResults(getUserData().getMobileNumber());
    }

    @Override
    public void loadData() {
        popFragment(astrologyQueryResultFragmentTag);
    }

    @Override
    public void initViews() {
        presenter = new AstrologyPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        // Through the presenter, this dismisses any loading dialog and cancels in-flight requests
        // so they stop calling back into this view.
        presenter.onSuccess();
    }

    @Override
    public void showResults(ArrayList<QueryAnswer> queryAnswers) {
        // An empty list leaves nothing to show, so the screen is closed instead. A null list never
        // reaches here, because the repository reports null as a failure.
        if (queryAnswers.size() > 0) {
            try {
                ((AstrologyQueryResultAdapter) resultsRecyclerView.getAdapter()).setItems(queryAnswers);
            } catch (NullPointerException e) {
                showSnackbar(getString(R.string.something_went_wrong));
            }
        } else {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_astrology_query_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onFailure(String message) {

    }
}
