/*
 * Shows a popup layout inside an AbsoluteLayout container beside an anchor view, and can
 * reposition it later. showLayer inflates the layout, adds it to the container and makes the
 * container visible. updateLayer recomputes the position for the popup that is already added, so
 * showLayer must run first. Both place the popup vertically centred on the anchor, no higher than
 * the anchor's parent, and clamped so it does not pass the root's bottom edge, with its left edge
 * just right of the anchor.
 */
package com.baidu.kx.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;

public class LayerDialog {
    private static final int HORIZONTAL_MARGIN = 3;

    private static final String TAG = "LayerDialog";

    private View popupView = null;

    private LayoutInflater inflater = null;

    private AbsoluteLayout container = null;

    /**
     * Measures the popup with unconstrained specs and returns its measured height, but never less
     * than 10 pixels. A popup without layout params is first given wrap-content params at position
     * 0,0.
     */
    private int measureHeight(final View popupView, final View anchor) {
        AbsoluteLayout.LayoutParams lp = (LayoutParams) popupView.getLayoutParams();
        if (lp == null) {
            // layout_width, layout_height, x, y
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
            popupView.setLayoutParams(lp);
        }

        ViewGroup nSubViewWrapper = (ViewGroup) anchor;
        final int widthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), 0, lp.height);

        nSubViewWrapper = (ViewGroup) anchor;
        final int heightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), 0, lp.width);

        popupView.measure(heightSpec, widthSpec);
        final int heightScale = popupView.getMeasuredHeight();

        return Math.max(heightScale, 10);

    }

    /**
     * 在anchor右侧弹出popupView
     * 
     * @return AbsoluteLayout
     */
    public View showLayer(final View anchor, final View root, final Activity activity, int layoutResourceId,
            final int containerId) {
        this.inflater = LayoutInflater.from(activity);

        // containerId must name an AbsoluteLayout in the activity, or this cast fails.
        this.container = (AbsoluteLayout) activity.findViewById(containerId);
        this.popupView = inflater.inflate(layoutResourceId, null);

        final int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        final int[] rootLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        final int[] containerLocation = new int[2];
        ((View) anchor.getParent()).getLocationInWindow(containerLocation);

        final int anchorHeight = anchor.getHeight();

        // The popup is measured before it is added, so its height is known when the position is
        // computed.
        final int popupHeight = measureHeight(this.popupView, root);

        // Centres the popup on the anchor. Example: anchor top 200, anchor height 40 and popup
        // height 100 give 200 - (100 - 40) / 2 = 170.
        int yScale = anchorLocation[1] - (popupHeight - anchorHeight) / 2;
        yScale = yScale > containerLocation[1] ? yScale : containerLocation[1];

        // Moves the popup up so its bottom sits on the root's bottom edge. Example: root top 50,
        // root height 500 and popup height 100 set the top to 450.
        if (yScale + popupHeight >= rootLocation[1] + root.getHeight()) {
            yScale = rootLocation[1] + root.getHeight() - popupHeight;
        }
        // getRight is in the anchor's parent coordinates; a 3-pixel margin separates the popup
        // from the anchor.
        final int xScale = anchor.getRight() + HORIZONTAL_MARGIN;

        // The y value is turned from a window coordinate into an offset from the root's top.
        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, xScale, yScale
                - rootLocation[1]);

        container.addView(this.popupView, lp);
        container.setVisibility(View.VISIBLE);
        return container;
    }

    public void updateLayer(final View anchor, final View root) {
        final int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        final int[] rootLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        final int[] containerLocation = new int[2];
        ((View) anchor.getParent()).getLocationInWindow(containerLocation);

        final int anchorHeight = anchor.getHeight();

        final int popupHeight = measureHeight(this.popupView, root);

        int yScale = anchorLocation[1] - (popupHeight - anchorHeight) / 2;
        yScale = yScale > containerLocation[1] ? yScale : containerLocation[1];

        if (yScale + popupHeight >= rootLocation[1] + root.getHeight()) {
            yScale = rootLocation[1] + root.getHeight() - popupHeight;
        }

        final int xScale = anchor.getRight() + HORIZONTAL_MARGIN;

        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, xScale, yScale
                - rootLocation[1]);
        // updateViewLayout needs popupView to be a child of the container already, which showLayer
        // ensures.
        container.updateViewLayout(popupView, lp);
        container.setVisibility(View.VISIBLE);
    }
}
