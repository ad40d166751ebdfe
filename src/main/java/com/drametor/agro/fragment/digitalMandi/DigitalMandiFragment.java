/*
 * Shows a marketplace screen with three parts: a commodity news list fetched over HTTP with
 * Volley, tiles that open other fragments or an external price page, and a paid-subscription flow.
 * Tapping the mandi or seasonal tile asks the server for that plan's price and free flag. A free
 * plan opens its dashboard at once; otherwise the payment panel appears. Paying needs a device
 * account e-mail, taken in onResume or from the account picker, and then PayU Checkout Pro opens
 * with the params and hashes built here. The checkout result is parsed, shown as a success or
 * failure panel, and posted to the server with the referral code held in a field.
 */
package com.drametor.agro.fragment.digitalMandi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.AccountPicker;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.base.AppConfig;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenterImpl;
import com.drametor.agro.commonMVP.paymentMVP.PaymentView;
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;
import com.drametor.agro.fragment.buyerSeller.BuyerSellerFragment;
import com.drametor.agro.fragment.mandi.MandiDashboardFragment;
import com.drametor.agro.fragment.marketReport.MarketReportFragment;
import com.drametor.agro.fragment.seasonalForcast.SeasonalForecastFragment;
import com.drametor.agro.fragment.tender.TenderFragment;
import com.drametor.agro.model.ServiceItem;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the news adapter's click target and as the presenter's PaymentView. The back arrow and
 * loadData close any open overlay, one at a time, before leaving the screen.
 */
@SuppressWarnings("deprecation")
public class DigitalMandiFragment extends BaseFragment implements View.OnClickListener, PaymentView {


    /**
     * Used both as the back-stack tag passed to popFragment and as the log tag.
     */
    public static final String TAG = DigitalMandiFragment.class.getName();
    private Toolbar toolbar6;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private NewsAdapter newsAdapter;
    private LinearLayout newsDialog, paymentLayout;
    private TextView newsText, newsTypeText;
    private ImageView newsImage;
    private Button payButton;
    EditText referralEdit;
    CheckBox referralCheckBox;
    /**
     * Holds a fixed marker at first and is overwritten with the referral field's text on every pay
     * tap. So the value posted in sendPaymentToBackend is whatever was typed last, even when the
     * field is hidden.
     */
    private String referralCode = "noRefr";
    /**
     * Set only by the subscription response, so it is null until a plan tile has been answered.
     * Both pay paths pass it as the amount.
     */
    private String price;
    private LinearLayout successLayout, failureLayout;
    private Button mandiBuyerFailButton, closeDialogButton;
    /**
     * Shared by both plans. handlePaymentResponse declares a local of the same name, which hides
     * this field there.
     */
    private String productInfo = "MANDI AND SEASONAL FORECAST PAY";
    /**
     * Sent as the last-but-one URL path segment in subscribePlan and compared case-insensitively
     * in its response handler to pick the fragment to open.
     */
    private String mandiTag = "mandi", seasonalTag = "seasonalforecast";
    /**
     * elapsedRealtime in milliseconds of the last accepted startPayment call. It starts at 0, so
     * the first tap always passes.
     */
    private long lastPaymentTime;
    /**
     * Filled by onResume or by the picker result. When it is null or empty, a pay tap opens the
     * account picker instead of paying.
     */
    private String accountName;
    /**
     * Device account names that this pattern fully matches are the only ones kept by onResume.
     */
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;

    /**
     * Constructs PayUCheckoutProConfig.
     *
     * @return payUCheckoutProConfig
     */
    private PayUCheckoutProConfig buildPaymentConfig() {
        // A new config is built for every payment and applied to the checkout screen opened in
        // launchPayUCheckout.
        PayUCheckoutProConfig payUCheckoutProConfig = new PayUCheckoutProConfig();

        payUCheckoutProConfig.setShowCbToolbar(true);
        payUCheckoutProConfig.setAutoSelectOtp(true);
        payUCheckoutProConfig.setAutoApprove(true);
        payUCheckoutProConfig.setShowExitConfirmationOnCheckoutScreen(true);
        payUCheckoutProConfig.setShowExitConfirmationOnPaymentScreen(true);
        payUCheckoutProConfig.setMerchantName("Crop Advisor");
        payUCheckoutProConfig.setMerchantLogo(R.drawable.homepageicon);
        return payUCheckoutProConfig;
    }

    /**
     * Fetches the news array and builds a new adapter on every successful reply. All six keys must
     * be present in every element, because getInt and getString throw on a missing key. The catch
     * then drops the whole batch, and the recycler keeps its previous adapter.
     */
    private void fetchNews() {
        String url = "http://203.0.113.10/cropapp/news3/getCommodityNews/";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, "onResponse: "+response);

                    Log.d(TAG, "API: "+url);
                    progressBar.setVisibility(View.VISIBLE);
                    ArrayList<NewsItem> lstItems = new ArrayList<NewsItem>();
                    // The adapter holds this same list reference, so the items added below appear
                    // once notifyDataSetChanged runs, without passing the list again.
                    newsAdapter = new NewsAdapter(getActivity(), lstItems, DigitalMandiFragment.this);
                    JSONArray newsArray = new JSONArray(response);
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject newsJson = newsArray.getJSONObject(i);
                        NewsItem newsItem = new NewsItem();
                        newsItem.setId(newsJson.getInt("id"));
                        newsItem.setHeadLine(newsJson.getString("headLine"));
                        // The type and date get display prefixes here. The adapter and the news
                        // dialog show the prefixed strings exactly as stored.
                        newsItem.setNewsType("News Type : " + newsJson.getString("newsType"));
                        newsItem.setParagraph(newsJson.getString("paragraph"));
                        newsItem.setImageName(newsJson.getString("imageName"));
                        newsItem.setNewsDate("Date : " + newsJson.getString("newsDate"));
                        lstItems.add(newsItem);
                    }
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(newsAdapter);
                    newsAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops once the fragment is detached, because getString needs an attached
                // context.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
        // Uses the queue shared through MyApplication, not a per-screen queue.
        MyApplication.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Hashes the input's bytes in the platform default charset with SHA-512 and writes each byte
     * as two lowercase hex digits, for 128 characters in all.
     */
    private static String sha512Hex(final String messageToSha512) {
        try {
            StringBuilder hexaDecimalKeyHashName = new StringBuilder();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
            messageDigest.update(messageToSha512.getBytes());
            byte[] mdbytes = messageDigest.digest();
            for (byte mdbyte : mdbytes) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero. For
                // example, byte 0x0A becomes 0x10A, which gives "10a" and then "0a".
                String hex = Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1);
                hexaDecimalKeyHashName.append(hex);
            }
            return hexaDecimalKeyHashName.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_digital_mandi, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With ADJUST_PAN the window is panned rather than resized when the keyboard opens for the
        // referral field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The presenter is built with this fragment as its PaymentView, but no reference to it is
        // kept here.
        new PaymentPresenterImpl(getContext(), this);
        // Must run before fetchNews, whose callbacks use progressBar and recyclerView bound here.
        setupViews(view);
        fetchNews();
    }


    @Override
    public void initViews() {

    }

    /**
     * Binds every view and registers this fragment as the click listener for the six tiles and the
     * three buttons. All of those taps therefore go through the id switch in onClick.
     */
    private void setupViews(View view) {
        toolbar6 = (Toolbar) view.findViewById(R.id.digitalMandiToolbar);
        toolbar6.setTitle(getString(R.string.krishi_vyapar));
        toolbar6.setTitleTextColor(Color.WHITE);
        toolbar6.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar6.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reuses loadData, so it closes the news dialog or the payment
                // panel before leaving the screen.
                loadData();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.digitalRecycler);
        progressBar = (ProgressBar) view.findViewById(R.id.digitalProgress);
        newsDialog = (LinearLayout) view.findViewById(R.id.newsDialog);
        newsText = (TextView) view.findViewById(R.id.tvNews);
        newsTypeText = (TextView) view.findViewById(R.id.tvNewsType);
        newsImage = (ImageView) view.findViewById(R.id.newsImage);
        payButton = (Button) view.findViewById(R.id.btn_mandi_pay);
        paymentLayout = (LinearLayout) view.findViewById(R.id.paymentLayout);
        referralEdit = (EditText) view.findViewById(R.id.edit_textReferal);
        referralCheckBox = (CheckBox) view.findViewById(R.id.checkBox1);

        mandiBuyerFailButton = (Button) view.findViewById(R.id.mandi_buyer_close_dialog_fail);
        closeDialogButton = (Button) view.findViewById(R.id.mandi_buyer_close_dialog_button);
        successLayout = (LinearLayout) view.findViewById(R.id.mandi_payment_successfull_layout);
        failureLayout = (LinearLayout) view.findViewById(R.id.mandi_payment_failer_layout);
        LinearLayout mandiLayout = (LinearLayout) view.findViewById(R.id.mandi);
        mandiLayout.setOnClickListener(this);
        LinearLayout mandiTender = (LinearLayout) view.findViewById(R.id.tender);
        mandiTender.setOnClickListener(this);
        LinearLayout mandiNcdex = (LinearLayout) view.findViewById(R.id.ncdex);
        mandiNcdex.setOnClickListener(this);
        LinearLayout mandiBuyerSeller = (LinearLayout) view.findViewById(R.id.buyerSeller);
        mandiBuyerSeller.setOnClickListener(this);
        LinearLayout mandiSeasonalForcast = (LinearLayout) view.findViewById(R.id.seasonalForcast);
        mandiSeasonalForcast.setOnClickListener(this);
        LinearLayout mandiMarketReport = (LinearLayout) view.findViewById(R.id.marketReport);
        mandiMarketReport.setOnClickListener(this);

        // One span, so the grid lays rows out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, true));
        payButton.setOnClickListener(this);
        mandiBuyerFailButton.setOnClickListener(this);
        closeDialogButton.setOnClickListener(this);
        // Toggles the referral field's visibility. onClick reads that visibility to decide whether
        // a six-character code is required.
        referralCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (referralCheckBox.isChecked()) {
                    referralEdit.setVisibility(View.VISIBLE);
                } else {
                    referralEdit.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void releaseViews() {

    }

    public void startPayment(String email, String productPrice, String productInfo) {
          /*
          Same Transaction Id Should Not Repeat
         */
        if (SystemClock.elapsedRealtime() - lastPaymentTime < 1000L) {
            return;
        }

        // Stamped before launching, so the next tap is compared against this one. For example,
        // after a tap accepted at 5000 ms, a tap at 5400 ms is dropped and one at 6100 ms goes
        // ahead.
        lastPaymentTime = SystemClock.elapsedRealtime();
        PayUPaymentParams payUPaymentParams = buildPaymentParams(email, productPrice, productInfo);
        launchPayUCheckout(payUPaymentParams);
        Log.d("zzz", "method called:    Start Payment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mandi:
                subscribePlan(mandiTag);

                break;

            case R.id.btn_mandi_pay:
                // Read on every pay tap, before any check, so even a rejected code replaces the
                // stored one.
                referralCode = referralEdit.getText().toString();

                // A known account e-mail is needed first. Without one, the account picker opens,
                // and onActivityResult starts the payment once an account is chosen.
                if (accountName != null && !accountName.equalsIgnoreCase("")) {
                    if (referralEdit.getVisibility() == View.VISIBLE) {
                        // Only the length is checked. For example, "AB12CD" passes, while "AB12"
                        // shows the invalid-referral snackbar and starts no payment.
                        if (referralCode.length() == 6) {
                            startPayment(accountName, price, productInfo);
                        } else {
                            showSnackbar(getString(R.string.invalid_referral));
                        }
                    } else {
                        startPayment(accountName, price, productInfo);
                    }
                } else {
                    updateLocale();
                }
                break;

            case R.id.ncdex:
                Bundle bundleNcdex = new Bundle();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Hands the price page to whatever app handles ACTION_VIEW for this URI.
                i.setData(Uri.parse("https://prices.example/portal/price?q=HAFED"));
                getContext().startActivity(i);
                break;
            case R.id.mandi_buyer_close_dialog_fail:
                failureLayout.setVisibility(View.GONE);
                break;

            case R.id.mandi_buyer_close_dialog_button:
                // Closing the success panel leaves the whole screen. Closing the failure panel
                // only hides the panel.
                popFragment(TAG);
                break;

            case R.id.tender:
                Bundle bundleTender = new Bundle();
                showFragment(TenderFragment.TAG, bundleTender, R.id.container, true);
                break;

            case R.id.buyerSeller:
                showFragment(BuyerSellerFragment.TAG, null, R.id.container, true);
                break;

            case R.id.seasonalForcast:
                subscribePlan(seasonalTag);
                break;

            case R.id.marketReport:
                showFragment(MarketReportFragment.TAG, null, R.id.container, true);
                break;

            default:
                break;
        }
    }

    /**
     * Called by the adapter with an item's paragraph, prefixed type and image name. The image
     * loads only when its name is neither "no" (in any case) nor empty. Otherwise the image view
     * keeps whatever it showed before.
     */
    public void showNewsDialog(String para, String news, String image) {
        newsDialog.setVisibility(View.VISIBLE);
        newsText.setText(para);
        newsTypeText.setText(news);
        if (!image.equalsIgnoreCase("no") && !image.equals("")) {
            Glide.with(Objects.requireNonNull(getActivity())).load(image).into(newsImage);
        }


    }


    /**
     * Parses the raw response string from the checkout. The top-level status picks the panel, and
     * the extracted fields are posted to the server. A missing required key throws before
     * showPaymentStatus runs, so the catch skips both the panel and the server post.
     */
    void handlePaymentResponse(String payUResponseString) {

        try {
            JSONObject response = new JSONObject(payUResponseString);
            Log.d("zzz55", "response" + payUResponseString);
            Log.d("zzz5", "status" + response.getString("status"));
            String txId, paymentId, paymentStatus, firstName, productInfo, paymentSource,
                    email, amount, phone;


            /*
                The transaction details are either wrapped in a "result" object
                or sit at the top level of the response
             */
            if (response.has("result")) {
                Log.d("ddd", "inside if");
                JSONObject transactionDetails = response.getJSONObject("result");
                // mihpayid is optional and becomes an empty string when absent. Every other key in
                // this branch is required.
                paymentId = transactionDetails.has("mihpayid") ? transactionDetails.getString("mihpayid") : "";
                txId = transactionDetails.getString("txnid");
                paymentStatus = transactionDetails.getString("status");
                firstName = transactionDetails.getString("firstname");
                productInfo = transactionDetails.getString("productinfo");
                email = transactionDetails.getString("email");
                phone = transactionDetails.getString("phone");
                amount = transactionDetails.getString("amount");
                // Only this response shape carries a payment source. The else branch sends an
                // empty one.
                paymentSource = transactionDetails.getString("ibibo_code");
                showPaymentStatus(response.getString("status"));
                sendPaymentToBackend(phone, amount, txId, email, paymentStatus, paymentId, paymentSource);
            }
            else {
                Log.d("ddd", "inside else");
                // In the flat shape the payment id comes from "id", and an empty string is used
                // when it is absent.
                paymentId = response.has("id") ? response.getString("id") : "";
                txId = response.getString("txnid");
                paymentStatus = response.getString("status");
                firstName = response.getString("firstname");
                productInfo = response.getString("productinfo");
                email = response.getString("email");
                phone = response.getString("phone");
                amount = response.getString("amount");
                showPaymentStatus(response.getString("status"));
                sendPaymentToBackend(phone, amount, txId, email, paymentStatus, paymentId, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1235 is the request code used by updateLocale's picker. A cancelled pick is ignored. On
        // success, the chosen name replaces accountName and payment starts at once with the stored
        // price.
        if (requestCode == 1235 && resultCode == Activity.RESULT_OK) {
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            startPayment(accountName, price, productInfo);
            Log.d("vvv", "called");
        }
    }

    /**
     * Only the exact lowercase "success" shows the success panel. Any other value, for example
     * "failure" or "Success", shows the failure panel.
     */
    void showPaymentStatus(String status) {
        if (status.equals("success")) {
            successLayout.setVisibility(View.VISIBLE);
        } else {
            failureLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // remember the last device account whose name is an e-mail address
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        // Runs on every resume. The last matching account in the returned order wins and
        // overwrites any name picked earlier, and when none matches the previous value stays.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                accountName = account.name;
            }
            Log.d("zzz", "accountName" + accountName);
        }

        super.onResume();
    }

    /**
     * The checkout passes a plain Object, which is cast to a map. Its "payuResponse" entry is the
     * JSON string that handlePaymentResponse parses.
     */
    private void handlePayuResponse(Object response) {
        HashMap<String, Object> kitResponse = (HashMap<String, Object>) response;
        final String payUResponse = (String) kitResponse.get("payuResponse");
        handlePaymentResponse(payUResponse);
        Log.d("zzz", "CP_PAYU_RESPONSE" + kitResponse.get("payuResponse"));
        Log.d("zzz", "CP_MERCHANT_RESPONSE" + kitResponse.get("merchantResponse"));
    }


    /**
     * Asks the server for this plan under the user's phone. The reply's price is stored for the
     * pay button, and isFree decides the route. "0" shows the payment panel, and any other value
     * opens the plan's fragment directly.
     */
    private void subscribePlan(String type) {

        progressBar.setVisibility(View.VISIBLE);
        // The path ends with the plan tag and then the phone number. For example, a mandi tap ends
        // it with mandi/ followed by the phone.
        String url = "http://203.0.113.10/cropapp/gateWay/userNewSubscription/" + type + "/" + getUserData().getPhone();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    price = jObj.getString("price");
                    // The label is the pay string resource followed by ": ₹ " and the price text
                    // as received.
                    payButton.setText(getResources().getString(R.string.pay) + ": ₹ " + jObj.getString("price"));
                    if (jObj.getString("isFree").equalsIgnoreCase("0")) {
                        paymentLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (type.equalsIgnoreCase(seasonalTag)) {
                            progressBar.setVisibility(View.GONE);
                            Bundle bundle = new Bundle();
                            bundle.putString("seasonal", "forcats");
                            bundle.putBoolean("cache", false);
                            showFragment(SeasonalForecastFragment.fragmentTag, null, R.id.container, true);
                        } else if (type.equalsIgnoreCase(mandiTag)) {
                            progressBar.setVisibility(View.GONE);
                            Bundle bundle = new Bundle();
                            showFragment(MandiDashboardFragment.TAG, null, R.id.container, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only shows a toast. price and the pay button keep their earlier
                // values.
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

        MyApplication.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Back handling closes the news dialog first, then the payment panel. Only when both are
     * hidden does it pop this fragment.
     */
    @Override
    public void loadData() {
        if (newsDialog.getVisibility() == View.VISIBLE) {
            newsDialog.setVisibility(View.GONE);

        } else if (paymentLayout.getVisibility() == View.VISIBLE) {
            paymentLayout.setVisibility(View.GONE);
        } else {
            popFragment(TAG);
        }
    }

    public void updateLocale() {
        // Limits the chooser to "com.google" accounts. With alwaysPromptForAccount set to true,
        // the chooser is shown even when only one account exists. The choice comes back to
        // onActivityResult under 1235.
        Intent accountPicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
        startActivityForResult(accountPicker, 1235);
    }

    /**
     * Fills production-mode params with the amount, product, the user's phone and first name, the
     * e-mail, and the return URLs from AppConfig. The transaction id is the current epoch
     * milliseconds as text. startPayment's one-second guard keeps accepted launches from reusing a
     * value.
     */
    private PayUPaymentParams buildPaymentParams(String email, String productPrice, String productInfo) {
        HashMap<String, Object> additionalParams = new HashMap<>();
        // Each udf slot gets its own key name as its value.
        additionalParams.put("udf1", "udf1");
        additionalParams.put("udf2", "udf2");
        additionalParams.put("udf3", "udf3");
        additionalParams.put("udf4", "udf4");
        additionalParams.put("udf5", "udf5");
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        builder.setAmount(productPrice)
                .setIsProduction(true)
                .setProductInfo(productInfo)
                .setKey(AppConfig.PRODUCTION.merchant_Key())
                .setPhone(getUserData().getPhone())
                .setTransactionId(String.valueOf(System.currentTimeMillis()))
                .setFirstName(getUserData().getFirstName())
                .setEmail(email)
                .setSurl(AppConfig.PRODUCTION.surl())
                .setFurl(AppConfig.PRODUCTION.furl())
                .setUserCredential(AppConfig.PRODUCTION.merchant_Key() + email)
                .setAdditionalParams(additionalParams)
                .setPayUSIParams(null);
        return builder.build();
    }


    /**
     * Opens the checkout with a fresh config and a listener that routes the results. Success and
     * failure both go through handlePayuResponse, so the response's status picks the panel, not
     * the callback that fired. Cancel and errors only show a snackbar.
     */
    private void launchPayUCheckout(PayUPaymentParams payUPaymentParams) {
        Log.d("zzz", "method called:    initUiSdk");
        PayUCheckoutProListener payUCheckoutProListener = new PayUCheckoutProListener() {
            @Override
            public void onPaymentSuccess(Object response) {
                handlePayuResponse(response);
                showSnackbar("Payment success");
            }

            @Override
            public void onPaymentFailure(Object response) {
                handlePayuResponse(response);
                showSnackbar("Payment Failed");
            }

            @Override
            public void onPaymentCancel(boolean isTxnInitiated) {
                showSnackbar("Transaction cancelled");
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                String errorMessage = errorResponse.getErrorMessage();
                // Falls back to the generic string resource when the error message is null or
                // empty.
                if (TextUtils.isEmpty(errorMessage))
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                showSnackbar(errorMessage);
            }

            @Override
            public void generateHash(@NonNull HashMap<String, String> valueMap, @NonNull PayUHashGenerationListener hashGenerationListener) {
                // The SDK asks for each hash by name, with the string to hash. The reply maps that
                // name to the SHA-512 hex of the string followed by the salt from AppConfig. If
                // either the name or the string is empty, no reply is sent.
                String hashName = valueMap.get("hashName");
                String hashData = valueMap.get("hashString");
                if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {

                    // hash is computed on the device with the merchant salt
                    String serverCalculatedHash = sha512Hex(hashData + AppConfig.PRODUCTION.salt().toString());
                    Log.d("ggg","hashKey"+serverCalculatedHash);

                    HashMap<String, String> hash = new HashMap<>();
                    hash.put(hashName, serverCalculatedHash);
                    hashGenerationListener.onHashGenerated(hash);
                }
            }

            @Override
            public void setWebViewProperties(@Nullable WebView webView, @Nullable Object o) {

            }
        };
        // requireNonNull throws if the fragment has no activity when checkout is opened.
        PayUCheckoutPro.open(Objects.requireNonNull(getActivity()), payUPaymentParams, buildPaymentConfig(), payUCheckoutProListener);
    }

    /**
     * Posts the transaction as a JSON body with the current referralCode and a fixed tag. The
     * outcome is only logged, and a JSON error skips the post.
     */
    private void sendPaymentToBackend(String userPHone, String amount, String txnid, String email, String status, String paymentId, String payemntSource) {
        try {
            RequestQueue queue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("userPhoneNo", userPHone);
            jsonBody.put("amount", amount);
            jsonBody.put("txnid", txnid);
            jsonBody.put("email", email);
            jsonBody.put("status", status);
            jsonBody.put("referralCode", referralCode);
            jsonBody.put("paymentId", paymentId);
            jsonBody.put("paymentSource", payemntSource);
            jsonBody.put("tag", "DigitalMandiPayment");
            Log.d("ggg","data:====    phone:  "+userPHone+"  txnid: "+txnid+"email: "+email +"  status:  "+status+"  refreal:  "+referralCode+"  payment id:  "+paymentId);
            final   String requestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/cropapp/gateWay/updateSubscriptionStatus", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("PaymentSent_to_backend", "DataSave to Backend " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


                // Sends the UTF-8 bytes of the JSON text built above, with the content type
                // declared just before.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                // The reply body is discarded. The listener receives only the HTTP status code as
                // text, for example "200".
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
            };

            queue.add(stringRequest);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both PaymentView callbacks are no-ops. This screen handles payment results through the
     * checkout listener.
     */
    @Override
    public void onPaymentSuccess2(ServiceItem serviceItem) {

    }

    @Override
    public void onFailure(String message) {

    }

}
