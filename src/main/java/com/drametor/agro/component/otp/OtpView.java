/*
 * The EditText underneath keeps the digits and the keyboard. The view draws its own boxes instead
 * of the text, pins the cursor to the end so digits are added and removed only there, and sizes
 * itself to fit the row. A length filter caps input at ITEM_COUNT characters, and each change that
 * reaches that length fires the listener.
 */
package com.drametor.agro.component.otp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A row of boxes, one per OTP digit, typed into like an EditText. The completion listener is told
 * as soon as all ITEM_COUNT digits are there, whether typed or set by setText.
 */
public class OtpView extends AppCompatEditText {

    private static final int ITEM_COUNT = 6;

    /**
     * Box size and gap are fixed in dp and turned into pixels once using the screen density; at
     * density 2 a box is 88 pixels and a gap 16.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final float itemSize = 44 * density;
    private final float itemSpacing = 8 * density;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OtpCompletionListener listener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Number input brings up a numeric keyboard; the cursor and the default background are
        // hidden because onDraw draws the boxes itself.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        digitPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOtpCompletionListener(OtpCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves ITEM_COUNT characters, so deleting a digit and typing
        // it again calls the listener again.
        if (listener != null && text.length() == ITEM_COUNT) {
            listener.onOtpCompleted(text.toString());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Digits are always added or removed at the end of the row.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for all boxes and gaps plus padding, and resolveSize lets the parent's
        // spec cap or override it. At density 2 the width is 6 × 88 + 5 × 16 = 608 pixels plus
        // padding.
        setMeasuredDimension(
                resolveSize((int) (ITEM_COUNT * itemSize + (ITEM_COUNT - 1) * itemSpacing) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) itemSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the EditText's own text is not drawn; only the boxes
        // and the digits inside them appear.
        CharSequence text = getText();
        boxPaint.setColor(getCurrentTextColor());
        digitPaint.setColor(getCurrentTextColor());
        digitPaint.setTextSize(getTextSize());
        // Adding the scroll position cancels the canvas translation by scroll, so the row stays
        // centred in the view.
        float left = getScrollX() + (getWidth() - ITEM_COUNT * itemSize - (ITEM_COUNT - 1) * itemSpacing) / 2;
        float top = getScrollY() + (getHeight() - itemSize) / 2;
        for (int i = 0; i < ITEM_COUNT; i++) {
            box.set(left, top, left + itemSize, top + itemSize);
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
            if (text != null && i < text.length()) {
                canvas.drawText(text, i, i + 1, box.centerX(),
                        box.centerY() - (digitPaint.descent() + digitPaint.ascent()) / 2, digitPaint);
            }
            left += itemSize + itemSpacing;
        }
    }
}
