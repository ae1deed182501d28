/*
 * A plain Button subclass with no behaviour of its own; both constructors just pass to Button, so
 * it can be built in code or from a layout.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The push-to-talk button of the voice panel; RecorderController listens to its touches and swaps
 * its background while recording.
 */
public class AudioInputButton extends Button {

    public AudioInputButton(Context context) {
        super(context);
    }

    public AudioInputButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
