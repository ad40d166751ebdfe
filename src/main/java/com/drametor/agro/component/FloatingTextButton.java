/*
 * A plain AppCompatButton whose text and elevation come from its XML attributes.
 */
package com.drametor.agro.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A clickable button showing its android:text, raised above the content by the caller's
 * elevation.
 */
public class FloatingTextButton extends AppCompatButton {

  public FloatingTextButton(Context context) {
    super(context);
  }

  /**
   * The two-argument constructor lets the button be inflated from a layout.
   */
  public FloatingTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
