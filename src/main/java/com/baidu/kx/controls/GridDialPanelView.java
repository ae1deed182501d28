/*
 * Fills this layout with four rows of three views from a MatchPanelAdapter, taking items 0 to 11
 * in row order; the rows are built on each setAdapter call.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.kx.adapter.MatchPanelAdapter;

public class GridDialPanelView extends LinearLayout {
    private static final String TAG = "GridDialPanelView";
    private static final int COLUMN_COUNT = 3;
    private static final int ROW_COUNT = 4;
    private MatchPanelAdapter adapter = null;
    private LayoutInflater inflater = null;
    private Context context;

    public GridDialPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Rows are appended after any existing children, and the adapter must already be set.
     */
    public void buildRows() {
        for (int j = 0; j < ROW_COUNT; j++) {
            LinearLayout row = new LinearLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            row.setLayoutParams(layoutParams);
            // keys of one or two lines sit at the row's top, not on a shared text baseline
            row.setBaselineAligned(false);
            for (int i = 0; i < COLUMN_COUNT; i++) {
                // The item index is row times three plus column, so row 2, column 1 uses item 7;
                // the null convertView makes the adapter create each view.
                row.addView(adapter.getView(j * COLUMN_COUNT + i, null, row));
            }
            addView(row);
        }
    }

    public void setAdapter(MatchPanelAdapter newAdapter) {
        adapter = newAdapter;
        buildRows();
    }
}
