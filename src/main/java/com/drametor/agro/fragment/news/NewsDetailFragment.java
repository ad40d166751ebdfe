/*
 * Shows one news-style item (plain news, a government scheme, a double-income item, a success
 * story or a fetched list entry) with a header image, headline, type, date and body text, and can
 * read the body aloud through Android text-to-speech. The item comes from the "NEWS" argument, or
 * the presenter is asked to fetch it and answers through the NewsView callbacks showNews and
 * onFailure. onViewCreated sets up the toolbar and then bindViews creates the speech engine, binds
 * the views and starts loading. onInit configures the language and an utterance listener that
 * chains long text piece by piece, and speech is stopped on pause and shut down in onDestroyView.
 */
package com.drametor.agro.fragment.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.fragment.news.newsMVP.NewsPresenter;
import com.drametor.agro.fragment.news.newsMVP.NewsPresenterImpl;
import com.drametor.agro.fragment.news.newsMVP.NewsView;
import com.drametor.agro.fragment.photoViewFragment.PhotoViewFragment;
import com.drametor.agro.model.NewsItem;
import com.drametor.agro.utility.WeatherUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <p> A simple {@link Fragment} subclass. </p>
 */
public class NewsDetailFragment extends BaseFragment implements NewsView, TextToSpeech.OnInitListener {

    /**
     * Used as the log tag and as the back-stack name that loadData pops.
     */
    public static final String TAG = NewsDetailFragment.class.getName();

    private NewsPresenter presenter;

    /**
     * Set from the "NEWS" argument in onCreate or replaced in showNews; when still null in
     * bindViews, the presenter fetches the content instead.
     */
    private NewsItem news;
    /**
     * Picks the toolbar title, which fetch runs and which fields and image URL format showNews
     * uses; the empty default falls into every default branch.
     */
    private String tags = "";
    /**
     * Only read when tags is "news" and no item was passed, as the id for fetchNewsDetails.
     */
    private String newsId = "";
    /**
     * Built in showNews and read later by the image click listener, so the photo view opens the
     * same URL that was loaded.
     */
    private String imageUrl = "";

    /**
     * Replaced in bindViews by an instance bound to the chosen engine; null until then, which
     * onPause and onDestroyView check for.
     */
    private TextToSpeech tts;
    /**
     * True only after onInit succeeded and setLanguage reported neither missing data nor an
     * unsupported language; the speak action checks it before touching tts.
     */
    private boolean ttsReady = false;
    /**
     * Filled only when the body is too long for one utterance; onDone reads it to queue the next
     * piece.
     */
    private String[] speechChunks;

    // Ui components
    private ImageView newsImage;
    private ProgressBar progressBar;

    private TextView headlineView;
    private TextView newsTextView;
    private TextView dateView;
    private TextView typeView;

    private TextView likeView;

    /**
     * Engine picked in bindViews; stays null when there are no engines or several without a match,
     * and the default engine is used instead.
     */
    private TextToSpeech.EngineInfo engineInfo = null;


    /**
     * Asks the chosen engine's package, or the default engine when none was picked, to install
     * voice data; if no activity handles the intent, the failure is only logged.
     */
    private void installTtsData() {
        Intent installIntent = new Intent();
        installIntent.setAction(
                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (engineInfo != null) {
            installIntent.setPackage(engineInfo.name);
        } else {
            installIntent.setPackage(tts.getDefaultEngine());
        }

        try {
            Log.v(TAG, "Installing voice data: " + installIntent.toUri(0));
            startActivity(installIntent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Failed to install TTS data, no acitivty found for " +
                    installIntent + ")");
        }
    }

    /**
     * Text under the engine's input limit is spoken as one utterance with id "-1", which onDone
     * treats as the last one. Otherwise it is cut into pieces of limit minus one chars and piece
     * "0" is started; onDone chains the rest. If the limit were 4000, a 9000-char body gives
     * ceil(9000/3999) = 3 pieces: 0–3999, 3999–7998 and 7998–9000.
     */
    private void speakNewsText() {
        String text = newsTextView.getText().toString();
        if (text.length() < TextToSpeech.getMaxSpeechInputLength()) {
            speak(text, "-1");
        } else {
            // Larger text input, Split it in smaller pieces
            speechChunks = splitText(newsTextView.getText().toString(), TextToSpeech.getMaxSpeechInputLength() - 1);
            speak(speechChunks[0], "0");
        }
    }

    /**
     * Serves as back navigation and as the exit after a failed fetch, by popping this fragment off
     * the back stack.
     */
    @Override
    public void loadData() {
        popFragment(TAG);
    }

    /**
     * The presenter gets this fragment as its view; it must exist before bindViews, which may call
     * fetchNewsDetails or fetchNewsList on it.
     */
    @Override
    public void initViews() {
        presenter = new NewsPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }


    /**
     * Each argument key is optional; a missing key keeps the defaults of null news and empty
     * strings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("NEWS")) {
                news = getArguments().getParcelable("NEWS");
            }

            if (getArguments().containsKey("TAGS")) {
                tags = getArguments().getString("TAGS", "");
            }

            if (getArguments().containsKey("newsId")) {
                newsId = getArguments().getString("newsId", "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    /**
     * Stopping and shutting down releases the engine bound in bindViews; tts is null when
     * bindViews never ran.
     */
    @Override
    public void onDestroyView() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroyView();
    }

    //MVP Callback
    @Override
    public void onFailure(String message) {
        // The message is shown first, then the fragment pops itself, so a failed fetch leaves no
        // empty detail screen.
        showSnackbar(message);
        loadData();
    }

    @Override
    public void onInit(int status) {
        // English is chosen when the first space-separated word of the body text, as it is when
        // init completes, contains letters; otherwise the device locale is used.
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = Locale.getDefault();
            if (WeatherUtils.containsLetters(newsTextView.getText().toString().split(" ")[0])) {
                locale = Locale.ENGLISH;
            }

            // The utterance listener below is installed whatever this result is; only ttsReady
            // records whether the language can be used.
            int result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supporte of the device. d");
                ttsReady = false;
            } else {
                ttsReady = true;
            }

            // set speech progress listener
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {
                    Log.e("TTS", utteranceId);
                }

                // Utterance ids are the strings passed to speak, so parseInt gets "-1" or a piece
                // index. With three pieces, ids 0 and 1 start pieces 1 and 2, and id 2 or id -1
                // resets the toolbar icon. For -1 the first test fails, so speechChunks is not
                // read.
                @Override
                public void onDone(String utteranceId) {
                    Log.e("TTS", utteranceId);
                    // Speak other pieces when more that one chunks are available
                    int pieceNumber = Integer.parseInt(utteranceId);
                    if (pieceNumber >= 0 && pieceNumber < speechChunks.length - 1) {
                        speak(speechChunks[pieceNumber + 1], String.valueOf(pieceNumber + 1));
                    } else {
                        // The icon change is posted through runOnUiThread because the utterance
                        // callbacks are not run on the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toolbar.getMenu().findItem(R.id.action_start)
                                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
                            }
                        });
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    // Any failed utterance resets the icon to its speak state, so the toggle can
                    // start speech again.
                    Log.e("TTS-->Error", utteranceId);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.getMenu().findItem(R.id.action_start)
                                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
                        }
                    });
                }

            });

        } else {
            // On failed initialisation the speak action stays disabled and the user is sent to the
            // engine's voice-data installer.
            Log.e("TTS", "Initilization Failed!");
            showSnackbar("Please Download Language Data...");
            ttsReady = false;
            installTtsData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech is stopped only if it is running, and the icon is put back so the toggle matches
        // when the user returns.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            toolbar.getMenu().findItem(R.id.action_start)
                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Toolbar
        toolbar = setupToolbar(view);
        // Toolbar Title
        if (news != null) {
            // With a passed item, "Government Schemes" titles from getHeadLine and every other tag
            // from getNewsHeadLine, matching the fields showNews reads.
            switch (tags) {
                case "Government Schemes":
                    toolbar.setTitle(news.getHeadLine());
                    break;
                default:
                    toolbar.setTitle(news.getNewsHeadLine());
                    break;
            }
        } else {
            // Without an item, only the "news" tag gets the news title; any other tag, including
            // the empty default, gets the Bhavishyavani title.
            switch (tags) {
                case "news":
                    toolbar.setTitle(getString(R.string.news));
                    break;
                default:
                    toolbar.setTitle(getString(R.string.bhavishyavani));
                    break;
            }
        }

        // Toolbar Actions
        toolbar.inflateMenu(R.menu.news_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        // The shared text is the item's URL, a blank line and the
                        // forwarded-message string, sent as plain text.
                        share.putExtra(Intent.EXTRA_TEXT, news.getNewsUrl() + "\n\n" + getString(R.string.forwarded_message));
                        share.setType("text/plain");
                        startActivity(share);
                        break;
                    case R.id.action_start:
                        // Acts as a toggle: while speaking it stops and shows the speak icon,
                        // otherwise it starts speakNewsText and shows the mute icon, which onDone,
                        // onError and onPause turn back.
                        if (ttsReady) {
                            if (tts.isSpeaking()) {
                                tts.stop();
                                item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
                            } else {
                                speakNewsText();
                                item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mute));
                            }
                        } else {
                            showSnackbar(getString(R.string.language_not_supported));

                        }
                        break;

                }
                // False is returned even for handled items.
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Runs after the toolbar exists, because the speech callbacks later change its menu icon.
        bindViews(view);
    }


    /**
     * Builds the speech engine, binds the views, sizes the image and then either shows the passed
     * item or starts a fetch.
     */
    private void bindViews(View view) {

        // init tts
        tts = new TextToSpeech(getContext(), null);

        // Pick a TTS engine, preferring Google's when several are installed
        List<TextToSpeech.EngineInfo> engines = tts.getEngines();

        // A single engine is used as is; with several, the one named "com.google.android.tts" is
        // taken; with none, or no match, engineInfo stays null.
        if (engines.size() == 1) {
            // We have only one engine on the device
            engineInfo = engines.get(0);
        } else {
            // We have more than one engine on the device, loop to search google engine
            for (int i = 0; i < engines.size(); i++) {

                // Check for google engine
                if (engines.get(i).name.equals("com.google.android.tts")) {
                    engineInfo = engines.get(i);
                    break;
                }
            }
        }

        // The listing instance is kept so it can be shut down after the real one is built; only
        // the second instance has this fragment as its init listener, so onInit reports on it.
        TextToSpeech engineLister = tts;
        if (engineInfo != null) {
            tts = new TextToSpeech(getContext(), this, engineInfo.name);
        } else {
            tts = new TextToSpeech(getContext(), this, tts.getDefaultEngine());
        }
        engineLister.shutdown();


        newsImage = view.findViewById(R.id.news_image);
        progressBar = view.findViewById(R.id.image_progress_bar);

        headlineView = view.findViewById(R.id.news_headline);
        newsTextView = view.findViewById(R.id.news_text);
        dateView = view.findViewById(R.id.news_date);
        typeView = view.findViewById(R.id.news_type);

        likeView = view.findViewById(R.id.textLike);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "like Clicked", Toast.LENGTH_SHORT).show();
            }
        });


        // Fixes the image height at 40 percent of the screen height; the cast relies on the image
        // sitting in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsImage.getLayoutParams();
        params.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 40);
        newsImage.setLayoutParams(params);

        // Load data
        if (news != null) {
            // A passed item is shown at once; otherwise "news" fetches one item by newsId and
            // every other tag fetches by the current user's id.
            showNews(news);
        } else {
            switch (tags) {
                case "news":
                    presenter.fetchNewsDetails(newsId);
                    break;
                default:
                    // Bhavishyavani
                    presenter.fetchNewsList(getUserData().getUserId());
                    break;
            }
        }

    }

    /**
     * Stores the item, then fills the views by tag. "Government Schemes" reads getImageName,
     * getHeadLine, getType, getSchemeDate and getDescription; the other three branches read the
     * same news-style getters and differ only in their image URL format resource. An empty or null
     * type hides the type view, dates go from yyyy-MM-dd to dd MMMM, yyyy, and a null date leaves
     * the date view as it was.
     */
    @Override
    public void showNews(NewsItem news) {
        // News to be shown
        this.news = news;

        // No fade animation, a placeholder while loading and high priority for this request.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.no_image_available)
                .priority(Priority.HIGH);

        switch (tags) {
            case "Government Schemes":
                imageUrl = String.format(getString(R.string.scheme_image_url_format), news.getImageName());
                headlineView.setText(news.getHeadLine());
                if (news.getType() != null && news.getType().length() > 0) {
                    typeView.setText(news.getType());
                } else {
                    typeView.setVisibility(View.GONE);
                }

                if (news.getSchemeDate() != null) {
                    dateView.setText(WeatherUtils.convertDateFormat(news.getSchemeDate(), "yyyy-MM-dd", "dd MMMM, yyyy"));
                }

                newsTextView.setText(news.getDescription());
                break;
            case "Double Income":
                imageUrl = String.format(getString(R.string.double_income_image_url_format), news.getImageName1());
                headlineView.setText(news.getNewsHeadLine());
                if (news.getNewsType() != null && news.getNewsType().length() > 0) {
                    typeView.setText(news.getNewsType());
                } else {
                    typeView.setVisibility(View.GONE);
                }

                if (news.getNewsDate() != null) {
                    dateView.setText(WeatherUtils.convertDateFormat(news.getNewsDate(), "yyyy-MM-dd", "dd MMMM, yyyy"));
                }

                newsTextView.setText(news.getNews());
                break;
            case "Success Stories":
                imageUrl = String.format(getString(R.string.story_image_url_format), news.getImageName1());
                headlineView.setText(news.getNewsHeadLine());
                if (news.getNewsType() != null && news.getNewsType().length() > 0) {
                    typeView.setText(news.getNewsType());
                } else {
                    typeView.setVisibility(View.GONE);
                }

                if (news.getNewsDate() != null) {
                    dateView.setText(WeatherUtils.convertDateFormat(news.getNewsDate(), "yyyy-MM-dd", "dd MMMM, yyyy"));
                }

                newsTextView.setText(news.getNews());
                break;
            default:
                imageUrl = String.format(getString(R.string.news_image_url_format), news.getImageName1());
                headlineView.setText(news.getNewsHeadLine());
                if (news.getNewsType() != null && news.getNewsType().length() > 0) {
                    typeView.setText(news.getNewsType());
                } else {
                    typeView.setVisibility(View.GONE);
                }

                if (news.getNewsDate() != null) {
                    dateView.setText(WeatherUtils.convertDateFormat(news.getNewsDate(), "yyyy-MM-dd", "dd MMMM, yyyy"));
                }

                newsTextView.setText(news.getNews());
                break;
        }


        //Image request
        RequestManager requestManager = Glide.with(newsImage.getContext());
        requestManager.applyDefaultRequestOptions(requestOptions);
        RequestBuilder<Drawable> requestBuilder = requestManager.load(imageUrl);
        //Listener to manage the progress of image request, error and loading resource
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean
                    isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        // Set image
        requestBuilder.into(newsImage);
        // The click passes the URL under "image_url" and opens the photo view in R.id.container.
        newsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("image_url", imageUrl);
                showFragment(PhotoViewFragment.TAG, bundle, R.id.container, true);
            }
        });

    }


    // Speech Method
    // fire message to speak
    @SuppressWarnings("deprecation")
    private void speak(String speechText, String utteranceID) {

        // Both overloads pass the utterance id that onDone parses. QUEUE_FLUSH drops anything
        // still queued, which works only because each piece is started after the previous one's
        // onDone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Speak Method for API Level >= 21
            tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null, utteranceID);
        } else {
            // Speak Method for API Level < 21
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceID);
            tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, map);
        }
    }


    // Split text in smaller pieces for speech by TTS
    public static String[] splitText(String inputString, int pieceSize) {
        // Pieces are cut at fixed char positions with no regard to word boundaries, and the last
        // piece holds the remainder. "abcdefg" with size 3 gives ceil(7/3) = 3 pieces: "abc",
        // "def" and "g". An empty input gives an empty array.
        int pieces = (int) Math.ceil(inputString.length() / (double) pieceSize);
        String[] outputString = new String[pieces];

        for (int index = 0; index < pieces; index++) {
            int beginIndex = index * pieceSize;
            int endIndex = Math.min(inputString.length(), (index + 1) * pieceSize);
            outputString[index] = inputString.substring(beginIndex, endIndex);
        }
        return outputString;
    }

}
