/*
 * Button that tints its whole canvas with a translucent colour before the normal button drawing
 * whenever highlighted is non-zero, so the label stays on top.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 悬浮于好友列表顶端的按钮
 */
public class FloatButton extends Button {
    /**
     * Public flag read on every draw.
     */
    public int highlighted = 0;
    private static final String TAG = "FloatView";

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highlighted != 0) {
            // ARGB 半透明背景
            canvas.drawColor(0x8FE3F3E3);
        }
        // 按钮绘制字母
        super.onDraw(canvas);
    }
}
