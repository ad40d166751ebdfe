/*
 * Callbacks the job screen implements: a job list to show, a save message, and failures.
 */
package com.drametor.agro.fragment.jobs.jobMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.Notice;

import java.util.ArrayList;

public interface JobListView extends FailureCallback {
    void showJobs(ArrayList<Notice> jobs);
    void showSaved(String savedMessage);
}
