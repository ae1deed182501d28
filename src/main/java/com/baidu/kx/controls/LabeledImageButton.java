/*
 * Extends ImageButton's drawing with centred text. After the picture is drawn, onDraw takes the
 * content description and draws it twice with one Paint. It first draws a stroke in a contrasting
 * dark or white, then fills the text in the colour that textColor gives for the current drawable
 * state.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that writes its content description over its picture (in android:textColor,
 * which may follow its states), so that a button whose picture is a plain shape says what it does.
 * The code that casts it to ImageButton or ImageView keeps working, and the word hides with it.
 */
public class LabeledImageButton extends ImageButton {

    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ColorStateList wordColors;

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:textColor is read. When the attribute is absent, getColorStateList returns
        // null and white is used.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
        wordColors = a.getColorStateList(0);
        a.recycle();
        wordPaint.setTextAlign(Paint.Align.CENTER);
        // Size is in scaled pixels, so the word follows the user's font size; the outline width is
        // in density pixels.
        wordPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        wordPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        // With no content description, only the picture is drawn.
        if (word != null) {
            int color = wordColors == null ? Color.WHITE
                    : wordColors.getColorForState(getDrawableState(), Color.WHITE);
            // This baseline centres the glyphs vertically, since ascent is negative. For example,
            // height 100, ascent -11 and descent 3 give (100 + 11 - 3) / 2 = 54.
            float y = (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f;
            // an outline of the opposite shade keeps the word readable on any picture
            wordPaint.setStyle(Paint.Style.STROKE);
            // A light fill (luminance above 0.5) gets a dark outline; a dark fill gets a white
            // one.
            wordPaint.setColor(Color.luminance(color) > 0.5f ? 0xFF212121 : Color.WHITE);
            canvas.drawText(word.toString(), getWidth() / 2f, y, wordPaint);
            // The paint ends each draw in FILL style, and the next draw sets style and colour
            // again anyway.
            wordPaint.setStyle(Paint.Style.FILL);
            wordPaint.setColor(color);
            canvas.drawText(word.toString(), getWidth() / 2f, y, wordPaint);
        }
    }
}
