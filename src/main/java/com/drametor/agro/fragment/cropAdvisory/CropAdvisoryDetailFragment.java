/*
 * Shows the advisory for one crop, passed in the arguments under "crop", and can read it aloud
 * with text-to-speech. onViewCreated sets up the toolbar, then setupViews picks a speech engine,
 * finds the section views and asks the presenter for the advisory. The presenter answers through
 * showAdvisory, which fills each non-empty section, collects the same text in speechBuffer, loads
 * the crop image and may ask a yes/no feedback question. The speak toggle in the toolbar is active
 * only once onInit has set ttsReady. Speech is stopped on any button click and on pause, and the
 * engine is shut down in onDestroyView.
 */
package com.drametor.agro.fragment.cropAdvisory;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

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
import com.drametor.agro.component.FloatingTextButton;
import com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP.CropAdvisoryCallback;
import com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP.CropAdvisoryPresenterImpl;
import com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP.CropAdvisoryView;
import com.drametor.agro.fragment.cropDetailedInfromation.CropDetailedInformationFragment;
import com.drametor.agro.fragment.insurance.InsuranceFragment;
import com.drametor.agro.fragment.pdfViewerFragment.PdfViewerFragment;
import com.drametor.agro.model.Article;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropAdvisory;
import com.drametor.agro.model.CropRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CropAdvisoryDetailFragment extends BaseFragment implements CropAdvisoryCallback, View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * Fully qualified class name; loadData passes it to popFragment to remove this screen.
     */
    public static final String TAG = CropAdvisoryDetailFragment.class.getName();
    private TextView cropNameView;
    private TextView headlineView;
    private ImageView cropImageView;
    private View essentialNutrientsView;
    private View managementPracticesView;
    private View diseaseView;
    private View insectView;
    private View nextWeatherView;
    private FloatingTextButton sendPhotoButton;

    private Crop crop;
    private CropAdvisoryView presenter;

    /**
     * Holds all text to be spoken. It is recreated in setupViews, and the shown code adds to it
     * only in showAdvisory, directly for the heading and through appendSection.
     */
    private StringBuffer speechBuffer;
    private TextToSpeech tts;
    /**
     * Stays false until onInit reports success with a supported language; the toolbar toggle
     * checks it before any speech.
     */
    private boolean ttsReady = false;
    /**
     * Engine chosen in setupViews. It stays null when no engine is installed, or when several are
     * installed and none has the package name checked there.
     */
    private TextToSpeech.EngineInfo ttsEngine = null;
    private ProgressBar imageProgress;

    /**
     * Opens the engine's install-voice-data screen, targeting the chosen engine's package, or the
     * default engine when none was chosen. Needs tts to be non-null; its only caller is onInit,
     * which runs on an existing instance.
     */
    private void installVoiceData() {
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ttsEngine != null) {
            intent.setPackage(ttsEngine.name);
        } else {
            intent.setPackage(tts.getDefaultEngine());
        }

        // Catching ActivityNotFoundException means a device with no matching installer only logs
        // the failure instead of crashing.
        try {
            Log.v(TAG, "Installing voice data: " + intent.toUri(0));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Failed to install TTS data, no acitivty found for " + intent + ")");
        }
    }

    /**
     * QUEUE_FLUSH drops anything queued, so each start speaks the whole buffer from the beginning.
     * The utterance id is the current time in milliseconds, so consecutive starts get different
     * ids in the progress listener.
     */
    private void speakCropText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(speechBuffer.toString(), TextToSpeech.QUEUE_FLUSH, null,
                    String.valueOf(System.currentTimeMillis()));
        } else {
            // Before API 21 the speak overload takes its parameters, including the utterance id,
            // in a HashMap rather than a Bundle.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(System.currentTimeMillis()));
            tts.speak(speechBuffer.toString(), TextToSpeech.QUEUE_FLUSH, hashMap);
        }
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        // The presenter is used by setupViews, onClick and the feedback dialog, so it must exist
        // before any of them runs.
        presenter = new CropAdvisoryPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crop_detailed_information:
                if (checkNetwork()) {
                    // The result arrives later through showCropDetails, which opens the detailed
                    // information screen.
                    presenter.fetchCropDetails(crop.getCropId(), crop.getVarietyId());
                }
                break;
            case R.id.pest_and_diseases:
                if (checkNetwork()) {
                    Bundle bundle = new Bundle();
                    // The PDF address is formed from the crop name and the default locale's
                    // toString; for example a device set to English (United States) supplies
                    // "en_US" as the second argument.
                    String pdfUrl = String.format(getString(R.string.pdf_format), crop.getCropName(), Locale.getDefault().toString());
                    bundle.putString("PDF_URL", pdfUrl);
                    showFragment(PdfViewerFragment.TAG, bundle, R.id.container, true);
                }
                break;
            case R.id.send_photo:
                if (crop != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("crop", crop);
                    showFragment(InsuranceFragment.TAG, bundle, R.id.container, true);
                }
                break;
            default:
                break;
        }

        // Any click stops ongoing speech so it does not continue over the screen being opened.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // crop is read only when the arguments carry the "crop" key; otherwise it stays null.
        if (getArguments() != null && getArguments().containsKey("crop")) {
            crop = getArguments().getParcelable("crop");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_advisory, container, false);
    }

    @Override
    public void onDestroyView() {
        // stop ends the current utterance and shutdown releases the engine; this instance is not
        // used again, and a new one is built in setupViews if the view is recreated.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroyView();
    }

    @Override
    public void onFailure(String msg) {
        showSnackbar(msg);
    }

    @Override
    public void onInit(int status) {
        // On success the device's default locale is applied. LANG_MISSING_DATA and
        // LANG_NOT_SUPPORTED leave ttsReady false, so the toggle shows the language-not-supported
        // snackbar; any other result enables speech.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supporte of the device. d");
                ttsReady = false;
            } else {
                ttsReady = true;
            }
            // The listener is registered even when the language is unsupported; it only resets the
            // toolbar icon.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.e("TTS", utteranceId);
                }

                @Override
                public void onDone(String utteranceId) {
                    Log.e("TTS", utteranceId);
                    // Progress callbacks can arrive off the main thread, so the icon change is
                    // posted to the UI thread. It puts back the speak icon when an utterance
                    // finishes so the toggle matches the engine state.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.getMenu().findItem(R.id.action_start).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {
                    Log.e("TTS", utteranceId);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.getMenu().findItem(R.id.action_start).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
                        }
                    });
                }
            });
        } else {
            // When the engine itself fails to start, speech stays disabled and the user is sent to
            // the voice data installer.
            Log.e("TTS", "Initilization Failed!");
            showSnackbar("Please Download Hindi Language Data...");
            ttsReady = false;
            installVoiceData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech is stopped when the screen leaves the foreground, and the icon is reset here
        // directly so the toggle shows speak again.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            toolbar.getMenu().findItem(R.id.action_start).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is assigned here and then used by the menu listener, onPause and the
        // utterance callbacks, so those rely on onViewCreated having run first.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.crop_advisory));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        toolbar.inflateMenu(R.menu.crop_advisory_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Acts as a toggle: if the engine is speaking it stops and shows the speak icon,
                // otherwise it speaks the buffer and shows the mute icon.
                if (item.getItemId() == R.id.action_start) {
                    // Also false while the engine is still initializing, so an early tap shows the
                    // language snackbar.
                    if (ttsReady) {
                        if (tts.isSpeaking()) {
                            tts.stop();
                            item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_speak));
                        } else {
                            speakCropText();
                            item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mute));
                        }
                    } else {
                        showSnackbar(getString(R.string.language_not_supported));
                    }
                }
                return false;
            }
        });

        setupViews(view);
    }

    private void setupViews(View root) {
        speechBuffer = new StringBuffer();
        // Temporary instance used only to list the installed engines
        tts = new TextToSpeech(getContext(), null);
        List<TextToSpeech.EngineInfo> engines = tts.getEngines();
        // With exactly one engine it is taken directly. With several, the loop prefers the one
        // named below; with none, the loop runs zero times and ttsEngine stays null.
        if (engines.size() == 1) {
            ttsEngine = engines.get(0);
        } else {
            for (int i = 0; i < engines.size(); i++) {
                if (engines.get(i).name.equals("com.google.android.tts")) {
                    ttsEngine = engines.get(i);
                    break;
                }
            }
        }

        // This instance registers this fragment as the init listener, so onInit sets ttsReady.
        // The temporary instance is shut down once it is replaced.
        TextToSpeech engineList = tts;
        if (ttsEngine != null) {
            // EngineInfo.name is the engine's package name, which this constructor takes to select
            // the engine.
            tts = new TextToSpeech(getContext(), this, ttsEngine.name);
        } else {
            // getDefaultEngine is asked of the temporary instance, so it must run before that
            // instance is shut down below.
            tts = new TextToSpeech(getContext(), this, tts.getDefaultEngine());
        }
        engineList.shutdown();

        cropNameView = root.findViewById(R.id.crop_name);
        headlineView = root.findViewById(R.id.headline);
        imageProgress = root.findViewById(R.id.image_progress);
        cropImageView = root.findViewById(R.id.crop_image);
        essentialNutrientsView = root.findViewById(R.id.essentail_nutrients_view);
        managementPracticesView = root.findViewById(R.id.management_practices_view);
        diseaseView = root.findViewById(R.id.disease_view);
        insectView = root.findViewById(R.id.insect_view);
        nextWeatherView = root.findViewById(R.id.next_weather_view);
        Button cropInfo = root.findViewById(R.id.crop_detailed_information);
        cropInfo.setOnClickListener(this);
        Button pestButton = root.findViewById(R.id.pest_and_diseases);
        pestButton.setOnClickListener(this);
        sendPhotoButton = root.findViewById(R.id.send_photo);
        // Elevation is given in pixels; it raises the floating button above the content it
        // overlaps.
        ViewCompat.setElevation(sendPhotoButton, 25.0F);
        sendPhotoButton.setOnClickListener(this);

        // Without a network no advisory request is sent, so showAdvisory is not reached from this
        // view.
        if (checkNetwork()) {
            presenter.requestAdvisory(getUserData().getPhoneNo(),
                    crop.getCropId(),
                    String.valueOf(getUserData().getLatitude()),
                    String.valueOf(getUserData().getLongitude()),
                    getUserData().getDistrict(),
                    String.valueOf(crop.getVarietyId()),
                    String.valueOf(crop.getSiteId()));
        }
    }

    @Override
    public void showAdvisory(final CropAdvisory advisory) {
        // Tracks whether any of the five body sections had text; the heading does not count. When
        // all are empty, the advisory's not-found text is shown alone in the next-weather view.
        boolean empty = true;

        if (!advisory.isPhoto()) {
            // The button is only hidden here; nothing in this class shows it again.
            sendPhotoButton.setVisibility(View.GONE);
        }

        //Show the English crop name for the "en" locale, otherwise the localized one
        if (Locale.getDefault().toString().equals("en")) {
            cropNameView.setText(advisory.getCropNameEnglish());
        } else {
            cropNameView.setText(advisory.getCropName());
        }

        //Set headline for advisory if not empty
        if (advisory.getHeading() != null && advisory.getHeading().length() > 0) {
            headlineView.setText(advisory.getHeading());
            speechBuffer.append(advisory.getHeading());
        } else {
            // getView is assumed non-null here, as this callback is expected while the view
            // exists.
            getView().findViewById(R.id.headline_divider).setVisibility(View.GONE);
        }

        if (advisory.getNutrient() != null && advisory.getNutrient().length() > 0) {
            empty = false;
            appendSection(essentialNutrientsView, getString(R.string.essentail_nutrients),
                    advisory.getNutrient());
        }

        if (advisory.getMgntPracHindi() != null && advisory.getMgntPracHindi().length() > 0) {
            empty = false;
            appendSection(managementPracticesView, getString(R.string.management_practices),
                    advisory.getMgntPracHindi());
        }

        if (advisory.getDisease() != null && advisory.getDisease().size() > 0) {
            empty = false;
            // The disease list is joined with bare commas, so two entries "A" and "B" become "A,B"
            // with no space.
            appendSection(diseaseView, getString(R.string.diseases_control_measure),
                    TextUtils.join(",", advisory.getDisease()));
        }

        if (advisory.getInsectPest() != null && advisory.getInsectPest().length() > 0) {
            empty = false;
            appendSection(insectView, getString(R.string.insect_control_measure),
                    advisory.getInsectPest());
        }

        if (advisory.getForecastAdvisory() != null && advisory.getForecastAdvisory().length() > 0) {
            empty = false;
            appendSection(nextWeatherView, getString(R.string.next_four_days_weather),
                    advisory.getForecastAdvisory());
        }

        if (empty) {
            // A null header makes appendSection hide the header view and speak only the body.
            appendSection(nextWeatherView, null, advisory.getNotFound());
        }

        // Images are requested at 200 by 200 pixels with a placeholder shown until the load ends,
        // no crossfade, and high priority.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.no_image_available)
                .priority(Priority.HIGH);

        RequestManager glide = Glide.with(cropImageView.getContext());
        // These defaults are set on the manager obtained for this context, so later loads through
        // that manager share them.
        glide.applyDefaultRequestOptions(requestOptions);
        // Every space in the formatted address becomes an underscore; for example a crop named
        // "Green Gram" is requested as "Green_Gram".
        RequestBuilder<Drawable> requestBuilder = glide.load(String.format(getString(R.string.crop_image_url_format), crop.getCropName()).replaceAll(" ", "_"));
        // Both callbacks hide the progress spinner. Returning false lets Glide go on to set the
        // image, or its error handling, on the target.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                             boolean isFirstResource) {
                imageProgress.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(cropImageView);

        if (!TextUtils.isEmpty(advisory.getQuestion()) && getView() != null) {
            // The dialog is posted to the view's queue so it opens after the current pass, and
            // getActivity is checked again because the fragment may have been detached in between.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        // Not cancelable, so the dialog closes only through yes or no, and each
                        // answer sends one feedback request.
                        dialog.setMessage(advisory.getQuestion()).setCancelable(false);
                        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both answers build the same request from the crop and the
                                // advisory and differ only in the feedback flag.
                                CropRequest request = new CropRequest(crop, advisory);
                                request.setPhoneNo(getUserData().getPhoneNo());
                                request.setFeedback(true);
                                presenter.sendFeedback(request);
                            }
                        });

                        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CropRequest request = new CropRequest(crop, advisory);
                                request.setPhoneNo(getUserData().getPhoneNo());
                                request.setFeedback(false);
                                presenter.sendFeedback(request);
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void showCropDetails(ArrayList<Article> article) {
        Bundle bundle = new Bundle();
        // Articles travel under the "crop_details" key to the detailed information screen.
        bundle.putParcelableArrayList("crop_details", article);
        showFragment(CropDetailedInformationFragment.TAG, bundle, R.id.container, true);
    }

    /**
     * Adds the header, if any, and then the body to the speech buffer with no separator between
     * them, makes the section visible and fills it. The section view must contain views with ids
     * header and text. A null header hides the header view, and this method never shows it again.
     */
    public void appendSection(View root, String header, String bodyText) {
        if (header != null) {
            speechBuffer.append(header);
        }
        speechBuffer.append(bodyText);
        root.setVisibility(View.VISIBLE);
        if (header != null) {
            ((TextView) root.findViewById(R.id.header)).setText(header);
        } else {
            ((TextView) root.findViewById(R.id.header)).setVisibility(View.GONE);
        }
        ((TextView) root.findViewById(R.id.text)).setText(bodyText);
    }
}
