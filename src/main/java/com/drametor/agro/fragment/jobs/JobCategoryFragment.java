/*
 * Shows three job category cards. When one is tapped, it asks the job presenter for that
 * category's jobs for the user's phone number. The presenter returns the list through showJobs,
 * where the first job's level picks the title, and the list is handed to JobListFragment in a
 * Bundle. showSaved does nothing here, and failures show a snackbar.
 */
package com.drametor.agro.fragment.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.fragment.jobs.jobMVP.JobController;
import com.drametor.agro.fragment.jobs.jobMVP.JobListView;
import com.drametor.agro.fragment.jobs.jobMVP.JobView;
import com.drametor.agro.model.Notice;

import java.util.ArrayList;

public class JobCategoryFragment extends BaseFragment implements JobListView,
        View.OnClickListener {

    public static final String TAG = JobCategoryFragment.class.getName();
    private JobView presenter;

    private CardView schoolCard, graduatesCard, agricultureCard;


    private void initViews(View view) {
        schoolCard = view.findViewById(R.id.school_jobs);
        graduatesCard = view.findViewById(R.id.graduates_jobs);
        agricultureCard = view.findViewById(R.id.agriculture_jobs);

        schoolCard.setOnClickListener(this);
        graduatesCard.setOnClickListener(this);
        agricultureCard.setOnClickListener(this);
    }

    /**
     * Left empty, unlike the other job screens, where loadData closes the screen.
     */
    @Override
    public void loadData() {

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
        Bundle bundle = new Bundle();

        String title = getString(R.string.job_list);
        // jobs.get(0) needs at least one item, and the title follows the first job only. Example:
        // a first level of "gra" gives the graduates title, while a null or unrecognised level
        // keeps the generic job list title.
        if (jobs.get(0).getLevel() != null) {
            String category = jobs.get(0).getLevel();
            switch (category) {
                case "gra":
                    title = getString(R.string.graduates);
                    break;
                case "agr":
                    title = getString(R.string.agriculture_jobs);
                    break;
                case "pri":
                    title = getString(R.string.schools_jobs);
                    break;
            }
        }
        // The "TITLE" and "Job_list" keys must match the ones JobListFragment.onCreate reads.
        bundle.putString("TITLE", title);
        bundle.putParcelableArrayList("Job_list", jobs);
        showFragment(JobListFragment.TAG, bundle, R.id.container, true);
    }

    @Override
    public void showSaved(String message) {
    }

    @Override
    public void onClick(View v) {
        // Each card sends its own level code, "pri", "gra" or "agr", which are the same codes
        // showJobs maps back to titles.
        switch (v.getId()) {
            case R.id.school_jobs:
                presenter.fetchJobs(getUserData().getPhoneNo(), "pri");
                break;
            case R.id.graduates_jobs:
                presenter.fetchJobs(getUserData().getPhoneNo(), "gra");
                break;
            case R.id.agriculture_jobs:
                presenter.fetchJobs(getUserData().getPhoneNo(), "agr");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jobs, container,
                false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No toolbar is set up here, unlike the other job screens.
        initViews(view);
    }
}
