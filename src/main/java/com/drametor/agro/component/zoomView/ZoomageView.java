/*
 * The drawn matrix is the fit matrix followed by a zoom matrix in view coordinates. Gestures
 * change only the zoom matrix, and after every change applyMatrix clamps its translation and
 * combines the two. The fit is rebuilt, and any zoom dropped, whenever the drawable or the view
 * size changes. values is a shared scratch array for reading and writing matrix entries.
 */
package com.drametor.agro.component.zoomView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its image in the centre and lets the user zoom it with two fingers (up to
 * MAX_SCALE) and move the zoomed image with one. The image always covers the area it covered when
 * fitted.
 */
public class ZoomageView extends AppCompatImageView {

    private static final float MAX_SCALE = 8f;

    private final Matrix fitMatrix = new Matrix();
    /**
     * Only uniform scaling and translation are ever applied to it, so MSCALE_X alone gives the
     * zoom level.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomMatrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                // Clamps the resulting zoom between 1 and MAX_SCALE, then turns it back into a
                // step. At zoom 6, a gesture factor of 2 becomes 8 / 6; at zoom 1, a factor of 0.5
                // becomes 1, so nothing changes.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning is skipped while a pinch is in progress, so the two gestures never both move the
        // image.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always returning true keeps the view receiving the rest of every gesture.
        return true;
    }

    /**
     * Fits the image in the centre of the view and drops any zoom. Called from the super
     * constructor too, before the matrices exist.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Fitting also needs a laid-out view and a drawable with a positive intrinsic width;
        // otherwise the current matrices stay as they are.
        if (zoomMatrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        // Keeps the zoomed view area over the whole view, so the image cannot be moved away.
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Translation may range from size × (1 − scale) up to 0. At zoom 2 on a 1000-pixel-wide
        // view that is −1000 to 0; at zoom 1 it is only 0.
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(getWidth() * (1 - scale), values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(getHeight() * (1 - scale), values[Matrix.MTRANS_Y]));
        zoomMatrix.setValues(values);
        drawMatrix.set(fitMatrix);
        // postConcat applies the zoom after the fit, so focus points and drag distances are in
        // view pixels.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
