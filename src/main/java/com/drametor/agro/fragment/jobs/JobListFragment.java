/*
 * Shows a list of Notice jobs in a RecyclerView with a carousel layout, plus a button that opens
 * JobAdviceFragment. The jobs come either as a parcelable list in the arguments or, when only a
 * "jobId" argument is given, from the job presenter through showJobs. onCreate reads the
 * arguments; onViewCreated then sets the toolbar title and calls initViews(view), which picks the
 * source. Going back, or having nothing to show, pops this fragment.
 */
package com.drametor.agro.fragment.jobs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.FloatingTextButton;
import com.drametor.agro.component.carousellayoutmanager.CarouselLayoutManager;
import com.drametor.agro.component.carousellayoutmanager.CarouselScrollListener;
import com.drametor.agro.component.carousellayoutmanager.CarouselSelectionListener;
import com.drametor.agro.fragment.jobs.adapter.JobAdapter;
import com.drametor.agro.fragment.jobs.jobMVP.JobController;
import com.drametor.agro.fragment.jobs.jobMVP.JobListView;
import com.drametor.agro.fragment.jobs.jobMVP.JobView;
import com.drametor.agro.model.Notice;

import java.util.ArrayList;

public class JobListFragment extends BaseFragment implements JobListView {

    public static final String TAG = JobListFragment.class.getName();

    private JobView presenter;

    private RecyclerView recyclerView;
    private ArrayList<Notice> jobs;
    private FloatingTextButton adviceButton;

    /**
     * Filled from the "TITLE" and "jobId" arguments; title stays null when none was passed, and
     * the toolbar then gets a null title.
     */
    private String title, jobId;

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_job);
        // At most two items are visible at once; the layout manager, selection listener and scroll
        // listener come from the same carousel component.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, false);
        layoutManager.setSelectionListener(new CarouselSelectionListener());
        layoutManager.setMaxVisibleItems(2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.addOnScrollListener(new CarouselScrollListener());

        // jobs passed in arguments are shown directly, otherwise they are loaded by id
        if (jobs != null) {
            showJobs(jobs);
        } else if (jobId != null) {
            // Uses presenter, so the no-argument initViews must have run already; the loaded jobs
            // come back through showJobs.
            presenter.loadJobs(jobId);
        } else {
            // With neither a list nor an id there is nothing to show, so a message appears and the
            // fragment is popped.
            onFailure(getString(R.string.information_not_available));
            loadData();
        }

        adviceButton = view.findViewById(R.id.your_advice);
        adviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advice needs a complete profile: name, state, district and village must all be
                // non-empty, otherwise the user is asked to complete it.
                if (!TextUtils.isEmpty(getUserData().getName()) && !TextUtils.isEmpty(getUserData().getState())
                        && !TextUtils.isEmpty(getUserData().getDistrict()) && !TextUtils.isEmpty(getUserData
                        ().getVillage())) {
                    showFragment(JobAdviceFragment.TAG, null, R.id.container, true);
                } else {
                    showSnackbar(getString(R.string.please_complete_your_profile));
                }
            }
        });
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        presenter = new JobController(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    @Override
    public void showJobs(ArrayList<Notice> jobs) {
        // A new adapter replaces the old one on each call, so repeated calls show only the latest
        // list.
        JobAdapter adapter = new JobAdapter(getActivity(), jobs);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showSaved(String message) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: JobCategoryFragment passes TITLE and Job_list, so jobs is set and jobId stays
        // null. A caller passing only jobId leaves jobs null, which triggers a load.
        if (getArguments() != null) {
            if (getArguments().containsKey("TITLE")) {
                title = getArguments().getString("TITLE");
            }
            if (getArguments().containsKey("Job_list")) {
                jobs = getArguments().getParcelableArrayList("Job_list");
            }

            if (getArguments().containsKey("jobId")) {
                // The null default keeps jobId null when the key holds no string.
                jobId = getArguments().getString("jobId", null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_job_list, container,
                false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = setupToolbar(view);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        initViews(view);
    }
}
