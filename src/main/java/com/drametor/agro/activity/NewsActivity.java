/*
 * Shows one news item from the intent extras (header, content, imgUrl, type, date): text fields,
 * an image loaded by Glide behind a progress bar, and a toolbar for sharing or reading the body
 * aloud. Text-to-speech is set up in two steps. A listener-less instance lists the engines to pick
 * one, then a second instance is built on that engine with this activity as its OnInitListener;
 * initTTS repeats this and replaces the instance made in onCreate. onInit picks the language and
 * sets ttsReady, which the speak toggle checks. It also registers a progress listener that plays
 * long text as numbered chunks, one after another.
 */
package com.drametor.agro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseActivity;
import com.drametor.agro.utility.WeatherUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnInitListener so that each speaking instance built with this as listener reports its
 * readiness to onInit.
 */
public class NewsActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    Toolbar toolbar;
    String header, content, imageUrl, newsType, date;
    private static final String TAG = NewsActivity.class.getSimpleName();
    private ImageView newsImage, backButton;
    private TextView headlineView, bodyView, dateView, typeView, likeView;
    private TextToSpeech tts;
    /**
     * Written only in onInit; stays false until an engine has started and accepted the chosen
     * language.
     */
    private boolean ttsReady = false;
    /**
     * Null when no engine matches the selection rule; the default engine is then used instead.
     */
    private TextToSpeech.EngineInfo engineInfo = null;
    private ProgressBar progressBar;
    /**
     * Filled only when the body is too long for one utterance; the chunk at index i is spoken with
     * utterance id String.valueOf(i), while short text uses id "-1".
     */
    private String[] speechChunks;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);


        toolbar = findViewById(R.id.news_toolBar);


        // Missing extras come back as null.
        header = getIntent().getStringExtra("header");
        content = getIntent().getStringExtra("content");
        imageUrl = getIntent().getStringExtra("imgUrl");
        newsType = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");


        toolbar.inflateMenu(R.menu.news_menu);

        // Built without a listener; used only to list the installed engines and then shut down
        // below.
        tts = new TextToSpeech(getApplicationContext(), null);
        //Setting Listener on ToolBar
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        String shareUrl = "https://share.example/app";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The shared text is the headline, a fixed Hindi promotional message and
                        // the share link.
                        intent.putExtra(Intent.EXTRA_TEXT, header + "\n\n" + "किसान भाइयों, मुझे यह जानकारी फसल सलाह ऐप से मिली. अपनी आमदनी बढ़ाने के लिए कृषि सलाह, मंडी के रोज़ाना भाव, गाँव के मौसम की जानकारी और फसल बेचने जैसी ढेरो सुविधाएं इस ऐप पर है.\n\nयह पोस्ट अभी पढ़ें, यहाँ क्लिक करें\n" + shareUrl);
                        intent.setType("text/plain");
                        startActivity(intent);

                        break;
                    case R.id.action_start:

                        // Acts as a toggle: while speaking it stops and shows the speak icon,
                        // otherwise it starts speaking and shows the mute icon; onDone, onError
                        // and onPause switch back to the speak icon.
                        if (ttsReady) {

                            if (tts.isSpeaking()) {
                                tts.stop();
                                item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speak));
                            } else {
                                speakText();
                                item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_mute));

                            }
                        } else
                            Toast.makeText(getApplicationContext(), getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show();

                        break;

                }


                // Returning false reports the click as not consumed, even for the two handled
                // items.
                return false;
            }
        });

        // A single installed engine is taken whatever its name; with several, the first one named
        // com.google.android.tts is chosen, for example [other, com.google.android.tts] gives the
        // second. With none, or no match, engineInfo stays null.
        List<TextToSpeech.EngineInfo> engines = tts.getEngines();
        if (engines.size() == 1) {
            engineInfo = engines.get(0);
        } else {
            for (int i = 0; i < engines.size(); ++i) {
                if (engines.get(i).name.equals("com.google.android.tts")) {
                    engineInfo = engines.get(i);
                    break;
                }
            }
        }

        // Keeps the listing instance so it can be shut down once its replacement exists.
        TextToSpeech engineLister = tts;
        if (engineInfo != null) {
            tts = new TextToSpeech(getApplicationContext(), this, engineInfo.name);
        } else {
            tts = new TextToSpeech(getApplicationContext(), this, tts.getDefaultEngine());
        }
        engineLister.shutdown();


        newsImage = findViewById(R.id.combine_news_image);
        backButton = findViewById(R.id.ImgBack);
        progressBar = findViewById(R.id.combine_image_progress_bar);
        headlineView = findViewById(R.id.combine_news_headline);
        bodyView = findViewById(R.id.combine_news_text);
        dateView = findViewById(R.id.combine_news_date);
        typeView = findViewById(R.id.combine_news_type);
        likeView = findViewById(R.id.combine_textLike);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headlineView.setText(header);
        bodyView.setText(content);
        typeView.setText(newsType);
        dateView.setText(date);

        // The image URL is the imgUrl extra appended to a fixed base path; both callbacks hide the
        // progress bar and return false, so Glide still places the result or error into newsImage.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load("http://203.0.113.10/forecast/appnews/" + imageUrl);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(newsImage);


        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "like Clicked", Toast.LENGTH_SHORT).show();
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newsImage.getLayoutParams();
        // Sets the image height from WeatherUtils.percentOf applied to the screen height and 40.
        layoutParams.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getApplicationContext()), 40);
        newsImage.setLayoutParams(layoutParams);

        // Runs after all views are bound, since initTTS uses likeView and newsImage.
        initTTS();
    }


    /**
     * Fills the activity's options menu from crop_advisory_menu; the toolbar's news_menu items,
     * handled above, are a separate menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crop_advisory_menu, menu);
        return true;
    }

    private void initTTS() {

        // Repeats the engine selection in onCreate and replaces the tts instance created there,
        // shut down first. Whichever instance is assigned last is the one onInit and speak() use.
        tts.shutdown();
        tts = new TextToSpeech(getApplicationContext(), null);
        List<TextToSpeech.EngineInfo> engines = tts.getEngines();
        if (engines.size() == 1) {
            engineInfo = engines.get(0);
        } else {
            for (int i = 0; i < engines.size(); ++i) {
                if (engines.get(i).name.equals("com.google.android.tts")) {
                    engineInfo = engines.get(i);
                    break;
                }
            }
        }

        // Initialize text-to-speech. This is an asynchronous operation.
        // The OnInitListener (second argument) is called after initialization completes.
        TextToSpeech engineLister = tts;
        if (engineInfo != null) {
            tts = new TextToSpeech(getApplicationContext(), this, engineInfo.name);
        } else {
            tts = new TextToSpeech(getApplicationContext(), this, tts.getDefaultEngine());
        }
        // Shut down only after the new speaking instance is created, since its getDefaultEngine
        // may have been used to build it.
        engineLister.shutdown();


        // Sets the same click listener and image height as onCreate again, replacing the earlier
        // listener.
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "like Clicked", Toast.LENGTH_SHORT).show();
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newsImage.getLayoutParams();
        layoutParams.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getApplicationContext()), 40);
        newsImage.setLayoutParams(layoutParams);
    }


    @Override
    protected void onDestroy() {
        // Stops any speech before shutdown releases the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
        if (status == TextToSpeech.SUCCESS) {

            // Starts from the device locale and switches to English when
            // WeatherUtils.containsLetters accepts the body's first space-separated word.
            Locale languageCode = Locale.getDefault();
            String text = bodyView.getText().toString();
            if (WeatherUtils.containsLetters(text.split(" ")[0]))
                languageCode = Locale.ENGLISH;
            int result = tts.setLanguage(languageCode);

            // Any result other than missing data or unsupported language counts as usable and sets
            // ttsReady.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supporte of the device. d");
                ttsReady = false;
            } else {
                ttsReady = true;
            }

            // Registered even when the language was rejected; the toggle's ttsReady check keeps
            // speech from starting in that case.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.e("TTS", utteranceId);
                }

                @Override
                public void onDone(String utteranceId) {
                    Log.e("TTS", utteranceId);
                    // Chains the chunks: with 3 chunks, done "0" speaks chunk 1 as "1", done "1"
                    // speaks chunk 2 as "2", and done "2" fails 2 < 2 and resets the icon. For the
                    // short-text id "-1" the first test fails, so speechChunks is not read.
                    int utter = Integer.parseInt(utteranceId);
                    if (utter >= 0 && utter < speechChunks.length - 1)
                        speak(speechChunks[utter + 1], String.valueOf(utter + 1));
                    else {
                        // Progress callbacks arrive off the main thread, so the menu icon is
                        // changed through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toolbar.getMenu().findItem(R.id.action_start).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speak));
                            }
                        });
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    Log.e("TTS-->Error", utteranceId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.getMenu().findItem(R.id.action_start).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speak));
                        }
                    });

                }


            });

        } else {
            Log.e("TTS", "Initilization Failed!");
            Toast.makeText(getApplicationContext(), "Please Download Language Data...", Toast.LENGTH_SHORT).show();
            ttsReady = false;
            // Reached only when the engine itself failed to start.
            installTtsData();
        }
    }

    /**
     * Prompt the user to install a text-to-speech voice.
     */
    private void installTtsData() {

        // No voice data. Ask the engine to install it.
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        // The install request goes to the chosen engine's package, or to the default engine when
        // none was selected.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (engineInfo != null) {
            intent.setPackage(engineInfo.name);
        } else {
            intent.setPackage(tts.getDefaultEngine());
        }
        // If no activity handles the install request, the failure is only logged.
        try {
            Log.v(TAG, "Installing voice data: " + intent.toUri(0));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Failed to install TTS data, no acitivty found for " + intent + ")");
        }
    }

    @Override
    public void onPause() {
        // Stop tts when this activity is paused
        super.onPause();
        // Speech is stopped, and the icon reset, only when something is playing.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            toolbar.getMenu().findItem(R.id.action_start).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speak));
        }
    }

    private void speakText() {
        String utteranceId = "-1";

        // Text shorter than the engine's input limit is one utterance; for example, with a limit
        // of 4000, a 9000-character body is split into chunks of 3999, giving 3 chunks ending at
        // 3999, 7998 and 9000. A body of exactly 4000 characters also takes the chunk path and
        // gives 2 chunks.
        if (bodyView.getText().toString().length() < TextToSpeech.getMaxSpeechInputLength()) {
            speak(bodyView.getText().toString(), utteranceId);

        } else {
            speechChunks = splitText(bodyView.getText().toString(), TextToSpeech.getMaxSpeechInputLength() - 1);
            speak(speechChunks[0], "0");
        }
    }

    private void speak(String message, String utteranceId) {

        // From API 21 the utterance id is passed directly; older versions pass it through the
        // params map. QUEUE_FLUSH drops anything still queued, so each new chunk replaces, not
        // follows, pending speech.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, utteranceId);

        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, map);
        }

    }

    public static String[] splitText(String s, int chunkSize) {

        // Rounding up gives one extra, shorter chunk for a remainder, and cuts fall at fixed
        // character positions, even inside words. An empty string yields an empty array.
        int chunkCount = (int) Math.ceil((double) s.length() / (double) chunkSize);
        String[] returnVal = new String[chunkCount];

        for (int i = 0; i < returnVal.length; i++) {
            returnVal[i] = s.substring(i * chunkSize, Math.min(s.length(), (i + 1) * chunkSize));
        }

        return returnVal;
    }
}
