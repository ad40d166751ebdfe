/*
 * Static helpers for a weather screen: date and timestamp formatting, rainfall bands turned into
 * labels, descriptions and icon resources, red highlighting of out-of-range values, and image-file
 * handling (naming, size, downscaling, watermarking). The rainfall methods share the same band
 * edges (0, 0.1–2.4, 2.5–7.5, 7.6–35.5, 35.6–64.4, 64.5–124.4, 124.5 and up). The highlight
 * methods build their text through formatDecimal. The methods keep no state between calls except
 * the public LETTER_PATTERN field.
 */
package com.drametor.agro.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WeatherUtils {
    /**
     * Used with String.matches, which must match the whole string, so the surrounding .* lets a
     * single ASCII letter anywhere count.
     */
    public static String LETTER_PATTERN = ".*[a-zA-Z]+.*";


    public static String convertDateFormat(String strDate, String currentFormat, String desiredFormat) {
        try {
            // Both formats use the default locale. If the input does not parse, the caller gets
            // the original string back instead of an exception.
            DateFormat format = new SimpleDateFormat(currentFormat);
            Date date = format.parse(strDate);
            return new SimpleDateFormat(desiredFormat).format(date);
        } catch (ParseException e) {
            return strDate;
        }
    }

    public static SpannableString highlightedValueText(String title, double value) {
        String valueString = formatDecimal(value);
        // title is a format string with one %s for the value.
        SpannableString spannable = new SpannableString(String.format(title, valueString));
        // Colours the value plus the four characters after it. The title must end four characters
        // past its %s, or the span start is off, and it throws if it goes below zero. Example:
        // 31.26 gives "31.3", so the last 8 characters turn red.
        if (value >= 30) {
            spannable.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    spannable.length() - valueString.length() - 4,
                    spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public static String formatTimestamp(long timestamp, String format) {
        // The pattern is applied in the default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static float dpToPx(Resources resource, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());
    }

    // Returns the day after the given yyyy-MM-dd date, or the input unchanged if it cannot be parsed.
    public static String getNextDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        // Calendar.add carries over month and year ends.
        calendar.add(Calendar.DATE, 1);
        return format.format(calendar.getTime());
    }

    public static String getFileExtension(String path) {
        int dotPos = path.lastIndexOf(".");
        // Requiring the dot past index 0 means a name like ".nomedia" gives null, while
        // "photo.JPG" gives "jpg".
        if (dotPos > 0) {
            return path.substring(dotPos + 1).toLowerCase();
        } else {
            return null;
        }
    }

    public static boolean containsLetters(String string) {
        return string.matches(LETTER_PATTERN);
    }

    public static boolean isAppInForeground(Context context) {
        // The only process that counts is one whose name equals the package name, and only at
        // IMPORTANCE_FOREGROUND. A null process list means false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static int percentOf(int value, int percents) {
        // Converts percents to a fraction, then truncates: percentOf(250, 15) is 0.15 × 250 =
        // 37.5, which becomes 37.
        return (int) ((percents / (float) 100) * value);
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // This is the raw pixel height of the default display.
        return outMetrics.heightPixels;
    }

    public static String formatCurrentDate(String datePattern) {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
        return simpleDateFormat.format(date);
    }

    public static File createImageFile(Context context) {
        File file;
        switch (Environment.getExternalStorageState()) {
            case Environment.MEDIA_MOUNTED:
                // The folder is the app's directory under external storage, created when missing.
                // If mkdirs fails, the method returns null.
                file = new File(Environment.getExternalStorageDirectory() +
                        "/Android/data/" + context.getPackageName() + "/Files");
                if (file.exists()) {
                    break;
                } else if (!file.mkdirs()) {
                    return null;
                }
                break;
            default:
                ((BaseActivity) context).showToast(context.getString(R.string.there_some_problem_with_storage_device));
                return null;
        }

        // Only a File path is built; nothing is written to disk. Two calls within the same second
        // give the same name.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + ".jpg";
        return new File(file.getPath() + File.separator + imageFileName);
    }

    public static SpannableString getRainLevelText(Context context, double rainFall) {
        // The result starts empty, so input that fits no branch returns an empty string.
        SpannableString level = new SpannableString("");
        if (rainFall == 0) {
            level = new SpannableString(context.getString(R.string.no_rain).toUpperCase());
        } else if (rainFall >= 0.1 && rainFall <= 2.4) {
            level = new SpannableString(context.getString(R.string.very_light_rain).toUpperCase());
        } else if (rainFall >= 2.5 && rainFall <= 7.5) {
            level = new SpannableString(context.getString(R.string.light_rain).toUpperCase());
        } else if (rainFall >= 7.6 && rainFall <= 35.5) {
            level = new SpannableString(context.getString(R.string.moderate_rain).toUpperCase());
        } else if (rainFall >= 35.6 && rainFall <= 64.4) {
            level = new SpannableString(context.getString(R.string.rather_rain).toUpperCase());
            // From 35.6 upward, the whole upper-cased label is coloured red.
            level.setSpan(new ForegroundColorSpan(Color.RED), 0, level.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (rainFall >= 64.5 && rainFall <= 124.4) {
            level = new SpannableString(context.getString(R.string.heavy_rain).toUpperCase());
            level.setSpan(new ForegroundColorSpan(Color.RED), 0, level.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (rainFall >= 124.5 && rainFall < 244.5) {
            level = new SpannableString(context.getString(R.string.very_heavy_rain).toUpperCase());
            level.setSpan(new ForegroundColorSpan(Color.RED), 0, level.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (rainFall >= 244.5) {
            level = new SpannableString(context.getString(R.string.extermely_heavy_rain).toUpperCase());
            level.setSpan(new ForegroundColorSpan(Color.RED), 0, level.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return level;
    }

    public static double getFileSizeMb(File file) {
        // Divides by 2^20 bytes: 3,145,728 bytes gives 3.0.
        return file.length() / 1048576.;
    }

    public static String getWeatherDescription(Context context, double rainFall, double temperature) {
        String description = "";
        if (rainFall == 0) {
            // Dry weather splits on temperature: 38 or more gives the hot sun text, anything lower
            // gives sunshine.
            description = temperature >= 38 ? context.getString(R.string.hotsun) : context.getString(R.string.sunshine);
        } else if (rainFall >= 0.1 && rainFall <= 2.4) {
            description = context.getString(R.string.partly_cloudy);
        } else if (rainFall >= 2.5 && rainFall <= 7.5) {
            description = context.getString(R.string.light_rain);
        } else if (rainFall >= 7.6 && rainFall <= 35.5) {
            description = context.getString(R.string.moderate_rain);
        } else if (rainFall >= 35.6 && rainFall <= 64.4) {
            description = context.getString(R.string.rather_rain);
        } else if (rainFall >= 64.5 && rainFall <= 124.4) {
            description = context.getString(R.string.heavy_rain);
        } else if (rainFall >= 124.5) {
            // Every value from 124.5 up falls into this last band, with no separate extreme level
            // as in getRainLevelText.
            description = context.getString(R.string.very_heavy_rain);
        }
        return description;
    }

    public static String formatDecimal(double number) {
        // Keeps at most one fractional digit, with half-even rounding and the locale's decimal
        // sign: 12.0 gives "12" and 3.46 gives "3.5".
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(number);
    }

    public static SpannableString formatTemperatureText(String title, double temperature) {
        String valueString = formatDecimal(temperature);
        SpannableString spannable = new SpannableString(String.format(title, valueString));

        // Only values above 45 or below 5 are coloured. The span covers the value and the two
        // characters after it, so 46.0 marks "46" plus the title's last two characters.
        if (temperature > 45 || temperature < 5) {
            spannable.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    spannable.length() - valueString.length() - 2,
                    spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public static String compressImage(File imageFile) {
        String path = imageFile.getAbsolutePath();
        String resultPath = null;
        int maxWidth = 1200;
        int maxHeight = 1600;
        Bitmap bitmap;
        try {
            // The first decode is asked to fit within 1200×1600. The result is checked again, and
            // the image is rescaled only if it still exceeds those bounds.
            bitmap = BitmapScaler.decodeScaled(path, maxWidth, maxHeight, BitmapScaler.ScaleMode.FIT);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > maxWidth || height > maxHeight) {
                bitmap = BitmapScaler.scaleBitmap(bitmap, maxWidth, maxHeight, BitmapScaler.ScaleMode.FIT);
                // Rotation and re-saving happen only in the oversize branch, and they overwrite
                // the source file as JPEG at quality 100.
                bitmap = ExifHelper.rotateByExif(path, bitmap);
                FileOutputStream fos;
                resultPath = imageFile.getAbsolutePath();

                try {
                    fos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bitmap is recycled in both branches once it is no longer needed, so it can't
                // be used after this point.
                bitmap.recycle();
            } else {
                bitmap.recycle();
                resultPath = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned path is always the input file's absolute path, whether or not it was
        // rewritten or an exception occurred.
        if (resultPath == null) resultPath = path;
        return resultPath;
    }

    public static boolean isServiceRunning(String serviceName, Context context) {
        boolean serviceRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service and compares full class names. The loop keeps going after
        // a match, but the result stays true.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> iterator = services.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();

            if (runningServiceInfo.service.getClassName().equals(serviceName)) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    // theme: 0 = black, 1 = white, 2 = accent icon set; any other value gives -1
    public static int getWeatherIconRes(double rainFall, double temperature, int theme) {
        if (rainFall == 0) {
            // Each band picks a black, white or accent drawable by theme, using the same rainfall
            // edges as getWeatherDescription.
            return temperature >= 38 ? theme == 0 ? R.drawable.ic_black_hotsun :
                    theme == 1 ? R.drawable.ic_white_hotsun : theme == 2 ? R.drawable.ic_accent_hotsun : -1 :
                    theme == 0 ? R.drawable.ic_black_sunshine :
                            theme == 1 ? R.drawable.ic_white_sunshine : theme == 2 ? R.drawable.ic_accent_sunshine : -1;
        } else if (rainFall >= 0.1 && rainFall <= 2.4) {
            return theme == 0 ? R.drawable.ic_black_partly_cloudy :
                    theme == 1 ? R.drawable.ic_white_partly_cloudy : theme == 2 ? R.drawable.ic_accent_partly_cloudy : -1;
        } else if (rainFall >= 2.5 && rainFall <= 7.5) {
            return theme == 0 ? R.drawable.ic_black_light_rain :
                    theme == 1 ? R.drawable.ic_white_light_rain : theme == 2 ? R.drawable.ic_accent_light_rain : -1;
        } else if (rainFall >= 7.6 && rainFall <= 35.5) {
            return theme == 0 ? R.drawable.ic_black_moderate_rain :
                    theme == 1 ? R.drawable.ic_white_moderate_rain : theme == 2 ? R.drawable.ic_accent_moderate_rain : -1;
        } else if (rainFall >= 35.6 && rainFall <= 64.4) {
            return theme == 0 ? R.drawable.ic_black_rather_heavy_rain :
                    theme == 1 ? R.drawable.ic_white_rather_heavy_rain : theme == 2 ? R.drawable.ic_accent_rather_heavy_rain : -1;
        } else if (rainFall >= 64.5 && rainFall <= 124.4) {
            return theme == 0 ? R.drawable.ic_black_heavy_rain :
                    theme == 1 ? R.drawable.ic_white_heavy_rain : theme == 2 ? R.drawable.ic_accent_heavy_rain : -1;
        } else if (rainFall >= 124.5) {
            // Rainfall of 124.5 or more reuses the heavy-rain icons.
            return theme == 0 ? R.drawable.ic_black_heavy_rain :
                    theme == 1 ? R.drawable.ic_white_heavy_rain : theme == 2 ? R.drawable.ic_accent_heavy_rain : -1;
        }
        return -1;
    }

    public static Bitmap addWatermark(Resources res, Bitmap source, int alpha) {
        int width, height;
        Canvas canvas;
        Paint paint;
        Bitmap watermark;
        Matrix matrix;
        float scale;
        RectF bounds;

        width = source.getWidth();
        height = source.getHeight();

        // The result is a new ARGB_8888 bitmap the same size as the source. The source is only
        // read and is not recycled.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                Paint.DITHER_FLAG);

        canvas = new Canvas(result);
        // The source is drawn before the alpha is set, so only the watermark is translucent.
        canvas.drawBitmap(source, 0, 0, paint);

        watermark = BitmapFactory.decodeResource(res, R.drawable.homepageicon);

        // Scales the watermark to 40 % of the source height: a 1000 px tall source and a 200 px
        // tall icon give a scale of 2.0.
        scale = (float) (((float) height * 0.40) / (float) watermark.getHeight());

        matrix = new Matrix();
        matrix.postScale(scale, scale);

        bounds = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        matrix.mapRect(bounds);

        // Puts the scaled watermark flush with the right edge and moves it down by its own height.
        // For a 1200 px wide source and a 300×400 scaled icon, it is drawn at (900, 400).
        matrix.postTranslate(width - bounds.width(), bounds.height());

        // Draws the watermark at the given alpha out of 255.
        paint.setAlpha(alpha);
        canvas.drawBitmap(watermark, matrix, paint);

        // The decoded watermark is freed at once; the caller owns the returned bitmap.
        watermark.recycle();

        return result;
    }
}
