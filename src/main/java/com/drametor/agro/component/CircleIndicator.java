/*
 * Draws one dot per page of the attached ViewPager, with the current page's dot in the primary
 * colour. setViewPager registers a page listener that only calls invalidate(), so every redraw
 * reads the page count and current item fresh. Until a pager with an adapter is set, nothing is
 * drawn.
 */
package com.drametor.agro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.drametor.agro.R;

/**
 * A row of dots, one per page of the given ViewPager. The dot of the current page is filled in the
 * primary colour.
 */
public class CircleIndicator extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * 4 dp in pixels; at density 2 the radius is 8 px.
   */
  private final float radius = 4 * getResources().getDisplayMetrics().density;
  private ViewPager viewPager;

  private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public void onPageSelected(int position) {
      invalidate();
    }
  };

  public CircleIndicator(Context context) {
    super(context);
  }

  public CircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setViewPager(ViewPager viewPager) {
    if (this.viewPager != null) {
      // Detaching from the previous pager stops its page changes from redrawing this view.
      this.viewPager.removeOnPageChangeListener(pageListener);
    }
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(pageListener);
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The preferred height is four radii, one dot's diameter plus one radius above and below; an 8
    // px radius asks for 32 px.
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        resolveSize((int) (radius * 4), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (viewPager == null || viewPager.getAdapter() == null) {
      return;
    }
    // The count is read at draw time, so pages added later show on the next redraw.
    int count = viewPager.getAdapter().getCount();
    float step = radius * 3;
    // Centre of the first dot, chosen so the row is centred: width 300, radius 8 (step 24) and
    // count 5 give x = 102 and centres from 102 to 198.
    float x = (getWidth() - step * (count - 1)) / 2;
    for (int i = 0; i < count; i++) {
      paint.setColor(i == viewPager.getCurrentItem()
          ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.LTGRAY);
      // Each dot is centred vertically in the view.
      canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
    }
  }
}
