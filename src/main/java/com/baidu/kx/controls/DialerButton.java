/*
 * A Button that shows one dial key. setKeyIndex looks up the row of the static labels table for
 * the index and turns it into a two-line label, with the key character at full size over its
 * letters at half size. keyCodes runs parallel to labels, so one index gives both what the key
 * shows and the code it sends. layoutId is only stored here; nothing in this class reads or writes
 * it.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * One key of the dial grids, inflated as the root of the dialpad_key layouts. The key index picks
 * its label and key code: 0-8 are 1-9, 9 '*', 10/13/16 '0' (a long press gives '+'), 11 '#', 12
 * hides the pad, 14/17 delete and 15 ';'.
 */
public class DialerButton extends Button {

    /**
     * Key character and the letters shown under it, one row per key index.
     */
    public static String[][] labels = {
            { "1", "" }, { "2", "ABC" }, { "3", "DEF" },
            { "4", "GHI" }, { "5", "JKL" }, { "6", "MNO" },
            { "7", "PQRS" }, { "8", "TUV" }, { "9", "WXYZ" },
            { "*", "" }, { "0", "+" }, { "#", "" },
            { "", "" }, { "0", "+" }, { "", "" },
            { ";", "" }, { "0", "+" }, { "", "" } };

    /**
     * KeyEvent key codes, one per key index; the delete keys report KEYCODE_DEL (67), and ';' 19,
     * the code on which MessageRecipientView and the new-message screen commit a recipient.
     */
    public static int[] keyCodes = {
            8, 9, 10,
            11, 12, 13,
            14, 15, 16,
            17, 7, 18,
            0, 7, 67,
            19, 7, 67 };

    /**
     * The layout this button was inflated from, so a recycled button is reused only for a key of
     * the same kind.
     */
    public int layoutId;

    public DialerButton(Context context) {
        super(context);
    }

    public DialerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the key's character with its letters in smaller type below; keys without a character
     * (hide pad, delete) keep the icon and the word their layout gives them.
     */
    public void setKeyIndex(int index) {
        // Both tables hold 18 rows, so an index outside 0-17 throws ArrayIndexOutOfBoundsException
        // here; nothing checks it first.
        String key = labels[index][0];
        String letters = labels[index][1];
        // Rows 12, 14 and 17 have an empty character, so the text and content description set by
        // the layout stay as they are.
        if (key.length() == 0) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(key);
        // Rows with no letters, such as "1", "*", "#" and ";", get a single line with no newline.
        if (letters.length() > 0) {
            text.append('\n');
            // start marks where the letters begin, after the newline, so only they are halved. For
            // index 1 the text is "2\nABC", start is 2 and the span covers 2 to 5.
            int start = text.length();
            text.append(letters);
            // The span is exclusive at both ends, so text appended later would not take the half
            // size.
            text.setSpan(new RelativeSizeSpan(0.5f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        // Both parts are joined without a space, for example "2ABC" or "0+".
        setContentDescription(key + letters);
    }
}
