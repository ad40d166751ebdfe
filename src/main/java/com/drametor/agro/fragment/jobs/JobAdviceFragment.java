/*
 * Lets the user type a piece of advice and send it as a StationContact through the job presenter.
 * The contact carries the typed text plus the user's phone number, station id and location from
 * the stored user data. The presenter answers through showSaved, which shows the message and
 * closes the screen, while failures only show a snackbar. The job list callback does nothing here.
 */
package com.drametor.agro.fragment.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.fragment.jobs.jobMVP.JobController;
import com.drametor.agro.fragment.jobs.jobMVP.JobListView;
import com.drametor.agro.fragment.jobs.jobMVP.JobView;
import com.drametor.agro.model.Notice;
import com.drametor.agro.model.StationContact;

import java.util.ArrayList;

public class JobAdviceFragment extends BaseFragment implements View.OnClickListener,
        JobListView {

    public static final String TAG = JobAdviceFragment.class.getName();


    /**
     * Created in the no-argument initViews; releaseViews passes onSuccess to it.
     */
    private JobView presenter;

    private Button sendButton;
    private AppCompatEditText adviceEdit;

    private void initViews(View view) {
        adviceEdit = view.findViewById(R.id.content_type);
        sendButton = view.findViewById(R.id.send_advice);
        sendButton.setOnClickListener(this);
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
    }

    @Override
    public void showSaved(String message) {
        // The saved message reuses the snackbar shown by onFailure, and the screen then closes
        // through loadData.
        onFailure(message);
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_advice) {
            StationContact contact = new StationContact();
            contact.setPhoneNo(getUserData().getPhoneNo());
            // The stored station id is a string; Integer.parseInt throws NumberFormatException
            // when it is not a decimal integer.
            contact.setStationId(Integer.parseInt(getUserData().getStationId()));
            // The typed text goes into the contact's contType field and is sent as it is, even
            // when empty.
            contact.setContType(adviceEdit.getText().toString());
            contact.setLat(getUserData().getLat());
            contact.setLon(getUserData().getLon());
            presenter.saveAdvice(contact);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advice, container,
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
        toolbar.setTitle(getString(R.string.send_your_advice));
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
