/*
 * Owns one overlay view at a time and its place in the WindowManager. show() inflates the view and
 * finds its first TextView. setVisible(true) adds it the first time as a centred window that takes
 * no focus or touch. dismiss() removes the window but keeps the view, and releaseView() forgets
 * both. The showing flag records whether addView has been done without a matching removeView, so
 * the view is never added twice.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The letter layer shown over a list while the finger is on its index bar. One layer is shared by
 * all lists (singleton); the list that owns it now passes its index bar as the background view.
 * The layer is a window of its own that takes no touches, so the index bar keeps getting the
 * moves.
 */
public class IndexLayerDialogManager {
    private static IndexLayerDialogManager instance = null;

    /**
     * Taken from the context of the last show(). releaseView keeps it, so dismiss still has a
     * manager to call.
     */
    private WindowManager windowManager = null;

    private View dialogView = null;

    /**
     * The first TextView found depth-first in dialogView, or null if the layout has none.
     */
    private TextView messageView = null;

    // The view the layer belongs to; its window is the layer's parent window
    private View backgroundView = null;

    // Whether dialogView is added to the window manager
    private boolean showing = false;

    private IndexLayerDialogManager() {
    }

    /**
     * Synchronized so that two first callers get the same instance; the other methods take no
     * lock.
     */
    public static synchronized IndexLayerDialogManager getInstance() {
        if (instance == null) {
            instance = new IndexLayerDialogManager();
        }
        return instance;
    }

    /**
     * Builds the layer from the layout (a TextView, or a view holding one). It goes into the window
     * at the first setVisible(true), above the window of the background view set meanwhile.
     */
    public void show(Context context, int layout) {
        // Removes and forgets any previous layer first. This also clears backgroundView, so
        // setBackgroundView has to follow show() to take effect.
        releaseView();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent, so the root's own layout parameters are dropped and the window
        // parameters set in setVisible apply.
        dialogView = LayoutInflater.from(context).inflate(layout, null);
        messageView = findTextView(dialogView);
    }

    /**
     * Children are checked in order and each is searched in depth before the next. A group holding
     * an ImageView and then a TextView yields the TextView; a layout without one yields null.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findTextView(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    public void setBackgroundView(View view) {
        backgroundView = view;
    }

    public View getDialogView() {
        return dialogView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Shows or hides the layer; the first show after dismiss() adds it to the window again.
     */
    public void setVisible(boolean visible) {
        // Before show() or after releaseView, calls are ignored.
        if (dialogView == null) {
            return;
        }
        // Hiding only changes the visibility; the window stays until dismiss().
        dialogView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && !showing) {
            // A panel over the background view's window; without one, over the activity's
            boolean panel = backgroundView != null && backgroundView.getWindowToken() != null;
            // The token is read only when the window is added. It is null while the background
            // view is detached, and the layer then becomes TYPE_APPLICATION. Type and token stay
            // fixed until dismiss.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    panel ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                            : WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            if (panel) {
                lp.token = backgroundView.getWindowToken();
            }
            // showing is set only after addView returns, so an exception here leaves it false.
            windowManager.addView(dialogView, lp);
            showing = true;
        }
    }

    /**
     * True while the layer is in the window, whether or not its letter is visible.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Takes the layer out of the window; the view is kept for the next setVisible(true).
     */
    public void dismiss() {
        // Does nothing when the layer is not in the window, so repeated calls, including the one
        // from releaseView, are harmless.
        if (showing) {
            windowManager.removeView(dialogView);
            showing = false;
        }
    }

    /**
     * Drops the layer, so the next show() builds it again for a new list.
     */
    public void releaseView() {
        dismiss();
        dialogView = null;
        messageView = null;
        backgroundView = null;
    }
}
