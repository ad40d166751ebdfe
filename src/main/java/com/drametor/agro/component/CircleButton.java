package com.drametor.agro.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.drametor.agro.R;

/**
 * Round button. A translucent ring grows by strokeWidth while pressed.
 */
public class CircleButton extends AppCompatImageView {
  // Properties
  private int centerX;
  private int centerY;
  private int radius;
  private int strokeRadius;

  // Styling
  private Paint fillPaint;
  private Paint strokePaint;
  private int strokeWidth;
  private int color = 0xff000000;
  private int pressedColor;

  // Animation
  private float animationProgress;
  private ObjectAnimator animator;

  public CircleButton(Context context) {
    super(context);
    initialize(context, null);
  }

  public CircleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context, attrs);
  }

  public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize(context, attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Get the X and Y coordinates of the center of the View
    centerX = w / 2;
    centerY = h / 2;

    // Get the radius of the circle that the view will contain
    radius = Math.min(w, h) / 2;

    // Get the stroke radius (from the center of the circle to the center of the border)
    strokeRadius = radius - strokeWidth - strokeWidth / 2;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Draw the border
    canvas.drawCircle(centerX, centerY, strokeRadius + animationProgress, strokePaint);

    // Draw the fill
    canvas.drawCircle(centerX, centerY, radius - strokeWidth, fillPaint);

    // Draw the icon (if there is one)
    super.onDraw(canvas);
  }

  public float getAnimationProgress() {
    return animationProgress;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        animatePress();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        animateRelease();
        break;
    }

    invalidate();

    // Returning the super result keeps the click and pressed-state handling intact.
    return super.onTouchEvent(event);
  }

  /**
   * ObjectAnimator calls this through the "animationProgress" property name. Renaming the getter
   * or setter stops the animation.
   */
  public void setAnimationProgress(float progress) {
    this.animationProgress = progress;
    invalidate();
  }

  public void setColor(int color) {
    this.color = color;
    // Each RGB channel goes up by 10 and is capped at 255. For example, 0xff000000 becomes
    // rgb(10,10,10).
    this.pressedColor = lighten(color, 10);

    fillPaint.setColor(this.color);
    strokePaint.setColor(this.color);
    // This must come after setColor, which replaces the alpha. A value of 75 gives a ring at about
    // 29% opacity.
    strokePaint.setAlpha(75);

    invalidate();
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);

    // fillPaint is null until initialize runs, so calls made before then are skipped.
    if (fillPaint != null)
      fillPaint.setColor(pressed ? pressedColor : color);
  }

  private void animatePress() {
    // The press starts from the current progress, so an unfinished release carries on smoothly.
    animator.setFloatValues(animationProgress, strokeWidth);
    animator.start();
  }

  private void animateRelease() {
    // The release always runs from the full strokeWidth down to 0.
    animator.setFloatValues(strokeWidth, 0);
    animator.start();
  }

  private int lighten(int color, int amount) {
    return Color.argb(
        Math.min(255, Color.alpha(color)),
        Math.min(255, Color.red(color) + amount),
        Math.min(255, Color.green(color) + amount),
        Math.min(255, Color.blue(color) + amount));
  }

  private void initialize(Context context, AttributeSet attrs) {
    setFocusable(true);
    setScaleType(ImageView.ScaleType.CENTER_INSIDE);

    // Clickable so that the view reacts to touches and click listeners
    setClickable(true);

    // Set up the paint for filling the inside of the circle
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);

    // Set up the paint for putting a thin border around the button
    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);

    // Set up the default stroke width in density independent pixels
    strokeWidth = (int)TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        4,
        getResources().getDisplayMetrics());

    // Read and store the custom color and stroke width
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
      color = a.getColor(R.styleable.CircleButton_cb_color, 0xff000000);
      strokeWidth = (int)a.getDimension(R.styleable.CircleButton_cb_stroke_width, strokeWidth);
      a.recycle();
    }

    // setColor needs both paints, so it must run after they are created.
    setColor(color);
    strokePaint.setStrokeWidth(strokeWidth);

    // Initialize the animator that will make the border grow
    int animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    // Both values start at 0. animatePress and animateRelease set the real range before each
    // start.
    animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
    animator.setDuration(animationTime);
  }
}
