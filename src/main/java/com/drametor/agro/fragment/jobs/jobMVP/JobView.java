package com.drametor.agro.fragment.jobs.jobMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Notice;
import com.drametor.agro.model.StationContact;

import java.util.ArrayList;

/**
 * Implemented by JobController. It takes requests from the screen and results from the presenter.
 */
public interface JobView extends ResultCallback {
    void saveJob(StationContact stationContact);
    void loadJobs(String stationId);
    void showSaved(String savedMessage);
    void fetchJobs(String stationId,String date);
    void showJobs(ArrayList<Notice> jobs);
}
