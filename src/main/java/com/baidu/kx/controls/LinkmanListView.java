/*
 * A contact list screen built as a RelativeLayout: it inflates a LinkmanList with a search header,
 * plus an alphabet index bar beside it. Drags on the index bar map the finger's height to a
 * letter, show that letter in the shared IndexLayerDialogManager overlay and scroll the list to
 * it. Typing in the search box goes to SearchTextWatcher, and match results come back through
 * onMatchResult. Those results swap the list between the full ContactsAdapter2 and a filtered
 * ContactsAdapter3. setListAdapter must supply the full adapter before setContactSize or an
 * empty-string match result needs it.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.contacts.ContactsAdapter2;
import com.baidu.kx.adapter.contacts.ContactsAdapter3;
import com.baidu.kx.service.contact.ContactMatchService;
import com.baidu.kx.service.contact.ContactMatchService.ContactMatchListener;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;

import java.util.List;

public class LinkmanListView extends RelativeLayout implements View.OnTouchListener,ContactMatchListener{
	
	private static final String TAG="LinkmanListView";
	
	private Context context;
	private LayoutInflater inflater = null;
	private View rootView = null;
	
	LinkmanList linkmanList= null;
	
	private View indexBar = null;
		
	ContactsAdapter2 contactAdapter = null;
	
	private ContactsAdapter3 matchAdapter=null;

	

	EditText searchBox;
	private ImageView clearButton;
	
	private Drawable highlightDrawable;
	private Drawable normalDrawable;
	private boolean highlighted = false;
	
	MatchContactView matchContactView=null;
	
	/**
	 * onMatchResult ignores any result whose serial is below this value. Starting at -1 lets every
	 * non-negative serial through.
	 */
	int lastMatchIndex = -1;
	
	WindowManager.LayoutParams layoutParams=null;

	ContactMatchService contactMatchService ;

	private void initView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.layout_linkman_list, this);
		
		linkmanList = (LinkmanList) rootView.findViewById(R.id.linkmanlist);
		// The ACTION_DOWN handler only shows the overlay when getDialogView() returns null, so any
		// view left over from an earlier instance is released first.
		IndexLayerDialogManager.getInstance().releaseView();
		indexBar =  rootView.findViewById(R.id.indexbar);
		indexBar.setOnTouchListener(this);
		
		linkmanList.setOnTouchListener(this.listTouchListener);
		linkmanList.setFocusable(false);
		View searchHead = inflater.inflate(R.layout.layout_contact_search_list_head, null);
		linkmanList.addHeaderView(searchHead);
		//搜索框
		searchBox = (EditText)searchHead.findViewById(R.id.search_input_box);
		clearButton = (ImageView)searchHead.findViewById(R.id.search_clear);
		searchBox.addTextChangedListener(searchTextWatcher);
		searchBox.setOnTouchListener(this);
		clearButton.setOnClickListener(new SearchClearClickListener(this));
		
		searchBox.setOnClickListener(new SearchClickListener(this));
		
		searchBox.setOnLongClickListener(new ContextMenuLongClickListener(this));
        contactMatchService=new ContactMatchService();
		contactMatchService.setListener(this);
	}
	
	/**
	 * Drawables are loaded on first use and cached, and the background only changes when the state
	 * flips.
	 */
	private void setIndexBarHighlighted(boolean b) {
		if(indexBar == null)
			return;
		
		if(highlighted != b) {
			highlighted = b;
			
			if (b) {
				if(highlightDrawable == null)
					highlightDrawable = context.getResources().getDrawable(R.drawable.scroller_bg_highlighted);
				indexBar.setBackgroundDrawable(highlightDrawable);
			}
			else {
				if(normalDrawable == null)
					normalDrawable = context.getResources().getDrawable(R.drawable.scroller_bg_normal);
				indexBar.setBackgroundDrawable(normalDrawable);
			}
		}
	}
	
	public LinkmanList getLinkmanList() {
		return linkmanList;
	}
	
	public void scrollToLetter(char letter,int sel) {
		linkmanList.scrollToLetter(letter,sel);
	}
	
	/**
	 * The bar is split into 28 equal slots by integer division. For example, with a height of 560
	 * each slot is 20; y=50 gives index 2, which is 'A', and y=25 gives index 1, which is '#'.
	 * Slots past 'Z' give characters outside A–Z, so neither branch below runs.
	 */
	public void updateIndexSelection(float y) {
		// 28 slots: blank, '#', then 'A'..'Z'
		int index = (int)(y / (indexBar.getHeight() / 28));
		char letter;
		if (index == 0) {
			letter = ' ';
			// 32 marks the blank slot (no letter)
			index = 32;
		} else if (index == 1){
			letter = '#';
		} else{
			letter = (char)('A' + index - 2);
		}
		// The blank top slot hides the overlay but still scrolls, passing 32 as the selection.
		if(index == 32) {
			IndexLayerDialogManager.getInstance().getDialogView().setVisibility(View.GONE);
			IndexLayerDialogManager.getInstance().setVisible(false);
			scrollToLetter(letter,index);
		}else if(letter >= 'A' && letter <= 'Z' || letter == '#'){
			IndexLayerDialogManager.getInstance().setVisible(true);
			IndexLayerDialogManager.getInstance().getMessageView().setText(letter + "");
			scrollToLetter(letter,index);
		}
	}

	
	/**
	 * Stale results, those with a serial below lastMatchIndex, are dropped. A non-empty match
	 * string shows the filtered adapter and hides the index bar. An empty string restores the full
	 * adapter and the index bar. The match adapter is created once, with the first match string,
	 * and is refilled through setContacts after that.
	 */
	@Override
	public void onMatchResult(List matchedInfos, String matchString,int matchSerial) {
		
		
		//先判断是否早进来
		if (matchSerial < lastMatchIndex) {
			//输入法的方式
			linkmanList.setFocusableInTouchMode(true);
			KxLog.logDebug(TAG, "onMatchFinish1");
			return;
		}
		if (matchAdapter == null )
			matchAdapter = new ContactsAdapter3(this.context,matchString);
		if (!matchString.toString().equals("") ) {
			matchAdapter.setContacts(matchedInfos,matchString);
			linkmanList.setListAdapter(matchAdapter);
			clearButton.setVisibility(View.VISIBLE);
			indexBar.setVisibility(View.GONE);
		}
		else {
			
			linkmanList.setListAdapter(contactAdapter);
			clearButton.setVisibility(View.GONE);
			indexBar.setVisibility(View.VISIBLE);
		}
		
		KxLog.logDebug(TAG, "onMatchFinish");
		//输入法的方式
		linkmanList.setFocusableInTouchMode(true);
	}



	
	View.OnTouchListener listTouchListener = new ListTouchListener(this);
	//用来回到刚才的位置
	public int getListPosition() {
		// Returns the list's first visible index so a caller can come back to it, or 0 before the
		// list exists.
		return linkmanList!=null?linkmanList.firstVisibleIndex:0;
	}

	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

	public ContactsAdapter2 getContactAdapter() {
		return contactAdapter;
	}

	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}

	public void dismissOverlay() {
		IndexLayerDialogManager.getInstance().dismiss();
	}

	/**
	 * Returning false leaves each event to the touched view's own handling, such as focus and the
	 * cursor in the search box. Only the index bar's id gets extra handling here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KxLog.logDebug(TAG, "onTouch");
		//输入法的方式
		linkmanList.setFocusableInTouchMode(true);
		switch (v.getId()) {
		case R.id.indexbar:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				KxStatisticsLog.increment("con_charidx");
				
			    // The overlay is created and anchored to the index bar only when none exists yet;
			    // later presses reuse it.
			    if(IndexLayerDialogManager.getInstance().getDialogView() == null) {
					IndexLayerDialogManager.getInstance().show(context, R.layout.dialog_digitutton_layer);
					IndexLayerDialogManager.getInstance().setBackgroundView(indexBar);
			    }
				setIndexBarHighlighted(true);
				// The height comes from the last pointer, so in a multi-touch gesture the newest
				// finger picks the letter.
				updateIndexSelection(event.getY(event.getPointerCount() - 1));
				break;
			case MotionEvent.ACTION_MOVE :
				if(!IndexLayerDialogManager.getInstance().isShowing())
					setIndexBarHighlighted(true);
				updateIndexSelection(event.getY(event.getPointerCount() - 1));
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				// Hiding the overlay and clearing the highlight only happen when the overlay is
				// showing.
				if(IndexLayerDialogManager.getInstance().isShowing()) {
					IndexLayerDialogManager.getInstance().getDialogView().setVisibility(View.GONE);
					IndexLayerDialogManager.getInstance().setVisible(false);
					setIndexBarHighlighted(false);
				}
				break;
			}
			break;
		default :
			break;
		}

		return false;
	}
	
	/**
	 * The hint formats the full adapter's visible count into the string resource, so
	 * contactAdapter must already be set.
	 */
	public void setContactSize() {
		searchBox.setHint(context.getString(R.string.search_linkman, contactAdapter.getVisibleCount()));
	}
	
	public void setListAdapter(ContactsAdapter2 adapter) {
		// The adapter is stored before setContactSize, because setContactSize reads it.
		contactAdapter = adapter;
		setContactSize();
		linkmanList.setListAdapter(adapter);		
	}
	

	public void setMatchContactView(MatchContactView matchContactView) {
		this.matchContactView = matchContactView;
	}

	/**
	 * Every constructor runs initView, so the views and listeners exist whichever way the layout
	 * is created.
	 */
	public LinkmanListView(Context context) {
		super(context);
		initView(context);
	}
	
	public LinkmanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public LinkmanListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
}
