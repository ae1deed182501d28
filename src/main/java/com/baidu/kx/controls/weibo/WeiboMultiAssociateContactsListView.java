/*
 * A RelativeLayout that inflates a contact list and a letter side bar, and holds the
 * ContactAdapter it is given. Touching the side bar splits its height into 27 equal rows. The row
 * under the finger picks a letter, and the adapter's getPositionForLetter gives the list position
 * to jump to. release detaches the adapter from the list and drops this view's reference to it.
 */
package com.baidu.kx.controls.weibo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.list.ContactAdapter;
import com.baidu.kx.controls.MatchContactView;

/**
 * The contacts list of the multi-associate screen, with a letter side bar that jumps to the
 * contacts under that letter.
 */
public class WeiboMultiAssociateContactsListView extends RelativeLayout implements View.OnTouchListener {
    Context context;

    private ListView listView;

    private View sideBar;

    private ContactAdapter adapter;

    MatchContactView popupView;

    View.OnTouchListener touchListener = new ContactsTouchListener(this);

    public WeiboMultiAssociateContactsListView(Context context) {
        super(context);
        init(context);
    }

    public WeiboMultiAssociateContactsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.weibo_multi_associate_contact_list, this);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        sideBar = contentView.findViewById(R.id.SideBar);
        sideBar.setOnTouchListener(this);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListAdapter(ContactAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public ContactAdapter getAdapter() {
        return adapter;
    }

    public void release() {
        listView.setAdapter(null);
        adapter = null;
    }

    /**
     * The side bar holds 27 rows: '#', then 'A' to 'Z'.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Only down and move events jump; the lift changes nothing. The height check avoids
        // dividing by zero before the bar is laid out.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && adapter != null
                && sideBar.getHeight() > 0) {
            // On a bar 540 pixels high each row is 20 pixels. y = 25 gives row 1, 'A'; y = 530
            // gives row 26, 'Z'; a finger dragged above the bar gives a row of 0 or less, '#'.
            int row = (int) (event.getY() * 27 / sideBar.getHeight());
            char letter = row <= 0 ? '#' : (char) ('A' + row - 1);
            // A finger dragged below the bar gives row 27 or more, a character past 'Z', which is
            // ignored.
            if (letter == '#' || (letter >= 'A' && letter <= 'Z')) {
                listView.setSelectionFromTop(adapter.getPositionForLetter(letter), 0);
            }
        }
        // Always consuming the touch keeps the whole gesture, moves included, on the side bar.
        return true;
    }
}
