/*
 * Shows contacts either by group or as favorites: a collapsible column of group buttons in
 * groupContainer, one list view per group that is built on first view and cached in groupViews, an
 * empty-state layout, and a favorites view switched by two tabs. Contact and sync callbacks only
 * post messages to handler, and once groups is set, refreshGroupView drops the loading view and
 * reconciles the buttons with GroupManager. Many methods share two fields: currentGroup, where
 * null or empty is treated as the all-contacts key baidu-1all, and addressBookMode, which makes
 * getGroupView return null while favorites are shown. Owners must call onDetach to undo the
 * listener registration made in init.
 */
package com.baidu.kx.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.OAuthActivity;
import com.baidu.contacts.R;
import com.baidu.kx.adapter.contacts.ContactsAdapter2;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactChangedListener;
import com.baidu.kx.people.ContactGroup;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.GroupManager;
import com.baidu.kx.people.PersonalCardListener;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 联系人页面控件
 */
public class LinkmanView extends RelativeLayout implements View.OnClickListener, Refreshable, ContactChangedListener,
		PersonalCardListener {
	private static final String TAG = "LinkmanView";

	/**
	 * Queued from init while groups is still unset; refreshGroupView removes any still-pending
	 * copy once groups is available.
	 */
	private static final int MSG_INIT_GROUPS = 1;

	// "baidukx_new"标签标识组View为新增分组按钮
	private static final String NEW_GROUP_TAG = "baidukx_new";

	/**
	 * Group-button style values, filled by loadStyleValues at the end of init and read by
	 * createGroupButton for every new button.
	 */
	private float textSize;

	private int maxLines;

	/**
	 * Padding in pixels, converted from dip integers by loadStyleValues.
	 */
	private int paddingV;

	private int paddingH;

	/**
	 * selectGroupButton switches a button between this colour and selectedTextColor.
	 */
	private int normalTextColor;

	private int selectedTextColor;

	// 标识组列表展开与折叠
	private boolean groupsCollapsed = true;

	// ---控件属性---
	Context context = null;

	private LayoutInflater inflater = null;

	// 控件根View
	private View rootView = null;

	// 所有分组按钮的父布局
	LinearLayout groupContainer = null;

	// 分组按钮布局放置于ScorllView中
	private ScrollView groupScroll = null;

	/**
	 * Shown in place of a list when the current group has nothing to show; updateEmptyView picks
	 * which of its controls are visible for each group.
	 */
	private RelativeLayout emptyLayout = null;

	/**
	 * Its background and meaning depend on currentGroup: onClick starts activation for baidu-2kx
	 * or the OAuth screen for baidu-3weibo.
	 */
	private Button actionButton;

	private ImageView emptyIcon;

	// 展开按钮
	private ImageButton expandButton = null;

	// 选择联系人按钮
	private Button chooseButton;

	// 显示列表View的父布局
	private FrameLayout listContainer = null;

	// ---数据属性---
	// 组列表
	List groups;

	// 为分组按钮存储联系人列表View
	HashMap groupViews = new HashMap();

	// 当前组
	String currentGroup = "";

	// 弹出菜单View
	private View popupView = null;

	/**
	 * Places the group menu layer; showGroupMenu inflates the popup through it once and afterwards
	 * only repositions it.
	 */
	private LayerDialog popupHelper = new LayerDialog();

	// ---分组管理---
	// 新增、重命名分组弹出对话框
	Dialog dialog = null;

	// 分组菜单按钮
	private Button chooseMenuButton = null;

	private Button sendButton = null;

	/**
	 * Holds the lmview_delete_group menu item; it is hidden together with the other per-group
	 * items for the built-in groups.
	 */
	private Button copyButton = null;

	// 地址本标签页按钮
	private Button contactsTab = null;

	// 常用联系人标签页按钮
	private Button favTab = null;

	// 地址本Mode
	boolean addressBookMode = true;

	// 常用联系人View
	FavContactView favContactView;

	/**
	 * Supplied from outside through setMatchContactView and attached only to the all-contacts
	 * list; the expand-button click dereferences it, so it must be set before that button is used.
	 */
	private MatchContactView matchContactView = null;

	// 控件Handler
	Handler handler = new Handler(new LinkmanViewHandlerCallback(this));

	/**
	 * Both constructors lead into init, which inflates the layout into this view.
	 */
	public LinkmanView(Context context) {
		super(context);
		init(context);
	}

	public LinkmanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inserts a button just before the last child of groupContainer, which is the add-group
	 * button, so that button stays last. Example: with children [all, kx, new], a count of 3 gives
	 * index 2, so the new button lands between kx and new. Built-in keys get localized labels, and
	 * any other name is shown as it is. The group name becomes the button tag, which
	 * deleteGroupButton and getCurrentGroupButton later match on.
	 */
	GroupButton createGroupButton(String group) {
		if (group == null) {
			KxLog.logVerbose(TAG, "CreateGroupButton: group is null");
			return null;
		}
		GroupButton groupBtn;
		// 获取最后一个视图的索引，在最后一个视图（就是“新增分组按钮”）之前新增分组按钮
		int addGroupIndex = groupContainer.getChildCount() - 1;

		// 创建组按钮
		groupBtn = new GroupButton(context);
		if (group.equals("baidu-1all")) {
			groupBtn.setText(context.getString(R.string.linkman_user_local));
		} else if (group.equals("baidu-2kx")) {
			groupBtn.setText(context.getString(R.string.linkman_user_kx));
		} else if (group.equals("baidu-3weibo")) {
			groupBtn.setText(context.getString(R.string.group_sns));
		} else {
			groupBtn.setText(group);
		}
		groupBtn.setTextSize(textSize);
		groupBtn.setTextColor(normalTextColor);
		groupBtn.setShadowLayer(0, 0, 0, 0);
		groupBtn.setGravity(Gravity.CENTER);
		groupBtn.setMaxLines(maxLines);
		groupBtn.setBackgroundResource(R.drawable.group);
		groupBtn.setOnClickListener(groupClickListener);
		groupBtn.setTag(group);
		groupBtn.setVisibility(View.VISIBLE);
		groupBtn.setPadding(paddingH, paddingV, paddingV, paddingV);
		groupContainer.addView(groupBtn, addGroupIndex);
		// A null value marks the group as known but without a built list; callers check
		// containsKey first, so an existing list is not overwritten.
		groupViews.put(group, null);

		return groupBtn;
	}

	/**
	 * Order matters here: the layout must be inflated before any lookup, the loading view is added
	 * hidden, and the two messages are only queued, so group setup and the contacts refresh run
	 * after init returns. Style values are loaded before any queued message can create buttons,
	 * and the ContactManager registration made last is undone in onDetach.
	 */
	private void init(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(this.context);
		// With a non-null root, inflate attaches the layout's children to this view and returns
		// the root, so rootView is this LinkmanView itself.
		this.rootView = inflater.inflate(R.layout.linkman_content, this);

		// 只有没有引入组时，需显示一个空视图
		listContainer = (FrameLayout) this.rootView.findViewById(R.id.list_container);
		emptyLayout = (RelativeLayout) this.rootView.findViewById(R.id.global_empty_container);
		// The choose button and the empty icon live inside the empty layout, so they are looked up
		// there.
		chooseButton = (Button) emptyLayout.findViewById(R.id.choose_link_man);
		emptyIcon = (ImageView) emptyLayout.findViewById(R.id.global_empty_icon);
		chooseButton.setOnClickListener(this);

		// 设置组展开按钮
		expandButton = (ImageButton) this.rootView.findViewById(R.id.group_expand);
		expandButton.setOnClickListener(this);

		// 设置设置按钮
		this.rootView.findViewById(R.id.title_set).setOnClickListener(this);

		// 取得容纳分组按钮的布局
		groupContainer = (LinearLayout) this.rootView.findViewById(R.id.group_layout);
		groupScroll = (ScrollView) rootView.findViewById(R.id.group_scroll);

		// 联系人列表View（组视图或地址本视图）父布局
		contentContainer = listContainer;

		// 初始化LoadingView
		loadingView = Util.createLoadingView(this.context, R.string.data_loading, false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		contentContainer.addView(loadingView, layoutParams);
		// Kept GONE here; refreshGroupView removes it and sets the field to null, and that null is
		// how later calls know removal has already happened.
		loadingView.setVisibility(View.GONE);

		// 联系人初始化完成前，显示Loading状态视图
		if (groups == null) {
			// Group initialization is queued only while no group list has been assigned.
			handler.sendEmptyMessage(MSG_INIT_GROUPS);
		}

		// 异步方式更新地址本组
		handler.sendEmptyMessage(MESSAGE_CONTACTS_CHANGED);

		// 默认显示地址本
		contactsTab = (Button) this.findViewById(R.id.contacts_title);
		contactsTab.setOnClickListener(this);
		// The address-book tab starts out selected, matching the initial value true of
		// addressBookMode.
		contactsTab.setSelected(true);
		favTab = (Button) this.findViewById(R.id.favorite_title);
		favContactView = (FavContactView) findViewById(R.id.contact_favcontact);
		favTab.setOnClickListener(this);
		actionButton = (Button) findViewById(R.id.btn_action);
		actionButton.setOnClickListener(this);

		loadStyleValues();

		ContactManager.getInstance().addListener(this);
	}

	/**
	 * Java runs field initializers before the constructor body, so this listener and the popup and
	 * touch listeners already exist when init and createGroupButton use them. One listener serves
	 * every group button and the add-group button, which is told apart by NEW_GROUP_TAG.
	 */
	OnClickListener groupClickListener = new GroupButtonClickListener(this);

	/** 显示Group上的编辑菜单 */
	void showGroupMenu(View v) {
		((GroupButton) v).settwiceselected(true);

		// v must be a GroupButton and context an Activity. The popup is inflated and wired only on
		// the first call; later calls reuse it.
		if (popupView == null) {
			popupView = popupHelper.showLayer(v, this, (Activity) context, R.layout.chooseperson_menu2, R.id.menu_index);
			popupView.setOnTouchListener(touchListener);
			popupView.findViewById(R.id.lmview_add_group).setOnClickListener(popupClickListener);
			chooseMenuButton = (Button) popupView.findViewById(R.id.lmview_move_to_group);
			chooseMenuButton.setOnClickListener(popupClickListener);
			sendButton = (Button) popupView.findViewById(R.id.lmview_sendgroupsms);
			sendButton.setOnClickListener(popupClickListener);
			copyButton = (Button) popupView.findViewById(R.id.lmview_delete_group);
			copyButton.setOnClickListener(popupClickListener);
		}

		// Item visibility depends on currentGroup, so it is recomputed on every show rather than
		// only when the popup is created.
		updateGroupMenuVisibility();
		popupHelper.updateLayer(v, this);
	}

	OnTouchListener touchListener = new PopupHideTouchListener(this);

	/**
	 * 选择组按钮，取消其他组按钮选择状态
	 */
	void selectGroupButton(View v) {
		// Each child is cast to GroupButton, so groupContainer must hold only GroupButton
		// children; only v ends up selected with the selected colour.
		for (int i = 0; i < groupContainer.getChildCount(); i++) {
			GroupButton gb = (GroupButton) groupContainer.getChildAt(i);

			if (v != gb) {
				gb.setSelected(false);
				gb.setTextColor(normalTextColor);
				gb.setShadowLayer(0, 0, 0, 0);
			} else {
				gb.setSelected(true);
				gb.setTextColor(selectedTextColor);
			}
		}
	}

	View.OnClickListener popupClickListener = new PopupMenuClickListener(this);

	/**
	 * 删除组按钮
	 */
	void deleteGroupButton(String group) {
		// Matches on the button tag set by createGroupButton and removes only the first match;
		// groupViews is left untouched, and syncGroupButtons clears that entry itself.
		if (group == null || group.equals("")) {
			KxLog.logVerbose(TAG, "deleteGroupButton fail, group is null");
			return;
		}

		for (int i = 0; i < groupContainer.getChildCount(); i++) {
			GroupButton gb = (GroupButton) groupContainer.getChildAt(i);

			if (gb.getTag().toString().equals(group)) {
				groupContainer.removeView(gb);
				break;
			}
		}
	}

	/**
	 * If no list view is stored for the group, the empty layout is hidden instead. The map entry
	 * is dropped either way, so showGroupContactsView returns early for that name until a button
	 * is created again.
	 */
	final void removeGroupView(String group) {
		View view = (View) groupViews.get(group);
		if (view == null) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
		}
		groupViews.remove(group);
	}

	/**
	 * Returns null in favorites mode even when a list is stored, so callers that hide or refresh
	 * the current list do nothing while favorites are shown.
	 */
	final View getGroupView(String group) {
		return addressBookMode ? (View) groupViews.get(group) : null;
	}

	final void refreshGroupView() {
		// The add-group button is a fixed child of the layout and is rebound on every call; its
		// tag lets the shared click listener tell it apart.
		groupContainer.findViewById(R.id.buttonnew).setOnClickListener(groupClickListener);
		groupContainer.findViewById(R.id.buttonnew).setTag(NEW_GROUP_TAG);

		if (groups == null) {
			KxLog.logVerbose(TAG, "groups is null");
		} else {
			// 联系人已经初始化完成，移除LoadingView
			if (loadingView != null) {
				// Drops any still-queued MSG_INIT_GROUPS, because groups is now set.
				handler.removeMessages(MSG_INIT_GROUPS);
				contentContainer.removeView(loadingView);
				loadingView = null;
			}

			// 同步分组及按钮
			syncGroupButtons();
		}
	}

	/**
	 * 保证按钮与组同步
	 */
	private void syncGroupButtons() {
		// 同步已有的分组按钮、视图
		for (Iterator iterator = groupViews.keySet().iterator(); iterator.hasNext();) {
			// The first pass drops every group that GroupManager no longer finds: its button, its
			// list view and its map entry. iterator.remove lets the keySet shrink during iteration
			// without a ConcurrentModificationException.
			String groupNameStr = (String) iterator.next();
			// 已经不存在的分组的按钮及联系人视图
			if (GroupManager.getInstance().findGroup(groupNameStr) == null) {
				deleteGroupButton(groupNameStr);
				listContainer.removeView((View) groupViews.get(groupNameStr));
				iterator.remove();
			}
		}

		// 创建按钮及联系人视图
		if (groups != null) {
			// The second pass adds buttons only for groups not yet keyed in groupViews, so
			// existing buttons and built lists are kept. Example: with keys {all, kx, A}, where A
			// is gone, and groups [all, kx, B], A's button and list are removed and a B button is
			// inserted before the add-group button.
			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				ContactGroup group = (ContactGroup) iterator.next();
				if (groupViews.containsKey(group.getGroupName())) {
					continue;
				}

				createGroupButton(group.getGroupName());
			}
		}
	}

	/**
	 * 创建组项目视图
	 */
	final void showGroupContactsView() {
		// Shows one of three things: the empty layout when weibo is chosen and site 0 is not
		// logged in, the empty layout when the group has no members, or the group's list. It
		// returns with nothing new shown when the group has no entry in groupViews.
		KxLog.logVerbose("LinkmanView", "showGroupsContactsView:" + currentGroup);
		favContactView.setVisibility(View.GONE);
		if (currentGroup == null || currentGroup.equals("")) {
			currentGroup = "baidu-1all";
		}
		if (!groupViews.containsKey(currentGroup)) {
			return;
		}

		// Looked up before branching, so the refresh path uses the stored list and updateEmptyView
		// hides that same list.
		View lv = getGroupView(currentGroup);
		if (currentGroup.equals("baidu-3weibo")
				&& !SiteManager.getInstance().getSiteByType(0).isLoggedIn()) {
			updateEmptyView();
		} else {
			List contacts = GroupManager.getInstance().getGroupMemberList(currentGroup,
					addressBookMode, true);
			// Null and empty member lists are both treated as an empty group.
			if (contacts == null || contacts.size() == 0) {
				updateEmptyView();
			} else {
				KxLog.logVerbose(TAG, "showGroupsContactsView, contacts size" + contacts.size());
				emptyLayout.setVisibility(View.GONE);

				// First visit: the list is built with the members and the getGroupXingIndex index,
				// gets the match view only for the all-contacts group, and is stored so later
				// visits reuse it.
				if (lv == null) {
					LinkmanListView linkmanlistview = new LinkmanListView(context);
					ContactsAdapter2 listAdapter = new ContactsAdapter2(context, contacts,
							GroupManager.getInstance().getGroupXingIndex(currentGroup, addressBookMode), currentGroup);
					linkmanlistview.setListAdapter(listAdapter);
					linkmanlistview.setVisibility(View.VISIBLE);
					if (currentGroup.equals("") || currentGroup.equals("baidu-1all")) {
						linkmanlistview.setMatchContactView(matchContactView);
					}
					listContainer.addView(linkmanlistview);
					groupViews.put(currentGroup, linkmanlistview);
				} else {
					// Later visits give the stored adapter the new members and index, update the
					// size and then notify, so the list redraws with fresh data.
					lv.setVisibility(View.VISIBLE);
					((LinkmanListView) lv).getContactAdapter().setData(contacts,
							GroupManager.getInstance().getGroupXingIndex(currentGroup, addressBookMode));
					((LinkmanListView) lv).setContactSize();
					((LinkmanListView) lv).getContactAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	/** 显示新增分组对话框 */
	final void showEditGroupDialog() {
		// Builds a fresh dialog from the shared syncwarning layout titled set_group_name, showing
		// the edit field and hiding the message. CreateGroupClickListener receives the inflated
		// view; the previous dialog object is only replaced, not dismissed.
		View editView = inflater.inflate(R.layout.syncwarning, null);
		if (dialog != null) {
			dialog = null;
		}
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(editView);
		dialog.show();

		TextView title = (TextView) editView.findViewById(R.id.dialog_title);
		title.setText(R.string.set_group_name);

		EditText edit = (EditText) editView.findViewById(R.id.dialog_edit);
		edit.setVisibility(VISIBLE);

		TextView note = (TextView) editView.findViewById(R.id.dialog_message);
		note.setVisibility(View.GONE);

		Button ok = (Button) editView.findViewById(R.id.dialog_confirm_btn);
		ok.setOnClickListener(new CreateGroupClickListener(this, editView));

		Button cancel = (Button) editView.findViewById(R.id.dialog_cancel_btn);
		cancel.setOnClickListener(new DialogDismissClickListener(this));
	}

	/**
	 * Does nothing; updates reach this view through onContactsChanged and the sync callbacks.
	 */
	@Override
	public void refresh() {
	}

	/**
	 * The owner must call this when the view goes away. It removes the ContactManager listener
	 * added in init, dismisses the shared index layer and unregisters the favorites call-log
	 * listener.
	 */
	public void onDetach() {
		ContactManager.getInstance().removeListener(this);
		IndexLayerDialogManager.getInstance().dismiss();
		favContactView.unregisterCallLogListener();
	}

	/**
	 * The local padding variables shadow the fields, hence the this. prefix when the converted
	 * pixel values are stored.
	 */
	private void loadStyleValues() {
		textSize = this.context.getResources().getInteger(R.integer.linkman_group_text_size);
		maxLines = this.context.getResources().getInteger(R.integer.linkman_group_maxlines);
		int paddingV = this.context.getResources().getInteger(R.integer.linkman_group_padding_v);
		int paddingH = this.context.getResources().getInteger(R.integer.linkman_group_padding_h);
		this.paddingV = Util.dipToPx(context, (float) paddingV);
		this.paddingH = Util.dipToPx(context, (float) paddingH);
		normalTextColor = this.context.getResources().getColor(R.color.linkman_item_text);
		selectedTextColor = this.context.getResources().getColor(R.color.linkman_item_text_selected);
	}

	/**
	 * 根据当前组更新PopupMenu项的可见性
	 */
	private void updateGroupMenuVisibility() {
		// The three built-in groups hide the move, send and delete items, leaving only add-group;
		// other groups show all of them. This must run after showGroupMenu has looked up the
		// buttons.
		if (currentGroup.equals("baidu-2kx") || currentGroup.equals("baidu-1all")
				|| currentGroup.equals("baidu-3weibo")) {
			chooseMenuButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			copyButton.setVisibility(View.GONE);
		} else {
			chooseMenuButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Non-null only until refreshGroupView first sees groups.
	 */
	View loadingView;

	/**
	 * Refers to the same object as listContainer; it is assigned in init.
	 */
	private ViewGroup contentContainer;

	/**
	 * Member ids for the current group and mode are cast to int and passed to
	 * Util.sendGroupMessage. A null list sends nothing, while an empty list still passes an empty
	 * id list.
	 */
	final void sendGroupMsg() {
		if (currentGroup == null) {
			KxLog.logVerbose("LinkmanView", "SendGroupMsg failed , mCurrentGroup is null");
			return;
		}
		List list = GroupManager.getInstance().getGroupMemberList(currentGroup, addressBookMode, false);
		if (list != null) {
			ArrayList<Integer> idList = new ArrayList<Integer>();
			for (Object item : list) {
				idList.add((int) ((Contact) item).getId());
			}
			Util.sendGroupMessage(context, idList);
		}
	}

	/**
	 * Opens Linkman_ChooseActivity with the current group in manager_group and expects a result
	 * under request code 1011; nothing happens when context is not an Activity.
	 */
	final void chooseLinkman() {
		if (currentGroup == null) {
			KxLog.logVerbose("LinkmanView", "ChooseLinkman failed, mCurrentGroup is null");
			return;
		}

		KxLog.logDebug("LinkmanView", "groupname=" + currentGroup);
		Intent intent = new Intent();
		if (context instanceof Activity) {
			intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.Linkman_ChooseActivity"));
			intent.putExtra("manager_group", currentGroup);
			((Activity) context).startActivityForResult(intent, 1011);
		}
	}

	/** 显示重命名分组对话框 */
	final void showNewGroupDialog() {
		// Uses the same layout as showEditGroupDialog, but is titled rename_group_name and
		// confirmed through RenameGroupClickListener; it also raises the soft keyboard after
		// showing.
		View renameView = inflater.inflate(R.layout.syncwarning, null);
		if (dialog != null) {
			dialog = null;
		}
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(renameView);
		dialog.show();

		TextView title = (TextView) renameView.findViewById(R.id.dialog_title);
		title.setText(R.string.rename_group_name);

		EditText edit = (EditText) renameView.findViewById(R.id.dialog_edit);
		edit.setFocusable(true);
		edit.setVisibility(VISIBLE);

		TextView note = (TextView) renameView.findViewById(R.id.dialog_message);
		note.setVisibility(View.GONE);

		Button ok = (Button) renameView.findViewById(R.id.dialog_confirm_btn);
		ok.setOnClickListener(new RenameGroupClickListener(this, renameView));

		Button cancel = (Button) renameView.findViewById(R.id.dialog_cancel_btn);
		cancel.setOnClickListener(new DialogCancelClickListener(this));

		Util.showSoftKeyboard(context);
	}

	/** 显示删除分组对话框 */
	final void showDeleteConfirm() {
		// Uses a local AlertDialog, not the dialog field. The content is replaced after show(),
		// because AlertDialog installs its own content when it is first shown, so views are then
		// looked up through the dialog.
		View deleteView = inflater.inflate(R.layout.syncwarning, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(deleteView);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText(R.string.delete_group_confirm_DialogTitle);

		TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
		msg.setText(R.string.delete_group_confirm_DialogMsg);

		Button ok = (Button) dialog.findViewById(R.id.dialog_confirm_btn);
		ok.setOnClickListener(new DeleteGroupClickListener(this, dialog));

		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
		cancel.setOnClickListener(new AlertDismissClickListener(this, dialog));
	}

	/**
	 * Only posts MESSAGE_PERSONAL_CARD_FINISHED; the result value is only logged.
	 */
	@Override
	public void onPersonalCardResult(int result) {
		KxLog.logVerbose(TAG, "onKxVCardFinish\ufffd\ufffd" + result);
		handler.sendEmptyMessage(MESSAGE_PERSONAL_CARD_FINISHED);
	}

	/**
	 * The context argument is ignored and only the view is stored.
	 */
	public void setMatchContactView(Context context, MatchContactView view) {
		this.matchContactView = view;
	}

	/**
	 * A null list is only logged. Otherwise a progress dialog is shown first and then handed,
	 * together with the contacts, to MoveLinkmanTask.
	 */
	public void setChoosePeopleIntent(ArrayList contactList) {
		if (contactList == null) {
			KxLog.logVerbose(TAG, "SetChoosePeopleIntent contactlist is null");
			return;
		}

		KxLog.logDebug(TAG, "SetChoosePeopleIntent contactlist.size()=" + contactList.size());
		// 后台任务处理选中的联系人
		Dialog syncDialog = Util.createProgressDialog(context, R.string.data_process);
		syncDialog.show();
		new MoveLinkmanTask(this, contactList, syncDialog).execute();
	}

	private final static int MESSAGE_CONTACTS_CHANGED = 2002;

	private final static int MESSAGE_SYNC_START = 3001;

	private final static int MESSAGE_PERSONAL_CARD_FINISHED = 3001;

	/**
	 * The three sets are ignored; every callback queues one MESSAGE_CONTACTS_CHANGED, so a burst
	 * of changes queues one message each.
	 */
	@Override
	public void onContactsChanged(Set added, Set updated, Set removed) {
		KxLog.logVerbose(TAG, "onContactDbChanged");
		// 异步方式更新地址本组
		handler.sendEmptyMessage(MESSAGE_CONTACTS_CHANGED);
	}

	@Override
	public void onSyncStart() {
		KxLog.logVerbose(TAG, "onKxChanged");
		handler.sendEmptyMessage(MESSAGE_SYNC_START);
	}

	/**
	 * The end of a sync is handled like a contacts change.
	 */
	@Override
	public void onSyncEnd() {
		handler.sendEmptyMessage(MESSAGE_CONTACTS_CHANGED);
	}

	/** 更新空视图 */
	final void updateEmptyView() {
		// 非空显示，当前组视图消失
		View view = getGroupView(currentGroup);
		// The current group's stored list (null in favorites mode) is hidden, so only the empty
		// layout is visible.
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		// 空视图显示
		emptyLayout.setVisibility(View.VISIBLE);

		// All-contacts shows only its icon; kx shows the action button when the username is the
		// empty string and its icon otherwise; weibo always shows the authorize action; other
		// groups show only the choose-contacts button.
		if (currentGroup.equals("") || currentGroup.equals("baidu-1all")) {
			chooseButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			emptyIcon.setVisibility(View.VISIBLE);
			emptyIcon.setImageResource(R.drawable.empty_tag_all);
		} else if (currentGroup.equals("baidu-2kx")) {
			chooseButton.setVisibility(View.GONE);
			// 检测登陆态
			if (UserManager.getInstance().getUsername().equals("")) {
				actionButton.setBackgroundResource(R.drawable.empty_handwrite);
				actionButton.setVisibility(VISIBLE);
				emptyIcon.setVisibility(View.GONE);
			} else {
				actionButton.setVisibility(View.GONE);
				emptyIcon.setVisibility(View.VISIBLE);
				emptyIcon.setImageResource(R.drawable.empty_tag_kx);
			}
		} else if (currentGroup.equals("baidu-3weibo")) {
			chooseButton.setVisibility(View.GONE);
			actionButton.setBackgroundResource(R.drawable.linkman_weibo_authorize);
			actionButton.setVisibility(VISIBLE);
			emptyIcon.setVisibility(View.GONE);
		} else {
			KxLog.logVerbose(TAG, "no linkman of group");
			chooseButton.setVisibility(View.VISIBLE);
			emptyIcon.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Two items store the number-only setting (single stores false, all stores true) and then
	 * resync contacts. Both delete items open the multi-delete activity under request code 1013,
	 * except in the kx group, where it returns, or when the group count is 0, where a toast is
	 * shown.
	 */
	public void onMenuItemClick(int id) {
		switch (id) {
		case R.id.sub_call_set_single:
			UtilConfig.putBoolean("setting_linkman_num_only", false);
			UtilConfig.save();
			ContactManager.getInstance().sync();
			break;
		case R.id.sub_call_set_all:
			UtilConfig.putBoolean("setting_linkman_num_only", true);
			UtilConfig.save();
			ContactManager.getInstance().sync();
			break;
		case R.id.sub_call_del_group:
		case R.id.sub_call_del_group2:
			KxStatisticsLog.increment("con_mn_del");
			if (currentGroup == null || currentGroup.equals("")) {
				currentGroup = "baidu-1all";
			}

			if (currentGroup.equals("baidu-2kx")) {
				return;
			}
			int groupContactCount = GroupManager.getInstance().getGroupContactCount(currentGroup, addressBookMode);
			if (groupContactCount == 0) {
				Toast.makeText(context, R.string.toast_no_contact_to_delete, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.MultiChooseDelActivity"));
				// Stays 0 unless a LinkmanListView is stored for the group in address-book mode.
				int lst_pos = 0;
				View view = getGroupView(currentGroup);
				if (view != null && view instanceof LinkmanListView) {
					lst_pos = ((LinkmanListView) view).getListPosition();
				}
				// manager_group is added only while the group column is expanded; when it is
				// collapsed the extra is absent.
				if (!groupsCollapsed) {
					intent.putExtra("manager_group", currentGroup);
				}
				KxLog.logVerbose(TAG, "OnMenuClick, group:" + currentGroup);
				intent.putExtra("lst_pos", lst_pos);
				intent.putExtra("multi_tab", 1);
				intent.putExtra("baddressbook", addressBookMode);
				((Activity) context).startActivityForResult(intent, 1013);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null or empty group is stored as baidu-1all before returning, so callers never get an
	 * empty name.
	 */
	public String getCurrentGroup() {
		if (currentGroup == null || currentGroup.equals("")) {
			currentGroup = "baidu-1all";
		}
		return currentGroup;
	}

	public boolean isAddressBookMode() {
		return addressBookMode;
	}

	/**
	 * False before the menu is first shown, because popupView is created lazily.
	 */
	public boolean isPopupShowing() {
		return popupView != null && popupView.getVisibility() == View.VISIBLE;
	}

	/**
	 * popupView must already exist. The layer is only hidden, not released, and the current
	 * group's button loses its twice-selected state.
	 */
	public void hidePopup() {
		popupView.setVisibility(View.GONE);
		GroupButton btn = getCurrentGroupButton();
		if (btn != null) {
			btn.settwiceselected(false);
		}
	}

	/**
	 * findViewWithTag compares tags with equals, so this returns the button tagged with the
	 * current group name, or null when there is none.
	 */
	private GroupButton getCurrentGroupButton() {
		return ((GroupButton) groupContainer.findViewWithTag(currentGroup));
	}

	/**
	 * Same pattern as setChoosePeopleIntent, but with the data_reading dialog and
	 * DeleteLinkmanTask.
	 */
	public void setChooseContactFav(ArrayList contactList) {
		if (contactList == null) {
			KxLog.logDebug(TAG, "setChooseContactFav contactlist is null");
			return;
		}
		// 后台任务处理选中的联系人
		Dialog syncDialog = Util.createProgressDialog(context, R.string.data_reading);
		syncDialog.show();
		new DeleteLinkmanTask(this, contactList, syncDialog).execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// kx starts ActivationTask when a SIM card is present and shows a toast otherwise; weibo
		// opens OAuthActivity for site 0 with an empty User.
		case R.id.btn_action:
			if (currentGroup.equals("baidu-2kx")) {
				if (DeviceUtil.creator().hasInsertSimCard(context)) {
					new ActivationTask(context, null).execute();
				} else {
					Toast.makeText(context, R.string.no_sim_card_insert_toast, Toast.LENGTH_SHORT).show();
				}
			} else if (currentGroup.equals("baidu-3weibo")) {
				Intent intent = new Intent(context, OAuthActivity.class);
				intent.putExtra("siteID", 0);
				intent.putExtra("user", new User());
				context.startActivity(intent);
			}
			break;
		case R.id.contacts_title:
			// contacts tab is already active
			if (addressBookMode) {
				return;
			}
			// addressBookMode is set before showGroupContactsView, because getGroupView returns
			// null in favorites mode and the stored list would not be found.
			favTab.setSelected(false);
			contactsTab.setSelected(true);
			addressBookMode = true;
			showGroupContactsView();
			expandButton.setVisibility(View.VISIBLE);
			favContactView.refreshAdapters();
			break;
		case R.id.favorite_title:
			if (!addressBookMode) {
				return;
			}
			KxLog.logDebug(TAG, "begin");
			favTab.setSelected(true);
			contactsTab.setSelected(false);
			addressBookMode = false;
			showFavContacts();
			KxLog.logDebug(TAG, "showFavContactsView");
			// The mode is already false here, so the list is read straight from groupViews;
			// getGroupView would return null.
			View groupView = (View) groupViews.get(currentGroup);
			if (groupView != null) {
				groupView.setVisibility(View.GONE);
				if (groupView instanceof LinkmanListView) {
					((LinkmanListView) groupView).hideKeyboard();
				}
			}
			// If the column was open, this resets currentGroup to all-contacts; its getGroupView
			// calls return null in favorites mode, so no list changes visibility.
			collapseGroups();
			expandButton.setVisibility(View.GONE);
			KxLog.logDebug(TAG, "close");
			break;
		case R.id.title_set:
			// 展示个人信息
			Util.showPersonalInfo(context);
			// The cast selects the Contact overload of updateContact for the null argument.
			ContactManager.getInstance().updateContact((Contact) null);
			break;
		case R.id.group_expand:
			if (groupsCollapsed) {
				groupContainer.setVisibility(View.VISIBLE);
				groupScroll.setVisibility(View.VISIBLE);
				// Only the visual selection moves to the first button; currentGroup stays as it
				// was.
				selectGroupButton(groupContainer.getChildAt(0));
				expandButton.setSelected(true);
				KxStatisticsLog.increment("con_opengrp");
			} else {
				// Example: collapsing with currentGroup baidu-2kx hides the kx list, switches to
				// baidu-1all and shows that list; on all-contacts nothing is redrawn.
				if (!currentGroup.equals("baidu-1all")) {
					View gv = getGroupView(currentGroup);
					if (gv != null) {
						gv.setVisibility(View.GONE);
					}
					currentGroup = "baidu-1all";
					this.showGroupContactsView();
				}
				groupContainer.setVisibility(View.GONE);
				groupScroll.setVisibility(View.GONE);
				expandButton.setSelected(false);
			}
			// The flag is flipped after both branches, so each click alternates between expand and
			// collapse.
			groupsCollapsed = !groupsCollapsed;
			this.requestLayout();
			matchContactView.hidePanelIfShown();
			break;
		case R.id.choose_link_man:
			// Acts only from an Activity, in address-book mode and outside all-contacts; unlike
			// chooseLinkman, no manager_group extra is sent.
			if ((context instanceof Activity) && addressBookMode && !currentGroup.equals("baidu-1all")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.Linkman_ChooseActivity"));
				((Activity) context).startActivityForResult(intent, 1011);
			}
			break;
		default:
			break;
		}
	}

	private void showFavContacts() {
		favContactView.setVisibility(View.VISIBLE);
	}

	/**
	 * 清除所有分组的展开状态
	 */
	public void clearExpandStatus() {
		// Acts only in favorites mode, where it refreshes the favorites adapters; in address-book
		// mode it does nothing.
		if (!addressBookMode) {
			KxLog.logDebug(TAG, "clearExpandStatus");
			favContactView.refreshAdapters();
		}
	}

	/**
	 * Does nothing when the column is already collapsed. Otherwise it hides the current list and
	 * shows the all-contacts list without reloading it, resets currentGroup, hides the column,
	 * closes a visible popup and flips groupsCollapsed back to true.
	 */
	public void collapseGroups() {
		if (!groupsCollapsed) {
			if (!currentGroup.equals("baidu-1all")) {
				if (currentGroup != null && !currentGroup.equals("")) {
					View gv = getGroupView(currentGroup);
					if (gv != null) {
						gv.setVisibility(View.GONE);
					}
				}
				View gv = getGroupView("baidu-1all");
				if (gv != null) {
					gv.setVisibility(View.VISIBLE);
				}
				currentGroup = "baidu-1all";
			}
			groupContainer.setVisibility(View.GONE);
			groupScroll.setVisibility(View.GONE);
			if (isPopupShowing()) {
				hidePopup();
			}
			expandButton.setSelected(false);
			groupsCollapsed = !groupsCollapsed;
		}
	}

}
