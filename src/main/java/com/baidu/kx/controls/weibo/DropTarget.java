/*
 * Pairs a row view with its Contact and list position. DragController hit-tests it by screen
 * coordinates and marks it by toggling the view's pressed state.
 */
package com.baidu.kx.controls.weibo;

import android.graphics.Rect;
import android.view.View;

import com.baidu.kx.people.Contact;

/**
 * One visible contact row that a dragged weibo friend can be dropped on.
 */
public class DropTarget {
    private final View view;

    private final Contact contact;

    private final int position;

    public DropTarget(View view, Contact contact, int position) {
        this.view = view;
        this.contact = contact;
        this.position = position;
    }

    public Contact getContact() {
        return contact;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Whether the screen point lies on the row.
     */
    boolean contains(int screenX, int screenY) {
        // A view with no window token is not attached, so a detached row never counts as under the
        // finger.
        if (view == null || view.getWindowToken() == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A row at screen (0, 300) sized 480 by 80 matches y from 300 to 379. Rect.contains leaves
        // out the right and bottom edges.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(screenX, screenY);
    }

    void setHighlighted(boolean highlighted) {
        if (view != null) {
            // The pressed state serves as the highlight, so the row shows its own pressed
            // background.
            view.setPressed(highlighted);
        }
    }
}
