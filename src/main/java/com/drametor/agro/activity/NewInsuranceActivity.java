/*
 * Runs one of three insurance flows, chosen by the "type" extra: accidental cover, hospital cash,
 * or vehicle cover, which offers only a call. For the first two, the user fills in customer and
 * nominee details, picks dates and a relation, and can pick ID images; each image is uploaded as
 * soon as it is picked and its generated name is recorded. The pay button validates the form,
 * copies the values into shared fields and opens the PayU checkout, signing hashes locally with
 * SHA-512. The checkout callback parses the returned JSON, shows a success or failure panel, and
 * posts the stored details plus image names to the server.
 */
package com.drametor.agro.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.google.android.gms.common.AccountPicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.drametor.agro.model.ServiceItem;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item listener for both nominee spinners. It also implements PaymentView, whose two
 * callbacks are left empty here.
 */
public class NewInsuranceActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener,  PaymentView {
    LinearLayout hospiDialog;
    LinearLayout paymentSuccessLayout, paymentFailedLayout, callInsuranceLayout;
    ConstraintLayout accidentalInsuranceLayout, hospiLayout, vehicleLayout;
    /**
     * Filled only when a validate method passes, then read later by submitInsuranceDetails, so
     * they hold the last validated form whichever flow it came from.
     */
    String insuranceType, customerUsername, customerDob, nomineeName, nomineeDob, relationWithNominee;
    AppCompatEditText customerNameField, customerDobField, nomineeNameField, nomineeDobField;
    AppCompatEditText hospiCustomerNameField, hospiCustomerDobField, hospiNomineeNameField, hospiNomineeDobField;
    protected FloatingActionButton vehicleCallButton, hospiCallButton, callButton;
    private Intent dialIntent;
    private ImageView previewImage, hospiPreviewImage;
    private TextView planOneText, planTwoText, planThreeText, planFourText, planFiveText, planAmountText;
    AppCompatEditText dobField, nomineeDobEditField;
    Button payButton, hospiPayButton, hospiProceedButton, accidentProceedButton, uploadButton, hospiUploadButton, closeDialogButton, closeFailButton;
    FloatingTextButton callOkButton, callCancelButton;
    /**
     * Set by onResume from the device accounts or by the account picker result. It is sent to
     * checkout as both the email and part of the user credential.
     */
    String accountEmail;
    Toolbar toolbar;
    Spinner accidentalNomineeSpinner;
    /**
     * Holds the most recently decoded image; each one is also appended to selectedBitmaps.
     */
    Bitmap lastBitmap;
    Spinner hospiNomineeSpinner;
    /**
     * Elapsed-realtime stamp of the last accepted payment start, used by startPayment to drop
     * repeated taps; it starts at 0.
     */
    private long lastPaymentTime;
    LinearLayout accidentalDialog;
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    /**
     * Both upload buttons use this one request code, so onActivityResult cannot tell which form
     * the images came from and instead checks the toolbar title.
     */
    int pickImageRequestCode = 1;
    /**
     * Grows with every image picked in this activity, so each preview pass cycles through all
     * images picked so far, not just the newest.
     */
    final List<Bitmap> selectedBitmaps = new ArrayList<>();
    // the names the Aadhaar images are uploaded under, front first
    final List<String> aadharImageNames = new ArrayList<>();
    /**
     * Index 0 is a placeholder that both validate methods reject by exact text. Changing that
     * label means changing the checks too.
     */
    String[] relationOptions = {
            "Relation with nominee",
            "Wife",
            "Husband",
            "Son",
            "Daughter",
            "Father",
            "Mother",
            "Spouse",
            "Brother",
            "Sister",
    };
    /**
     * "0" means no plan has been chosen yet. The plan texts replace it with "199" to "599", and
     * validateAccidentalAndPay refuses to pay while it is still "0".
     */
    String planAmount = "0";

    /**
     * Checks the fields in order and stops at the first empty one with a toast. Only when every
     * check passes are the values copied into the shared fields and payment started with the
     * chosen planAmount.
     */
    private void validateAccidentalAndPay() {
        if (Objects.requireNonNull(customerNameField.getText()).toString().trim().equals("") || customerNameField.getText().toString().trim() == "") {
            Toast.makeText(getApplicationContext(), "Plase enter your name", Toast.LENGTH_SHORT).show();
        } else if (Objects.requireNonNull(customerDobField.getText()).toString().trim().equals("")
                || customerDobField.getText().toString().trim() == "") {
            Toast.makeText(getApplicationContext(), "Plase enter your DOB", Toast.LENGTH_SHORT).show();
        } else if (Objects.requireNonNull(nomineeNameField.getText()).toString().trim().equals("") || nomineeNameField.getText().toString().trim() == "") {
            Toast.makeText(getApplicationContext(), "Plase enter nominee name", Toast.LENGTH_SHORT).show();
        } else if (Objects.requireNonNull(nomineeDobField.getText()).toString().equals("") || nomineeDobField.getText().toString().trim() == "") {
            Toast.makeText(getApplicationContext(), "Plase enter nominee DOB", Toast.LENGTH_SHORT).show();
        } else if (accidentalNomineeSpinner.getSelectedItem().toString().trim().equals("Relation with nominee")) {
            Toast.makeText(getApplicationContext(), "please select your reletion with Nominee", Toast.LENGTH_LONG).show();
        } else if (planAmount.equals("0")) {
            Toast.makeText(getApplicationContext(), "please select your plan amount", Toast.LENGTH_LONG).show();
        } else {
            customerUsername = customerNameField.getText().toString();
            customerDob = customerDobField.getText().toString();
            nomineeName = nomineeNameField.getText().toString();
            nomineeDob = nomineeDobField.getText().toString();
            // startPayment runs right away with whatever accountEmail holds at this moment. The
            // account chosen in the picker only reaches accountEmail later, when onActivityResult
            // handles request 1235.
            if (accountEmail == null) {
                Intent intent = AccountPicker.newChooseAccountIntent(null,
                        null, new String[]{"com.google"}, true, null, null, null, null);
                startActivityForResult(intent, 1235);
                startPayment(accountEmail, planAmount, "Accidental_Insurance_Payment");
            } else
                startPayment(accountEmail, planAmount, "Accidental_Insurance_Payment");
        }
    }

    /**
     * Same checks as the accidental form except for the plan. The amount is always "699" and the
     * product info "Hospi_Payment", and that product info later reaches the server as
     * insuranceType.
     */
    private void validateHospiAndPay() {
        if (Objects.requireNonNull(hospiCustomerNameField.getText()).toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Plase enter your name", Toast.LENGTH_SHORT).show();
        } else if (Objects.requireNonNull(hospiCustomerDobField.getText()).toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Plase enter your DOB", Toast.LENGTH_SHORT).show();
        } else if (hospiNomineeNameField.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Plase enter nominee name", Toast.LENGTH_SHORT).show();
        } else if (Objects.requireNonNull(hospiNomineeDobField.getText()).toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Plase enter nominee DOB", Toast.LENGTH_SHORT).show();
        } else if (hospiNomineeSpinner.getSelectedItem().toString().trim().equals("Relation with nominee")) {
            Toast.makeText(getApplicationContext(), "please select your reletion with Nominee", Toast.LENGTH_LONG).show();
        } else {
            customerUsername = Objects.requireNonNull(hospiCustomerNameField.getText()).toString();
            customerDob = hospiCustomerDobField.getText().toString();
            nomineeName = hospiNomineeNameField.getText().toString();
            nomineeDob = hospiNomineeDobField.getText().toString();
            // As in the accidental flow, the picker result arrives only after startPayment has
            // already been called with the current value.
            if (accountEmail == null) {
                Intent intent = AccountPicker.newChooseAccountIntent(null,
                        null, new String[]{"com.google"}, true, null, null, null, null);
                startActivityForResult(intent, 1235);
                startPayment(accountEmail, "699", "Hospi_Payment");
            } else
                startPayment(accountEmail, "699", "Hospi_Payment");
        }
    }
    /**
     * Builds a fresh config on every checkout. It turns on exit confirmation on both the checkout
     * and payment screens, auto OTP selection and auto approval, and sets the merchant name and
     * logo.
     */
    private PayUCheckoutProConfig buildCheckoutConfig() {
        PayUCheckoutProConfig checkOutConfig = new PayUCheckoutProConfig();
        checkOutConfig.setShowCbToolbar(true);
        checkOutConfig.setAutoSelectOtp(true);
        checkOutConfig.setAutoApprove(true);
        checkOutConfig.setShowExitConfirmationOnPaymentScreen(true);
        checkOutConfig.setShowExitConfirmationOnCheckoutScreen(true);
        //Set Logo
        checkOutConfig.setMerchantName("Crop Advisor");
        checkOutConfig.setMerchantLogo(R.drawable.homepageicon); //logo shown in payu page
        return checkOutConfig;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1235 && resultCode == RESULT_OK) {
            accountEmail = intent.getStringExtra("authAccount");
        }
        try {
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && intent != null) {
                // Multi-select choosers return a ClipData; a single pick arrives through getData
                // instead.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // At most two images (front and back) are taken
                    for (int i = 0; i <= 1 && i < clipData.getItemCount(); i++) {
                        Uri imageUri = clipData.getItemAt(i).getUri();
                        // openInputStream throws if the URI cannot be opened; the catch at the end
                        // of this method turns that into a toast.
                        lastBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        selectedBitmaps.add(lastBitmap);
                        // The upload starts as soon as each image is decoded, so names are
                        // recorded in pick order, and that order decides front and back.
                        uploadAadharImages(lastBitmap);
                    }
                } else {
                    // Single image selected.
                    Uri imageUri = intent.getData();
                    lastBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    selectedBitmaps.add(lastBitmap);
                    uploadAadharImages(lastBitmap);
                }
                // Shows the selected images one after another in the preview
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates over a copy, so images added to selectedBitmaps while this loop
                        // sleeps do not disturb it.
                        for (final Bitmap bitmap : new ArrayList<>(selectedBitmaps)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The toolbar title set in onCreate is the only marker of
                                    // which flow is active, so the preview is chosen by comparing
                                    // it with the exact accidental title.
                                    if (toolbar.getTitle().equals("Accidental Insurance")) {
                                        previewImage.setVisibility(View.VISIBLE);
                                        previewImage.setImageBitmap(bitmap);
                                    } else {
                                        hospiPreviewImage.setVisibility(View.VISIBLE);
                                        hospiPreviewImage.setImageBitmap(bitmap);
                                    }
                                }
                            });
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception ex) {
            // Any failure while reading or decoding the images ends here with a toast; images
            // processed before the failure stay uploaded and listed.
            Toast.makeText(this, "Something went wrong" + "exception " + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every view of all three flows from one layout. Which sections are visible is
        // decided later by the "type" extra.
        setContentView(R.layout.activity_insurance);
        toolbar = findViewById(R.id.insuranceTool);
        paymentFailedLayout = findViewById(R.id.payment_filed_layout);
        paymentSuccessLayout = findViewById(R.id.payment_success_layout);
        accidentalInsuranceLayout = findViewById(R.id.accidentalInsurance);
        hospiLayout = findViewById(R.id.layout_hospi);
        vehicleLayout = findViewById(R.id.layout_vech);
        payButton = findViewById(R.id.payButton);
        hospiPayButton = findViewById(R.id.hospi_payButton);
        previewImage = findViewById(R.id.priviewImage);
        hospiPreviewImage = findViewById(R.id.priviewImageHospi);
        uploadButton = findViewById(R.id.uploadButton);
        hospiUploadButton = findViewById(R.id.hospi_uploadButton);
        accidentalDialog = findViewById(R.id.accidentalDialog);
        hospiDialog = findViewById(R.id.hospi_Dialog);
        accidentProceedButton = findViewById(R.id.accidentProceed);
        hospiProceedButton = findViewById(R.id.Proceed_hopi);
        accidentalNomineeSpinner = findViewById(R.id.relation_nominee_spineer);
        planAmountText = findViewById(R.id.textPlanAmount);
        planOneText = findViewById(R.id.text_onel);
        planTwoText = findViewById(R.id.text_twol);
        planThreeText = findViewById(R.id.text_threel);
        planFourText = findViewById(R.id.text_fourl);
        planFiveText = findViewById(R.id.text_fivel);
        hospiNomineeSpinner = findViewById(R.id.hospi_nominee_spineer);
        TextInputLayout textInputLayout = findViewById(R.id.textinputlayout2);
        // dobField and customerDobField are bound to the same view id, so the date picker on
        // dobField fills the field that validateAccidentalAndPay reads. nomineeDobEditField and
        // nomineeDobField share a view id in the same way.
        dobField = findViewById(R.id.editTextDateofBirth);
        nomineeDobEditField = findViewById(R.id.editTextNomineeDateofBirth);
        hospiCustomerNameField = findViewById(R.id.hospi_custUsername);
        hospiCustomerDobField = findViewById(R.id.hospi_editTextDateofBirth);
        hospiNomineeNameField = findViewById(R.id.hospi_editTextNameOfNominee);
        hospiNomineeDobField = findViewById(R.id.hospi_editTextNomineeDateofBirth);
        callOkButton = findViewById(R.id.insurance_button_call_ok);
        callCancelButton = findViewById(R.id.insurance_button_call_cancle);
        callInsuranceLayout = findViewById(R.id.call_insurance_layout);
        vehicleCallButton = findViewById(R.id.vech_call_button);
        hospiCallButton = findViewById(R.id.hospi_call_button);
        callButton = findViewById(R.id.call_button);
        customerNameField = findViewById(R.id.customerName);
        customerDobField = findViewById(R.id.editTextDateofBirth);
        nomineeNameField = findViewById(R.id.editTextNameOfNominee);
        nomineeDobField = findViewById(R.id.editTextNomineeDateofBirth);
        closeDialogButton = findViewById(R.id.close_dialog_button);
        // Both spinners report to onItemSelected on this activity.
        accidentalNomineeSpinner.setOnItemSelectedListener(this);
        hospiNomineeSpinner.setOnItemSelectedListener(this);
        closeFailButton = findViewById(R.id.close_dialog_fail);
        PaymentPresenterImpl paymentPresenter = new PaymentPresenterImpl(this, this);
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the success panel ends the activity.
                finish();
            }
        });
        closeFailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentFailedLayout.setVisibility(View.GONE);
            }
        });
        // Starts hospital-cash validation and payment.
        hospiPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateHospiAndPay();
            }
        });
        // Without storage permission this asks for it and returns, so the user has to tap again
        // after granting it. No permission result handling is present here.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(NewInsuranceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NewInsuranceActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    return;
                }

                // Launch an intent to allow the user to select a single image.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);

            }
        });
        hospiUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(NewInsuranceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NewInsuranceActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    return;
                }

                // Launch an intent to allow the user to select multiple images.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);

            }
        });
        // Each plan text sets planAmount and shows it after the localized label, for example
        // "<plan_amount>: 199".
        planOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planAmount = "199";
                planAmountText.setText(getResources().getText(R.string.plan_amount) + ": " + planAmount);
            }
        });
        planTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planAmount = "299";
                planAmountText.setText(getResources().getText(R.string.plan_amount) + ": " + planAmount);
            }
        });
        planThreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planAmount = "399";
                planAmountText.setText(getResources().getText(R.string.plan_amount) + ": " + planAmount);
            }
        });
        planFourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planAmount = "499";
                planAmountText.setText(getResources().getText(R.string.plan_amount) + ": " + planAmount);
            }
        });
        planFiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planAmount = "599";
                planAmountText.setText(getResources().getText(R.string.plan_amount) + ": " + planAmount);
            }
        });

        // One adapter backs both spinners, so they show the same relation options, with the
        // placeholder at index 0.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android
                .R.layout.simple_spinner_item, relationOptions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accidentalNomineeSpinner.setAdapter(spinnerArrayAdapter);
        hospiNomineeSpinner.setAdapter(spinnerArrayAdapter);

        // All three call buttons open the same confirmation overlay; callOkButton and
        // callCancelButton act on it.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callInsuranceLayout.setVisibility(View.VISIBLE);

            }
        });
        hospiCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callInsuranceLayout.setVisibility(View.VISIBLE);

            }
        });
        vehicleCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callInsuranceLayout.setVisibility(View.VISIBLE);

            }
        });
        // Dial the insurance helpline
        callOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uri = String.format("tel: %s", "5550100123");
                dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse(uri));
                if (dialIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2001);
                    } else {
                        // The intent is started from the application context rather than the
                        // activity, which is why FLAG_ACTIVITY_NEW_TASK is set.
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(dialIntent);
                    }
                }
            }
        });
        callCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callInsuranceLayout.setVisibility(View.GONE);
            }
        });
        // Opens a date picker at today and writes the chosen date as day/month/year without zero
        // padding. The picker's month is 0-based, so 5 March 2001 arrives as month 2 and is
        // written "5/3/2001".
        hospiCustomerDobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(NewInsuranceActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        String mDay = "" + selectedday;
                        String mMonth = "" + (selectedmonth + 1);
                        String mYear = "" + selectedyear;
                        String date = mDay + "/" + mMonth + "/" + mYear;
                        hospiCustomerDobField.setText(date);
                    }
                }, mYear, mMonth, mDay);
                // Hide future dates
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });
        // Same picker and format, writing into the hospital-cash nominee DOB.
        hospiNomineeDobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(NewInsuranceActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        String mDay = "" + selectedday;
                        String mMonth = "" + (selectedmonth + 1);
                        String mYear = "" + selectedyear;
                        String date = mDay + "/" + mMonth + "/" + mYear;
                        hospiNomineeDobField.setText(date);
                    }
                }, mYear, mMonth, mDay);
                // Hide future dates
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });

        // Writes into the view that nomineeDobField also refers to, so this is the value the
        // accidental validation checks.
        nomineeDobEditField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(NewInsuranceActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        String mDay = "" + selectedday;
                        String mMonth = "" + (selectedmonth + 1);
                        String mYear = "" + selectedyear;
                        String date = mDay + "/" + mMonth + "/" + mYear;
                        nomineeDobEditField.setText(date);
                    }
                }, mYear, mMonth, mDay);
                // Hide future dates
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });

        // Writes into the view that customerDobField also refers to.
        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(NewInsuranceActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        String mDay = "" + selectedday;
                        String mMonth = "" + (selectedmonth + 1);
                        String mYear = "" + selectedyear;
                        String date = mDay + "/" + mMonth + "/" + mYear;
                        dobField.setText(date);
                    }
                }, mYear, mMonth, mDay);
                // Hide future dates
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });
        // Hides the intro panel and shows the accidental form.
        accidentProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accidentalInsuranceLayout.setVisibility(View.VISIBLE);
                accidentalDialog.setVisibility(View.GONE);
            }
        });
        // Hides the intro panel and shows the hospital-cash form.
        hospiProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hospiLayout.setVisibility(View.VISIBLE);
                hospiDialog.setVisibility(View.GONE);
            }
        });


        Intent intent = getIntent();
        // The extra must be present, because switching on a null String throws. Any value other
        // than "1", "2" or "3" matches no case and leaves every section hidden.
        insuranceType = intent.getStringExtra("type");
        switch (insuranceType) {
            case "1":
                accidentalDialog.setVisibility(View.VISIBLE);
                toolbar.setTitle("Accidental Insurance");
                toolbar.setTitleTextColor(Color.WHITE);
                break;
            case "2":
                hospiDialog.setVisibility(View.VISIBLE);
                toolbar.setTitle("Hospi Cash");
                toolbar.setTitleTextColor(Color.WHITE);
                break;
            case "3":
                vehicleLayout.setVisibility(View.VISIBLE);
                toolbar.setTitle("Vehicle Insurance");
                toolbar.setTitleTextColor(Color.WHITE);
                break;
        }
        // Starts accidental validation and payment.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAccidentalAndPay();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        relationWithNominee = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        for (Account account : accounts) {
            // Only account names that look like email addresses are kept, and the last match in
            // the array wins. If none match, accountEmail keeps its previous value.
            if (emailPattern.matcher(account.name).matches()) {
                accountEmail = account.name;
            }
            Log.d("zzz", "accountName" + accountEmail);
        }
    }

    /**
     * Casts the SDK's response object to a map and passes its "payuResponse" entry on as a JSON
     * string. Both the success and failure callbacks use this path.
     */
    private void handlePayuResponseMap(Object resultMap) {
        HashMap responseMap = (HashMap) resultMap;
        String payuResponse = (String) responseMap.get("payuResponse");
        processPaymentResponse(payuResponse);
    }

    /**
     * Returns the SHA-512 digest of the string's default-charset bytes as 128 lowercase hex
     * characters, or an empty string if hashing throws.
     */
    private static String sha512Hex(String value) {
        String hex = "";
        try {
            StringBuilder hexBuffer = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(value.getBytes());
            byte[] digest = md.digest();
            for (byte b : digest) {
                // Adding 0x100 makes every byte value three hex digits, and substring(1) drops the
                // leading 1, which keeps two zero-padded digits. For example, 0x0a gives 266, then
                // "10a", then "0a".
                hexBuffer.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            hex = hexBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hex;
    }

    /**
     * Only the exact text "success" shows the success panel; every other status shows the failure
     * panel.
     */
    void showPaymentResult(String status) {
        if (status.equals("success")) {
            paymentSuccessLayout.setVisibility(View.VISIBLE);
        } else {
            paymentFailedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds live-mode parameters. The transaction id is the current time in milliseconds, phone
     * and first name come from getUserData, and the user credential is the merchant key followed
     * by the email.
     */
    private PayUPaymentParams buildPaymentParams(String accountEmail, String amount, String productInfo) {
        //Below are the optional params
        HashMap<String, Object> additionalParams = new HashMap<>();
        // The udf values are fixed placeholder strings.
        additionalParams.put("udf1", "udf1");
        additionalParams.put("udf2", "udf2");
        additionalParams.put("udf3", "udf3");
        additionalParams.put("udf4", "udf4");
        additionalParams.put("udf5", "udf5");
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        builder.setAmount(amount)                          // Payment amount
                .setIsProduction(true)// true for Production environment, false for Test environment
                .setProductInfo(productInfo)                // Product Info
                .setKey(AppConfig.PRODUCTION.merchant_Key())                              // Merchant key
                .setPhone(getUserData().getPhone())                              // User Phone number
                .setTransactionId(String.valueOf(System.currentTimeMillis())) // Transaction ID, unique for each transaction
                .setFirstName(getUserData().getName())                         // User First name
                .setEmail(accountEmail)                             // User Email ID
                .setSurl(AppConfig.PRODUCTION.surl())                          // Success URL (surl)
                .setFurl(AppConfig.PRODUCTION.furl())  // Failure URL (furl)
                .setUserCredential(AppConfig.PRODUCTION.merchant_Key() + accountEmail) // User credential
                .setAdditionalParams(additionalParams)      // Optional UDF params
                .setPayUSIParams(null);

        return builder.build();
    }

    /**
     * Encodes the bitmap as JPEG at quality 60 in memory; the returned bytes become the upload
     * body of uploadAadharImages.
     */
    public byte[] compressBitmapToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compress the bitmap as JPEG with quality set to 60%
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();
    }

    /**
     * Drops any call made within 1000 ms of the last accepted one, measured on the monotonic
     * elapsed clock. For example, taps at 5000 ms and 5600 ms differ by 600, so the second is
     * ignored. Because the stamp starts at 0, the first call always passes.
     */
    public void startPayment(String accountEmail, String amount, String productInfo) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastPaymentTime < 1000) {
            return;
        }
        lastPaymentTime = SystemClock.elapsedRealtime();

        launchCheckout(buildPaymentParams(accountEmail, amount, productInfo));

        Log.d("zzz", "method called:    Start Payment");

    }

    /**
     * Opens the checkout UI with the given parameters. The listener turns the SDK callbacks into
     * toasts and, for success and failure, into response processing.
     */
    private void launchCheckout(PayUPaymentParams payuPaymentParams) {
        Log.d("zzz", "method called:    initUiSdk");
        PayUCheckoutPro.open(
                this,
                payuPaymentParams,
                buildCheckoutConfig(),
                new PayUCheckoutProListener() {

                    @Override
                    public void onPaymentSuccess(Object _response) {
                        //Cast response object to HashMap
                        handlePayuResponseMap(_response);
                        Toast.makeText(NewInsuranceActivity.this, "Payment Success", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onPaymentFailure(Object _response) {
                        //Cast response object to HashMap
                        handlePayuResponseMap(_response);
                        Toast.makeText(NewInsuranceActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onPaymentCancel(boolean isTxnInitiated) {
                        Toast.makeText(NewInsuranceActivity.this, "Transaction cancelled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // Falls back to the localized generic message when the SDK gives no error
                        // text.
                        String errorMessage = errorResponse.getErrorMessage();
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = getResources().getString(R.string.something_went_wrong);
                        }
                        Toast.makeText(NewInsuranceActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void setWebViewProperties(WebView webView, Object o) {

                    }

                    @Override
                    public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {
                        String hashName = valueMap.get("hashName");
                        String hashData = valueMap.get("hashString");

                        if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                            // Hash of the data string followed by the salt
                            String hash = sha512Hex(hashData + AppConfig.PRODUCTION.salt().toString());
                            Log.d("ggg", "hashKey" + hash);
                            HashMap<String, String> dataMap = new HashMap<>();
                            dataMap.put(hashName, hash);
                            hashGenerationListener.onHashGenerated(dataMap);
                        }
                    }

                }
        );
    }

    /**
     * Posts the form captured at validation time, the first two uploaded image names (empty
     * strings when missing), and the payment fields as a JSON body. The productInfo passed in by
     * the caller arrives here as insuranceType.
     */
    private void submitInsuranceDetails(String phoneNo, String amount, String tranxId, String emailId,
                                        String status, String payuId, String insuranceType) {
        try {
            RequestQueue requestQueue = MyApplication.getRequestQueue(this);

            JSONObject jsonBody = new JSONObject();

            jsonBody.put("customerName", customerUsername);
            jsonBody.put("customerDOB", customerDob);
            jsonBody.put("nomineeName", nomineeName);
            jsonBody.put("nomineeDOB", nomineeDob);
            jsonBody.put("relationWithNominee", relationWithNominee);
            // Uses the first and second recorded upload names. For example, with a single upload
            // the back is sent as an empty string.
            jsonBody.put("aadharCardFront", aadharImageNames.size() > 0 ? aadharImageNames.get(0) : "");
            jsonBody.put("aadharCardBack", aadharImageNames.size() > 1 ? aadharImageNames.get(1) : "");
            jsonBody.put("tranxId", tranxId);
            jsonBody.put("status", status);
            jsonBody.put("insuranceType", insuranceType);
            jsonBody.put("amount", amount);
            jsonBody.put("emailId", emailId);
            jsonBody.put("phoneNo", phoneNo);

            final String requestBody = jsonBody.toString();
            // Only logs. Because parseNetworkResponse hands over the HTTP status code as text, for
            // example "200", the response body never reaches this listener.
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("zzzz", "sentData" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("zzzz", "sentData" + response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/cropadvisorgold/insurence/addInsurenceDetails", listener,
                    errorListener) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                                requestBody, "utf-8");

                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }

            };

            // Uses the shared request queue from MyApplication.
            requestQueue.add(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts two JSON shapes: one with a nested "result" object that carries the id as
     * "mihpayid", and a flat one that carries it as "id". Any other required key that is missing
     * throws a JSONException, which is caught, so no panel is shown and nothing is posted.
     */
    void processPaymentResponse(String status) {
        try {
            JSONObject jsonObject = new JSONObject(status);
            Log.d("zzz55", "response" + status);
            Log.d("zzz5", "status" + jsonObject.getString("status"));

            String paymentId = "", txnId = "", phone = "", amount = "", productInfo = "", customerEmail = "";

            if (jsonObject.has("result")) {
                Log.d("ddd", "inside if");
                JSONObject result = jsonObject.getJSONObject("result");
                if (result.has("mihpayid"))
                    paymentId = result.getString("mihpayid");
                txnId = result.getString("txnid");
                String payuStatus = result.getString("status");
                String customerName = result.getString("firstname");
                productInfo = result.getString("productinfo");
                customerEmail = result.getString("email");
                phone = result.getString("phone");
                amount = result.getString("amount");
                String errorCode = result.getString("ibibo_code");

                // The panel follows the top-level "status", while the status posted to the server
                // is the one inside "result".
                showPaymentResult(jsonObject.getString("status"));
                // productInfo fills the insuranceType parameter, and paymentId fills payuId.
                submitInsuranceDetails(phone, amount, txnId, customerEmail, payuStatus, paymentId, productInfo);
            } else {
                Log.d("ddd", "inside else");
                if (jsonObject.has("id"))
                    paymentId = jsonObject.getString("id");
                txnId = jsonObject.getString("txnid");
                String payuStatus = jsonObject.getString("status");
                String customerName = jsonObject.getString("firstname");
                productInfo = jsonObject.getString("productinfo");
                customerEmail = jsonObject.getString("email");
                phone = jsonObject.getString("phone");
                amount = jsonObject.getString("amount");

                // In the flat shape, both the panel and the posted status come from the same
                // top-level "status".
                showPaymentResult(jsonObject.getString("status"));
                submitInsuranceDetails(phone, amount, txnId, customerEmail, payuStatus, paymentId, productInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess2(ServiceItem model) {

    }

    @Override
    public void onFailure(String message) {

    }

    /**
     * Records a name built from the current time and the current list size, for example
     * "<millis>_0.jpeg" for the first image. It then posts the JPEG under that name together with
     * the user's phone number. The name is recorded before the request is sent, so the front and
     * back order does not depend on which response comes back first.
     */
    private void uploadAadharImages(Bitmap imageBitmap) {
        final String imageName = System.currentTimeMillis() + "_" + aadharImageNames.size() + ".jpeg";
        aadharImageNames.add(imageName);
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST,
                "http://203.0.113.10/cropadvisorgold/insurence/uploadAdharImages",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        JSONObject jsonObject = null;
                        try {
                            // Shows the text of the response's "massage" key; a body that is not
                            // JSON is only logged.
                            jsonObject = new JSONObject(new String(response.data));
                            Toast.makeText(getApplicationContext(), jsonObject.getString("massage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed upload shows the error text, but its name stays in
                        // aadharImageNames.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            /*
             * Parameters sent with the image
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The phone number goes with every image as a plain form field.
                params.put("phoneNo", getUserData().getPhone());
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, MultipartRequest.DataPart> getByteData() {
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                // The compressed bytes are sent under the part key "fileName", with the name
                // recorded above as the file name.
                params.put("fileName", new MultipartRequest.DataPart(imageName, compressBitmapToJpeg(imageBitmap)));
                return params;
            }
        };

        // Queues the upload on the shared request queue; the response callbacks above run later.
        MyApplication.getRequestQueue(this).add(multipartRequest);
    }
}
