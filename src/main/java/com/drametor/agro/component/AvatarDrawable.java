/*
 * Draws a letter avatar. The constructor fixes the colours and font, and draw() fills whatever
 * bounds are set with a rounded rectangle. It then sizes the text to half the shorter side and
 * centres it on both axes. The Builder only records the intrinsic width and height, which default
 * to -1, meaning none. Its other chain methods return the same builder, so the longer call chains
 * produce the same drawable as build().
 */
package com.drametor.agro.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A rounded square in one colour with a white letter in its centre. Built with
 * builder().configure().width(w).height(h).done().build(letter, color, radius), or with the
 * same calls named config(), shape() and roundRect().
 */
public class AvatarDrawable extends Drawable {

  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF rect = new RectF();
  private final String text;
  /**
   * Used as both the x and y corner radius, in pixels.
   */
  private final int radius;
  private final int width;
  private final int height;

  private AvatarDrawable(String text, int color, int radius, int width, int height) {
    this.text = text;
    this.radius = radius;
    this.width = width;
    this.height = height;
    fillPaint.setColor(color);
    textPaint.setColor(0xffffffff);
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void draw(Canvas canvas) {
    // Drawing follows the bounds set on the drawable, not the intrinsic width and height; the
    // RectF is reused rather than allocated on every draw.
    rect.set(getBounds());
    canvas.drawRoundRect(rect, radius, radius, fillPaint);
    // Bounds of 100 by 80 give a text size of 40.
    textPaint.setTextSize(Math.min(rect.width(), rect.height()) / 2);
    // Ascent is negative and descent positive, so subtracting their mean centres the glyphs:
    // ascent -30 and descent 8 move the baseline 11 below the centre.
    canvas.drawText(text, rect.centerX(), rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
  }

  @Override
  public int getIntrinsicWidth() {
    // -1 when the builder set no width, meaning the drawable has no intrinsic width.
    return width;
  }

  @Override
  public int getIntrinsicHeight() {
    return height;
  }

  @Override
  public void setAlpha(int alpha) {
    // Both paints get the same alpha, so the fill and the letter fade together.
    fillPaint.setAlpha(alpha);
    textPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    fillPaint.setColorFilter(colorFilter);
    textPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // TRANSLUCENT because the corners outside the rounded rectangle stay transparent.
    return PixelFormat.TRANSLUCENT;
  }

  public static class Builder {
    /**
     * -1 stays in place unless width() or height() is called.
     */
    private int width = -1;
    private int height = -1;

    public Builder configure() {
      return this;
    }

    public Builder config() {
      return this;
    }

    public Builder width(int width) {
      this.width = width;
      return this;
    }

    public Builder height(int height) {
      this.height = height;
      return this;
    }

    public Builder done() {
      return this;
    }

    public Builder shape() {
      return this;
    }

    public AvatarDrawable build(String text, int color, int radius) {
      return new AvatarDrawable(text, color, radius, width, height);
    }

    public AvatarDrawable roundRect(String text, int color, int radius) {
      return build(text, color, radius);
    }
  }
}
