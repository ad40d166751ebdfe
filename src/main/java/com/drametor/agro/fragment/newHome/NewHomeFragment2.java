/*
 * Runs the home screen for a signed-in user. It fetches banner images and news from the server
 * with Volley, fills the inherited pager and recycler views, and routes taps to other screens
 * through showFragment. It is also the callback view for a discussion presenter and a payment
 * presenter. initViews must create both presenters before any tap or lifecycle step reaches them,
 * and releaseViews hands them back. Most entries first check that the user name, district, state
 * and village are all non-empty. The banner request waits for showAlerts and uses the location
 * copied from the user data in onResume.
 */
package com.drametor.agro.fragment.newHome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.commonAdapter.BannerImageAdapter;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenter;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenterImpl;
import com.drametor.agro.commonMVP.paymentMVP.PaymentView;
import com.drametor.agro.dialog.PaymentDialogFragment;
import com.drametor.agro.fragment.discussion.adapter.DiscussionAdapter;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionListView;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionViewDelegate;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionView;
import com.drametor.agro.fragment.newHome.adapter.NewsAdapter;
import com.drametor.agro.model.Attachment;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.ImageItem;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.ServiceItem;
import com.drametor.agro.model.UserRequest;
import com.drametor.agro.utility.ViewAnimator;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFragment2 extends NewHomeFragment implements DiscussionListView, PaymentView {

    public static final String TAG = NewHomeFragment2.class.getName();
    /**
     * Kept as a field so the intent built on a call-confirm tap can still be started from
     * onRequestPermissionsResult after the permission prompt. It stays null until button_call_ok
     * is tapped.
     */
    private Intent dialIntent;

    private DiscussionView discussionPresenter;
    private PaymentPresenter paymentPresenter;

    /**
     * Row of the post whose like request is pending. -1 means none, and onPostLiked toggles a row
     * only when this is zero or more.
     */
    private int selectedPosition = -1;
    private ArrayList<NewsItem> newsList = new ArrayList<>();
    NewsAdapter newsAdapter;
    ArrayList<ImageItem> bannerList = new ArrayList<>();
    /**
     * These are copied from the user data in onResume and read only by loadBanners. Before
     * onResume they are null, and string concatenation then puts the text null into the banner
     * URL.
     */
    String language;
    Integer district, state;


    @Override
    public void initViews() {
        super.initViews();
        // Both presenters get this fragment as their view, so their replies come back through this
        // class's view methods.
        discussionPresenter = new DiscussionViewDelegate(getActivity(), this);
        paymentPresenter = new PaymentPresenterImpl(getActivity(),this);
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
        discussionPresenter.onSuccess();
        paymentPresenter.onSuccess();
    }


    /**
     * Fetches banners for the stored language, state and district and appends one ImageItem per
     * JSON object to bannerList. It then shows the pager and indicator, binds a new
     * BannerImageAdapter over the whole list and starts auto-scrolling. A JSONException is only
     * printed, and the display steps after the failing point are skipped.
     */
    public void loadBanners() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://203.0.113.10/api/editdetails/appbanner/" + language + "/" + state + "/" + district,
                new Response.Listener<String>() {

                    /**
                     * Called when a response is received.
                     */
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d(TAG,"Banner Api: "+ "http://203.0.113.10/api/editdetails/appbanner/" + language + "/" + state + "/" + district);

                            JSONArray jsonArray = new JSONArray(response);


                            // Each element needs id, imageName, url and languageId. getString
                            // throws on the first missing key, so items parsed before it stay in
                            // bannerList and the rest of the loop is skipped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ImageItem imageItem = new ImageItem();
                                imageItem.setImageId(jsonObject.getString("id"));
                                imageItem.setImageName(jsonObject.getString("imageName"));
                                imageItem.setUrl(jsonObject.getString("url"));
                                imageItem.setLanguageId(jsonObject.getString("languageId"));
                                bannerList.add(imageItem);

                            }

                            // An empty array still reaches this point, so the pager is shown with
                            // no pages.
                            ViewAnimator.setVisibilityAnimated(bannerIndicator, View.VISIBLE);
                            ViewAnimator.setVisibilityAnimated(bannerViewPager, View.VISIBLE);

                            BannerImageAdapter bannerImageAdapter = new BannerImageAdapter<>(bannerList);
                            bannerViewPager.setAdapter(bannerImageAdapter);
                            // The indicator is linked only after the pager has its adapter.
                            bannerIndicator.setViewPager(bannerViewPager);

                            bannerViewPager.startAutoScroll(6000);



                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley can deliver the error after the fragment has left its activity. Returning
                // when it is not added avoids calling getActivity() on a detached fragment.
                if (!isAdded()) return;
                Toast.makeText(getActivity().getApplication(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
        MyApplication.getRequestQueue(getActivity().getApplicationContext()).add(stringRequest);
    }


    /**
     * Requests news for the user number and language, with a fixed trailing 0 path segment, and
     * builds one NewsItem per element. It then installs a fresh NewsAdapter in mergeNewsRecycler.
     * It runs on every onResume, so each resume rebuilds the list from the server.
     */
    public void loadNews() {
        final NewHomeFragment2 homeFragment = new NewHomeFragment2();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://203.0.113.10/api/news2/getNewsImage/" + getUserData().getUserNo() + "/" + getUserData().getLanguage() + "/" + 0,
                new Response.Listener<String>() {

                    /**
                     * Called when a response is received.
                     */
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d("TAG", "onResponse: " + response);
                            Log.e(TAG, "Api " + ("http://203.0.113.10/api/news2/getNewsImage/" + getUserData().getUserNo() + "/" + getUserData().getLanguage() + "/" + 0));
                            newsList.clear();
                            ArrayList<NewsItem> newsItems = new ArrayList<>();

                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() > 0) {


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    NewsItem newsItem = new NewsItem();
                                    // newsId arrives as a string and goes through Integer.valueOf.
                                    // A non-numeric value raises NumberFormatException, which is
                                    // not a JSONException, so the catch below does not handle it.
                                    newsItem.setNewsId(Integer.valueOf(jsonObject.getString("newsId")));
                                    newsItem.setNewsHeadLine(jsonObject.getString("newsHeadLine"));
                                    newsItem.setNews(jsonObject.getString("news"));
                                    newsItem.setNewsDate(jsonObject.getString("newsDate"));
                                    newsItem.setNewsType(jsonObject.getString("newsType"));
                                    newsItem.setImageName1(jsonObject.getString("imageName1"));
                                    newsItem.setVideoName(jsonObject.getString("videoName"));
                                    newsItem.setNewsUrl(jsonObject.getString("newsUrl"));
                                    newsItems.add(newsItem);

                                    // The see-more button becomes visible as soon as one item
                                    // parses. On an empty array its visibility is left as it was.
                                    seeMorePostButton.setVisibility(View.VISIBLE);

                                }


                                newsAdapter = new NewsAdapter(getContext(), newsItems, homeFragment, new NewsAdapter.NewsItemListener() {


                                });
                            }


                            // These lines run even when the array is empty. In that case the
                            // recycler gets the adapter from the previous load, or null on a first
                            // load with no items, which is why notifyDataSetChanged is guarded.
                            mergeNewsRecycler.setItemAnimator(new DefaultItemAnimator());
                            mergeNewsRecycler.setAdapter(newsAdapter);

                            if (newsAdapter != null) {
                                newsAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is the same detachment guard as in loadBanners. getString and getActivity
                // both need an attached fragment.
                if (!isAdded()) return;


                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        });
        MyApplication.getRequestQueue(getActivity()).add(stringRequest);
    }


    /**
     * Implement method to submit the payment for a specific service type.
     *
     * @param service : The name of the service.
     */
    @Override
    public void onSectionSelected(String service) {
        // Sends the service name together with the user number. The presenter's answer arrives
        // through the PaymentView callbacks, such as onPaymentSuccess2.
        paymentPresenter.submitPayment(service,getUserData().getUserNo());
    }

    /**
     * Implement method to perform action on different views.
     *
     * @param view : refer to the target view.
     */
    @Override
    public void onClick(View view) {
        // The call button only reveals callLayout. Dialling happens on button_call_ok, and
        // button_call_cancle hides the layout again. Send-photo, digital mandi and discussion
        // require a complete profile, while astrology, video, insurance and advisory open
        // directly.
        switch (view.getId()) {
            case R.id.call_button:
                callLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.button_call_ok:
                // The number is wrapped in a tel: URI for ACTION_DIAL. The suppression covers the
                // lint warning on String.format without a locale.
                @SuppressLint("DefaultLocale") String uri = String.format("tel: %s", "5550100123");
                dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse(uri));
                // resolveActivity returns null when no installed app handles the dial intent, and
                // a snackbar is shown instead.
                if (dialIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Without CALL_PHONE the prompt is shown and the method returns. The dial
                        // then starts from onRequestPermissionsResult, which checks this same 2001
                        // request code.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2001);
                        return;
                    }
                    getActivity().startActivity(dialIntent);
                } else {
                    showSnackbar(getString(R.string.application_not_found));
                }
                break;
            case R.id.button_call_cancle:
                callLayout.setVisibility(View.GONE);
                break;
            case R.id.send_photo:
                if (!TextUtils.isEmpty(getUserData().getUserName())
                        && !TextUtils.isEmpty(getUserData().getDistrictName())
                        && !TextUtils.isEmpty(getUserData().getStateName())
                        && !TextUtils.isEmpty(getUserData().getVillageName())) {
                    // With a complete profile, Advisory goes through the payment presenter instead
                    // of opening a screen directly, unlike the advisory tile further down.
                    onSectionSelected("Advisory");
                } else {
                    showSnackbar(getString(R.string.please_complete_your_profile));
                    // Incomplete profiles are pushed to the profile screen after the snackbar. The
                    // same pattern repeats for digital mandi and discussion.
                    showFragment(com.drametor.agro.fragment.profile.ProfileFragment.TAG, null, R.id.container, true);
                }
                break;
            case R.id.astrology:
                showFragment(com.drametor.agro.fragment.astrology.AstrologyFragment2.astrologyFragmentTag, null, R.id.container, true);
                break;
            case R.id.digitalMandiLayout:
                if (!TextUtils.isEmpty(getUserData().getUserName())
                        && !TextUtils.isEmpty(getUserData().getDistrictName())
                        && !TextUtils.isEmpty(getUserData().getStateName())
                        && !TextUtils.isEmpty(getUserData().getVillageName())) {
                    showFragment(com.drametor.agro.fragment.digitalMandi.DigitalMandiFragment.TAG, null, R.id.container, true);
                } else {
                    showSnackbar(getString(R.string.please_complete_your_profile));
                    showFragment(com.drametor.agro.fragment.profile.ProfileFragment.TAG, null, R.id.container, true);
                }
                break;
            case R.id.discussion:
                if (!TextUtils.isEmpty(getUserData().getUserName())
                        && !TextUtils.isEmpty(getUserData().getDistrictName())
                        && !TextUtils.isEmpty(getUserData().getStateName())
                        && !TextUtils.isEmpty(getUserData().getVillageName())) {
                    showFragment(com.drametor.agro.fragment.discussion.DiscussionFragment.TAG, null, R.id.container, true);
                } else {
                    showSnackbar(getString(R.string.please_complete_your_profile));
                    showFragment(com.drametor.agro.fragment.profile.ProfileFragment.TAG, null, R.id.container, true);
                }
                break;

            case R.id.video:
                showFragment(com.drametor.agro.fragment.video.VideoFragment.TAG, null, R.id.container, true);
                break;
            case R.id.insurance:

                // Insurance and advisory pass an empty Bundle, while the other screens pass null.
                showFragment(com.drametor.agro.fragment.InsuranceFragment.TAG, new Bundle(), R.id.container, true);
                break;
            case R.id.advisory:
                showFragment(com.drametor.agro.fragment.cropAdvisory.CropAdvisoryFragment.TAG, new Bundle(), R.id.container, true);
                break;


        }
    }

    /**
     * The dialer needs no permission, so it opens once the call-permission prompt is answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 2001 code from onClick is handled here. dialIntent was already built there
        // before the prompt.
        if (requestCode == 2001) {
            getActivity().startActivity(dialIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

            // News reloads on every resume, before the location fields below are refreshed.
            // loadNews reads the user data directly and does not use those fields.
            loadNews();


        Log.d("zzz","page Name:        NewHomeFragment");

        // loadBanners puts these copies into its URL, so banners requested after this resume use
        // the current profile location.
        district = getUserData().getDistrictId();
        state = getUserData().getStateId();
        language = getUserData().getLanguage();
        Log.d("zzzzzzz", "onResume: "+district +"state" +state+ "Village Name:"+getUserData().getVillageName()+"Language   "+language);

    }

    /**
     * Implement method to initialise different views of the UI.
     *
     * @param view               : refers to the parent view.
     * @param savedInstanceState : refer to the saved state of the fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        /*
         * Implements clicks on different views of the list.
         */
        DiscussionAdapter adapter = new DiscussionAdapter(getActivity(), new ArrayList<Post>(), new DiscussionAdapter.OnDiscussionActionListener() {
            /**
             * Implement method to perform action when a post is liked by the user.
             */
            @Override
            public void onLike(Post post, int position) {

                if (!TextUtils.isEmpty(getUserData().getUserName())
                        && !TextUtils.isEmpty(getUserData().getDistrictName())
                        && !TextUtils.isEmpty(getUserData().getStateName())
                        && !TextUtils.isEmpty(getUserData().getVillageName())) {
                    // The row is stored before the request so that onPostLiked knows which row to
                    // toggle when the server answers.
                    selectedPosition = position;
                    UserRequest request = new UserRequest();
                    request.setPostid(post.getPostId());
                    request.setUserNo(getUserData().getUserNo());
                    discussionPresenter.likePost(request);
                } else {
                    showMessage(getString(R.string.please_complete_your_profile));
                }
            }

            /**
             * Implement method to perform action when a comment is selected by the user.
             */
            @Override
            public void onComment(Post post, int position) {
                if (!TextUtils.isEmpty(getUserData().getUserName())
                        && !TextUtils.isEmpty(getUserData().getDistrictName())
                        && !TextUtils.isEmpty(getUserData().getStateName())
                        && !TextUtils.isEmpty(getUserData().getVillageName())) {
                    Bundle bundle = new Bundle();
                    // The post and its row travel to the post screen under the keys post and
                    // post_position.
                    bundle.putParcelable("post", post);
                    bundle.putInt("post_position", position);
                    showFragment(com.drametor.agro.fragment.discussion.DiscussionPostFragment.TAG, bundle, R.id.container, true);
                } else {
                    showMessage(getString(R.string.please_complete_your_profile));
                }
            }

            /**
             * Implement method to perform action when the user chooses to share a message.
             */
            @Override
            public void onShare(Post post, int position) {
                // A null post shows a message instead of a share sheet. Otherwise the text joins
                // the poster's name, phone number and description with the forwarded-message
                // string.
                if (post != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, post.getUserName() + "\n" + post.getPhoneNo() + "\n\n" + post.getDescription() + "\n\n" + getString(R.string.forwarded_message));
                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                } else {
                    showMessage(getString(R.string.information_not_available));
                }
            }

            /**
             * Implement method to display different messages on the UI to the user.
             */
            @Override
            public void showMessage(String message) {
                // requireNonNull throws if the fragment has no view, so this is only valid while
                // the view exists.
                Snackbar snackbar = Snackbar.make(Objects.requireNonNull(getView()), message, Snackbar.LENGTH_LONG);
                snackbar.show();
            }

        });
        // The adapter starts with an empty list, and showPosts later fills it through
        // setDiscussions.
        recyclerView.setAdapter(adapter);


        /*
         *  Initialises click listener on all available views.
         */
        view.findViewById(R.id.send_photo).setOnClickListener(this);

        // The forecast uses the profile plus the inherited latitude and longitude.
        // NewHomeNoUserFragment geocodes the coordinates first instead.
        bottomBarPresenter.loadForecastForProfile(getUserData(), latitude, longitude);
    }

    /**
     * Loads the banners once the alerts have arrived.
     */
    @Override
    public void showAlerts(ArrayList<Attachment> attachments) {
       // The attachments are not read; their arrival only triggers the banner request.
       loadBanners();
    }

    /**
     * Toggles the like of the selected post once the server reports it as saved.
     */
    @Override
    public void onPostLiked(ApiResponse response) {
        // The row is toggled only when the response text is exactly saved. A null or any other
        // reply leaves the row unchanged.
        if (response.getResponse() != null && response.getResponse().equals("saved")) {
            // These guards cover a like that never set a row and a recycler whose adapter is not a
            // DiscussionAdapter.
            if (selectedPosition >= 0 && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof DiscussionAdapter) {
                ((DiscussionAdapter) recyclerView.getAdapter()).toggleLike(selectedPosition);
            }
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showComments(ArrayList<Comment> comments) {

    }

    @Override
    public void onCommentPosted(ApiResponse response) {

    }

    /**
     * Shows the posts and sets up the button that opens the news list.
     */
    @Override
    public void showPosts(ArrayList<Post> posts) {
        ((DiscussionAdapter) recyclerView.getAdapter()).setDiscussions(posts);
        // The listener is replaced on every call. It opens the news screen only for a complete
        // profile, and otherwise shows a snackbar without moving to the profile screen, unlike
        // onClick.
        seeMorePostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(getUserData().getUserName())
                        && !TextUtils.isEmpty(getUserData().getDistrictName())
                        && !TextUtils.isEmpty(getUserData().getStateName())
                        && !TextUtils.isEmpty(getUserData().getVillageName())) {
                    showFragment(com.drametor.agro.fragment.news.NewsFragment.TAG, null, R.id.container, true);
                } else {
                    showSnackbar(getString(R.string.please_complete_your_profile));
                }
            }
        });
    }


    /**
     * Implement method to update an existing post.
     *
     * @param post     : post to be updated.
     * @param position : position of post in the recyclerview.
     */
    public void updatePost(Post post, int position) {
        // Nothing happens when the recycler holds no DiscussionAdapter.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof DiscussionAdapter) {
            ((DiscussionAdapter) recyclerView.getAdapter()).updateDiscussion(post, position);
        }
    }

    @Override
    public void onItemSaved(String s) {

    }

    @Override
    public void onPaymentSuccess2(ServiceItem serviceItem) {
        // Free services skip the payment dialog. Among them only Advisory leads anywhere, to the
        // crop advisory screen, and any other free service does nothing.
        if (serviceItem.isFree()) {
            if (serviceItem.getServiceAPI().equals("Advisory")) {
                showFragment(com.drametor.agro.fragment.cropAdvisory.CropAdvisoryFragment.TAG, null, R.id.container, true);
            }
        } else {
            // Paid services open PaymentDialogFragment with the price list, description and
            // duration. Without a fragment manager, a generic error snackbar is shown instead.
            if (getFragmentManager() != null) {
                String serviceName = serviceItem.getServiceAPI();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("price", serviceItem.getServiceCost());
                bundle.putString("Description", serviceItem.getServiceDesc());
                bundle.putInt("Duration", serviceItem.getDuration());

                PaymentDialogFragment fragment = new PaymentDialogFragment();
                fragment.setArguments(bundle);
                // The target fragment and request code let the dialog send its result back to this
                // fragment.
                fragment.setTargetFragment(NewHomeFragment2.this, 103562);
                fragment.show(getFragmentManager(), PaymentDialogFragment.TAG);
            } else {
                showSnackbar(getString(R.string.something_went_wrong));
            }
        }
    }
}
