/*
 * Fetches the crop market-report list as a JSON array with Volley and shows it through
 * MarketReportAdapter in a single-column list. When a report link is tapped, the adapter calls
 * loadReport, which requests that crop's report entries and opens the login page in an outside app
 * once for each entry. The toolbar back arrow hides the WebView if it is showing and otherwise
 * pops this fragment. onViewCreated runs setupViews before loadMarketReport because the response
 * handlers use the RecyclerView and progress bar that setupViews looks up.
 */
package com.drametor.agro.fragment.marketReport;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketReportFragment extends BaseFragment {
    /**
     * The class name doubles as this fragment's key for popFragment.
     */
    public static final String TAG = MarketReportFragment.class.getName();
    private WebView webView;
    /**
     * Opened by openLoginPage in an outside app rather than in the WebView.
     */
    private String loginUrl = "https://portal.example/loginPage";
    private Toolbar toolbar8;
    private TextView sampleText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Replaced with a new instance on each response in either request.
     */
    MarketReportAdapter adapter;
    /**
     * Holds the fileName from the last array element read in loadReport.
     */
    String reportFileName = "";

    private void loadMarketReport() {
        // Expects a JSON array of objects, each with a crop key and the four keys duration1 to
        // duration4.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://203.0.113.10/app/news3/getMarketReport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //noinspection ConstantConditions
                            Log.d(TAG, "MarketReport " + response);
                            // The bar is shown and hidden within this one callback, so it is only
                            // visible while the array is parsed.
                            progressBar.setVisibility(View.VISIBLE);
                            ArrayList<MarketReportItem> MarketReportArrayList = new ArrayList<>();
                            // The adapter is built on the empty list first; because it keeps that
                            // same list, the items added in the loop appear after
                            // notifyDataSetChanged.
                            adapter = new MarketReportAdapter(getActivity(), MarketReportArrayList, MarketReportFragment.this);
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                MarketReportItem marketReport = new MarketReportItem();
                                // getString throws JSONException when a key is missing; the catch
                                // below only logs it, so the loop stops and the adapter is never
                                // set on the list.
                                marketReport.setCropName(jsonObject.getString("crop"));
                                // duration1 to duration4 fill the daily, weekly, monthly and
                                // yearly values in that order, and the adapter shows the links in
                                // that same order.
                                marketReport.setDailyReport(jsonObject.getString("duration1"));
                                marketReport.setWeeklyReport(jsonObject.getString("duration2"));
                                marketReport.setMonthlyReport(jsonObject.getString("duration3"));
                                marketReport.setYearlyReport(jsonObject.getString("duration4"));
                                MarketReportArrayList.add(marketReport);
                            }
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getString needs an attached fragment, so an error that arrives after the
                // fragment is removed is dropped here.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
        // The request goes to the app's one request queue.
        MyApplication.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Turns on JavaScript and both scroll bars for the WebView, wires the toolbar and the sample
     * link, and sets up the report list. It must run before any request callback uses recyclerView
     * or progressBar.
     */
    private void setupViews(View view) {
        webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        sampleText = view.findViewById(R.id.tvSample);


        toolbar8 = view.findViewById(R.id.marketReportToolbar);
        toolbar8.setTitle(getString(R.string.market_report));
        toolbar8.setTitleTextColor(Color.WHITE);
        toolbar8.setNavigationIcon(ContextCompat
                .getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_action_back));
        // The back arrow goes through loadData, which handles both the visible-WebView case and
        // leaving the screen.
        toolbar8.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        sampleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free-sample page opens in an outside app through openUrl.
                openUrl("https://www.portal.example/freeSample");


            }
        });
        // Leaves an invalid certificate to the platform default, which cancels the load
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_market);
        progressBar = view.findViewById(R.id.marketProgress);

        // A span count of 1 lays the rows out as one column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, true));

    }

    private void openUrl(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        Intent iNews = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(iNews);
    }

    // Opens the login page; the report file name is not used
    private void openLoginPage(String reportFileName) {
        Intent login = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
        startActivity(login);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {
        // Acts as back navigation: if the WebView is visible, it clears its cache, steps back one
        // page and hides it, leaving the fragment open; otherwise it pops this fragment by TAG.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.clearCache(true);
            webView.goBack();
            webView.setVisibility(View.GONE);
        } else {
            popFragment(TAG);
        }
    }

    @Override
    public void releaseViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fragment_digital_mandi_news layout, which must hold every id that setupViews
        // looks up.
        return inflater.inflate(R.layout.fragment_digital_mandi_news, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Requests the list only after setupViews has stored the views the response handler needs.
        loadMarketReport();

    }

    /**
     * Called by the adapter with a crop name and the tapped report value. Both are placed in the
     * request path as given, so crop A with value B gives a path ending in getReport/A/B.
     */
    void loadReport(final String cropName, final String reportType) {
        Log.d("zzz", "loadReport cropName " + cropName + "reportType " + reportType);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://203.0.113.10/app/news3/getReport/" + cropName + "/" + reportType,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Returns at once if the fragment is no longer attached, because
                        // openLoginPage calls startActivity, which needs an attached fragment.
                        if (!isAdded()) return;
                        try {
                            //noinspection ConstantConditions
                            Log.d(TAG, "loadReport " + response + "cropName " + cropName + "reportType " + reportType);
                            progressBar.setVisibility(View.VISIBLE);
                            ArrayList<MarketReportItem> MarketReportArrayList = new ArrayList<>();
                            adapter = new MarketReportAdapter(getActivity(), MarketReportArrayList, MarketReportFragment.this);
                            JSONArray array = new JSONArray(response);
                            // Each array element has its fileName read and starts one outside
                            // login-page intent, so a response with three elements fires three
                            // intents, and reportFileName keeps the last name.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                reportFileName = jsonObject.getString("fileName");
                                openLoginPage(reportFileName);

                            }

                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
        // requireNonNull throws at once if the fragment has no activity when the link is tapped.
        MyApplication.getRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }
}
