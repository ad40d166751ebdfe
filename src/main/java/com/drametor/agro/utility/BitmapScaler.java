package com.drametor.agro.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

    public enum ScaleMode {
        CROP,FIT
    }

    /**
     * Will decode and scale a bitmap from the provided path, and maintaining
     * the aspect ratio as well as modifying the size to fit the new dimensions.
     * @param pathToBitmap Full path to the Bitmap file.
     * @param newWidth The new Width for the resized Bitmap.
     * @param newHeight The new Height for the resized Bitmap.
     * @param scaleMode The modification mode for the resized Bitmap.
     * @return A Bitmap scaled to fit the new dimensions.
     */
    public static Bitmap decodeScaled(final String pathToBitmap,
                                      final int newWidth,
                                      final int newHeight,
                                      final ScaleMode scaleMode) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only reads the size into outWidth/outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathToBitmap, options);

        // Now we actually decode our bitmap
        options.inJustDecodeBounds = false;
        // The decoder rounds inSampleSize down to a power of two and treats values below 1 as 1.
        // The result is at least the target along the chosen side, not exactly the target.
        // Example: 4000x3000 to 800x800 in FIT gives 5, decoded as 4, so the bitmap is 1000x750.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight,
                newWidth,newHeight, scaleMode);
        return BitmapFactory.decodeFile(pathToBitmap, options);
    }

    /**
     * Calculates the sample size for an image.
     */
    public static int calculateSampleSize(int width, int height,
                                           int newWidth, int newHeight,
                                           ScaleMode mode) {

        // FIT divides by the side that limits the fit, any other mode by the opposite side
        if (mode == ScaleMode.FIT) {
            // newWidth and newHeight must be non-zero, since integer division by zero throws. The
            // division truncates.
            if ((float) width / height > (float) newWidth / newHeight) {
                return width / newWidth;
            }
            return height / newHeight;
        }

        // Non-FIT modes size by the shorter relative side, so enough is left for cropping:
        // 4000x3000 to 800x800 gives 3000/800 = 3.
        if ((float) width / height > (float) newWidth / newHeight) {
            return height / newHeight;
        }
        return width / newWidth;
    }

    /**
     * Output is a new ARGB_8888 bitmap of outRect size. img is left untouched and stays the
     * caller's to recycle.
     */
    public static Bitmap scaleBitmap(Bitmap img, int newWidth, int newHeight,
                                      ScaleMode mode) {

        // Calculate the crop rect
        Rect inRect = calculateCropRect(img.getWidth(), img.getHeight(), newWidth, newHeight, mode);

        // Calcualte our final dimensions
        Rect outRect = calculateFitRect(img.getWidth(), img.getHeight(), newWidth, newHeight, mode);

        // Output size
        int outWidth = outRect.width();
        int outHeight = outRect.height();

        // Create our new bitmap
        Bitmap outImage = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        // Initialize the canvas
        Canvas canvas = new Canvas(outImage);
        // The filter flag smooths the image when it is scaled.
        canvas.drawBitmap(img, inRect, outRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        return outImage;
    }

    public static Rect calculateCropRect(int width, int height,
                                          int reqWidth, int reqHeight,
                                          ScaleMode mode) {

        if (mode == ScaleMode.CROP) {
            final float srcAspect = (float)width/(float)height;
            final float dstAspect = (float)reqWidth/(float)reqHeight;

            if (srcAspect > dstAspect) {
                // When the source is wider than the target, the full height is kept and a centred
                // slice of matching aspect is taken: 4000x3000 to 800x800 gives Rect(500, 0, 3500,
                // 3000).
                int srcRectWidth = (int)(height *  dstAspect);
                int srcRectLeft = (width - srcRectWidth) / 2;
                int srcRectRight = srcRectLeft + srcRectWidth;
                return new Rect(srcRectLeft, 0, srcRectRight, height);
            } else {
                int srcRectHeight = (int)(width / dstAspect);
                int srcRectTop = (height - srcRectHeight) / 2;
                int srcRectBottom = srcRectTop + srcRectHeight;
                return new Rect(0, srcRectTop, width, srcRectBottom);
            }
        }

        // Outside CROP the whole source is drawn.
        return new Rect(0,0,width, height);
    }

    public static Rect calculateFitRect(int width, int height,
                                        int reqWidth, int reqHeight,
                                        ScaleMode mode) {

        if (mode == ScaleMode.FIT) {
            float srcAspect = (float)width / (float)height;
            float dstAspect = (float)reqWidth / (float)reqHeight;

            if (srcAspect > dstAspect) {
                // FIT keeps the source aspect inside the box: 4000x3000 into 800x800 gives
                // 800x600.
                return new Rect(0, 0, reqWidth, (int)(reqWidth/srcAspect));
            } else {
                return new Rect(0, 0, (int)(reqHeight * srcAspect), reqHeight);
            }
        }

        // Default
        return new Rect(0, 0, reqWidth, reqHeight);
    }


}
