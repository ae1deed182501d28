/*
 * Draws a coloured frame and, inside it, the picture cropped to its centre square. Over the
 * picture it lays a progress shade, a failure mark or a press shade. The setters only store state
 * and invalidate. All drawing happens in onDraw in a fixed order (frame, picture, progress or
 * failure overlay, then press shade), so later layers darken the earlier ones.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame of a picture message in a chat bubble. It draws the picture and over it the state of
 * its transfer: a ratio of 0 to 100 greys the part still to come and writes the percentage, -1
 * marks a failed transfer to be tapped again, 101 a finished one.
 */
public class PictureFrameView extends View {

    /**
     * Side of the frame while the picture is not complete.
     */
    public static final int THUMB_SIZE = 100;
    /**
     * Side of the frame of a complete picture.
     */
    public static final int FULL_SIZE = 150;

    /**
     * Inset of the picture area from each edge, which leaves a 4-pixel band of frame colour all
     * round.
     */
    private static final int FRAME_WIDTH = 4;

    private Bitmap picture;
    private int type;
    /**
     * Any value above 100 draws no overlay at all. 101 is the resting value, also restored by
     * clearPicture.
     */
    private int ratio = 101;
    private boolean pressed;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect source = new Rect();
    private final RectF target = new RectF();

    public PictureFrameView(Context context) {
        super(context);
        init();
    }

    public PictureFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shadePaint.setColor(0x99000000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24);
    }

    /**
     * Shows the picture of a message of the given type (1 received, else sent); the frame takes
     * the colour of that side.
     */
    public void setPicture(Bitmap bitmap, int type) {
        this.picture = bitmap;
        this.type = type;
        invalidate();
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public void clearPicture() {
        picture = null;
        ratio = 101;
        invalidate();
    }

    public void setPress(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        framePaint.setColor(type == 1 ? 0xFFD8D8D8 : 0xFFA8D86E);
        canvas.drawRect(0, 0, w, h, framePaint);
        // On a 150 by 150 view the picture area runs from 4 to 146 on both axes, a 142-pixel
        // square.
        target.set(FRAME_WIDTH, FRAME_WIDTH, w - FRAME_WIDTH, h - FRAME_WIDTH);
        // A recycled bitmap is skipped because drawing one throws. The overlays below still draw
        // on the bare frame.
        if (picture != null && !picture.isRecycled()) {
            // the middle square of the picture fills the frame
            int side = Math.min(picture.getWidth(), picture.getHeight());
            // For a 200 by 120 picture, side is 120, left 40 and top 0, so the source rectangle is
            // 40..160 by 0..120.
            int left = (picture.getWidth() - side) / 2;
            int top = (picture.getHeight() - side) / 2;
            source.set(left, top, left + side, top + side);
            canvas.drawBitmap(picture, source, target, bitmapPaint);
        }
        // Ascent is negative and descent positive, so subtracting half their sum from the centre
        // puts the baseline where the text is vertically centred.
        float textY = target.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        if (ratio >= 0 && ratio <= 100) {
            // done is the height already received, measured from the top. With a 142-pixel area
            // and ratio 25, done is 35.5, and the shade covers from 35.5 pixels down to the
            // bottom.
            float done = target.height() * ratio / 100f;
            canvas.drawRect(target.left, target.top + done, target.right, target.bottom, shadePaint);
            canvas.drawText(ratio + "%", target.centerX(), textY, textPaint);
        } else if (ratio < 0) {
            canvas.drawRect(target, shadePaint);
            canvas.drawText("\u21bb", target.centerX(), textY, textPaint);
        }
        // Drawn last and on top of any progress shade, so a pressed frame that is still loading
        // looks darker still.
        if (pressed) {
            canvas.drawRect(target, shadePaint);
        }
    }
}
