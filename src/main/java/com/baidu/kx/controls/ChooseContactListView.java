/*
 * Inflates the contact list layout into itself and drives the letter index bar beside the list. A
 * touch on the bar shows the shared IndexLayerDialogManager layer once and highlights the bar. It
 * then maps the finger's height to a slot, whose letter is shown in the layer while the list
 * scrolls to it. Lifting the finger hides the layer, hidePopup dismisses it outright, and the
 * list's own touches go to ContactListTouchListener.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.contacts.ContactsBaseAdapter;
import com.baidu.sim.util.KxStatisticsLog;

/**
 * Contact list with a letter index bar for the choose and multi-delete screens; the twin of
 * LinkmanListView without its search head.
 */
public class ChooseContactListView extends RelativeLayout implements View.OnTouchListener {

    private Context context;

    private LinkmanList linkmanList = null;

    private View indexBar = null;

    /**
     * Both backgrounds are loaded on first use and kept for later switches.
     */
    private Drawable highlightDrawable;

    private Drawable normalDrawable;

    /**
     * Mirrors the bar's current background, so a repeated request for the same state changes
     * nothing.
     */
    private boolean highlighted = false;

    MatchContactView matchContactView = null;

    public ChooseContactListView(Context context) {
        super(context);
        initView(context);
    }

    public ChooseContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // lookups run on the returned view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_linkman_list, this);

        linkmanList = (LinkmanList) rootView.findViewById(R.id.linkmanlist);
        // Whatever view the shared layer manager held is released before this list's bar is set
        // up.
        IndexLayerDialogManager.getInstance().releaseView();
        indexBar = rootView.findViewById(R.id.indexbar);
        indexBar.setOnTouchListener(this);

        linkmanList.setOnTouchListener(new ContactListTouchListener(this));
        linkmanList.setFocusable(false);
    }

    public LinkmanList getLinkmanList() {
        return linkmanList;
    }

    public void setListAdapter(ContactsBaseAdapter adapter) {
        linkmanList.setListAdapter(adapter);
    }

    /**
     * Takes the letter layer off the screen and clears the index bar highlight.
     */
    public void hidePopup() {
        // This dismisses the layer, whereas lifting the finger only hides it.
        IndexLayerDialogManager.getInstance().dismiss();
        setIndexBarHighlighted(false);
    }

    private void setIndexBarHighlighted(boolean b) {
        if (highlighted != b) {
            highlighted = b;
            if (b) {
                if (highlightDrawable == null)
                    highlightDrawable = context.getResources().getDrawable(R.drawable.scroller_bg_highlighted);
                indexBar.setBackgroundDrawable(highlightDrawable);
            } else {
                if (normalDrawable == null)
                    normalDrawable = context.getResources().getDrawable(R.drawable.scroller_bg_normal);
                indexBar.setBackgroundDrawable(normalDrawable);
            }
        }
    }

    private void updateIndexSelection(float y) {
        // 28 slots: blank, '#', then 'A'..'Z'
        int index = (int) (y / (indexBar.getHeight() / 28));
        char letter;
        if (index == 0) {
            letter = ' ';
        } else if (index == 1) {
            letter = '#';
        } else {
            letter = (char) ('A' + index - 2);
        }
        // The blank slot hides the layer but still scrolls the list, passing a space as the
        // letter.
        if (index == 0) {
            IndexLayerDialogManager.getInstance().setVisible(false);
            linkmanList.scrollToLetter(letter, index);
        } else if (letter >= 'A' && letter <= 'Z' || letter == '#') {
            IndexLayerDialogManager.getInstance().setVisible(true);
            IndexLayerDialogManager.getInstance().getMessageView().setText(letter + "");
            linkmanList.scrollToLetter(letter, index);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the index bar is handled here; touches on other views pass on untouched.
        if (v.getId() != R.id.indexbar) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            KxStatisticsLog.increment("con_charidx");
            // The layer is created only when the manager has no view yet, so repeated presses
            // reuse it.
            if (IndexLayerDialogManager.getInstance().getDialogView() == null) {
                IndexLayerDialogManager.getInstance().show(context, R.layout.dialog_digitutton_layer);
                IndexLayerDialogManager.getInstance().setBackgroundView(indexBar);
            }
            setIndexBarHighlighted(true);
            // The last pointer's height is used when several fingers are down.
            updateIndexSelection(event.getY(event.getPointerCount() - 1));
            break;
        case MotionEvent.ACTION_MOVE:
            updateIndexSelection(event.getY(event.getPointerCount() - 1));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            IndexLayerDialogManager.getInstance().setVisible(false);
            setIndexBarHighlighted(false);
            break;
        }
        // false is returned for every action, so the touch also goes on to the bar's own handling.
        return false;
    }
}
