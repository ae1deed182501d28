/*
 * A FrameLayout that offers its touch events to the attached DragController before its own
 * handling. After drawing its children, it draws the controller's drag image at the position the
 * controller computes.
 */
package com.baidu.kx.controls.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over the two lists: it hands its touch events to the DragController and draws the
 * dragged image on top of its children.
 */
public class DragLayer extends FrameLayout {
    private DragController dragController;

    private final Paint paint = new Paint();

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 160 out of 255 draws the image at about 63% opacity, so the rows beneath
        // show through.
        paint.setAlpha(160);
        setWillNotDraw(false);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
        // The link goes both ways: the controller needs the layer to invalidate it as the finger
        // moves.
        controller.setDragLayer(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a controller, or when no drag runs, interception falls back to the FrameLayout.
        if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the drag image always lies on top of them.
        super.dispatchDraw(canvas);
        if (dragController != null && dragController.isDragging()) {
            Bitmap bitmap = dragController.getDragBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, dragController.getDragLeft(), dragController.getDragTop(), paint);
            }
        }
    }
}
