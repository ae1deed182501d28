/*
 * Lets the user link weibo friends to local contacts. The user long-presses a friend and drags it
 * onto a contact row, or taps a contact to get a confirm dialog. onCreate registers with the site
 * and with network changes, binds both lists and their search boxes, then either shows the cached
 * friends or fetches them behind a progress dialog. Each edit of a search box refilters its list
 * and rebuilds the section index. Drop targets are built from the contact rows on screen when a
 * drag starts, and are cleared when the contacts list scrolls, is refiltered or gets a link,
 * because they hold row positions.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.list.ContactAdapter;
import com.baidu.kx.adapter.list.UserListAdapter;
import com.baidu.kx.controls.weibo.DragController;
import com.baidu.kx.controls.weibo.DragController.DragListener;
import com.baidu.kx.controls.weibo.DragLayer;
import com.baidu.kx.controls.weibo.DragSource;
import com.baidu.kx.controls.weibo.DropTarget;
import com.baidu.kx.controls.weibo.WeiboMultiAssociateContactsListView;
import com.baidu.kx.controls.weibo.WeiboMultiAssociateFriendsListView;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.KxService.NetWorkChangedListener;
import com.baidu.kx.service.WeiboAssociateManager;
import com.baidu.kx.service.contact.ContactSortingHelper;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.SiteListener;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.OverlayManager;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilPinyin;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemLongClickListener;
import com.baidu.kx.adapter.list.UserViewHolder;

/**
 * 微博多对一关联
 */
public class WeiboMultiAssociateActivity extends Activity implements OnClickListener, DragListener, DragSource,
		NetWorkChangedListener, SiteListener {
	private static final String TAG = "WeiboMultiAssociateActivity";

	private static final int STATE_IDLE = 0;
	
	private static final int STATE_ACTIVE = 1;

	Dialog progressDialog;

	UserListAdapter searchAdapter;

	WeiboMultiAssociateFriendsListView friendsListView;

	ContactAdapter contactsAdapter;

	WeiboMultiAssociateContactsListView contactsListView;

	private DragLayer dragLayer;

	DragController dragController;

	/**
	 * Written by the contacts list scroll listener with its first visible row, not by the friends
	 * list. The drop-target build adds it to each child index.
	 */
	int friendsListOffset;

	View dragView;

	private Toast toast;

	/**
	 * Sorted friend list from the site. It is null before reloadFriends runs and again after
	 * releaseFriendData.
	 */
	private List friends = null;

	/**
	 * Being copy-on-write, any iterator already over this list keeps its snapshot while the filter
	 * clears and refills it.
	 */
	private List searchedFriends = new CopyOnWriteArrayList();

	/**
	 * After each non-empty filter this is replaced by the sorted list from ContactSortingHelper,
	 * so later clear calls act on that list.
	 */
	private List searchedContacts = new CopyOnWriteArrayList();

	private Dialog pendingDialog = null;

	ImageView clearContactSearchButton = null;
	
	ImageView clearFriendSearchButton = null;
	
	private EditText friendSearchInput = null;

	EditText contactSearchInput = null;

	View emptyFriendsView = null;

	private View emptyContactsView = null;

	private BaseSite site = null;
	
	/**
	 * Last scroll state reported by the contacts list. It is -1 until the first report.
	 */
	int scrollState = -1;
	
	/**
	 * Built on the thread that creates the activity. onSuccess posts message 0 to it and
	 * onProgress posts message 1, so site callbacks are handled there.
	 */
	private Handler handler = new WeiboMultiAssociateHandler(this);

	/**
	 * 生成对话框，并显示联系人信息
	 */
	final void showContactDialog(final Contact contact, final int index) {
		View view = getLayoutInflater().inflate(R.layout.contact_view_dlg, null);
		Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
		// The dialog is shown first and then given the inflated layout. The findViewById calls
		// below search that layout.
		dialog.show();
		dialog.getWindow().setContentView(view);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(R.string.note_connect_contact);

		// 联系人名称
		TextView contact_name = (TextView) dialog.findViewById(R.id.contact_name);
		contact_name.setText(contact.getName());

		// Finds the friend among the site users by the contact's first raw id. The result is read
		// without a null check, so the contact must have a matching user.
		User user = (User) SiteManager.getInstance().getSiteByType(0).getUsers()
				.get(contact.getRawId(0));
		TextView weibo_name = (TextView) dialog.findViewById(R.id.weibo_name);
		if (user.getName() != null) {
			weibo_name.setText(user.getName());
		}

		ImageView avatar = (ImageView) dialog.findViewById(R.id.avatar);
		// The avatar falls back from the profile bitmap to a default by gender: "f" picks the
		// woman image, and anything else, including no gender, picks the man image.
		if (user.getProfileImage() != null) {
			avatar.setImageBitmap(user.getProfileImage());
		} else if (user.getGender() != null && user.getGender().equals("f")) {
			avatar.setImageResource(R.drawable.default_avatar_woman_card_large);
		} else {
			avatar.setImageResource(R.drawable.default_avatar_man_card_large);
		}

		// Confirm
		Button confirm = (Button) dialog.findViewById(R.id.confirm);
		confirm.setText(R.string.btn_connect_contact);
		// The confirm listener receives the contact, its list position and the dialog.
		confirm.setOnClickListener(new MultiAssociateClickListener(this, contact, index, dialog));

		// Cancel
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new DialogDismissListener(this, dialog));
	}

	final void filterFriends(String key) {
		// Maps each index letter to the position of the first friend with that letter in the
		// filtered list. The adapter uses it as its section index.
		HashMap letters = new HashMap();
		// Seeded with '/' so the first friend's letter differs and opens a section, unless that
		// letter is '/'.
		char c = '/';
		
		KxLog.logDebug(TAG, "searchWeboContact:" + key);
		searchedFriends.clear();
		// An empty key copies every friend. Otherwise a case-sensitive substring match on the name
		// decides.
		if (key.equals("")) {
			if (friends != null)
				searchedFriends.addAll(friends);
		} else {
			if (friends != null) {
				for (User user : (List<User>) friends) {
					if (user.getName().contains(key)) {
						searchedFriends.add(user);
					}
				}
			}
		}
		
		// With no match the list is hidden and the empty view shown. The adapter keeps its old
		// data until the next non-empty result.
		if (searchedFriends.size() == 0) {
			friendsListView.setVisibility(View.GONE);
			emptyFriendsView.setVisibility(View.VISIBLE);
		} else {
			friendsListView.setVisibility(View.VISIBLE);
			emptyFriendsView.setVisibility(View.GONE);
			
			//建立新首字母映射
			for (int i = 0; searchedFriends != null && i < searchedFriends.size(); i++) {
				char firstLetter = BaseSite.indexChar(UtilPinyin.toPinyin(((User) searchedFriends.get(i)).getName()));
				if (c != firstLetter) {
					letters.put(firstLetter, i);
					c = firstLetter;
				}
			}
			
			// The first non-empty result creates and attaches the adapter. Later results swap new
			// data into it.
			if (searchAdapter == null) {
				searchAdapter = new UserListAdapter(this, searchedFriends, letters);
				friendsListView.setListAdapter(searchAdapter);
			} else {
				searchAdapter.setData(searchedFriends, letters);
				searchAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 联系人过滤查询
	 * 
	 * @param filterString
	 *            关键词
	 */
	final void filterContacts(String filterString) {
		searchedContacts.clear();
		
		// Drop targets hold row positions of the current list, so they are discarded before the
		// contents change.
		if (!dragController.isDropTargetListEmpty()) {
			dragController.removeAllDropTarget();
			KxLog.logDebug(TAG, "removeAllDropTarget()");
		}
		
		// Each call filters the full contact set from ContactManager, not the previous result, so
		// deleting characters widens the match again.
		List contacts = ContactManager.getInstance().getAllContacts();
		if (filterString.equals("")) {
			if (contacts != null) {
				searchedContacts.addAll(contacts);
			}
		} else {
			if (contacts != null) {
				for (Contact contact : (List<Contact>) contacts) {
					if (contact.getName().contains(filterString)) {
						searchedContacts.add(contact);
					}
				}
			}
		}

		if (searchedContacts.size() == 0) {
			contactsListView.setVisibility(View.GONE);
			emptyContactsView.setVisibility(View.VISIBLE);
		} else {
			contactsListView.setVisibility(View.VISIBLE);
			emptyContactsView.setVisibility(View.GONE);
			// A fresh helper per call sorts the matches and supplies the section index handed to
			// the adapter.
			ContactSortingHelper sortHelper = new ContactSortingHelper();
			sortHelper.addAllToIndex(searchedContacts);
			searchedContacts = sortHelper.sortContacts();
			if (contactsAdapter == null) {
				contactsAdapter = new ContactAdapter(this, searchedContacts, sortHelper.getSectionIndex());
				contactsListView.setListAdapter(contactsAdapter);
				// The click listener is attached once, together with the adapter.
				contactsListView.getListView().setOnItemClickListener(
						new WeiboMultiAssociateActivity.ContactListItemClickListener(this));
			} else {
				contactsAdapter.setData(searchedContacts, sortHelper.getSectionIndex());
				contactsAdapter.notifyDataSetChanged();
			}
		}
	}

	private void bindViews() {
		dragLayer = (DragLayer) findViewById(R.id.dragLayer);
		// The drag layer needs the controller, so onCreate must create dragController before
		// calling this.
		dragLayer.setDragController(dragController);

		// 微博好友列表
		friendsListView = (WeiboMultiAssociateFriendsListView) findViewById(R.id.friendsListView);
		// A long press on a friend starts a drag. A touch on the friends list first cancels any
		// gesture on the contacts list.
		friendsListView.getListView().setOnItemLongClickListener(
				new WeiboMultiAssociateActivity.WeiboFriendsItemLongClickListener(this));
		friendsListView.getListView().setOnTouchListener(new WeiboMultiAssociateActivity.WeiboFriendTouchListener(this));

		// 联系人列表
		contactsListView = (WeiboMultiAssociateContactsListView) findViewById(R.id.contactsListView);
		// Scrolling the contacts list records its first visible row and clears stale drop targets.
		contactsListView.getListView().setOnScrollListener(
				new WeiboMultiAssociateActivity.WeiboContactOnScrollListener(this));

		// 联系人搜索框内"X"
		clearContactSearchButton = (ImageView) findViewById(R.id.contact_search_clear);
		clearContactSearchButton.setOnClickListener(this);

		// 微博好友搜索框内"X"
		clearFriendSearchButton = (ImageView) findViewById(R.id.friend_search_clear);
		clearFriendSearchButton.setOnClickListener(this);

		emptyFriendsView = (View) findViewById(R.id.empty_friends_list);
		emptyContactsView = (View) findViewById(R.id.empty_contacts_list);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.suggest).setOnClickListener(this);
		friendSearchInput = (EditText) findViewById(R.id.input_friend_search);
		contactSearchInput = (EditText) findViewById(R.id.input_contact_search);

		// Watchers are added only after both inputs are found, because they refilter on every
		// edit.
		addSearchWatchers();
	}

	private void loadData() {
		// Cached friends are used only when the flag is set and the site already holds users.
		// Otherwise a network fetch starts and the lists are not filled here.
		if (UtilConfig.getBoolean("hasweibofriends")
				&& !SiteManager.getInstance().getSiteByType(0).getUsers().isEmpty()) {
			// Order matters here. Friends must be reloaded before filterFriends reads them, and
			// filterContacts needs the views from bindViews.
			reloadFriends();
			filterFriends("");
			filterContacts("");
		} else {
			requestSiteFriends();
		}
	}

	final void reloadFriends() {
		// The old lists are released first, so the previous users' blogs and the site's sorted
		// copy are gone before a new sorted list is built.
		releaseFriendData();
		friends = SiteManager.getInstance().getSiteByType(0).buildSortedUsers();
	}

	private void releaseFriendData() {
		// The full list is skipped when friends is null. The filtered list is still emptied below.
		if (friends != null) {
			for (User user : (List<User>) friends) {
				if (user != null && user.getBlogs() != null) {
					for (Blog blog : (List<Blog>) user.getBlogs()) {
						
					}
					
					// Each user's blogs are emptied and then detached from the user.
					user.getBlogs().clear();
					user.setBlogs(null);
				}
			}
			
			// friends goes back to null, and clearSortedUsers runs only when there was a list to
			// release.
			friends.clear();
			friends = null;
			SiteManager.getInstance().getSiteByType(0).clearSortedUsers();
		}
		
		if (searchedFriends != null) {
			for (User user : (List<User>) searchedFriends) {
				if (user != null && user.getBlogs() != null) {
					for (Blog blog : (List<Blog>) user.getBlogs()) {
						
					}
					
					user.getBlogs().clear();
					user.setBlogs(null);
				}
			}
			searchedFriends.clear();
		}
	}

	@Override
	public void onSuccess(int type, int userId, long subId) {
		KxLog.logDebug(TAG, "onResponsed:" + type);
		
		// Only types 10002 and 10012 reach the handler, as message 0. Other successful types are
		// only logged.
		if (type == 10002 || type == 10012) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onFailure(int type, int code, long subId, String message) {
		KxLog.logVerbose(TAG, message + "type:" + type + "uid:" + subId);
		// Every failure, whatever its type, is posted to the UI thread as a result task carrying
		// that type.
		runOnUiThread(new MultiAssociateResultTask(this, type));
	}

	private void addSearchWatchers() {

		friendSearchInput.addTextChangedListener(new FriendSearchWatcher(this));
		contactSearchInput.addTextChangedListener(new ContactSearchWatcher(this));
	}

	private void requestSiteFriends() {
		KxLog.logDebug(TAG, "beginRequestSiteFriends()");
		// When offline, only a toast is shown. No dialog opens and no request is made.
		if (!(Util.isNetworkAvailable(WeiboMultiAssociateActivity.this))) {
			Toast.makeText(WeiboMultiAssociateActivity.this, R.string.net_off, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// An existing dialog is dismissed and replaced, so only one progress dialog is on screen.
		if (progressDialog == null) {
			progressDialog = Util.createProgressDialog(WeiboMultiAssociateActivity.this, R.string.getting_data);
		} else {
			progressDialog.dismiss();
			progressDialog = Util.createProgressDialog(WeiboMultiAssociateActivity.this, R.string.getting_data);
		}
		// Starts the site's blog fetch for the current user's id, then shows the dialog.
		final long uid = site.getCurrentUser().getId();
		site.fetchBlogs(uid, 200);
		progressDialog.show();
	}

	@Override
	public void onDropCompleted(DropTarget target, Object user, boolean success) {
		KxLog.logDebug(TAG, "onDropCompleted isSuccess = " + success);
		// A failed drop changes nothing.
		if (success) {
			User sns = (User) user;
			Contact contact = target.getContact();
			// The steps below run only if ContactManager reports that the friend was linked to the
			// contact.
			if (ContactManager.getInstance().connectSnsUser(contact.getId(), sns)) {
				// When neither the contact nor the friend has an image and the friend is still
				// loading, the pair is handed to WeiboAssociateManager.
				if (contact.getAvatar(this) == null && sns.getProfileImage() == null && sns.isLoading()) { 
					WeiboAssociateManager.getInstance().addAssociate(sns.getId(), contact.getId());
				}

				// The row is refreshed in place only while the contact search box is empty, which
				// means the adapter shows the full unfiltered list.
				if (Util.isEmpty(contactSearchInput.getText().toString())) {
					Contact item = ContactManager.getInstance().getContactById(contact.getId());
					contactsListView.getAdapter().setContact(target.getPosition(), item);
				}
			
				contactsAdapter.notifyDataSetChanged();

				// 移除 contactsListView 中的 item 的 dropTarget
				if (!dragController.isDropTargetListEmpty()) {
					dragController.removeAllDropTarget();
					KxLog.logDebug(TAG, "removeAllDropTarget()");
				}

				// One toast is reused. Cancelling it before showing restarts it, so repeated links
				// do not queue up toasts.
				if (toast == null) {
					toast = Toast.makeText(this, R.string.note_has_connect_contact, Toast.LENGTH_SHORT);
				}
				toast.cancel();
				toast.show();
			}
		}
	}

	@Override
	public void onDragStart(DragSource source, Object info, int action) {
	}

	@Override
	public void onNetWorkChanged(boolean isConnected) {
		// On losing the network, the fetch dialog is dismissed and a toast is shown, but only if
		// the dialog was showing.
		if (!isConnected) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
				Toast.makeText(this, R.string.net_off, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void hideDragView() {
		// dragView is the badge view set on long press, so this expects a drag to have started.
		dragView.setVisibility(View.GONE);
	}

	@Override
	public void onProgress(int type, int status, long subId) {
		// Progress for types 10002 and 10012 goes to the handler as message 1.
		if (type == 10002 || type == 10012) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.suggest:
			// Clearing both boxes fires their watchers at once, so both lists are refiltered with
			// an empty key before the refetch starts.
			friendSearchInput.setText("");
			contactSearchInput.setText("");
			requestSiteFriends();
			KxStatisticsLog.increment("reweibcontactct");
			break;

		case R.id.contact_search_clear:
			contactSearchInput.setText("");
			break;

		case R.id.friend_search_clear:
			friendSearchInput.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_multi_associate);

		// The controller, site and listeners are set up before bindViews and loadData, which use
		// them.
		dragController = new DragController(this);
		dragController.setDragListener(this);

		site = SiteManager.getInstance().getSiteByType(0);
		site.addListener(this);
		KxService.addNetWorkChangedListener(this);
		bindViews();
		loadData();

		// The guide overlay shows only when the key is absent. The key is saved at once, so it
		// does not show again.
		if (!UtilConfig.contains("weibo_multi_associate_guide")) {
			OverlayManager overlayManager = OverlayManager.getInstance(this);
			overlayManager.showLayoutWithButton();

			UtilConfig.putBoolean("weibo_multi_associate_guide", true);
			UtilConfig.save();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the site and network notifications, so they no longer call into this
		// activity, then drops the friends' blog data.
		friendsListView.release();
		contactsListView.release();
		SiteManager.getInstance().getSiteByType(0).removeListener(this);
		KxService.removeNetWorkChangedListener(this);
		releaseFriendData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stats are flushed on pause and sent on resume.
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}

    /**
     * 
     * 点击联系人，弹出对话框
     * 
     */
    static class ContactListItemClickListener implements OnItemClickListener {
    	final WeiboMultiAssociateActivity activity;

    	ContactListItemClickListener(WeiboMultiAssociateActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
    		Contact contact = activity.contactsListView.getAdapter().getContact(index);
    		// Only contacts whose first raw id is not -1 open the dialog, since that id selects
    		// the site user.
    		if (contact.getRawId(0) != -1) {
    			activity.showContactDialog(contact, index);
    		}
    	}
    }

    /**
     * 
     * 监听滚动
     * 
     */
    static class WeiboContactOnScrollListener implements OnScrollListener {
    	final WeiboMultiAssociateActivity activity;

    	WeiboContactOnScrollListener(WeiboMultiAssociateActivity activity) {
    		this.activity = activity;
    	}

    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    		// Keeps the contacts list's first visible row, which prepareDropTargets adds to each
    		// child index.
    		activity.friendsListOffset = firstVisibleItem;
    	}

    	@Override
    	public void onScrollStateChanged(AbsListView view, int scrollState) {
    		KxLog.logDebug("WeiboMultiAssociateActivity", "onScrollStateChanged = " + scrollState);
    		activity.scrollState = scrollState;
    		// As soon as a touch scroll begins, targets tied to on-screen rows are stale and are
    		// removed.
    		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
    			if (!activity.dragController.isDropTargetListEmpty()) {
    				activity.dragController.removeAllDropTarget();
    				KxLog.logDebug("WeiboMultiAssociateActivity", "removeAllDropTarget()");
    			}
    		}
    	}
    }

    /**
     * 按下微博好友列表时，取消联系人列表的触摸事件
     * 
     */
    static class WeiboFriendTouchListener implements OnTouchListener {
    	final WeiboMultiAssociateActivity activity;

    	WeiboFriendTouchListener(WeiboMultiAssociateActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
    			// A synthetic cancel event ends any gesture in progress on the contacts list.
    			// Returning false lets the friends list handle the touch as usual.
    			activity.contactsListView.getListView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    		}
    		return false;
    	}
    }

    /**
     * 微博好友长按监听，生成 drop target 并开始拖动
     * 
     */
    static class WeiboFriendsItemLongClickListener implements OnItemLongClickListener {
    	final WeiboMultiAssociateActivity activity;

    	WeiboFriendsItemLongClickListener(WeiboMultiAssociateActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
    		KxLog.logDebug("WeiboMultiAssociateActivity", "onItemLongClick firendsListOffset = " + activity.friendsListOffset);
    		// Targets must exist before startDrag, so the drag has rows to drop on. Returning true
    		// consumes the long press.
    		prepareDropTargets();

    		activity.dragController.startDrag(view, activity, activity.friendsListView.getAdapter().getUser(index),
    				DragController.DRAG_ACTION);
    		UserViewHolder holder = (UserViewHolder) view.getTag();
    		// The pressed row's badge becomes the drag view that hideDragView later hides.
    		activity.dragView = holder.badgeView;
    		activity.dragView.setVisibility(View.VISIBLE);
    		return true;
    	}

    	private void prepareDropTargets() {
    		if (!activity.dragController.isDropTargetListEmpty()) {
    			activity.dragController.removeAllDropTarget();
    			KxLog.logDebug("WeiboMultiAssociateActivity", "removeAllDropTarget()");
    		}
    		// This check always passes once the clear above has run.
    		if (activity.dragController.isDropTargetListEmpty()) {
    			int size = activity.contactsListView.getListView().getChildCount();
    			KxLog.logDebug("WeiboMultiAssociateActivity", "size = " + size);
    			// Child i maps to adapter position friendsListOffset + i. For example, offset 12
    			// and child 3 give contact 15, and the target stores that contact and position.
    			for (int i = 0; i < size; ++i) {
    				View child = activity.contactsListView.getListView().getChildAt(i);
    				activity.dragController.addDropTarget(new DropTarget(child, activity.contactsListView.getAdapter()
    						.getContact(activity.friendsListOffset + i), activity.friendsListOffset + i));
    			}
    		}
    	}
    }

    /**
     * Filters the weibo friends on each edit of their search box; the clear button shows while
     * there is text.
     */
    static class FriendSearchWatcher implements TextWatcher {
    	final WeiboMultiAssociateActivity activity;

    	FriendSearchWatcher(WeiboMultiAssociateActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    		String key = s.toString();
    		activity.clearFriendSearchButton.setVisibility(key.length() > 0 ? View.VISIBLE : View.GONE);
    		activity.filterFriends(key);
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	}
    }

    /**
     * Filters the contacts on each edit of their search box; the clear button shows while there
     * is text.
     */
    static class ContactSearchWatcher implements TextWatcher {
    	final WeiboMultiAssociateActivity activity;

    	ContactSearchWatcher(WeiboMultiAssociateActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void afterTextChanged(Editable s) {
    		String key = s.toString();
    		activity.clearContactSearchButton.setVisibility(key.length() > 0 ? View.VISIBLE : View.GONE);
    		activity.filterContacts(key);
    	}

    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	}
    }
}
