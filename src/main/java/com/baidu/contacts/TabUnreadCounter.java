/*
 * A TextView that either shows a count or hides itself. setCount chooses the text and the
 * visibility, and hide() only sets the view to GONE, so it keeps the last text.
 */
package com.baidu.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Badge on the messages tab with the number of unread messages; counts above 99 show as "99+".
 */
public class TabUnreadCounter extends TextView {

    public TabUnreadCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a positive count; 0 hides the badge.
     */
    void setCount(int count) {
        // Negative values hide the badge as well.
        if (count <= 0) {
            hide();
            return;
        }
        // For example 150 shows "99+" and 42 shows "42".
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(View.VISIBLE);
    }

    void hide() {
        setVisibility(View.GONE);
    }
}
