/*
 * Lets the user pick contacts, either from a flat list or group by group, and returns the picked
 * contact ids to the caller. onCreate reads the caller's extras, then loadContacts clears every
 * selection flag, preselects contacts matching any phone numbers passed in, and opens the group
 * tab when the named group has members, else the contact tab. Both tabs and the select-all toggle
 * change the same Contact flags, so each tab switch recounts or rescans them before redrawing.
 * When phone numbers are passed, the number-only setting is turned on for this screen and set back
 * in onDestroy.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.kx.adapter.LinkmanChooseGroupAdapter;
import com.baidu.kx.adapter.OnSelectedChangedListener;
import com.baidu.kx.adapter.contacts.ContactsAdapter;
import com.baidu.kx.adapter.contacts.ContactsBaseAdapter;
import com.baidu.kx.controls.ChooseContactListView;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactGroup;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.GroupManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contact picker with two tabs, a flat contact list and a group list. A contact's selection is
 * held in its own flag: setDeleted(true) marks it, and isDeleted() is read back as "selected"
 * everywhere in this class.
 */
public class Linkman_ChooseActivity extends Activity implements OnClickListener, OnSelectedChangedListener {

	private final static String TAG = "Linkman_ChooseActivity";
	private ChooseContactListView contactListView = null;
	private ExpandableListView groupListView = null;
	private Button listTabButton = null;
	private Button groupTabButton = null;
	private ImageButton selectAllButton = null;
	private List contacts = null;
	private LinkmanChooseGroupAdapter groupAdapter = null;
	private ContactsBaseAdapter contactAdapter = null;
	private List groups = null;
	private int viewMode = 0;//0:contact list; 1:group list;  
	/**
	 * True means the next select-all press selects everything; false means it clears everything.
	 * The toggle icon is kept in step: the select icon when true, the clear icon when false.
	 */
	private boolean allSelected = true; 
	/**
	 * Index into groups of the group to expand and mark on first display, or -1 for none; set by
	 * loadContacts.
	 */
	private int expandedGroupIndex = -1;
	private String managerGroup = "";
	private Button confirmButton;
	private ImageView emptyImage;
	/**
	 * Number of selected contacts, used to seed the contact adapter; recomputed whenever the
	 * contact tab is shown again.
	 */
	private int selectedCount = 0;
	private List phoneNumbers = null;
	/**
	 * Setting value read at start and kept so onDestroy can restore it. It stays true when no
	 * phone numbers are passed, which makes the restore do nothing.
	 */
	private boolean numOnly = true;
	/**
	 * True only when the caller passed a phone_num list; gates the setting restore.
	 */
	private boolean fromPhoneNumbers = false;
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void restoreNumOnlySetting() {
		// Writes false back only when onCreate changed the setting from false to true, then
		// resyncs the contact manager under the restored value.
		if (fromPhoneNumbers && !numOnly) {
			UtilConfig.putBoolean("setting_linkman_num_only", numOnly);
			UtilConfig.save();
			ContactManager.getInstance().sync();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KxLog.logDebug("Linkman_ChooseActivity", "onCreate");
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.linkman_choose);

		Intent intent = getIntent();

		if (intent != null) {
			// Null when the extra is missing; loadContacts then loads no groups, and showGroupList
			// later loads them with an empty name argument.
			managerGroup = intent.getStringExtra("manager_group");

			phoneNumbers = intent
					.getStringArrayListExtra("phone_num");

			if (phoneNumbers != null) {
				fromPhoneNumbers = true;
				
				// Defaults to false when never saved. If off, it is turned on, saved and the
				// contact manager resynced, all before loadContacts reads the contact list.
				numOnly = UtilConfig.getBoolean("setting_linkman_num_only",
						false);
				KxLog.logVerbose(TAG, "onCreate" + numOnly);
				if (!numOnly) {// only show linkman with phone number
					UtilConfig.putBoolean("setting_linkman_num_only",
							true);
					UtilConfig.save();
					ContactManager.getInstance().sync();
				}
			}
		}

		contactListView = (ChooseContactListView) this
				.findViewById(R.id.contact_list_view);

		contactListView.hidePopup();

		groupListView = (ExpandableListView) this
				.findViewById(R.id.group_list_view);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_linkman_back).setOnClickListener(this);

		selectAllButton = (ImageButton) this
				.findViewById(R.id.btn_select_all_toggle);
		selectAllButton.setOnClickListener(this);

		listTabButton = (Button) this.findViewById(R.id.btn_person);
		listTabButton.setOnClickListener(this);
		// The contact tab starts selected; switchView sets both tabs' state when a view is
		// actually chosen.
		listTabButton.setSelected(true);

		groupTabButton = (Button) this.findViewById(R.id.btn_group);
		groupTabButton.setOnClickListener(this);

		// Must run after every view above is found, since it may show either tab and change the
		// select-all icon.
		loadContacts();
	}

	private void switchView(boolean toGroup) {

		groupTabButton.setSelected(toGroup);
		listTabButton.setSelected(!toGroup);

		if (toGroup) {
			groupListView.setVisibility(View.VISIBLE);
			contactListView.setVisibility(View.GONE);
		} else {
			groupListView.setVisibility(View.GONE);
			contactListView.setVisibility(View.VISIBLE);
		}

	}

	private void loadContacts() {
		contacts = ContactManager.getInstance().getAllContacts();

		// A missing or empty contact list closes the screen at once with a toast; the return stops
		// the rest of the method.
		if (contacts == null || contacts.size() == 0) {
			Toast.makeText(this, R.string.contact_ex_nocontact, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		for (int index = 0; contacts != null && index < contacts.size(); index++) {
			Contact contact = (Contact) contacts.get(index);

			// Every contact starts unselected before the preselection below.
			contact.setDeleted(false);
		}

		selectedCount = 0;

		// Each passed number selects only the first contact found for it, and numbers with no
		// match are skipped. Example: numbers [a, b] where only a matches gives selectedCount 1.
		if (phoneNumbers != null) {
			Iterator nums = phoneNumbers.iterator();

			while (nums.hasNext()) {
				String num = (String) nums.next();

				List list = ContactManager.getInstance().getContactsByPhone(
						num);
				if (list != null && list.size() > 0) {
					((Contact) (list.get(0))).setDeleted(true);
					selectedCount++;
				}
			}
		}

		if (managerGroup != null) {
			groups = GroupManager.getInstance().getGroupMembers(managerGroup);
		}

		// Keeps the first group named managerGroup that has a contact list and a nonzero count
		// from getGroupContactCount, unmarking every group on the way. If none qualifies, the
		// contact tab is shown.
		expandedGroupIndex = -1;
		for (int index = 0; groups != null && index < groups.size(); index++) {

			((ContactGroup) groups.get(index)).setMarked(false);

			if (expandedGroupIndex == -1 && managerGroup != null && managerGroup.equals(((ContactGroup) groups.get(index)).getGroupName()) && ((ContactGroup) groups.get(index)).getContacts() != null
					&& GroupManager.getInstance().getGroupContactCount((ContactGroup) groups.get(index), true) != 0) {
				expandedGroupIndex = index;
			}
		}

		if (expandedGroupIndex == -1) {
			showContactList();
		} else {
			showGroupList();
		}

	}

	private void setEmptyViewVisible(boolean visible) {
		// Hiding before the image exists does nothing; it is only created on first show.
		if (!visible) {
			if (emptyImage != null)
				emptyImage.setVisibility(View.GONE);

			return;
		}

		if (emptyImage == null) {

			emptyImage = new ImageView(this);
			emptyImage.setImageResource(R.drawable.nogroup);
			FrameLayout layout = (FrameLayout) findViewById(R.id.userinfo_layout);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// The MATCH_PARENT size given to the constructor is replaced here, so the image sits
			// centered at its natural size inside userinfo_layout.
			params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
			params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			layout.addView(emptyImage, params);
		}
		emptyImage.setVisibility(View.VISIBLE);
	}

	private void showContactList() {
		setEmptyViewVisible(false);
		viewMode = 0;

		// The adapter is built once and reused; later calls only refresh the selected count and
		// the toggle icon.
		if (contactAdapter == null) {
			contactAdapter = new ContactsAdapter(this, contacts, ContactManager
					.getInstance().getContactMap());
			contactAdapter.setOnSelectedChangedListener(this);
			contactListView.setListAdapter(contactAdapter);
		}

		switchView(false);

		if (contacts == null || contacts.size() == 0) {
			return;
		} else {
			contactAdapter.setSelectedIndex(selectedCount);

			// Example: 10 contacts with 10 selected shows the clear icon and sets allSelected
			// false, so the next toggle clears all; 3 of 10 shows the select icon.
			if (selectedCount == contacts.size()) {
				selectAllButton
						.setImageResource(R.drawable.clearsel_all_contact_selector);
				allSelected = false;

			} else {
				selectAllButton
						.setImageResource(R.drawable.sel_all_contact_selector);
				allSelected = true;
			}
		}
	}

	private void showGroupList() {
		viewMode = 1;

		// Adapter setup and the initial expansion run only once; the preset group is marked before
		// it is expanded.
		if (groupAdapter == null) {

			if (groups == null) {
				groups = GroupManager.getInstance().getGroupMembers("");
			}

			groupAdapter = new LinkmanChooseGroupAdapter(getApplicationContext(), groups, managerGroup);

			groupAdapter.setExpandableListView(groupListView);
			groupAdapter.setOnSelectedChangedListener(this);
			groupListView.setAdapter(groupAdapter);
			if (expandedGroupIndex != -1) {

				((ContactGroup) groups.get(expandedGroupIndex)).setMarked(true);

				groupListView.expandGroup(expandedGroupIndex);
			}
		}

		if (groups == null || groups.size() == 0) {
			setEmptyViewVisible(true);
		} else {
			setEmptyViewVisible(false);
		}

		// Looks for any contact in any group that is not selected; setting index to groups.size()
		// with the break ends both loops at the first find. If none is found, including when no
		// group has contacts, the toggle offers clear-all.
		boolean noSelect = true;

		for (int index = 0; groups != null && index < groups.size(); index++) {

			List list = ((ContactGroup) groups.get(index)).getContacts();
			for (int j = 0; list != null && j < list.size(); j++) {

				Contact contact = (Contact) list.get(j);
				if (!contact.isDeleted()) {
					noSelect = false;
					index = groups.size();
					break;
				}
			}
		}

		if (noSelect) {
			selectAllButton
					.setImageResource(R.drawable.clearsel_all_contact_selector);
			allSelected = false;
		} else {
			selectAllButton
					.setImageResource(R.drawable.sel_all_contact_selector);
			allSelected = true;
		}
		switchView(true);
	}

	public void updateSelectedCount(int count) {
		// Example: count 3 shows the OK text followed by (3); zero or less shows the plain OK
		// text.
		if (count > 0) {
			confirmButton.setText(this.getString(R.string.OKButton) + "(" + count + ")");
		} else {
			confirmButton.setText(R.string.OKButton);
		}
	}

	@Override
	public void onSelectionChanged(Object sender, Object date, boolean allSelect,
			int selCount, int totalCount) {
		KxLog.logVerbose(TAG, "selCount:" + selCount + ",totalCount:" + totalCount);
		// Group adapter counts are per group, so the label is recounted over the whole contact
		// list; the contact adapter's selCount is used as is. The toggle icon still follows the
		// sender's selCount against totalCount.
		if (sender instanceof LinkmanChooseGroupAdapter) {
			int count = 0;
			Iterator iter = contacts.iterator();
			while (iter.hasNext()) {
				Contact contact = (Contact) iter.next();
				if (contact.isDeleted()) {
					count++;
				}
			}
			updateSelectedCount(count);
		} else {
			
			updateSelectedCount(selCount);
		}
		if (selCount == totalCount) {
			allSelected = false;
			selectAllButton
					.setImageResource(R.drawable.clearsel_all_contact_selector);
		} else {
			allSelected = true;
			selectAllButton
					.setImageResource(R.drawable.sel_all_contact_selector);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_linkman_back:

			this.finish();

			break;
		case R.id.btn_confirm: {
			
			
			// Gathers the ids of all selected contacts in list order, narrowed to int, and returns
			// them under contact_ids with result code 1012.
			ArrayList<Integer> contact_ids = new ArrayList<Integer>();

			for (int index = 0; index < contacts.size(); index++) {

				Contact con = (Contact) contacts.get(index);

				if (con.isDeleted()) {
					contact_ids.add(Integer.valueOf((int) con.getId()));
				}
			}


			Intent data = new Intent();
			data.putIntegerArrayListExtra("contact_ids",
					contact_ids);

			this.setResult(1012,
					data);

			this.finish();
		}
			break;
		case R.id.btn_person: {

			// Recounts before showing the list, because selections may have changed on the group
			// tab.
			this.selectedCount = 0;
			
			for (int index = 0; index < contacts.size(); index++) {
				this.selectedCount += ((Contact) contacts.get(index)).isDeleted() ? 1 : 0;
			}
			
			showContactList();
			
			contactAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.btn_group:

			// showGroupList sets up its adapter only once, so notifyDataSetChanged is what redraws
			// flags changed on the contact tab.
			showGroupList();
			groupAdapter.notifyDataSetChanged();
			break;

		// select/unselect all

		case R.id.btn_select_all_toggle:

			/** 联系人 **/
			if (viewMode == 0) {

				// allSelected is the action to apply: true marks every contact, false clears every
				// one; it is flipped below.
				for (int index = 0; index < contacts.size(); index++) {
					((Contact) contacts.get(index))
							.setDeleted(allSelected);
				}

				if (contactAdapter != null) {
					contactAdapter.notifyDataSetChanged();

					contactAdapter
							.setSelectedIndex(allSelected ? contacts.size() : 0);
				}

				updateSelectedCount(allSelected ? contacts.size() : 0);

			} else /** 群组 **/
			{

				// Only contacts inside groups are changed here, while the label counts selected
				// contacts over the full list, so contacts in no group keep their state and still
				// count.
				for (int index = 0; groups != null && index < groups.size(); index++) {
					List con = ((ContactGroup) groups.get(index)).getContacts();
					// Skips groups whose contact list is null, like the null checks
					// in showGroupList.
					for (int item = 0; con != null && item < con.size(); item++) {
						((Contact) con.get(item))
								.setDeleted(allSelected);
					}
				}

				int count = 0;
				Iterator iter = contacts.iterator();
				while (iter.hasNext()) {
					Contact contact = (Contact) iter.next();
					if (contact.isDeleted()) {
						count++;
					}
				}
				updateSelectedCount(count);
				groupAdapter.notifyDataSetChanged();
			}
			// Flips the toggle after applying it, so two presses in a row select all and then
			// clear all.
			if (allSelected) {
				allSelected = false;
				selectAllButton
						.setImageResource(R.drawable.clearsel_all_contact_selector);

			} else {
				allSelected = true;
				selectAllButton
						.setImageResource(R.drawable.sel_all_contact_selector);
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		KxLog.logDebug("Linkman_ChooseActivity", "onDestroy");

		if (contactListView != null)
			contactListView.hidePopup();
		
		// Restores the number-only setting before the activity is torn down.
		restoreNumOnlySetting();
		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		KxLog.logDebug("Linkman_ChooseActivity", "onNewIntent");
		
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending statistics are flushed on pause and sent again on resume.
		StatisticsAgent.flushStats(Linkman_ChooseActivity.this);
	}

	@Override
	protected void onResume() {
		KxLog.logDebug("Linkman_ChooseActivity", "onResume");
		
		super.onResume();
		StatisticsAgent.sendStats(Linkman_ChooseActivity.this);
	}
	
	@Override
	protected void onStart() {
		KxLog.logDebug("Linkman_ChooseActivity", "onStart");

		super.onStart();
	}

	@Override
	protected void onStop() {
		KxLog.logDebug("Linkman_ChooseActivity", "onStop");

		super.onStop();
	}
}
