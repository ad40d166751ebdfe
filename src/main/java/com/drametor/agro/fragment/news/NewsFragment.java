/*
 * Shows a one-column news list for the user's state and district. onViewCreated sets up the
 * toolbar, layout manager and menu, then calls loadNews. loadNews fetches a JSON array with Volley
 * and builds a NewsAdapter from it in the response callback. The back arrow goes through loadData,
 * which pops this fragment by its TAG. The menu offers sharing a text message and a speak/mute
 * item that acts only when ttsAvailable is true.
 */
package com.drametor.agro.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.newHome.NewsItem;
import com.drametor.agro.fragment.newHome.adapter.NewsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment {

    /**
     * The fully qualified class name serves as the log tag and as the back-stack name passed to
     * popFragment.
     */
    public static final String TAG = NewsFragment.class.getName();

    protected RecyclerView recyclerView;
    /**
     * Created only when a response holds at least one item. Otherwise it keeps the previous
     * adapter, or stays null on the first load.
     */
    NewsAdapter newsAdapter;
    private ArrayList<NewsItem> newsList = new ArrayList<>();
    private TextToSpeech textToSpeech;
    /**
     * Gate for the speak/mute item; while it is false the item only shows a snackbar.
     */
    private boolean ttsAvailable = false;

    @Override
    public void releaseViews() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {
        // Closes this screen by popping its back-stack entry. The toolbar's back arrow calls this.
        popFragment(TAG);
    }

    public void loadNews() {

        NewHomeFragment2 newHome = new NewHomeFragment2();

        // The state and district ids are read from the user data when the request is built and
        // placed in the path, followed by a trailing 0.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://203.0.113.10/fasalsalahgold/news2/getNews5day/" + getUserData().getStateId() + "/" + getUserData().getDistrictId() + "/0",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread, so views are updated
                        // directly here.
                        try {
                            Log.d(TAG, "Api: http://203.0.113.10/fasalsalahgold/news2/getNews5day/" + getUserData().getStateId() + "/" + getUserData().getDistrictId() + "/0");
                            // The field list is emptied, but parsed items go into the local list
                            // below, which shadows the field and becomes the new adapter's data.
                            newsList.clear();
                            ArrayList<NewsItem> newsList = new ArrayList<>();
                            JSONArray newsListObj = new JSONArray(response);
                            // An empty array skips adapter creation, so the adapter set below is
                            // the previous one or null.
                            if (newsListObj.length() > 0) {
                                for (int i = 0; i < newsListObj.length(); i++) {
                                    JSONObject item = newsListObj.getJSONObject(i);
                                    NewsItem news = new NewsItem();
                                    // getString throws JSONException for any missing key, which
                                    // jumps to the catch before the adapter is set, so one bad
                                    // item leaves the list unchanged.
                                    news.setNewsId(Integer.valueOf(item.getString("newsId")));
                                    news.setNewsHeadLine(item.getString("newsHeadLine"));
                                    news.setNews(item.getString("news"));
                                    news.setNewsDate(item.getString("newsDate"));
                                    news.setNewsType(item.getString("newsType"));
                                    news.setImageName1(item.getString("imageName1"));
                                    news.setVideoName(item.getString("videoName"));
                                    news.setNewsUrl(item.getString("newsUrl"));
                                    newsList.add(news);
                                }


                                newsAdapter = new NewsAdapter(getContext(),newsList,newHome, new NewsAdapter.NewsItemListener() {

                                 });



                            }

                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(newsAdapter);
                            // no adapter exists yet when the first response has no news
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
                // Skips the toast once the fragment is detached, because getString needs an
                // attached context.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        });
        // The app's one request queue takes the request.
        MyApplication.getRequestQueue(getActivity()).add(stringRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_combine_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.news));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_combine);
        Log.d("TAG","CombineNewsFragment");
        // A one-column grid lays the rows out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // Called after recyclerView is assigned, because the response handler sets its adapter.
        loadNews();
        
        // The menu is inflated on the toolbar itself, so clicks arrive through this listener
        // rather than through onOptionsItemSelected.
        toolbar.inflateMenu(R.menu.news_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        // Hands a plain-text message to an app that handles ACTION_SEND.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "news.getNewsUrl() \n\n" + getString(R.string.forwarded_message));
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                        break;
                    case R.id.action_start:
                        // While speech is playing, the item stops it and shows the speak icon;
                        // otherwise it only switches to the mute icon.
                        if (ttsAvailable) {
                            if (textToSpeech.isSpeaking()) {
                                textToSpeech.stop();
                                item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
                            } else {

                                item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mute));
                            }
                        } else {
                            showSnackbar(getString(R.string.language_not_supported));
                        }
                    default:
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }
}
