/*
 * Holds the state of one drag at a time: the source, its payload, a bitmap snapshot of the dragged
 * view and the highlighted target. DragLayer feeds every touch event through onInterceptTouchEvent
 * and onTouchEvent, which record the latest position. startDrag uses that position to fix where
 * the finger grips the image. During the drag, moves highlight the target under the finger; a lift
 * drops on it and a cancel drops nowhere. In both cases endDrag clears the state before telling
 * the source. Targets must be registered through addDropTarget; nothing here adds them.
 */
package com.baidu.kx.controls.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags an item from a DragSource across the DragLayer and drops it on the DropTarget under the
 * finger. The layer passes its touch events here; while a drag runs it draws the dragged row's
 * image at the finger.
 */
public class DragController {
    public static final int DRAG_ACTION = 0;

    /**
     * Called when a drag starts.
     */
    public interface DragListener {
        public void onDragStart(DragSource source, Object info, int dragAction);
    }

    private final Context context;

    /**
     * Checked in the order they were added, and the first one that contains the point wins.
     */
    private final List<DropTarget> dropTargets = new ArrayList<DropTarget>();

    private DragListener listener;

    private DragLayer dragLayer;

    /**
     * True from startDrag until endDrag. It decides whether touches are intercepted and whether
     * the layer draws the image.
     */
    private boolean dragging = false;

    private DragSource dragSource;

    private Object dragInfo;

    private Bitmap dragBitmap;

    /**
     * The target currently highlighted, so the highlight can be moved or cleared.
     */
    private DropTarget lastTarget;

    /**
     * Last touch point in layer and in screen coordinates.
     */
    private float motionX;

    private float motionY;

    private float rawX;

    private float rawY;

    /**
     * Where the finger holds the dragged image, from its top-left corner.
     */
    private float offsetX;

    private float offsetY;

    public DragController(Context context) {
        this.context = context;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    void setDragLayer(DragLayer layer) {
        this.dragLayer = layer;
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeAllDropTarget() {
        dropTargets.clear();
    }

    public boolean isDropTargetListEmpty() {
        return dropTargets.isEmpty();
    }

    /**
     * Starts dragging the view's image from the last touch point.
     */
    public void startDrag(View view, DragSource source, Object info, int dragAction) {
        // rawX and rawY come from the last event the layer passed in, so a drag must start within
        // a gesture the layer has seen.
        dragSource = source;
        dragInfo = info;
        dragging = true;
        lastTarget = null;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A finger at screen (120, 400) over a view whose corner is at (0, 380) gives an offset of
        // (120, 20). The image is then drawn so that point stays under the finger.
        offsetX = rawX - location[0];
        offsetY = rawY - location[1];
        // createBitmap rejects a zero width or height, so an unmeasured view starts a drag with no
        // snapshot drawn.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(dragBitmap));
        }
        if (listener != null) {
            listener.onDragStart(source, info, dragAction);
        }
        invalidateLayer();
    }

    boolean isDragging() {
        return dragging;
    }

    Bitmap getDragBitmap() {
        return dragBitmap;
    }

    /**
     * The layer position minus the grip offset gives the image's top-left corner in layer
     * coordinates.
     */
    float getDragLeft() {
        return motionX - offsetX;
    }

    float getDragTop() {
        return motionY - offsetY;
    }

    private void invalidateLayer() {
        if (dragLayer != null) {
            dragLayer.invalidate();
        }
    }

    private void track(MotionEvent ev) {
        motionX = ev.getX();
        motionY = ev.getY();
        rawX = ev.getRawX();
        rawY = ev.getRawY();
    }

    private DropTarget findTarget() {
        // Hit-testing uses screen coordinates because the targets are rows inside other views, not
        // children of the layer.
        for (int i = 0; i < dropTargets.size(); i++) {
            DropTarget target = dropTargets.get(i);
            if (target.contains((int) rawX, (int) rawY)) {
                return target;
            }
        }
        return null;
    }

    private void endDrag(boolean drop) {
        // The target is looked up before any state is cleared, from the last tracked finger
        // position.
        DropTarget target = drop ? findTarget() : null;
        if (lastTarget != null) {
            lastTarget.setHighlighted(false);
            lastTarget = null;
        }
        // State is cleared before the source is called, so a source that starts a new drag inside
        // its callback does not have it wiped.
        dragging = false;
        DragSource source = dragSource;
        Object info = dragInfo;
        dragSource = null;
        dragInfo = null;
        if (dragBitmap != null) {
            // Recycled here because the layer stops drawing it once dragging is false.
            dragBitmap.recycle();
            dragBitmap = null;
        }
        invalidateLayer();
        if (source != null) {
            source.hideDragView();
            // success is true exactly when a target lay under the finger.
            source.onDropCompleted(target, info, target != null);
        }
    }

    /**
     * Remembers every touch point; takes the events over while a drag runs.
     */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Returning true while dragging takes the rest of the gesture away from the children.
        return dragging;
    }

    boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Returning false lets the layer's default touch handling run.
        if (!dragging) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            DropTarget target = findTarget();
            // The highlight moves only when the target under the finger changes, so each row is
            // set pressed once on entry and cleared once on exit.
            if (target != lastTarget) {
                if (lastTarget != null) {
                    lastTarget.setHighlighted(false);
                }
                if (target != null) {
                    target.setHighlighted(true);
                }
                lastTarget = target;
            }
            // A redraw on every move keeps the image under the finger.
            invalidateLayer();
            break;
        case MotionEvent.ACTION_UP:
            endDrag(true);
            break;
        case MotionEvent.ACTION_CANCEL:
            endDrag(false);
            break;
        default:
            break;
        }
        // Every event of the drag is consumed, including ones not handled above.
        return true;
    }
}
