/*
 * Shows the notifications read from RealmRepository in a RecyclerView and routes a tap to the
 * screen that matches the notification's tag string. The repository is obtained in onViewCreated
 * before setupRecyclerView runs, because building the list reads from it. The adapter removes the
 * tapped row itself after the listener returns, so the fragment's handler only navigates and
 * deletes the stored record. The toolbar back arrow calls loadData, which pops this fragment off
 * the stack.
 */
package com.drametor.agro.fragment.notifcationCenter;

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
import com.drametor.agro.fragment.addCrop.UpdateCropFragment;
import com.drametor.agro.fragment.discussion.DiscussionPostFragment;
import com.drametor.agro.fragment.jobs.JobListFragment;
import com.drametor.agro.fragment.notifcationCenter.adapter.NotificationAdapter;
import com.drametor.agro.fragment.news.NewsDetailFragment;
import com.drametor.agro.model.FeedItem;
import com.drametor.agro.utility.RealmRepository;

import java.util.ArrayList;

/**
 * Lists the stored notifications. Tapping one opens the matching screen and then passes its id to
 * deleteNotification.
 */
public class NotificationCenterFragment extends BaseFragment {

    /**
     * Fragment tag, used here to pop this screen.
     */
    public final static String TAG = NotificationCenterFragment.class.getName();

    /**
     * Assigned in onViewCreated; both setupRecyclerView and the tap handler read it, so it must be
     * set before either runs.
     */
    private RealmRepository notificationStore;


    private void setupRecyclerView(View rootView) {
        // The adapter removes tapped items from this new ArrayList, not from the collection the
        // store returned.
        ArrayList<FeedItem> notifications = new ArrayList<>(notificationStore.findAllNotifications());

        // With no notifications the RecyclerView gets no layout manager, adapter or decoration, so
        // the list stays blank.
        if (notifications.size()>0) {
            RecyclerView recyclerView = rootView.findViewById(R.id.rv_notification);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            NotificationAdapter notificationAdapter = new NotificationAdapter(notifications, new NotificationAdapter.OnNotificationClickListener() {
                @Override
                public void onNotificationCleared(FeedItem feedItem, int position) {
                    // Open the screen that matches the notification's tag
                    int tag=-1;
                    // Maps the tag string to a number, for example "jobs" becomes 1; any string
                    // without a case leaves -1.
                    switch (feedItem.getTags()){
                        case "news":tag=0;
                            break;
                        case "jobs":tag=1;
                            break;
                        case "userPost":tag=2;
                            break;
                        case "sowingDate":tag=3;
                            break;
                        case "photoSend":tag=4;
                            break;
                    }
                    // A tag whose number has no case below opens no screen, but the item is still
                    // removed from the list and passed to deleteNotification.
                    switch(tag){
                        // Opens the news detail with TAGS set to news and the notification's news
                        // id.
                        case 0:
                            Bundle bundle = new Bundle();
                            bundle.putString("TAGS", "news");
                            bundle.putString("newsId", feedItem.getNewsId());
                            showFragment(NewsDetailFragment.TAG, bundle, R.id.container, true);
                            break;
                        // Opens the job list titled with the jobs string and given the
                        // notification's job id.
                        case 1:
                            Bundle jobsBundle = new Bundle();
                            jobsBundle.putString("TITLE", getString(R.string.jobs));
                            jobsBundle.putString("jobId", feedItem.getJobId());
                            showFragment(JobListFragment.TAG, jobsBundle, R.id.container, true);
                            break;
                        // Opens the discussion post identified by the notification's post id.
                        case 2:
                            Bundle post = new Bundle();
                            post.putString("postId", feedItem.getPostId());
                            showFragment(DiscussionPostFragment.TAG, post, R.id.container, true);
                            break;
                        // Opens the crop update screen with both the crop id and the variety id;
                        // as the last case it needs no break.
                        case 3:
                            Bundle crop=new Bundle();
                            crop.putString("cropId",feedItem.getCropId());
                            crop.putString("varietyId",feedItem.getVarietyId());
                            showFragment(UpdateCropFragment.TAG,crop,R.id.container,true);
                    }
                    // Deletion is keyed by notification id, not list position, so it does not
                    // depend on where the row sat.
                    notificationStore.deleteNotification(feedItem.getNotificationId());
                }
            });

            // Added once per created view, since setupRecyclerView runs once from onViewCreated on
            // a fresh RecyclerView.
            recyclerView.addItemDecoration(new SpaceItemDecoration(8));
            recyclerView.setAdapter(notificationAdapter);
        }

    }

    @Override
    public void loadData() {
        // Returns to the screen beneath this one.
        popFragment(NotificationCenterFragment.TAG);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbar is inherited from BaseFragment and is assigned from setupToolbar before it is
        // styled.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.notification_center));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Must come before setupRecyclerView, which reads the stored notifications through this
        // field.
        notificationStore = RealmRepository.getInstance(this);
        setupRecyclerView(view);

    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }
}
