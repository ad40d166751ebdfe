/*
 * Runs one round trip through the system camera. onCreate shows the optional overlay and waits for
 * the button, takePhoto creates the target file and launches the camera, and onActivityResult
 * processes the file and builds the result. imageFile is the state shared across that round trip:
 * takePhoto sets it before the camera starts, and onActivityResult reads it when the photo comes
 * back. The activity finishes on every path, with RESULT_OK only after a successful capture.
 */
package com.drametor.agro.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseActivity;
import com.drametor.agro.model.Crop;
import com.drametor.agro.utility.ExifHelper;
import com.drametor.agro.utility.LocationHelper;
import com.drametor.agro.utility.WeatherUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes the crop photo for InsuranceFragment. It shows the crop's ghost image ("isoverlay",
 * "overlay") so the user can match it, takes the photo with the system camera, then watermarks
 * and compresses it and writes the last known position into its EXIF. The result carries the
 * file path under "image" and the position under "latitide" and "longnitude".
 */
public class CameraActivity extends BaseActivity {

    /**
     * Set by takePhoto() and read by onActivityResult() once the camera returns.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_overlay);

        // The overlay image is loaded only when "isoverlay" is true; the "overlay" string is
        // handed to Glide as the image to load.
        if (getIntent().getBooleanExtra("isoverlay", false)) {
            Glide.with(this).load(getIntent().getStringExtra("overlay")).into((ImageView) findViewById(R.id.imageView));
        }
        findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    private void takePhoto() {
        // createImageFile shows its own message when there is no storage.
        imageFile = WeatherUtils.createImageFile(this);
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        if (imageFile == null) {
            finish();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider configured for the app, or getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.drametor.agro.provider", imageFile));
        // The write grant lets the camera app write into this file, which lives in the app's own
        // storage.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 1 is the one onActivityResult() checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code skips all processing and falls through to
        // finish() with no result set.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // From here on the path returned by compressImage is used, not imageFile itself.
            String path = WeatherUtils.compressImage(imageFile);
            // The photo is decoded from the compressed file, turned upright from its EXIF
            // orientation, then watermarked.
            Bitmap photo = WeatherUtils.addWatermark(getResources(),
                    ExifHelper.rotateByExif(path, BitmapFactory.decodeFile(path)), 30);

            // The position comes from the last fix of GPS, or else of the network provider.
            LocationHelper locationHelper = new LocationHelper(this);
            double latitude = locationHelper.getLatitude();
            double longitude = locationHelper.getLongitude();
            // The crop extra may be missing, in which case an empty string goes into the EXIF.
            Crop crop = getIntent().getParcelableExtra("crop");

            // The EXIF tags go in last, since writing the watermarked JPEG replaces the file. The
            // crop's name stands in the EXIF comment where an address would be.
            try {
                FileOutputStream out = new FileOutputStream(path);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // The app's version name and today's date in EXIF form (yyyy:MM:dd) are written
                // along with the position.
                ExifHelper.writeGpsExif(new File(path), latitude, longitude, crop != null ? crop.getCropName() : "",
                        getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
                        WeatherUtils.formatCurrentDate("yyyy:MM:dd"));
            } catch (Exception e) {
                // A failure in writing the file, the EXIF or the package lookup is only logged;
                // the result below is still returned with the path.
                e.printStackTrace();
            }

            Intent result = new Intent();
            result.putExtra("image", path);
            // The position travels as strings, under keys spelled exactly as the caller reads
            // them.
            result.putExtra("latitide", String.valueOf(latitude));
            result.putExtra("longnitude", String.valueOf(longitude));
            setResult(RESULT_OK, result);
        }
        // Reached on every path, so the activity never stays open after the camera returns.
        finish();
    }
}
