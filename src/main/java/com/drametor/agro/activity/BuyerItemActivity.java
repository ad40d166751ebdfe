/*
 * Shows a buyer the items posted for the category, subcategory and item ids passed in the
 * launching intent, and lets the buyer register with an optional shop photo and pay a subscription
 * through PayU CheckoutPro. onCreate binds the views, reads the user's phone and the intent ids,
 * wires the listeners and calls loadInitialData, which queues two Volley GET requests whose
 * callbacks later fill the item list and the static registration status. The payment path runs
 * startSubscriptionPayment, the account picker result in onActivityResult, startPayment,
 * openCheckoutPro, then the checkout listener, whose response flows through handlePaymentResponse
 * and handlePayuResponse to the status layouts and a save request. Fields such as
 * subscriptionPrice, selectedBitmap, shopImageFileName and selectedAccount carry values between
 * these steps, so the order in which they are assigned matters.
 */
package com.drametor.agro.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.AccountPicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.base.AppConfig;
import com.drametor.agro.base.BaseActivity;
import com.drametor.agro.commonMVP.paymentMVP.PaymentPresenterImpl;
import com.drametor.agro.commonMVP.paymentMVP.PaymentView;
import com.drametor.agro.component.FloatingTextButton;
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;
import com.drametor.agro.component.zoomView.ZoomageView;
import com.drametor.agro.fragment.buyerSeller.adapter.SellerItemAdapter;
import com.drametor.agro.model.ProductItem;
import com.drametor.agro.model.ServiceItem;
import com.drametor.agro.utility.LocationHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for buyers.
 * It does following jobs:-
 * 1- fetch items from the server
 * 2- show on the UI
 *
 */
public class BuyerItemActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,PaymentView {
    /**
     * Tag for most log calls here; it is the fully qualified class name.
     */
    private static final String logTag = BuyerItemActivity.class.getName();

    /**
     * onResume matches account names against this pattern so that only names shaped like email
     * addresses become selectedAccount.
     */
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;

    TextInputEditText buyerNameInput;
    private Toolbar toolbar;
    TextInputLayout storageAreaLayout;
    TextInputEditText addressInput;
    TextInputEditText gstInput;
    TextInputEditText shopNameInput;
    TextInputEditText commodityInput;
    TextInputEditText panInput;
    ImageView shopImageView;

    TextInputEditText storageAreaInput;
    private Button registerButton;
    private ProgressBar progressBar;
    ScrollView formScrollView;
    private LinearLayout paymentSuccessLayout;
    private LinearLayout paymentFailureLayout;
    private Button successCloseButton;
    private Button failureCloseButton;
    private RecyclerView itemRecyclerView;

    private LinearLayout sellerCallLayout;
    private FloatingActionButton expertCallButton;
    private FloatingTextButton callCancelButton;
    private FloatingTextButton callOkButton;

    private ArrayList<ProductItem> itemList = new ArrayList<>();

    /**
     * Static, so the value outlives this activity instance and can be read without a reference to
     * it; it stays null until the first registration status response is parsed, and holds the raw
     * string from the server.
     */
    public static String buyerRegistrationStatus;

    /**
     * Index 0 is "No" and index 1 is "Yes"; the spinner adapter is built from this array, so a
     * spinner position indexes it directly in setupStorageSpinner.
     */
    String storageOptions[] = {"No","Yes"};
    String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * shopImageFileName is set only in onCreate, when location permission was already granted and
     * a fix is available; otherwise it stays null for both the upload and the registration body.
     * subscriptionPrice is written by fetchBuyerItems and by startSubscriptionPayment, and
     * whichever runs last supplies the amount for startPayment.
     */
    String latitudeText,shopImageFileName,userPhone,nameText,addressText,commodityText,gstText,shopNameText,panText,storageAreaText,subscriptionPrice;
    /**
     * Holds the last decoded image, either the camera thumbnail or the last gallery pick;
     * submitRegistrationForm uploads this single bitmap.
     */
    Bitmap selectedBitmap;
    protected Spinner storageSpinner;
    private Intent dialIntent;
    /**
     * Only galleryRequestCode has an initialiser (1); the three ids start at 0 and are overwritten
     * from intent extras in onCreate.
     */
    int itemId,categoryId,subCategoryId,galleryRequestCode = 1;
    LocationHelper locationHelper;
    SellerItemAdapter itemAdapter;
    /**
     * Filled anew on each gallery result and holds at most two bitmaps.
     */
    final List<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Static and written from two places: the last email-like account found in onResume, and the
     * account picked for payment in onActivityResult.
     */
    public static String selectedAccount;
    private Button shopImageButton;
    //payment.................................................
    @Override
    public void onPaymentSuccess2(ServiceItem servicePaymentResponse) {
    }

    @Override
    public void onFailure(String reason) {
    }


    /**
     * Uptime in milliseconds of the last accepted startPayment call. It starts at 0, so the first
     * call passes the one-second guard because elapsed realtime counts from boot.
     */
    private long lastPaymentTime;
    /**
     * Made visible by loadShopImage and hidden by the first back press in onBackPressed.
     */
    private ZoomageView imageZoomView;

    /**
     * A new config is built for every openCheckoutPro call, so a change here applies to the next
     * checkout that opens.
     */
    private PayUCheckoutProConfig buildCheckoutConfig() {
        PayUCheckoutProConfig checkoutProConfig = new PayUCheckoutProConfig();
        checkoutProConfig.setShowCbToolbar(true);
        checkoutProConfig.setAutoSelectOtp(true);
        checkoutProConfig.setAutoApprove(true);
        checkoutProConfig.setShowExitConfirmationOnPaymentScreen(true);
        checkoutProConfig.setShowExitConfirmationOnCheckoutScreen(true);
        checkoutProConfig.setMerchantName("Agro Market");
        checkoutProConfig.setMerchantLogo(R.drawable.homepageicon);

        return checkoutProConfig;
    }

    /**
     * Choices are matched by their label text, so renaming an entry in options needs the matching
     * equals check changed too. The camera path goes through requestCameraPermission, and the
     * capture itself starts only from the permission result with request code 2.
     */
    private void showPhotoPickerDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {

                    requestCameraPermission();

                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    if (ContextCompat.checkSelfPermission(BuyerItemActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Request code 100 has no case in onRequestPermissionsResult, so after the
                        // user grants access nothing opens until they pick the gallery option
                        // again.
                        ActivityCompat.requestPermissions(BuyerItemActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    }
                    else {
                        // GET_CONTENT with image type and multiple selection turned off returns
                        // one picked image, delivered to onActivityResult under
                        // galleryRequestCode.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
                    }
                } else if (options[item].equals("cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Three request codes are handled: 1235 from the account picker, 2 from the camera capture,
     * and galleryRequestCode (1) from the gallery chooser. A result whose resultCode is not
     * RESULT_OK is ignored by every branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1235 && resultCode == RESULT_OK)
        {
            // The chosen account name becomes the email passed to startPayment, with the amount
            // taken from subscriptionPrice as set by startSubscriptionPayment.
            selectedAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            startPayment(selectedAccount,subscriptionPrice,"Buyer subscription");
        }
        try {
            if (requestCode == 2 && resultCode == RESULT_OK && data != null )
            {
                // An image capture intent without an output location returns a small thumbnail
                // Bitmap under the "data" extra, and that thumbnail is what gets uploaded.
                selectedBitmap = (Bitmap) data.getExtras().get("data");
                shopImageView.setVisibility(View.VISIBLE);
                shopImageView.setImageBitmap(selectedBitmap);
            }
            if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null)
            {
                // Cleared first so images from an earlier pick do not reappear in the slideshow.
                selectedBitmaps.clear();
                ClipData clipData = data.getClipData();

                if (clipData != null)
                {
                    // at most the first two picked items are used
                    for (int i = 0; i <= 1 && i < clipData.getItemCount(); i++)
                    {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        // openInputStream can throw for an unreadable uri, which lands in the
                        // outer catch and shows a toast; decodeStream returns null for data it
                        // cannot decode, and that null is added to the list.
                        selectedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        selectedBitmaps.add(selectedBitmap);
                    }
                }
                else //if data contain single item
                {
                    Uri uri = data.getData();
                    selectedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                    selectedBitmaps.add(selectedBitmap);
                }
                // A snapshot copy, so the background loop does not iterate selectedBitmaps while a
                // later result clears and refills it.
                final List<Bitmap> shownBitmaps = new ArrayList<>(selectedBitmaps);
                // Shows each picked image for three seconds in turn, and the last one stays on
                // screen. The view changes are posted with runOnUiThread because views may only be
                // touched on the main thread, while the sleep runs off it so the UI does not
                // freeze.
                Thread slideshowThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for (Bitmap bitmap : shownBitmaps) {
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  shopImageView.setVisibility(View.VISIBLE);
                                  shopImageView.setImageBitmap(bitmap);
                              }
                          });
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                slideshowThread.start();
            }
        }
        catch (Exception e)
        {
            // Any exception in the camera or gallery branch ends up here, and the exception text
            // is shown to the user.
            Toast.makeText(this, "Something went wrongexception " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the full-size image view; the toolbar arrow uses
        // handleBackNavigation instead, which does not check this view.
        if (imageZoomView.getVisibility() == View.VISIBLE) {
            imageZoomView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Compresses the whole image at JPEG quality 100 into memory and returns the bytes;
     * uploadShopImage calls it for the file part.
     */
    public byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Sets the toolbar as ActionBar, customises the Back Button on Toolbar and
     * initialises Buyer Registration and item recycler view.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_item);

        // Runtime permissions exist only from Android M; on older versions this block is skipped,
        // so no location is read and shopImageFileName stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(locationPermission) != PackageManager.PERMISSION_GRANTED)
            {
                // Request code 3 has no case in onRequestPermissionsResult, so a grant given here
                // does not set the file name until onCreate runs again.
                ActivityCompat.requestPermissions(this, new String[]{locationPermission}, 3);
            }
            else
            {
                locationHelper = new LocationHelper(BuyerItemActivity.this);
                if(locationHelper.canGetLocation())
                {
                    double latitude = locationHelper.getLatitude();
                    double longitude = locationHelper.getLongitude();

                    latitudeText = String.valueOf(latitude);
                    // Dots become "dot" so the coordinates fit in a file name; latitude 12.5 and
                    // longitude 77.25 give shopImage12dot5_77dot25.jpeg.
                    shopImageFileName = "shopImage" + latitudeText.replace(".","dot")+"_"+String.valueOf(longitude).replace(".","dot") + ".jpeg";
                    Log.d("zzz", "onCreate: "+shopImageFileName);
                }
                else
                {
                    locationHelper.showSettingsAlert();
                }
            }
        }
        PaymentPresenterImpl payment = new PaymentPresenterImpl(this,this);

        toolbar = findViewById(R.id.buyerPageTool);
        toolbar.setTitle(getString(R.string.newbuyer));
        setSupportActionBar(toolbar);

        formScrollView = findViewById(R.id.scrol_buyer);
        buyerNameInput = findViewById(R.id.buyerName);
        addressInput = findViewById(R.id.buyerAddress);
        gstInput = findViewById(R.id.buyerGST_NO);
        shopNameInput = findViewById(R.id.buyershopName);
        commodityInput = findViewById(R.id.commodity);
        panInput = findViewById(R.id.buyerPan);
        storageAreaLayout = findViewById(R.id.tIBuyeStorage);
        shopImageView = findViewById(R.id.shopImage);
        storageAreaInput = findViewById(R.id.buyerStorageArea);
        registerButton = findViewById(R.id.btnRegister);

        // Read before loadInitialData because both GET URLs put the phone number in the path.
        userPhone = getUserData().getPhone();
        storageSpinner = findViewById(R.id.storageArea);
        paymentSuccessLayout = findViewById(R.id.payment_successfull_layout);
        paymentFailureLayout = findViewById(R.id.payment_failer_layout);
        LinearLayout buyerRegistrationFormLL = findViewById(R.id.BuyerRegistrationForm);

        // Each extra defaults to 0 when absent, and the three ids go into the item request path.
        itemId = getIntent().getIntExtra("itemId",0);
        categoryId = getIntent().getIntExtra("catId",0);
        subCategoryId = getIntent().getIntExtra("subCatId",0);
        itemRecyclerView = findViewById(R.id.rvBuyerPage);
        progressBar = findViewById(R.id.buyerPageProgress);
        failureCloseButton = findViewById(R.id.buyer_close_dialog_fail);
        successCloseButton = findViewById(R.id.buyer_close_dialog_button);
        toolbar.setTitleTextColor(Color.WHITE);
        sellerCallLayout = findViewById(R.id.seller_call_layout);
        expertCallButton = findViewById(R.id.expert_call_button_);
        callOkButton = findViewById(R.id.button_call_ok);
        callCancelButton = findViewById(R.id.button_call_cancle);
        shopImageButton = findViewById(R.id.btnShopImage);
        imageZoomView = findViewById(R.id.imageZoomView);

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),1);
        itemRecyclerView.setLayoutManager(gridLayoutManager);
        itemRecyclerView.addItemDecoration(new SpacingItemDecoration(10, true));

        Log.d(logTag, "onCreate: Item_id : " + itemId + "Catid : " + categoryId + "SubCatid : " + subCategoryId);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });

        shopImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPickerDialog();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistrationForm();
            }
        });
        // Must come after the view lookups above, because the response callbacks use progressBar
        // and itemRecyclerView and the spinner setup uses storageSpinner.
        loadInitialData();

        // Hides the call prompt, then opens the dialer only if some activity can handle the tel:
        // intent.
        callOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellerCallLayout.setVisibility(View.GONE);
                String str_mobile_number = "5550101234";
                String phone_dial_uri = String.format("tel: %s", str_mobile_number);

                dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse(phone_dial_uri));
                if (dialIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The dial does not start on this tap; request code 2001 has no case in
                        // onRequestPermissionsResult, so after a grant the user taps OK again.
                        ActivityCompat.requestPermissions(BuyerItemActivity.this, new String[]{Manifest.permission.CALL_PHONE},2001);
                    } else {
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from this activity.
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(dialIntent);
                    }
                }
            }
        });

        callCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellerCallLayout.setVisibility(View.GONE);
            }
        });

        expertCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellerCallLayout.setVisibility(View.VISIBLE);
            }
        });

        successCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadInitialData queues fresh requests and the activity then closes at once.
                loadInitialData();
                finish();
            }
        });

        failureCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the failure view, so the user stays on the item list and can try
                // again.
                paymentFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the camera code 2 is handled. A grant launches the capture whose result
     * onActivityResult reads under code 2; a denial closes the whole activity. Codes 3, 100 and
     * 2001 get no action here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
                } else {
                    Toast.makeText(this, "Permission Canceled, Now your application cannot access CAMERA.", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                selectedAccount = account.name;
            }
        }
    }

    //Requesting permission
    public void requestCameraPermission(){

        if(ActivityCompat.shouldShowRequestPermissionRationale(BuyerItemActivity.this, Manifest.permission.CAMERA)){

            ActivityCompat.requestPermissions(BuyerItemActivity.this,new String[]{Manifest.permission.CAMERA}, 2);

        } else {

            ActivityCompat.requestPermissions(BuyerItemActivity.this,new String[]{Manifest.permission.CAMERA}, 2);

        }
    }

    /**
     * handles the behaviour of back button according to resent status of app
     */
    void handleBackNavigation() {
        if (sellerCallLayout.getVisibility() == View.VISIBLE) {
            sellerCallLayout.setVisibility(View.GONE);
        }
        else if (formScrollView.getVisibility() == View.VISIBLE)
        {
            formScrollView.setVisibility(View.GONE);
            toolbar.setTitle(getString(R.string.newbuyer));
        } else {
            finish();
        }
    }

    /**
     * Fetches whether the current user is registered as a buyer.
     */
    void fetchBuyerRegistrationStatus()
    {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, "http://203.0.113.10/agroapp/buyerseller2/isBuyerRegistration/" + userPhone, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(logTag, "onResponse: "+response);
                    progressBar.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    BuyerItemActivity.buyerRegistrationStatus = jsonObject.getString("isBuyerRegistration");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
            // Uses the shared queue from MyApplication. Nothing chains this request to the item
            // request, so either response may arrive first.
            MyApplication.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Sequentially loads Buyer Registration status, Items for sale on request from App,
     * And configures storage area in buyer registration form.
     */
    void loadInitialData()
    {
        fetchBuyerRegistrationStatus();
        fetchBuyerItems();
        setupStorageSpinner();
    }

    /**
     * It sets up Storage Area dropdown and the behaviour on selecting options(yes/no).
     */
    void setupStorageSpinner()
    {
        //Creating the ArrayAdapter instance having the storage options
        ArrayAdapter storageAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, storageOptions);
        // The adapter uses the application context and a raw type, and it is rebuilt on every
        // call, which also happens from the success close button.
        storageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        storageSpinner.setAdapter(storageAdapter);
        storageSpinner.setEnabled(true);

        // A spinner reports its initial position 0 once laid out, so the storage area field starts
        // hidden for "No".
        storageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compared by text rather than position, so the check still holds if
                // storageOptions is reordered.
                if (storageOptions[position].equalsIgnoreCase("Yes"))
                {
                    storageAreaLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    storageAreaLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * The activity-level listener methods are empty; the storage spinner reacts through its own
     * anonymous listener above.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * fetches items from server and shows on the UI
     */
    public void fetchBuyerItems() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, "http://203.0.113.10/agroapp/buyerseller/getbuyerposts/" + userPhone
                + "/" + categoryId + "/" + subCategoryId + "/" + itemId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(logTag, "onResponse: " + response);
                    Log.e(logTag, "onResponse: APIhttp://203.0.113.10/agroapp/buyerseller/getbuyerposts/" + userPhone
                            + "/" + categoryId + "/" + subCategoryId + "/" + itemId);
                    itemList.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    ArrayList<ProductItem> items = new ArrayList<>();
                    // The adapter wraps the local items list, which is filled afterwards, so
                    // notifyDataSetChanged below makes it show the added rows.
                    itemAdapter = new SellerItemAdapter(getApplicationContext(), items, BuyerItemActivity.this);
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i< jsonArray.length(); i++)
                        {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A substring test on the text of isValid: 1 is kept, 0 is
                                // skipped, and 10 would also pass. Any missing key, or a
                                // non-numeric isPayment or isValid, throws JSONException, which
                                // skips setAdapter and leaves the progress bar showing.
                                if (jsonObject.getString("isValid").contains("1")) {
                                    ProductItem item = new ProductItem();
                                    item.setName(jsonObject.getString("name"));
                                    item.setPrice(jsonObject.getString("price"));
                                    item.setPhoneNo(jsonObject.getString("phoneNo"));
                                    item.setPackaging(jsonObject.getString("packaging"));
                                    item.setQuantity(jsonObject.getString("quantity"));
                                    item.setDescription(jsonObject.getString("description"));
                                    item.setItem(jsonObject.getString("item"));
                                    item.setLocation(jsonObject.getString("location"));
                                    item.setImageName(jsonObject.getString("imageName"));
                                    item.setPriceSubscription(jsonObject.getString("priceSubscription"));
                                    // Overwritten for each valid item, so the last one wins; items
                                    // priced 100 then 200 leave subscriptionPrice at 200.
                                    subscriptionPrice = jsonObject.getString("priceSubscription");
                                    item.setIsPayment(jsonObject.getInt("isPayment"));
                                    item.setIsValid(jsonObject.getInt("isValid"));
                                    items.add(item);
                                }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_item_to_buy), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    itemRecyclerView.setAdapter(itemAdapter);
                    itemAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the current list is left as it was and only the progress bar
                // is hidden.
                Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
        MyApplication.getRequestQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * handleBackNavigation undoes both the title change and the visibility change.
     */
    public void showRegistrationForm()
    {
        toolbar.setTitle(R.string.buyer_registration);
        formScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks validity of data in registration fields on submit button click
     * and sends it to server.
     */
    void submitRegistrationForm() {
        if ((buyerNameInput.getText().toString().trim().equals("") || buyerNameInput.getText().toString().trim() == ""))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.please_enter_your_name), Toast.LENGTH_SHORT).show();
        }
        else if ((addressInput.getText().toString().trim().equals("") || addressInput.getText().toString() == ""))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.buyerAddress), Toast.LENGTH_SHORT).show();
        }
        else if ((commodityInput.getText().toString().trim().equals("") || commodityInput.getText().toString() == ""))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_commodity_name), Toast.LENGTH_SHORT).show();
        }
        else if ((shopNameInput.getText().toString().trim().equals("") || shopNameInput.getText().toString() == ""))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_shop_name), Toast.LENGTH_SHORT).show();
        }
        else {
            nameText = buyerNameInput.getText().toString();
            addressText = addressInput.getText().toString();
            commodityText = commodityInput.getText().toString();
            gstText = Objects.requireNonNull(gstInput.getText()).toString();
            shopNameText = shopNameInput.getText().toString();
            panText = Objects.requireNonNull(panInput.getText()).toString();
            storageAreaText =  Objects.requireNonNull(storageAreaInput.getText()).toString();


            // The preview is visible only after a camera or gallery pick succeeded, so the upload
            // happens only then. The upload and the registration are queued separately, with no
            // order between them.
            if (shopImageView.getVisibility() == View.VISIBLE)
            {
                uploadShopImage(selectedBitmap);
            }
            Log.d("xx","dataname "+nameText+" address "+addressText+" comName"+commodityText+" Gst "+gstText+" shop "+shopNameText+"pan "+panText+" store"+storageAreaText);
            registerBuyer(nameText,addressText,commodityText,gstText,shopNameText,panText,storageAreaText);
        }
    }

    private void handlePaymentResponse(Object response) {
        // Expects the SDK response to be a HashMap holding the gateway result as a JSON string
        // under payuResponse; any other type throws ClassCastException.
        String responseDone = (String) ((HashMap)response).get("payuResponse");
        handlePayuResponse(responseDone);
    }

    /**
     * Returns the SHA-512 digest as 128 lowercase hex characters, or "" on any exception. Each
     * byte is masked and offset by 0x100 so its hex form always has three digits with a leading 1,
     * which is then dropped: byte 0x0a gives 266, "10a", "0a"; byte -1 gives 511, "1ff", "ff". The
     * input bytes use the platform default charset.
     */
    private static String sha512Hex(String stringToHash) {
        try {
            StringBuilder hash = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(stringToHash.getBytes());
            byte[] mdbytes = md.digest();
            for (byte hashByte : mdbytes) {
                hash.append(Integer.toString((hashByte & 0xff) + 0x100, 16).substring(1));
            }
            return hash.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * All eight keys must be present; if any is missing, the JSONException skips both the status
     * view and the save request. The status is shown before the save is queued.
     */
    void handlePayuResponse(String payuResponse) {
        try {
            JSONObject mJSONObject = new JSONObject(payuResponse);
            String txnId = "";
            String status = "";
            String id = "";
            String firstName = "";
            String productInfo = "";
            String email = "";
            String phone = "";
            String amount ="";
            Log.d("zzz", "response"+payuResponse);
            id = mJSONObject.getString("id");
            txnId = mJSONObject.getString("txnid");
            status = mJSONObject.getString("status");
            firstName = mJSONObject.getString("firstname");
            productInfo = mJSONObject.getString("productinfo");
            email = mJSONObject.getString("email");
            phone = mJSONObject.getString("phone");
            amount = mJSONObject.getString("amount");
            showPaymentStatus(mJSONObject.getString("status"));
            saveSubscriptionDetails(phone,amount,txnId,email,status,id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void showPaymentStatus(String status)
    {
        // Only the exact text success shows the success view; "failure", "pending" or "Success"
        // all show the failure view.
        if (status.equals("success"))
        {
            paymentSuccessLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            paymentFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the given image into the full-size zoom view, which is shown before loading starts.
     * SIZE_ORIGINAL decodes at full resolution. Both listener callbacks hide the progress bar and
     * return false, so Glide itself still puts the result or the failure into the view.
     */
    public void loadShopImage(String imageName)
    {
        imageZoomView.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .override(Target.SIZE_ORIGINAL).priority(Priority.HIGH);
        RequestManager requestManager = Glide.with(getApplicationContext());

        requestManager.applyDefaultRequestOptions(requestOptions);

        RequestBuilder<Drawable> requestBuilder = requestManager.load(imageName);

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
        requestBuilder.into(imageZoomView);
    }

    /**
     * Builds the checkout parameters from production settings in AppConfig and the logged-in
     * user's phone and name. The user credential is the merchant key followed by the email, and
     * the udf fields carry fixed literal values.
     */
    private PayUPaymentParams buildPaymentParams(String email,String amount,String Subscription)
    {
        HashMap<String, Object> additionalParam = new HashMap<>();
        additionalParam.put("udf1", "udf1");
        additionalParam.put("udf2", "udf2");
        additionalParam.put("udf3", "udf3");
        additionalParam.put("udf4", "udf4");
        additionalParam.put("udf5", "udf5");

        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        boolean isProduction = true;

        builder.setAmount(amount)
                .setIsProduction(isProduction)
                .setProductInfo(Subscription)
                .setKey(AppConfig.PRODUCTION.merchant_Key())
                .setPhone(getUserData().getPhone())
                .setTransactionId(String.valueOf(System.currentTimeMillis()))
                .setFirstName(getUserData().getName())
                .setEmail(email)
                .setSurl(AppConfig.PRODUCTION.surl())
                .setFurl(AppConfig.PRODUCTION.furl())
                .setUserCredential(AppConfig.PRODUCTION.merchant_Key()+ email)
                .setAdditionalParams(additionalParam)
                .setPayUSIParams(null);
        return builder.build();
    }

    /**
     * Ignores calls less than one second after the last accepted one: with the last call at 5000
     * ms, a call at 5600 is dropped and a call at 6200 goes through. The time is stored only after
     * the check passes, so dropped calls do not push the window further.
     */
    public void startPayment( String email,String amount,String subscription)
    {
        long elapsedRealTime = SystemClock.elapsedRealtime();
        if ((elapsedRealTime - lastPaymentTime) < 1000)
        {
            return;
        }
        lastPaymentTime = SystemClock.elapsedRealtime();

        PayUPaymentParams payUPaymentParams = buildPaymentParams(email,amount,subscription);
        openCheckoutPro(payUPaymentParams);
        Log.d("zzz", "method called:   "+"Start Payment");

    }

    /**
     * Success and failure both go through handlePaymentResponse, so each one shows a status view
     * and queues saveSubscriptionDetails; cancel and error only show a toast.
     */
    private void openCheckoutPro(PayUPaymentParams payUPaymentParams) {
        Log.d("zzz", "method called:   "+"initUiSdk");
        PayUCheckoutPro.open(
                this,
                payUPaymentParams,
                buildCheckoutConfig(),
                new PayUCheckoutProListener() {
                    @Override
                    public void onPaymentSuccess(@NonNull Object response) {
                        handlePaymentResponse(response);
                        Toast.makeText(BuyerItemActivity.this, "Payment Success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPaymentFailure(@NonNull Object response) {
                        handlePaymentResponse(response);
                        Toast.makeText(BuyerItemActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPaymentCancel(boolean isTxnInitiated) {
                        Toast.makeText(BuyerItemActivity.this, "Transaction cancelled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(@NonNull ErrorResponse errorResponse) {
                        final String errorMessage = errorResponse.getErrorMessage();
                        String message = "";
                        // An empty SDK error message falls back to the generic error string.
                        if (TextUtils.isEmpty(errorMessage)) {
                            message = getResources().getString(R.string.something_went_wrong);
                        } else
                            message = errorMessage;
                        Toast.makeText(BuyerItemActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void setWebViewProperties(@Nullable WebView webView, @Nullable Object o) {

                    }

                    @Override
                    public void generateHash(@NonNull HashMap<String, String> valueMap, @NonNull PayUHashGenerationListener hashGenarationListener) {
                        // The SDK asks for each hash by name with the text to hash. If either is
                        // empty, the listener is not called back for that request.
                        String hashName = valueMap.get("hashName");
                        String hashData = valueMap.get("hashString");
                        if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                            // hash is computed on the device from the hash string and the merchant salt
                            String hash = sha512Hex(hashData + AppConfig.PRODUCTION.salt().toString());
                            Log.d("ggg",  "hashKey" + hash);
                            HashMap<String, String> dataMap = new HashMap<>();
                            // The result map is keyed by the requested hash name so the SDK can
                            // match it to its request.
                            dataMap.put(hashName, hash);
                            hashGenarationListener.onHashGenerated(dataMap);

                        }
                    }
                }
        );
    }

    /**
     * Posts the payment outcome as a JSON body. The response is only logged and a network failure
     * only logged, so a failed save is not retried or shown to the user.
     */
    private void saveSubscriptionDetails(String phone,String amount,String txnId,String email,String status,String paymentId)
        {
            try {
                RequestQueue mRequestQueue = MyApplication.getRequestQueue(this);

                JSONObject jsonBody = new JSONObject();

                jsonBody.put("phoneNo", phone);
                jsonBody.put("price", amount);
                jsonBody.put("txnId", txnId);
                jsonBody.put("emailId",email);
                jsonBody.put("status", status);
                jsonBody.put("paymentId", paymentId);
                final String requestBody = jsonBody.toString();

                StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "http://203.0.113.10/agroapp/buyerseller2/saveBuyerSubscriptionDetails", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", "DataSave to Backend "+response);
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

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // requestBody comes from jsonBody.toString(), so it is never null here
                            // and the UTF-8 bytes are always returned.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String responseString = "";
                        if (response != null) {
                            // The body is replaced by the HTTP status code as text; a 200 reply
                            // becomes "200".
                            responseString = String.valueOf(response.statusCode);
                        }
                        return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                    }
                };

                mRequestQueue.add(stringRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    /**
     * Posts the registration as JSON. The gSTNo value comes from the gstText field, which
     * submitRegistrationForm sets to the same value it passes as gst.
     */
    void registerBuyer(String name,String address,String commodity,String gst,String shopName,String pan,String storage)
    {
        try {
                RequestQueue queue = MyApplication.getRequestQueue(BuyerItemActivity.this);

                JSONObject jsonBody = new JSONObject();
                jsonBody.put("phoneNo", getUserData().getPhone());
                jsonBody.put("address", address);
                jsonBody.put("shopName", shopName);
                jsonBody.put("gSTNo", gstText);
                jsonBody.put("panCardNo",pan);
                jsonBody.put("name",name);
                jsonBody.put("storageArea",storage);
                // The same name labels the uploaded image file, linking this record to the image;
                // it is null when no location was available in onCreate.
                jsonBody.put("shopImage",shopImageFileName);
                jsonBody.put("commodityName",commodity);

                final String requestBody = jsonBody.toString();
                StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "http://203.0.113.10/agroapp/buyerseller2/buyerRegistration", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("zzzz", "sentData"+response);
                        // The response is the status code text from parseNetworkResponse below, so
                        // only HTTP 200 closes the form and the activity; a 201 would leave the
                        // form open with no message.
                        if (response.equals("200"))
                        {
                            formScrollView.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),getString(R.string.buyergreeting), Toast.LENGTH_SHORT).show();
                            finish();
                        }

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

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String responseString = "";
                        if (response != null) {
                            responseString = String.valueOf(response.statusCode);
                        }
                        // Same status-code-as-body conversion as in saveSubscriptionDetails, which
                        // the 200 check above relies on.
                        return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                    }
                };

                queue.add(stringRequest);

            } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startSubscriptionPayment(String subscriptionFee) {
        // The fee is stored first because onActivityResult reads subscriptionPrice once an account
        // is chosen. The true argument makes the chooser appear even when only one account exists,
        // and the result comes back with request code 1235.
        subscriptionPrice = subscriptionFee;

        //lets the user choose a Google account
        startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null,
                null, null, null), 1235);
    }

    /**
     * Sends the image as a multipart POST: a file part imageFile named shopImageFileName, plus a
     * phoneNo text field. A successful reply is read as JSON and its massage key is shown as a
     * toast; a body that is not JSON is only logged.
     */
    private void uploadShopImage(final Bitmap bitmap) {
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, "http://203.0.113.10/agroapp/buyerseller2/buyerShopImageUpload", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                try {
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    Toast.makeText(getApplicationContext(), jsonObject.getString("massage"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                // The JPEG encoding runs inside getByteData rather than when the request is
                // queued, and it uses the bitmap passed in, not the current selectedBitmap.
                params.put("imageFile", new DataPart(shopImageFileName, bitmapToJpegBytes(bitmap)));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phoneNo",getUserData().getPhone());
                return params;
            }
        };

        MyApplication.getRequestQueue(BuyerItemActivity.this).add(multipartRequest);
    }
}
