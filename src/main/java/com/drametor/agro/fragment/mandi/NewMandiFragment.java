/*
 * Fetches the rate texts for one crop with a Volley GET request and lists them, and lets the user
 * save a watermarked screenshot. onCreate reads the crop title and name from the arguments and
 * sends the request at once. The response fills a one-column list and an optional marquee
 * description. The screenshot button checks storage permission and then posts a message to the
 * main-thread handler. The handler captures the window, writes the JPEG on a TaskExecutor thread,
 * and receives the file path back to open ScreenshotFragment. The back arrow first hides a visible
 * marquee and pops the fragment only on the next press.
 */
package com.drametor.agro.fragment.mandi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;
import com.drametor.agro.fragment.mandi.adapter.MandiChildAdapter;
import com.drametor.agro.fragment.screenshot.ScreenshotFragment;
import com.drametor.agro.utility.TaskExecutor;
import com.drametor.agro.utility.WeatherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMandiFragment extends BaseFragment{
    public static final String TAG = NewMandiFragment.class.getName();

    /**
     * A new adapter is built on every response, so it always wraps the list parsed from the latest
     * reply.
     */
    MandiChildAdapter majorMandiAdapter;

    Toolbar toolbar7;
    private ProgressBar progressBar;

    private TextView marqueeText;

    private RecyclerView majorMandiRecycler;
    private ImageView screenshotButton;

    private String cropName;
    private String cropTitle;

    /**
     * Runs on the main looper and handles two kinds of message. The "screenshot" string from the
     * button starts a capture; any other obj is a saved file path to preview. Reading the view
     * tree and pushing fragments happen here on the main thread, while the file write is moved to
     * a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.obj == "screenshot") {
                View rootView = Objects.requireNonNull(getActivity()).getWindow().getDecorView().getRootView();
                rootView.setDrawingCacheEnabled(true);
                // The drawing cache is copied into a new bitmap before the cache is turned off, so
                // the worker thread gets a bitmap that does not depend on the cache.
                final Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);

                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Files go under external storage, in a folder named after the app, inside
                        // a "screenshot" subfolder. Calling mkdirs on a folder that already exists
                        // just returns false.
                        String rootPath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name);
                        File rootFile = new File(rootPath);
                        if (!rootFile.exists()) {
                            rootFile.mkdirs();
                        } else if (rootFile.isDirectory()) {
                            rootFile.mkdirs();
                        }
                        String screenFolderPath = rootPath + File.separator + "screenshot";
                        File screenFolderFile = new File(screenFolderPath);
                        if (!screenFolderFile.exists()) {
                            screenFolderFile.mkdirs();
                        } else if (rootFile.isDirectory()) {
                            screenFolderFile.mkdirs();
                        }

                        // The name is the current time down to the second. Two captures in the
                        // same second get the same name, and the later one overwrites the earlier.
                        String fileName = WeatherUtils.formatCurrentDate("yyyy_MM_dd_hh_mm_ss");
                        String imagePath = screenFolderPath + File.separator + fileName + ".jpeg";
                        File imageFile = new File(imagePath);
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(imageFile);
                            // The watermark is drawn onto a copy at save time, so it appears only
                            // in the saved file and not on screen.
                            Bitmap updatedBitmap = WeatherUtils.addWatermark(getActivity().getResources(), bitmap, 30);
                            updatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Hand the saved file path back to the main thread to open the preview
                        Message message = Message.obtain();
                        message.obj = imageFile.getAbsolutePath();
                        handler.sendMessage(message);
                    }
                });
            } else {
                // image_url and share_url both carry the same absolute path.
                Bundle value = new Bundle();
                value.putString("image_url", (String) message.obj);
                value.putString("share_url", (String) message.obj);
                showFragment(ScreenshotFragment.fragmentTag, value, R.id.container, true);
            }

            return true;
        }
    });

    /**
     * The request URL ends with cropName from the arguments. Volley delivers both callbacks on the
     * main thread.
     */
    private void loadMandiRates() {
        StringRequest rateRequest = new StringRequest(Request.Method.GET,"http://203.0.113.10/agroapp/mandi3/getMandiText/"+cropName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replies that arrive after the fragment has been detached are ignored, so
                        // no views or resources are used without an activity.
                        if (!isAdded()) return;
                        try {
                            Log.d(TAG, "onResponse: "+response);
                            Log.d(TAG, "onResponse: "+"http://203.0.113.10/agroapp/mandi3/getMandiText/"+cropName);

                            progressBar.setVisibility(View.VISIBLE);
                            ArrayList<MandiRateItem> majorMandiList = new ArrayList<>();
                            // The adapter is created over the still-empty list, which the loop
                            // below fills in place. notifyDataSetChanged then shows every row.
                            majorMandiAdapter = new MandiChildAdapter(getActivity(), majorMandiList,NewMandiFragment.this);
                            JSONObject rootJSON = new JSONObject(response);

                            // The marquee is updated only for a non-empty description. A missing
                            // "description" key throws JSONException, which skips all remaining
                            // parsing and leaves the progress bar visible.
                            if(!rootJSON.getString("description").equals("")) {
                                String description = rootJSON.getString("description");
                                marqueeText.setText(description);
                            }
                            JSONArray mandiData = rootJSON.getJSONArray("manditext");
                            // An empty "manditext" array shows "no result" and pops this screen,
                            // sending the user back to the crop grid.
                            if(mandiData.length()<=0){
                                showSnackbar(getString(R.string.no_result_found));
                                popFragment(TAG);
                            }else
                            {
                                for(int i=0;i<mandiData.length();i++){
                                    JSONObject jsonItem = mandiData.getJSONObject(i);
                                    MandiRateItem rateItem = new MandiRateItem();
                                    // Every item needs all four keys. One missing key throws and
                                    // drops the whole list, because the adapter is attached only
                                    // after the loop finishes.
                                    rateItem.setMandiId(jsonItem.getInt("id"));
                                    rateItem.setCrop(jsonItem.getString("crop"));
                                    rateItem.setRateText(jsonItem.getString("rateText"));
                                    rateItem.setUpdatedTime(jsonItem.getString("updatedTime"));
                                    majorMandiList.add(rateItem);
                                }
                                majorMandiRecycler.setItemAnimator(new DefaultItemAnimator());
                                majorMandiRecycler.setAdapter(majorMandiAdapter);
                                majorMandiAdapter.notifyDataSetChanged();
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    }
                });

        // The request goes on the shared queue from MyApplication, which needs an attached
        // activity.
        MyApplication.getRequestQueue(Objects.requireNonNull(getActivity())).add(rateRequest);
    }
    /**
     * Captures, watermarks and writes the image on the calling thread, then opens
     * ScreenshotFragment with the absolute path as image_url and getPath() as share_url. The file
     * name is Date.toString(), so it contains spaces.
     */
    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // image naming and path to include sd card
            String mPath = Environment.getExternalStorageDirectory().toString();

            File screenShotsFile = new File(Environment.getExternalStorageDirectory().toString() + "/screenshots");

            if (!screenShotsFile.exists()) {
                screenShotsFile.mkdirs();
            }else
            if (screenShotsFile.isDirectory()) {
                screenShotsFile.mkdirs();
            }
            mPath = mPath + "/screenshots/" + now + ".jpeg";

            View v1 = Objects.requireNonNull(getActivity()).getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            Bitmap updatedBitmap = WeatherUtils.addWatermark(getActivity().getResources(), bitmap, 30);
            updatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            String imagePath = imageFile.getPath();
            Log.e("TAG", imagePath);
            Log.e("TAG", imageFile.getAbsolutePath());
            Bundle value = new Bundle();
            value.putString("image_url", imageFile.getAbsolutePath());
            value.putString("share_url", imagePath);
            showFragment(ScreenshotFragment.fragmentTag, value, R.id.container, true);

        } catch (Throwable e) {
            // Several errors may come out with file handling
            e.printStackTrace();
        }
    }


    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void loadData() {
        // With the marquee visible, it takes two back presses to leave: the first hides the
        // marquee and the second pops the fragment.
        if (marqueeText.getVisibility() == View.VISIBLE) {
            marqueeText.setVisibility(View.GONE);
        } else {
            popFragment(TAG);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if(getArguments().containsKey("CROP_TITLE")){
                cropTitle = getArguments().getString("CROP_TITLE");
            }
            if(getArguments().containsKey("cropName"))
                cropName = getArguments().getString("cropName");
        }
        // The fetch starts as soon as the fragment is created, using the cropName read just above.
        loadMandiRates();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_mandi, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("ppp","NewMandiFragment");

        // FLAG_SECURE marks the activity window secure, so the system blocks its screenshots and
        // non-secure display capture. This applies to the whole activity window, not just this
        // fragment's views.
        Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        toolbar7 = view.findViewById(R.id.newMandiToolbar);
        progressBar = view.findViewById(R.id.newMandiprogress);
        LinearLayout linearLayout = view.findViewById(R.id.major_mandi_layout);
        majorMandiRecycler = view.findViewById(R.id.rv_major_mandi);
        LinearLayout layout2 = view.findViewById(R.id.major_mandi_layout);
        marqueeText = view.findViewById(R.id.tvMarquee);

        screenshotButton = view.findViewById(R.id.screen_shot);
        toolbar7.setTitleTextColor(Color.WHITE);
        toolbar7.setTitle(cropTitle);


        toolbar7.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar7.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        // One column, so each rate text takes the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        majorMandiRecycler.setLayoutManager(layoutManager);
        majorMandiRecycler.addItemDecoration(new SpacingItemDecoration(10, true));
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without write permission, the tap only requests it with code 502. A capture
                // happens only on a tap made while the permission is held.
                if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 502);
                } else {
                    // Posting to the handler, rather than capturing directly, sends the tap
                    // through the same handler that later receives the saved path.
                    Message message = Message.obtain();
                    message.obj = "screenshot";
                    handler.sendMessage(message);
                }
            }
        });



    }
}
