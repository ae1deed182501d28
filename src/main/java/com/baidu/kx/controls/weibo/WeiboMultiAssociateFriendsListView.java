/*
 * Inflates a list and a letter side bar into this layout and wires two touch paths: side bar
 * touches are turned into a letter, the adapter gives that letter's first position, and the list
 * jumps there, while list touches go to a separate listener built with this view. The side bar
 * does nothing until setListAdapter has given it an adapter, and release() takes the adapter away
 * again. The search box is looked up from the root view only once the view is attached, so it is
 * null before onAttachedToWindow.
 */
package com.baidu.kx.controls.weibo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.list.UserListAdapter;
import com.baidu.kx.controls.MatchContactView;

/**
 * The weibo friends list of the multi-associate screen, with a letter side bar that jumps to the
 * friends under that letter. Touching the list hides the soft keyboard of the friend search box.
 */
public class WeiboMultiAssociateFriendsListView extends RelativeLayout implements View.OnTouchListener {
    Context context;

    private ListView listView;

    private View sideBar;

    private UserListAdapter adapter;

    /**
     * The friend search box of the screen, found once the view is attached.
     */
    EditText searchInput;

    MatchContactView popupView;

    View.OnTouchListener touchListener = new FriendsTouchListener(this);

    public WeiboMultiAssociateFriendsListView(Context context) {
        super(context);
        init(context);
    }

    public WeiboMultiAssociateFriendsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children to this RelativeLayout,
        // so the finds below search those children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.weibo_multi_associate_friends_list, this);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        sideBar = contentView.findViewById(R.id.SideBar);
        // Side bar touches come to onTouch below, which is why this class implements
        // OnTouchListener itself.
        sideBar.setOnTouchListener(this);
        listView.setOnTouchListener(new FriendsHideKeyboardListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getRootView spans the whole window hierarchy, which holds the search box only once this
        // view is attached; before that the field stays null.
        searchInput = (EditText) getRootView().findViewById(R.id.input_friend_search);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListAdapter(UserListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public UserListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Clears the list's adapter as well as the field, after which side bar touches are ignored
     * because onTouch checks for a null adapter.
     */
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
        // Only press and drag are handled; the height check keeps the division below from dividing
        // by zero before layout.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && adapter != null
                && sideBar.getHeight() > 0) {
            // Splits the bar's height into 27 equal rows; e.g. on a 540-pixel bar, y = 100 gives
            // 100*27/540 = 5, which the next line turns into 'E'. A touch slightly above the bar
            // truncates to row 0 or below and counts as '#'.
            int row = (int) (event.getY() * 27 / sideBar.getHeight());
            char letter = row <= 0 ? '#' : (char) ('A' + row - 1);
            // Touches below the bar give rows past 26, letters beyond 'Z', which this check drops.
            if (letter == '#' || (letter >= 'A' && letter <= 'Z')) {
                int position = adapter.getPositionForLetter(letter);
                // -1 means the adapter has no entry under the letter, so the list stays where it
                // is.
                if (position != -1) {
                    listView.setSelectionFromTop(position, 0);
                }
            }
        }
        // Always consumes the event, so the side bar's own touch handling never runs.
        return true;
    }
}
