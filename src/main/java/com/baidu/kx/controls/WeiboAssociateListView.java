/*
 * Compound view that inflates a contact list with an alphabet side bar. Touching or dragging on
 * the side bar maps the finger's height to '#' or a letter, shows it in the shared index overlay
 * from IndexLayerDialogManager, and scrolls the list to that letter's position from the adapter.
 * The side bar's background switches between active and inactive drawables while it is pressed.
 * Scrolling needs an adapter set through setListAdapter; until then, letter selection only updates
 * the overlay.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.ContactIndexAdapter;

public class WeiboAssociateListView extends RelativeLayout implements
		View.OnTouchListener {
	private LayoutInflater inflater = null;
	private View contentView = null;
	ListView listView = null;
	private View sideBar = null;
	private GestureDetector gestureDetector = null;
	private ContactIndexAdapter adapter = null;
	private static final String TAG = "WeiboAssociateListView";
	/**
	 * Tracks the side bar's current state so setHighlighted swaps backgrounds only on a change.
	 */
	private boolean highlighted = false;
	MatchContactView matchContactView = null;
	WindowManager.LayoutParams layoutParams = null;
	Context context;
	/**
	 * Both backgrounds are loaded on first use and then reused.
	 */
	private Drawable activeBackground;
	private Drawable inactiveBackground;
	View.OnTouchListener touchListener = new WeiboAssociateDismissListener(this);

	public WeiboAssociateListView(Context context) {
		super(context);
		init(context);
	}

	public WeiboAssociateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WeiboAssociateListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Inflating with this view as root attaches the layout's views to it.
		contentView = inflater.inflate(R.layout.contactindexview, this);
		listView = (ListView) contentView.findViewById(R.id.ContactsListView);
		IndexLayerDialogManager.getInstance().releaseView();
		sideBar = contentView.findViewById(R.id.SideBar);
		sideBar.setOnTouchListener(this);
		listView.setOnTouchListener(new WeiboAssociateHideKeyboardListener(this));
	}

	private void setHighlighted(boolean highlighted) {
		if (this.sideBar == null || this.highlighted == highlighted)
			return;
		this.highlighted = highlighted;
		if (highlighted) {
			if (activeBackground == null)
				activeBackground = context.getResources().getDrawable(
						R.drawable.sidebar_setting_active_bg);
			sideBar.setBackgroundDrawable(activeBackground);
		} else {
			if (inactiveBackground == null)
				inactiveBackground = context.getResources().getDrawable(
						R.drawable.sidebar_setting_inactive_bg);
			sideBar.setBackgroundDrawable(inactiveBackground);
		}
	}



	public ListView getListView() {
		return this.listView;
	}

	/**
	 * Looks up the letter's position in the adapter; a missing adapter or a position of -1 leaves
	 * the list where it is.
	 */
	public void scrollToLetter(char letter, int indexForSibBar) {
		if (adapter == null)
			return;
		int position = adapter.getPositionForChar(letter);
		if (position == -1)
			return;
		listView.setSelectionFromTop(position, 0);
	}

	public void selectLetterAt(float y) {
		// The side bar is split into 27 equal bands, '#' then A to Z. For example, a height of 540
		// gives 20 px bands, so y = 45 gives index 2 and the letter 'B'. Indices past 26 give
		// characters beyond 'Z', which the check below ignores.
		int indexForSideBar = (int) (y / (sideBar.getHeight() / 27));
		char letter = '\0';
		if (indexForSideBar == 0)
			letter = '#';
		else
			letter = (char) (65 + (indexForSideBar - 1));
		if (letter >= 'A' && letter <= 'Z' || letter == '#') {
			IndexLayerDialogManager.getInstance().setVisible(true);
			IndexLayerDialogManager.getInstance().getMessageView()
					.setText("" + letter);
			scrollToLetter(letter, indexForSideBar);
		}
	}

	public ContactIndexAdapter getAdapter() {
		return adapter;
	}


	public void dismissOverlay() {
		IndexLayerDialogManager.getInstance().dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// On first press, the overlay is created if needed and anchored to the side bar; the
		// letter under the last pointer is selected right away.
		case MotionEvent.ACTION_DOWN:
			if (IndexLayerDialogManager.getInstance().getDialogView() == null) {
				IndexLayerDialogManager.getInstance().show(context,
						R.layout.indexlayer);
				IndexLayerDialogManager.getInstance()
						.setBackgroundView(sideBar);
			}
			setHighlighted(true);
			selectLetterAt(event.getY(event.getPointerCount() - 1));
			break;
		// Release or cancel hides the overlay and the highlight, but only while the overlay
		// reports that it is showing.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (IndexLayerDialogManager.getInstance().isShowing()) {
				IndexLayerDialogManager.getInstance().getDialogView()
						.setVisibility(View.GONE);
				IndexLayerDialogManager.getInstance().setVisible(false);
				setHighlighted(false);
			}
			break;
		// During a drag, the highlight is restored when the overlay is not showing, and the letter
		// under the finger is selected again.
		case MotionEvent.ACTION_MOVE:
			if (!IndexLayerDialogManager.getInstance().isShowing()) {
				setHighlighted(true);
			}
			selectLetterAt(event.getY(event.getPointerCount() - 1));
			break;
		default:
			break;
		}
		// Returning false leaves the event to the side bar's own touch handling.
		return false;
	}

	/**
	 * Keeps the adapter for letter lookups as well as handing it to the list.
	 */
	public void setListAdapter(ContactIndexAdapter ciAdapter) {
		this.adapter = ciAdapter;
		listView.setAdapter(ciAdapter);
	}

	public void setMatchContactView(MatchContactView contactView) {
		this.matchContactView = contactView;
	}
}
