/*
 * Builds and sends one crop-sale listing from item ids passed in as arguments, three text inputs,
 * a unit spinner, a validity spinner and a camera photo. onCreateView reads the arguments and a
 * default image name, onViewCreated calls initViews(View) to wire the views, and the image button
 * runs takePhoto, then the permission check, launchCamera and onActivityResult, which decodes the
 * photo and shows it. The upload button runs validateAndSubmit, which queues the JSON listing
 * (sendPost) and then the multipart photo (uploadImage). Both requests read the shared fields
 * imageName, bitmap, packaging and validDays, and the image view's visibility acts as the "photo
 * taken" flag.
 */
package com.drametor.agro.fragment.buyerSeller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.drametor.agro.activity.MultipartRequest;
import com.drametor.agro.base.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSellingItemFragment extends BaseFragment {

  public static final String TAG = AddSellingItemFragment.class.getName();
  TextView itemNameText;
  Button uploadButton, imageButton;
  TextInputEditText descriptionInput, quantityInput, priceInput;
  /**
   * Filled only in onCreateView to build the first imageName; the photo result builds its own name
   * from a fresh Calendar.
   */
  String year, month, day, hour, minute, second;
  Calendar calendar;

  /**
   * Read from the arguments "id", "actualid" and "SubId" respectively and sent unchanged in the
   * listing JSON.
   */
  int categoryId, subCategoryId, itemId;
  protected Spinner quantitySpinner, validitySpinner;
  private ImageView productImageView;
  private RelativeLayout detailsLayout;
  /**
   * Absolute path of the file the camera writes to; it is kept in the saved instance state so
   * onActivityResult can still decode the photo if the fragment was recreated while the camera app
   * was open.
   */
  private String photoPath;
  /**
   * Holds the pictures directory first, then the temp file created inside it.
   */
  File photoFile;

  /**
   * Sent both as a JSON field and as the multipart file name, so the listing and the uploaded
   * photo carry the same name.
   */
  String imageName;
  /**
   * Spinner positions index this array directly; the chosen string becomes packaging and the unit
   * word in the price hint.
   */
  String[] unitOptions = new String[] {"Kilogram", "Quintal", "Packet", "Tonne"};
  /**
   * Entry 0 is a placeholder: the listener turns it into "Minimum", which validateAndSubmit
   * rejects.
   */
  String[] validityOptions = new String[] {"Minimum avilable days", "2", "5", "7", "15"};
  String packaging, itemName;
  String validDays, quantity, price, description;
  String phoneNo;
  /**
   * Full-size decode of the captured photo; it stays null until a photo result with RESULT_OK
   * arrives.
   */
  Bitmap bitmap;

  public AddSellingItemFragment() {}

  /**
   * Posts the photo as multipart form data: the JPEG bytes go in part "imageFile" under imageName,
   * with phoneNo as a plain field. Success is only logged.
   */
  private void uploadImage(final Bitmap bitmap) {
    // our custom volley request
    MultipartRequest volleyMultipartRequest =
        new MultipartRequest(
            Request.Method.POST,
            "http://203.0.113.10/fasalsalahgold/buyerseller/sellerimagepost",
            response -> {
              Log.d("zzz", "done");
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                // The reply can arrive after the fragment is detached, when getContext would
                // return null, so the toast is skipped then.
                if (!isAdded()) return;
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
              }
            }) {
          @Override
          protected Map<String, DataPart> getByteData() {
            Map<String, DataPart> params = new HashMap<>();
            // bitmapToBytes runs when Volley builds the body, so the bitmap is compressed on each
            // call to this method, not when the request is created.
            params.put(
                "imageFile", new DataPart(imageName, bitmapToBytes(bitmap)));
            return params;
          }

          @Override
          protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("phoneNo", getUserData().getPhoneNo());
            return params;
          }
        };

    // requireNonNull throws if this runs while the fragment is not attached to a context.
    MyApplication.getRequestQueue(Objects.requireNonNull(getContext())).add(volleyMultipartRequest);
  }

  @Override
  public void releaseViews() {}

  @Override
  public void loadData() {
    // Toolbar back arrow ends up here and pops this fragment by its TAG.
    popFragment(TAG);
  }

  /**
   * The camera path needs both permissions; request code 1001 is the one
   * onRequestPermissionsResult checks before calling launchCamera.
   */
  public void takePhoto() {

    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
      launchCamera();
    } else {
      requestPermissions(
          new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
          1001);
    }
  }

  @Override
  public void initViews() {}

  /**
   * Android spinners report their initial selection once laid out, which gives validDays its first
   * value ("Minimum") before the user picks anything.
   */
  void setupValiditySpinner() {
    ArrayAdapter<String> adapter;
    adapter =
        new ArrayAdapter<>(
            getActivity(),
            android.R.layout.simple_spinner_dropdown_item,
            validityOptions);

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    validitySpinner.setAdapter(adapter);
    validitySpinner.setEnabled(true);
    validitySpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 becomes "Minimum"; position 3 gives "7".
            validDays = validityOptions[position];
            if (validDays.contains("Minimum")) {
              validDays = "Minimum";
            } else {
              validDays = validityOptions[position];
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });
  }

  /**
   * Selecting a unit sets packaging and rewrites the price hint to the minimum-price text plus the
   * unit word, e.g. position 1 gives the hint ending in " Quintal".
   */
  void setupUnitSpinner() {
    ArrayAdapter<String> adapter;
    adapter = new ArrayAdapter<>(
            Objects.requireNonNull(getActivity()),
            android.R.layout.simple_spinner_dropdown_item,
            unitOptions);

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    quantitySpinner.setAdapter(adapter);
    quantitySpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            packaging = unitOptions[position];

            if (packaging.equals("Packet")) {
              priceInput.setHint("");
              priceInput.setHint(getString(R.string.minimum_price) + " Packet");
            } else if (packaging.equals("Tonne")) {

              priceInput.setHint("");
              priceInput.setHint(getString(R.string.minimum_price) + " Tonne");
            } else if (packaging.equals("Quintal")) {

              priceInput.setHint("");
              priceInput.setHint(getString(R.string.minimum_price) + " Quintal");
            } else {
              priceInput.setHint("");
              priceInput.setHint(getString(R.string.minimum_price) + " Kilogram");
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });
  }

  /**
   * The camera writes the full-size image to a temp file in the app's external pictures directory,
   * passed as a FileProvider content URI through EXTRA_OUTPUT. The authority string has to match a
   * provider declared for the app, and request code 1 is the value onActivityResult checks.
   */
  void launchCamera() {
    photoFile = Objects.requireNonNull(getActivity()).getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    try {
      // createTempFile adds a generated number between prefix and suffix, so each capture gets a
      // new file instead of overwriting the last one.
      photoFile = File.createTempFile("photo", ".jpg", photoFile);
      photoPath = photoFile.getAbsolutePath();
      Uri photoUri = FileProvider.getUriForFile(Objects.requireNonNull(getContext()), "com.drametor.agro.provider", photoFile);
      Intent cameraImageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      cameraImageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      startActivityForResult(cameraImageCaptureIntent, 1);

    } catch (IOException e) {
      // When the file cannot be created no camera intent is started and the user only sees nothing
      // happen.
      e.printStackTrace();
    }
  }

  /**
   * Sends the listing as a JSON body. Quantity and price are sent with the unit joined in; e.g.
   * quantity "20", price "1500" and packaging "Quintal" give "Qty: 20 Quintal" and "1500 per
   * Quintal".
   */
  void sendPost() {

    try {
      RequestQueue queue = MyApplication.getRequestQueue(Objects.requireNonNull(getContext()));
      JSONObject postData = new JSONObject();
      postData.put("phoneNo", getUserData().getPhoneNo());
      postData.put("stationid", getUserData().getStationId());
      postData.put("itemId", itemId);
      postData.put("categoryId", categoryId);
      postData.put("subcategoryId", subCategoryId);
      postData.put("quantity", "Qty: " + quantity + " " + packaging);
      postData.put("imageName", imageName);
      Log.d(TAG, "imageName" + imageName);
      postData.put("packaging", packaging);
      postData.put("description", description);
      postData.put("price", price + " per " + packaging);
      Log.d(TAG, "validity" + validDays);
      postData.put("validDays", validDays);
      final String requestBody = postData.toString();
      StringRequest stringRequest =
          new StringRequest(
              Request.Method.POST,
              "http://203.0.113.10/fasalsalahgold/buyerseller2/savesellerpost",
              new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                  if (!isAdded()) return;

                  Log.d("zzzz", "sentData" + response);
                  // parseNetworkResponse hands back the HTTP status code as the response string,
                  // so "200" here means an HTTP 200 reply, not a body of "200".
                  if (response.equals("200")) {

                    descriptionInput.setText("");
                    quantityInput.setText("");
                    priceInput.setText("");
                    // Hiding the image makes validateAndSubmit ask for a new photo before the next
                    // listing can be sent.
                    productImageView.setVisibility(View.GONE);
                    Toast.makeText(
                            getContext(), getString(R.string.data_saved), Toast.LENGTH_SHORT)
                        .show();
                  }
                }
              },
              new Response.ErrorListener() {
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
                // requestBody is a final local set just above, so the null branch is not taken
                // here.
                return requestBody == null ? null : requestBody.getBytes("utf-8");
              } catch (UnsupportedEncodingException uee) {
                VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                return null;
              }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
              // The body is dropped and only the status code is passed on, e.g. a 200 reply
              // becomes "200".
              String responseString = "";
              if (response != null) {
                responseString = String.valueOf(response.statusCode);
                // can get more details such as response.headers
              }
              return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
          };

      queue.add(stringRequest);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks run in order and the first failure shows its toast and stops: description, quantity,
   * price, photo, then validity. Input is copied into the fields only once every check passes, and
   * the two requests are queued independently, neither waiting for the other.
   */
  void validateAndSubmit() {

    if (descriptionInput.getText().toString().trim().equals("")
        || descriptionInput.getText().toString().trim() == "") {
      Toast.makeText(getActivity(), getString(R.string.enter_description), Toast.LENGTH_SHORT)
          .show();

    } else if (quantityInput.getText().toString().trim().equals("")
        || quantityInput.getText().toString() == "") {
      Toast.makeText(getActivity(), getString(R.string.enter_quantity), Toast.LENGTH_SHORT).show();
    } else if (priceInput.getText().toString().trim().equals("")
        || priceInput.getText().toString() == "") {
      Toast.makeText(getActivity(), getString(R.string.enter_price), Toast.LENGTH_SHORT).show();

    } else if (productImageView.getVisibility() == View.GONE) {
      Toast.makeText(getActivity(), getString(R.string.upload_product_image), Toast.LENGTH_SHORT)
          .show();
    } else if (validDays.equals("Minimum")
            || validDays == ""
            || validDays == null
            || validDays.contains("Minimum")) {
      Log.d("zzz", "check" + validDays);
      Toast.makeText(getActivity(), getString(R.string.minimum_validity), Toast.LENGTH_SHORT)
          .show();
    } else {

      // Untrimmed text is sent, while the checks above used the trimmed text.
      description = descriptionInput.getText().toString();
      quantity = quantityInput.getText().toString();
      price = priceInput.getText().toString();
      sendPost();
      uploadImage(bitmap);
    }
  }

  /**
   * Called from onViewCreated; the no-argument initViews override does nothing.
   */
  void initViews(View view) {

    {
      toolbar = view.findViewById(R.id.addSellingItemToolbar);
      toolbar.setTitle(getString(R.string.crop_sale));
      toolbar.setTitleTextColor(Color.WHITE);
      toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));

      toolbar.setNavigationOnClickListener(v -> loadData());
      Log.d("zzz", "AddSelleingItemFragment");
      detailsLayout = view.findViewById(R.id.detailsInputLayout);
      quantitySpinner = view.findViewById(R.id.spinner_quantity);
      validitySpinner = view.findViewById(R.id.spinner_validity);
      priceInput = view.findViewById(R.id.seller_price);
      descriptionInput = view.findViewById(R.id.seller_desc);
      quantityInput = view.findViewById(R.id.seller_pkg_quan);
      priceInput = view.findViewById(R.id.seller_price);
      productImageView = view.findViewById(R.id.seller_product_image);

      imageButton = view.findViewById(R.id.image_btn);
      uploadButton = view.findViewById(R.id.uploadDetails);
      itemNameText = view.findViewById(R.id.tvItemName);
      // itemName was read from the arguments in onCreateView, which runs before this.
      itemNameText.setText(itemName);
      Log.d(TAG, "catid" + categoryId);
      calendar = Calendar.getInstance();

      imageButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              takePhoto();
            }
          });

      uploadButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              validateAndSubmit();
            }
          });
      detailsLayout.setVisibility(View.VISIBLE);
      // Both spinner setups run after the inputs are found, because the unit listener writes to
      // priceInput.
      setupUnitSpinner();
      setupValiditySpinner();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled capture leaves the previous bitmap, imageName and image view as they were.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      Log.d("zzz", "inside ActivityResult");
      // each photo is stored under the 24-hour time it was taken, so a second sale keeps its own
      calendar = Calendar.getInstance();
      // MONTH is zero-based, hence the +1, and no field is zero-padded, so minute 5 appears as
      // "_5_" rather than "_05_".
      imageName = phoneNo + "_Img_" + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.DATE)
          + "_" + calendar.get(Calendar.HOUR_OF_DAY) + "_" + calendar.get(Calendar.MINUTE) + "_" + calendar.get(Calendar.SECOND) + ".jpg";
      // The file is decoded at full camera resolution, and this bitmap is the one that uploadImage
      // later compresses.
      bitmap = BitmapFactory.decodeFile(photoPath);
      productImageView.setVisibility(View.VISIBLE);
      productImageView.setImageBitmap(bitmap);

    } else {
      Log.d("zzz", "inside else ActivityResult");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the camera target path saved by onSaveInstanceState.
    if (savedInstanceState != null) photoPath = savedInstanceState.getString("photoPath");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("photoPath", photoPath);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getArguments is assumed to be set with these keys; the ints fall back to 0 when a key is
    // missing.
    itemName = getArguments().getString("name");
    categoryId = getArguments().getInt("id", 0);
    subCategoryId = getArguments().getInt("actualid", 0);
    itemId = getArguments().getInt("SubId", 0);
    // Cached so both image-name builders use the same phone number.
    phoneNo = getUserData().getPhoneNo();

    Log.d("zzz", "Name:===     " + itemName);

    calendar = Calendar.getInstance();
    year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    hour = String.valueOf(calendar.get(Calendar.HOUR));
    minute = String.valueOf(calendar.get(Calendar.MINUTE));
    second = String.valueOf(calendar.get(Calendar.SECOND));

    // Default name used until a photo result replaces it in onActivityResult.
    imageName = phoneNo + "_Img_" + year + "_" + month + "_" + day + "_" + hour + "_" + minute + "_" + second + ".jpg";
    return inflater.inflate(R.layout.fragment_add_seller_item, container, false);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1001:
        // The results array can be empty when the permission request is interrupted, so it is
        // checked before indexing.
        if (grantResults.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED
              && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
          }
        }
        break;

      case 1003:
        if (grantResults.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {}
        }

        break;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  /**
   * Compresses to JPEG at quality 100 and holds the whole encoded image in memory.
   */
  public byte[] bitmapToBytes(Bitmap bitmap) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    return outputStream.toByteArray();
  }

}
