/*
 * Collects a seller listing for one item, identified by intent extras, and posts it as two
 * independent Volley requests. The image button asks for the camera permission, a grant starts the
 * camera, and the returned thumbnail is shown in productImage, whose visibility then marks that a
 * photo exists. Two spinners set the unit and validity fields as the user picks. validateAndSubmit
 * checks the inputs in order and then sends the JSON listing and the multipart photo. Both
 * requests carry the same imageFileName, which onResume rebuilds from the phone number and the
 * current time.
 */
package com.drametor.agro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseActivity;
import com.drametor.agro.commonMVP.paymentMVP.PaymentView;
import com.drametor.agro.model.ServiceItem;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerSellerActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, PaymentView {

    Toolbar toolbar;
    RelativeLayout detailsLayout;
    /**
     * Unit names are sent unchanged in the packaging, quantity and price fields and are also added
     * to the price hint.
     */
    String[] unitOptions = {"Kilogram", "Quintal", "Packet", "Tonne"};
    /**
     * Position 0 is a placeholder that validation rejects; the other entries are day counts sent
     * as validDays.
     */
    String[] validityOptions = {"Minimum avilable days", "2", "5", "7", "15"};
    TextInputEditText descriptionInput, quantityInput, priceInput;
    String description, quantity, price, unit, phoneNo;
    private ImageView productImage;
    protected Spinner quantitySpinner;
    protected Spinner validitySpinner;
    String validity;
    Button imageButton, uploadButton;

    /**
     * Filled from the catId, subCatId and itemId extras, each 0 when the extra is absent.
     */
    int categoryId, subCategoryId, itemId;

    Calendar calendar;
    String year;
    String month;
    String day;
    String hour;
    String minute;
    String second;

    /**
     * Links the JSON listing to the uploaded photo; rebuilt in onResume, so it reflects the last
     * resume, not the moment of submit.
     */
    String imageFileName;

    TextView itemNameView;

    /**
     * Last camera result; uploadProductImage sends it, and it is kept after a successful post.
     */
    Bitmap photo;
    private static final String TAG = BuyerSellerActivity.class.getSimpleName();

    List<ServiceItem> serviceBuyerSeller = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_seller);

        Log.d("zzz", "BuyerSellerActivity");

        toolbar = findViewById(R.id.buyerSellerTool);
        detailsLayout = findViewById(R.id.detailsInputLayout);

        //Input views
        quantitySpinner = findViewById(R.id.spinner_quantity);
        validitySpinner = findViewById(R.id.spinner_validity);
        priceInput = findViewById(R.id.seller_price);

        descriptionInput = findViewById(R.id.seller_desc);
        quantityInput = findViewById(R.id.seller_pkg_quan);
        priceInput = findViewById(R.id.seller_price);


        productImage = findViewById(R.id.seller_product_image);
        imageButton = findViewById(R.id.image_btn);
        uploadButton = findViewById(R.id.uploadDetails);

        itemNameView = findViewById(R.id.tvItemName);

        itemNameView.setText(getIntent().getStringExtra("itemName"));
        categoryId = getIntent().getIntExtra("catId", 0);
        subCategoryId = getIntent().getIntExtra("subCatId", 0);
        itemId = getIntent().getIntExtra("itemId", 0);
        // Read here because onResume, which always follows onCreate, builds imageFileName from it.
        phoneNo = getUserData().getPhoneNo();

        toolbar.setTitleTextColor(Color.WHITE);

        Log.d(TAG, "catid" + categoryId);


        toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });


        calendar = Calendar.getInstance();


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();

            }
        });


        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();

            }
        });

        detailsLayout.setVisibility(View.VISIBLE);

        toolbar.setTitle(getString(R.string.newseller));

        setupUnitSpinner();
        setupValiditySpinner();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the camera launch in onRequestPermissionsResult; a cancelled
        // capture leaves the previous photo and image visibility unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // When no output location is given, the camera app returns a small thumbnail Bitmap in
            // the "data" extra.
            photo = (Bitmap) data.getExtras().get("data");


            // validateAndSubmit treats this visibility as proof that a photo is attached.
            productImage.setVisibility(View.VISIBLE);
            productImage.setImageBitmap(photo);


        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPaymentSuccess2(ServiceItem serviceItem) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 0 is the request code sent by requestCameraPermission.
        if (requestCode == 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The captured image comes back to onActivityResult under request code 1.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);

            } else {

                Toast.makeText(this, "Permission Canceled, Now your application cannot access CAMERA.", Toast.LENGTH_LONG).show();
                // Refusing the camera closes the form and discards anything already typed.
                finish();

            }
        }
    }

    /**
     * Asks for CAMERA with request code 0 on either path; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestCameraPermission() {
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
            ActivityCompat
                    .requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            ActivityCompat
                    .requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onFailure(String errorMessage) {

    }

    @Override
    protected void onResume() {

        // onActivityResult runs before onResume when the camera returns, so the name is rebuilt
        // after every capture and every return to this screen.
        calendar = Calendar.getInstance();
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
        hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        minute = String.valueOf(calendar.get(Calendar.MINUTE));
        second = String.valueOf(calendar.get(Calendar.SECOND));
        // Parts are not zero-padded and Calendar.MONTH counts from 0, so a time of 9:05:07 ends
        // the name with "_9_5_7.jpg" and the first month appears as "_0_".
        imageFileName = phoneNo + "_Img_" + year + "_" + month + "_" + day + "_" + hour + "_" + minute + "_" + second + ".jpg";

        super.onResume();
    }

    void closeActivity() {
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



    }

    void setupValiditySpinner() {

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, validityOptions);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        validitySpinner.setAdapter(spinnerArrayAdapter);

        validitySpinner.setEnabled(true);

        validitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Android also calls this for the initial selection at position 0, so validity
                // starts as the placeholder, stored below as "Minimum".
                validity = validityOptions[position];

                if (validity.contains("Minimum")) {
                    validity = "Minimum";

                } else {

                    validity = validityOptions[position];

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    void setupUnitSpinner() {

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, unitOptions);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        quantitySpinner.setAdapter(spinnerArrayAdapter);
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The chosen name sets both the saved unit and the hint suffix; for example,
                // "Tonne" makes the hint the minimum_price text followed by " Tonne".
                unit = unitOptions[position];
                if (unit.equals("Packet")) {

                    priceInput.setHint("");
                    priceInput.setHint(getString(R.string.minimum_price)+" Packet");

                } else if (unit.equals("Tonne")) {

                    priceInput.setHint("");
                    priceInput.setHint(getString(R.string.minimum_price)+" Tonne");


                } else if (unit.equals("Quintal")) {

                    priceInput.setHint("");
                    priceInput.setHint(getString(R.string.minimum_price)+" Quintal");


                } else {
                    priceInput.setHint("");
                    priceInput.setHint(getString(R.string.minimum_price)+" Kilogram");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds the listing from the fields that validateAndSubmit copies from the inputs, so it must
     * run only after that copy.
     */
    void submitSellerPost() {
        try {
            RequestQueue requestQueue = MyApplication.getRequestQueue(this);
            JSONObject jsonBody = new JSONObject();


            jsonBody.put("phoneNo", getUserData().getPhoneNo());
            jsonBody.put("stationid", getUserData().getStationId());
            jsonBody.put("itemId", itemId);
            jsonBody.put("categoryId", categoryId);
            jsonBody.put("subcategoryId", subCategoryId);
            // For example, quantity "10" with unit "Quintal" sends "Qty: 10 Quintal", and price
            // "500" sends "500 per Quintal" below.
            jsonBody.put("quantity", "Qty: " + quantity + " " + unit);
            jsonBody.put("imageName", imageFileName);
            Log.d(TAG, "imageName" + imageFileName);

            jsonBody.put("packaging", unit);
            jsonBody.put("description", description);
            jsonBody.put("price", price + " per " + unit);

            Log.d(TAG, "validity" + validity);
            jsonBody.put("validDays", validity);


            // Kept in a final local so the anonymous request's getBody can read it.
            final String requestBody = jsonBody.toString();


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/agroserver/buyerseller2/savesellerpost",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The parsed response is the status code as text, so only an exact 200
                            // clears the form; another success code such as 201 leaves the inputs
                            // filled.
                            if (response.equals("200")) {

                                descriptionInput.setText("");
                                quantityInput.setText("");
                                priceInput.setText("");
                                // Hiding the image means a new photo is needed before the next
                                // submit passes validation.
                                productImage.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), getString(R.string.data_saved), Toast.LENGTH_SHORT).show();
                            }
                        }


                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                            // Failures are only logged; the form keeps its contents and no message
                            // is shown.
                            Log.e("VOLLEY", error.toString());
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encoded as UTF-8 to match the charset declared in getBodyContentType.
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
                        // The body text is dropped and replaced by the numeric status code; a null
                        // response yields "".
                        responseString = String.valueOf(response.statusCode);

                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            requestQueue.add(stringRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void validateAndSubmit() {

        // Checks run in a fixed order, and only the first failing one shows a toast, so each tap
        // gives at most one message.
        if (descriptionInput.getText().toString().trim().equals("") || descriptionInput.getText().toString().trim() == "") {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_description), Toast.LENGTH_SHORT).show();
        } else if (quantityInput.getText().toString().trim().equals("") || quantityInput.getText().toString() == "") {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_quantity), Toast.LENGTH_SHORT).show();
        } else if (priceInput.getText().toString().trim().equals("") || priceInput.getText().toString() == "") {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_price), Toast.LENGTH_SHORT).show();
        } else if (productImage.getVisibility() == View.GONE) {
            // Reached when no capture has succeeded since the screen opened or since the last
            // successful post.
            Toast.makeText(getApplicationContext(),getString(R.string.upload_product_image), Toast.LENGTH_SHORT).show();

        }

        else if (validity.equals("Minimum") || validity == "" || validity == null || validity.contains("Minimum")) {

            Log.d("zzz", "check" + validity);

            // The placeholder entry, stored as "Minimum", ends up here, so the user must pick a
            // real day count.
            Toast.makeText(getApplicationContext(), getString(R.string.minimum_validity), Toast.LENGTH_SHORT).show();

        } else {

            // The raw, untrimmed text is copied; the trims above only decide whether a field is
            // empty.
            description = descriptionInput.getText().toString();
            quantity = quantityInput.getText().toString();
            price = priceInput.getText().toString();

            // The two requests are queued one after the other without waiting, so the photo can be
            // stored even when the listing post fails, and the reverse.
            submitSellerPost();
            uploadProductImage(photo);


        }


    }

    /**
     * Compresses to JPEG at quality 100, the highest setting, so the bytes are as large as the
     * encoder produces.
     */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    // Uploads the product photo as a multipart request under the generated image file name
    private void uploadProductImage(Bitmap bitmap) {

        // A successful upload gives no feedback; only errors reach the user, as a toast with the
        // Volley error message.
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, "http://203.0.113.10/agroserver/buyerseller/sellerimagepost", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, MultipartRequest.DataPart> getByteData() {
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                // The part is keyed "imageFile" and built from imageFileName, the same name the
                // listing sent as imageName, plus the JPEG bytes.
                params.put("imageFile", new MultipartRequest.DataPart(imageFileName, bitmapToBytes(bitmap)));
                return params;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The phone number is sent as a plain form field next to the file part.
                params.put("phoneNo", getUserData().getPhoneNo());
                return params;
            }

        };

        MyApplication.getRequestQueue(this).add(multipartRequest);


    }
}
