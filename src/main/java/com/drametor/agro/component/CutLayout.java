/*
 * A RelativeLayout that draws its children, then erases a right triangle along the bottom edge so
 * the layout looks cut at a slant. The triangle spans the full width. Its vertical leg, height dp
 * tall, stands at the right edge when opposite is true and at the left edge otherwise.
 */
package com.drametor.agro.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.drametor.agro.R;

public class CutLayout extends RelativeLayout {
  /**
   * Its CLEAR transfer mode is set only while dispatchDraw runs.
   */
  private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
  private Path clipPath = new Path();

  /**
   * Default used when the layout is built without XML attributes.
   */
  private int height = 50;
  private boolean opposite = true;

  public CutLayout(Context context) {
    super(context);
    readAttributes(context, null);
  }

  public CutLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public CutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CutLayout(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CutLayout);
      // The cut height is in dp (default 50). cut_opposite chooses the side (default true).
      height = a.getInt(R.styleable.CutLayout_cut_height, 50);
      opposite = a.getBoolean(R.styleable.CutLayout_cut_opposite, true);
      a.recycle();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Drawing into an offscreen layer means CLEAR erases only this layer's pixels, so whatever
    // lies beneath the view shows through the cut.
    int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,  Canvas.ALL_SAVE_FLAG);
    super.dispatchDraw(canvas);

    // Clear a triangle along the bottom edge of the drawn children
    clearPaint.setXfermode(xfermode);
    clipPath.reset();

    if(opposite) {
      clipPath.moveTo(0, getHeight());
      clipPath.lineTo(getWidth(), getHeight());
      // The dp height is converted to pixels on every draw; for example, 50 dp at density 2.0 puts
      // this corner 100 px above the bottom.
      clipPath.lineTo(getWidth(), getHeight()
              - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
              getResources().getDisplayMetrics()));
    } else {
      clipPath.moveTo(getWidth(), getHeight());
      clipPath.lineTo(0, getHeight()
              - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
              getResources().getDisplayMetrics()));
      clipPath.lineTo(0, getHeight());
    }

    clipPath.close();
    canvas.drawPath(clipPath, clearPaint);
    // Compositing the layer back onto the canvas shows the erased triangle as transparent.
    canvas.restoreToCount(count);
    clearPaint.setXfermode(null);
  }

  /**
   * Read on the next dispatchDraw; the value is in dp.
   */
  public void setHeight(int height) {
    this.height = height;
  }

  public void setOpposite(boolean opposite) {
    this.opposite = opposite;
  }
}
