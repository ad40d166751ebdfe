/*
 * Forwards requests from the job screen to a JobPresenterImpl it creates, and forwards that
 * presenter's results back to the JobListView it was given. It acts as the presenter's view:
 * showJobs, showSaved and onFailure are passed on unchanged, while onSuccess triggers the
 * presenter's onComplete cleanup.
 */
package com.drametor.agro.fragment.jobs.jobMVP;

import android.content.Context;

import com.drametor.agro.model.Notice;
import com.drametor.agro.model.StationContact;

import java.util.ArrayList;

public class JobController implements JobView {
    private JobPresenter presenter;
    private JobListView view;

    public JobController(Context context, JobListView view) {
        this.view=view;
        this.presenter=new JobPresenterImpl(context,this);
    }

    @Override
    public void saveAdvice(StationContact stationContact) {
        presenter.saveAdvice(stationContact);
    }

    @Override
    public void loadJobs(String jobId) {
        presenter.loadJobs(jobId);
    }

    @Override
    public void showSaved(String savedMessage) {
        view.showSaved(savedMessage);
    }

    @Override
    public void fetchJobs(String phoneNo, String jobType) {
        presenter.fetchJobs(phoneNo, jobType);
    }

    @Override
    public void showJobs(ArrayList<Notice> jobs) {
        view.showJobs(jobs);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void onSuccess() {
        presenter.onComplete();
    }
}
