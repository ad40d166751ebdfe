/*
 * Requests the presenter serves: saving a contact, and loading jobs by id or by phone and type,
 * plus a completion hook.
 */
package com.drametor.agro.fragment.jobs.jobMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.StationContact;

public interface JobPresenter extends CompleteCallback{
    void saveAdvice(StationContact stationContact);
    void loadJobs(String jobId);
    void fetchJobs(String phoneNo, String jobType);
}
