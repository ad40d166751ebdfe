/*
 * Lets the user drag the button inside its parent while keeping taps as clicks. ACTION_DOWN
 * records where the finger landed and its offset from the button's position. Once the finger moves
 * past the touch slop, the drag starts and the press is cancelled. From then on the button follows
 * the finger, kept inside the parent. An ACTION_UP after a drag is consumed, so it never clicks.
 */
package com.drametor.agro.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * FloatingActionButton that the user can drag anywhere inside its parent. A touch that moves less
 * than the touch slop is still a tap and clicks the button.
 */
public class MovableFloatingActionButton extends FloatingActionButton {

  private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  /**
   * The offset from the finger's screen position to the button's x and y; with getX() 100 and rawX
   * 150 it is -50, so a finger at 200 puts the button at 150.
   */
  private float downRawX, downRawY, offsetX, offsetY;
  private boolean dragging;

  public MovableFloatingActionButton(Context context) {
    super(context);
  }

  public MovableFloatingActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        offsetX = getX() - downRawX;
        offsetY = getY() - downRawY;
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves within the slop fall through to the superclass, so the press stays live and can
        // still click.
        if (!dragging && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) < touchSlop) {
          break;
        }
        if (!dragging) {
          // The press is cancelled so that releasing after a drag does not click.
          dragging = true;
          MotionEvent cancel = MotionEvent.obtain(event);
          cancel.setAction(MotionEvent.ACTION_CANCEL);
          super.onTouchEvent(cancel);
          cancel.recycle();
        }
        View parent = (View) getParent();
        // Clamped to the parent: for a parent 500 wide and a button 100 wide, x stays between 0
        // and 400.
        setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), event.getRawX() + offsetX)));
        setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), event.getRawY() + offsetY)));
        // Move events during a drag are consumed and never reach the superclass.
        return true;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          return true;
        }
        break;
    }
    // Every event that is not part of a drag goes to FloatingActionButton for its normal press and
    // click handling.
    return super.onTouchEvent(event);
  }
}
