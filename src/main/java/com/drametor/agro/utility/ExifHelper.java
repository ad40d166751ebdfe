/*
 * Reads and writes EXIF metadata of image files through the platform ExifInterface. rotateByExif
 * asks readOrientation for the file's orientation tag, builds a matrix that undoes it, and returns
 * a newly transformed bitmap, recycling the input once the copy exists. readOrientation reaches
 * ExifInterface by reflection and falls back to ORIENTATION_NORMAL when any reflective step fails,
 * which makes rotateByExif return the input untouched. writeGpsExif encodes coordinates as degree,
 * minute and whole-second rationals with N/S and E/W references, adds a user comment and a date
 * stamp, and saves them into the file.
 */
package com.drametor.agro.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExifHelper {
    // Exifタグの回転角度を参考に、ビットマップを正しい向きに回転させるメソッド
    public static Bitmap rotateByExif (String path, Bitmap bitmap) {
        try {
            int orientation = readOrientation (path);

            // 回転処理不要の場合
            if (orientation == ExifInterface.ORIENTATION_NORMAL) return bitmap;

            // ビットマップの回転処理を追加。回転処理開始
            Matrix matrix = new Matrix ();

            // Each EXIF orientation maps to the matrix that undoes it; the mirrored cases combine
            // a rotation with a horizontal mirror applied afterwards by postScale, for example
            // TRANSPOSE is a 90-degree turn followed by mirroring along x.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate (90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate (180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // A turn of -90 degrees is the same as 270 degrees clockwise.
                    matrix.setRotate (-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale (-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A vertical flip is expressed as a half turn followed by a horizontal mirror,
                    // which together keep left and right in place and swap top and bottom.
                    matrix.setRotate (180);
                    matrix.postScale (-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate (90);
                    matrix.postScale (-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate (-90);
                    matrix.postScale (-1, 1);
                    break;
                default:
                    // Undefined or unknown orientation values leave the bitmap as it is.
                    return bitmap;
            }

            Bitmap newBitmap = null;
            try {
                // The full source rectangle is transformed, so the 90 and -90 cases swap width and
                // height, e.g. 4000x3000 becomes 3000x4000; the true flag asks for filtering while
                // resampling.
                newBitmap = Bitmap.createBitmap (bitmap , 0 , 0 , bitmap.getWidth () , bitmap.getHeight () , matrix, true);
                // The input is recycled only after the new bitmap exists, so from here on the
                // caller must use only the returned bitmap.
                bitmap.recycle ();

            } catch (OutOfMemoryError e) {
                e.printStackTrace ();
                // When memory runs out, the original bitmap is returned unrecycled and
                // untransformed.
                newBitmap = bitmap;
            }


            return newBitmap;
        } catch (IOException e) {
            e.printStackTrace ();
        }

        return bitmap;
    }

    /**
     * Builds an ExifInterface for the path, reads TAG_ORIENTATION through reflective calls, and
     * returns ORIENTATION_NORMAL when the tag is absent or any reflective step throws one of the
     * caught exceptions.
     */
    private static int readOrientation (String path) throws IOException {
        Object exif = null;
        int orientation = ExifInterface.ORIENTATION_NORMAL; // 例外が発生した場合、回転処理がでないようにするため
        try {
            // Below ECLAIR the lookup is skipped and ORIENTATION_NORMAL is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                Class<?> classExifInterface = Class.forName ("android.media.ExifInterface");
                Constructor<?> constExifInterface = classExifInterface.getConstructor (new Class[] { String.class });
                exif = constExifInterface.newInstance (new Object[] { path });
                Method methodGetAttributeInt = classExifInterface.getMethod ("getAttributeInt", new Class[] { String.class, int.class });
                final String TAG_ORIENTATION = (String)classExifInterface.getField ("TAG_ORIENTATION").get (null);
                // The second argument is the value getAttributeInt returns when the file carries
                // no orientation tag.
                orientation = ((Integer)methodGetAttributeInt.invoke (exif, new Object[] { TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL })).intValue ();
            }
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace ();
        }
        catch (SecurityException e) {
            e.printStackTrace ();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace ();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace ();
        }
        catch (InstantiationException e) {
            e.printStackTrace ();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace ();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace ();
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace ();
        }
        return orientation;
    }

    /**
     * Writes GPS position, a user comment and a date stamp into the file at its absolute path; the
     * tags reach the file only when saveAttributes succeeds.
     */
    public static void writeGpsExif(File file, double latitudeDouble,
                                    double longitudeDouble, String address, String appversion, String timeStamp) throws IOException {
        try {
            Log.v("latiDouble", "" + latitudeDouble);
            Log.v("longiDouble", "" + longitudeDouble);

            final ExifInterface exif = new ExifInterface(file.getAbsolutePath());

            // Only the absolute value is encoded; the sign goes into the N/S or E/W reference.
            // Location.convert gives "deg:min:sec.fraction", e.g. 35.681 becomes "35:40:51.6". The
            // fraction of the seconds (after a point or, in some locales, a comma) is dropped, so
            // "35/1,40/1,51/1" is stored.
            String[] latParts = Location.convert(Math.abs(latitudeDouble), Location.FORMAT_SECONDS).split(":");
            // Splitting on either a point or a comma makes the seconds parse the same whichever
            // decimal separator the current locale produces.
            String[] latSecondsParts = latParts[2].split("[.,]");
            String latseconds;

            // Splitting leaves no pieces only when the seconds text consists of separators alone;
            // then the raw text is kept.
            if (latSecondsParts.length == 0) {
                latseconds = latParts[2];
            } else {
                latseconds = latSecondsParts[0];
            }

            // Stored as three rationals with denominator 1, e.g. 35/1,40/1,51/1, so sub-second
            // precision is lost.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latParts[0] + "/1," + latParts[1] + "/1," + latseconds + "/1");

            String[] lonParts = Location.convert(Math.abs(longitudeDouble), Location.FORMAT_SECONDS).split(":");
            String[] lonSecondsParts = lonParts[2].split("[.,]");
            String lonseconds;

            if (lonSecondsParts.length == 0) {
                lonseconds = lonParts[2];
            } else {
                lonseconds = lonSecondsParts[0];
            }

            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lonParts[0] + "/1" + "," + lonParts[1] + "/1" + "," + lonseconds + "/1");
            //set Lat ref
            if (latitudeDouble > 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
            }
            //set Long ref
            if (longitudeDouble > 0) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            } else {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            }

            // Joined with an underscore, e.g. version 1.2 and address Tokyo give 1.2_Tokyo.
            exif.setAttribute("UserComment", appversion + "_" + address);
            // The time stamp is stored exactly as passed, with no formatting here.
            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, timeStamp);

            // Nothing set above is written to the file until this call.
            exif.saveAttributes();

        } catch (IOException e) {
            // Failures to open or save are printed and not rethrown to the caller.
            e.printStackTrace();
        }



    }
}
