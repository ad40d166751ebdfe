/*
 * Contract between screen and presenter. It carries both the requests going out and the results
 * coming back, plus the onFailure and onSuccess inherited through ResultCallback.
 */
package com.drametor.agro.fragment.jobs.jobMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Notice;
import com.drametor.agro.model.StationContact;

import java.util.ArrayList;

public interface JobView extends ResultCallback {
    void saveAdvice(StationContact stationContact);
    void loadJobs(String jobId);
    void showSaved(String savedMessage);
    void fetchJobs(String phoneNo, String jobType);
    void showJobs(ArrayList<Notice> jobs);
}
