/*
 * Builds a small overlay that shows one line of text from an inflated layout, and supplies the
 * window parameters for adding it through the WindowManager it was given. Adding and removing the
 * window is left to the caller: this class only builds the view, updates its text through
 * setLocation and computes its placement.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.contacts.R;

/**
 * Floating view that shows the location of the number on a call, above the phone's call screen.
 * It takes no touches and no focus, so the call screen stays usable.
 */
public class PhoneLocationShowLayout extends LinearLayout {

    private final WindowManager windowManager;
    private final TextView locationText;

    public PhoneLocationShowLayout(Context context, WindowManager windowManager) {
        super(context);
        this.windowManager = windowManager;
        LayoutInflater.from(context).inflate(R.layout.toast_location_show, this);
        locationText = (TextView) findViewById(R.id.tv_calllocation);
    }

    public void setLocation(String location) {
        locationText.setText(location);
    }

    /**
     * Centred horizontally, a quarter of the screen height from the top, over the caller's name
     * on the call screen.
     */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP gravity, y is measured down from the top of the screen. On a display 800 pixels
        // high the view sits 200 pixels down. The height is read on each call, so calling this
        // again after a rotation gives a fresh offset.
        params.y = windowManager.getDefaultDisplay().getHeight() / 4;
        return params;
    }
}
