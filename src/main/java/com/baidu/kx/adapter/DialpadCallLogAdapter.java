/*
 * Feeds the dialpad's call-log list from CallLogItems and also handles row clicks, long clicks,
 * the row buttons, scroll events and the call-mode dialog's answer. At most one row is expanded:
 * expandedPosition holds its index and the item's count holds its state, 1 collapsed and 2
 * expanded, which getView turns into the button strip's visibility. A click follows the config key
 * call_directly_or_expand: 0 dials, 1 toggles the row, -1 may ask through CallModeDialog, answered
 * in onSettingChanged. onItemClick stores the number in phoneNumber for the buttons; in selection
 * mode SelectionCheckListener keeps selectedCount in step with checkboxes.
 */
package com.baidu.kx.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kx.adapter.R;
import com.baidu.kx.calllog.CallLogItem;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.calllog.CalllogItemClickListener;
import com.baidu.kx.calllog.CalllogSettingChangedListener;
import com.baidu.kx.controls.CallModeDialog;
import com.baidu.kx.controls.IAdapterScrollListener;
import com.baidu.kx.controls.SimCardTagView;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.lang.ref.SoftReference;
import java.util.List;

public class DialpadCallLogAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CalllogSettingChangedListener, IAdapterScrollListener {
    private static final String LOG_TAG = "DialpadCallLogAdapter";

    private static final int TYPE_NONE = 0;
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;

    private LayoutInflater inflater = null;
    /**
     * Raw list of CallLogItem rows, package-visible so SelectionCheckListener can look items up by
     * checkbox tag; getView, getItem and the click handlers assume it has been set.
     */
    List items = null;
    private Context context = null;

    private boolean selectionMode = false;
    /**
     * Told of each checkbox change by SelectionCheckListener; may stay null.
     */
    OnSelectedChangedListener selectionListener;
    /**
     * Number of checked items, changed only by SelectionCheckListener and setSelectedCount.
     */
    int selectedCount = 0;
    /**
     * Last size reported by getCount, passed to the selection listener as the total.
     */
    int itemCount = 0;

    /**
     * Number of the last clicked row, taken from its contactName by onItemClick and used by the
     * call, SMS and detail buttons and by onSettingChanged.
     */
    private String phoneNumber = "";

    /**
     * Index of the one expanded row, or -1 when none is.
     */
    private int expandedPosition = -1;
    /**
     * Row last clicked outside selection mode; onSettingChanged toggles it and getLastClickedItem
     * returns it.
     */
    private int lastClickedPosition = 0;
    private CalllogItemClickListener itemClickListener;

    /**
     * The context is kept for inflating rows, starting the detail activity, placing calls and
     * showing dialogs.
     */
    public DialpadCallLogAdapter(Context context) {
        super();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * True between onScrollStarted and onScrollFinished.
     */
    protected boolean scrolling = false;

    /**
     * Starts the detail activity named explicitly by package and class. In this adapter
     * contactName holds the phone number and getView overwrites number with the shown name, so
     * phoneno receives the number and name the display text.
     */
    void openCallLogDetail(CallLogItem logItem) {
        Intent detailIntent = new Intent();
        detailIntent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.CallLogDetailView"));
        KxLog.logVerbose(LOG_TAG, "OpenDetailCalllog, "+logItem.groupId+","+logItem.contactName+","+logItem.number);
        detailIntent.putExtra("raw_contact_id", logItem.groupId);
        detailIntent.putExtra("phoneno", logItem.contactName);
        detailIntent.putExtra("name", logItem.number);
        context.startActivity(detailIntent);
    }

    @Override
    public int getCount() {
        if (items != null) {
            itemCount = items.size();
        } else {
            itemCount = 0;
        }

        return itemCount;
    }

    /**
     * Needs setItemClickListener first, since the listener is told of every toggle along with the
     * row count.
     */
    private void toggleExpand(int position) {
        CallLogItem logItem = (CallLogItem) items.get(position);
        // Three cases: clicking the expanded row collapses it; clicking another row while one is
        // open collapses the old one first (expanded 3, click 5 leaves 3 at count 1, 5 at count 2,
        // expandedPosition 5); with none open the row just expands.
        if (expandedPosition == position && expandedPosition != -1) {
            logItem.count = 1;
            expandedPosition = -1;
        } else if (expandedPosition != -1 && expandedPosition != position) {
            ((CallLogItem) items.get(expandedPosition)).count = 1;    // Collapse last
            logItem.count = 2;
            expandedPosition = position;
        } else if (expandedPosition == -1) {
            logItem.count = 2;
            expandedPosition = position;
        }

        // Redraw so getView shows or hides each strip from the new count values.
        notifyDataSetChanged();
        itemClickListener.onItemClicked(position, getCount());
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener l) {
        selectionListener = l;
    }

    public void setItemClickListener(CalllogItemClickListener l) {
        itemClickListener = l;
    }

    public void setItems(List items) {
        // A row expanded in another list is collapsed, since its index means nothing in this one.
        if (items != this.items) {
            // Runs against the old list, still in this.items, and changes it only if the old index
            // fits that list.
            collapseExpanded();
            expandedPosition = -1;
        }
        this.items = items;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public Object getItem(int i) {
        // An index outside the list gives null instead of throwing.
        if (i < 0 || items.size() <= i) {
            return null;
        } else {
            return items.get(i);
        }
    }

    public long getItemId(int i) {
        // Row ids are plain positions, so they change whenever the list does.
        return i;
    }

    public void collapseExpanded() {
        // The range check covers a stale index after the list shrank; nothing is redrawn when no
        // row is open.
        if (expandedPosition >= 0 && expandedPosition < getCount()) {
            ((CallLogItem) items.get(expandedPosition)).count = 1;    // Collapse last
            expandedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onSettingChanged(int which) {
        if (which == 0) {
            Util.call(context, phoneNumber);
        } else {
            toggleExpand(lastClickedPosition);
        }
    }

    public CallLogItem getLastClickedItem() {
        // Null when the saved position no longer fits the list.
        if (lastClickedPosition >= 0 && lastClickedPosition < getCount()) {
            return (CallLogItem) items.get(lastClickedPosition);
        } else {
            return null;
        }
    }

    @Override
    public void onScrollStarted() {
        KxLog.logVerbose(LOG_TAG, "onScrollStateFling");
        scrolling = true;
    }

    @Override
    public void onScrollFinished() {
        KxLog.logVerbose(LOG_TAG, "onScrollStateIdle");
        // Rebind the visible rows once the list settles.
        scrolling = false;
        notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
        // Out-of-range positions give null.
        if (position < 0 || position >= items.size()) {
            KxLog.logDebug(LOG_TAG, "no data int dialpadcalllogAdapter");
            return null;
        }
        ViewHolder viewHolder = null;

        // Child views are looked up once per newly inflated row; recycled rows take them back from
        // the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.dialpadcalllogitem, null);

            viewHolder = new ViewHolder();
            viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            viewHolder.contactLayout = (LinearLayout) view.findViewById(R.id.contactInfo);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.countView = (TextView) view.findViewById(R.id.count);
            viewHolder.timeView = (TextView) view.findViewById(R.id.time);
            viewHolder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
            viewHolder.typeIcon = (ImageView) view.findViewById(R.id.typeIcon);
            viewHolder.avatarView = (ImageButton) view.findViewById(R.id.avatar);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.selection);
            viewHolder.statusIcon = (ImageView) view.findViewById(R.id.simCard);
            viewHolder.dataView = (TextView) view.findViewById(R.id.data);
            viewHolder.expandLayout = (LinearLayout) view.findViewById(R.id.callButtonsContainer);
            viewHolder.callButton = (RelativeLayout) view.findViewById(R.id.callButton);
            viewHolder.smsButton = (RelativeLayout) view.findViewById(R.id.smsButton);
            viewHolder.detailButton = (RelativeLayout) view.findViewById(R.id.detailButton);
            viewHolder.simCardTag = (SimCardTagView) view.findViewById(R.id.simCardTag);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CallLogItem callLogItem = (CallLogItem) items.get(position);
        // Turns the item's count into the strip's visibility, with selected mirroring whether the
        // strip is shown.
        if (callLogItem.count == 1) {
            viewHolder.expandLayout.setVisibility(View.GONE);
            callLogItem.selected = false;
        } else if (callLogItem.count == 2 && UtilConfig.getInteger("call_directly_or_expand") == 1) {
            viewHolder.expandLayout.setVisibility(View.VISIBLE);
            callLogItem.selected = true;
        } else if (callLogItem.count == 2 && UtilConfig.getInteger("call_directly_or_expand") != 1) {
            // A stored 2 is honoured only while the config says expand, so here the item is put
            // back to collapsed.
            callLogItem.count = 1;
            callLogItem.selected = false;
        } else {
            viewHolder.expandLayout.setVisibility(View.GONE);
            callLogItem.selected = false;
        }

        // The buttons route to onClick, which acts on phoneNumber rather than on this row's item.
        viewHolder.callButton.setOnClickListener(this);
        viewHolder.smsButton.setOnClickListener(this);
        viewHolder.detailButton.setOnClickListener(this);

        // On dual-SIM phones the name block is placed right of the avatar with fixed margins.
        if (DeviceUtil.creator().isDoubleCardPhone()) {
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = 15;
            nameParams.leftMargin = 4;
            nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
            viewHolder.contactLayout.setLayoutParams(nameParams);
        }
        if (selectionMode) {
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The position tag lets SelectionCheckListener find the item. The listener is attached
            // before setChecked, so a change here reaches it; its comparison with item.checked
            // keeps selectedCount unchanged when the box only mirrors the item, as when a recycled
            // checked box is set false for an unchecked item.
            viewHolder.checkBox.setTag(Integer.valueOf(position));
            viewHolder.checkBox.setOnCheckedChangeListener(new SelectionCheckListener(DialpadCallLogAdapter.this));
            if (callLogItem.checked) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            // Outside selection mode the count badge opens this item's detail screen.
            viewHolder.countView.setTag(callLogItem);
            viewHolder.countView.setOnClickListener(new DetailClickListener(DialpadCallLogAdapter.this));
        }

        // Hidden but keeping its space unless the number matches exactly one or two contacts,
        // which pick different icons.
        viewHolder.statusIcon.setVisibility(View.INVISIBLE);
        int contactCnt = ContactManager.getInstance().getCountByPhone(callLogItem.contactName);
        switch (contactCnt) {
            case 1:
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.statusmobile);
                break;
            case 2:
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.statuscommon);
                break;
            default:
                break;
        }

        // Counts above 99 are capped: 120 shows 99+, 99 shows 99.
        if (99 < callLogItem.callCount) {
            viewHolder.countView.setText("99+");
        } else {
            viewHolder.countView.setText((new StringBuilder()).append(callLogItem.callCount).toString());
        }

        final long callType = ((CallLogItem) items.get(position)).callType;
        viewHolder.timeView.setText(Util.formatCallTime(callLogItem.date, context));
        viewHolder.subtitleView.setText(callLogItem.displayText);
        viewHolder.dataView.setText(callLogItem.displayName);
        viewHolder.typeIcon.setImageResource(CallLogUtil.getCallLogIcon((int) callType));

        Bitmap bitmap = null;
        // When the number matches a contact, the first match supplies avatar and name and the
        // item's number field is overwritten with that name; otherwise the raw number is shown,
        // and visible records which case applied.
        List<Contact> contacts = ContactManager.getInstance().getContactsByPhone(((CallLogItem) items.get(position)).contactName);
        if (contacts != null && contacts.size() > 0) {
            bitmap = contacts.get(0).getAvatar(context);
            callLogItem.visible = false;
            callLogItem.number = contacts.get(0).getName();
            viewHolder.nameView.setText(callLogItem.number);
        } else {
            if (contacts == null || contacts.size() == 0) {
                KxLog.logVerbose(LOG_TAG, "error contacts size is 0 ");
            }
            callLogItem.number = callLogItem.contactName;
            viewHolder.nameView.setText(callLogItem.contactName);
            callLogItem.visible = true;

        }

        // Drop the reference from the row's previous bind so a recycled row never shows another
        // contact's avatar; without a bitmap the add-contact background is used.
        if (viewHolder.bitmapRef != null) {
            viewHolder.bitmapRef.clear();
            viewHolder.bitmapRef = null;
        }
        if (bitmap != null) {
            viewHolder.bitmapRef = new SoftReference<Bitmap>(bitmap);

        }
        if (viewHolder.bitmapRef != null && viewHolder.bitmapRef.get() != null) {
            viewHolder.avatarView.setImageBitmap((Bitmap) viewHolder.bitmapRef.get());
        } else {
            viewHolder.avatarView.setBackgroundResource(R.drawable.bg_addcontacts);
            viewHolder.avatarView.setImageBitmap(null);
        }

        if (DeviceUtil.creator().isDoubleCardPhone()) {
             KxLog.logVerbose(LOG_TAG, "callItem.callNetwork=" + callLogItem.simSlot + " " + Util.formatCallTime(callLogItem.date, context));
             // The SIM tag appears only when the device has a card resource for the item's slot.
             if (DeviceUtil.creator().getPhoneCardRes(callLogItem.simSlot, 0) != null) {
                 viewHolder.simCardTag.updateSimCard(callLogItem.simSlot, false);
                 viewHolder.simCardTag.setVisibility(View.VISIBLE);
             }
        }

        return view;
    }

    /**
     * Each button collapses the open row first, then acts on phoneNumber; any other view only
     * collapses.
     */
    public void onClick(View view) {
        view.setClickable(true);
        switch (view.getId()) {
            case R.id.callButton:
                collapseExpanded();
                Util.call(context, phoneNumber);
                break;

            case R.id.smsButton:
                collapseExpanded();
                Util.sendSms(context, phoneNumber);
                break;

            case R.id.detailButton:
                collapseExpanded();
                String number = phoneNumber;
                Util.showContactDetail(context, number);
                break;
            default:
                collapseExpanded();
                break;
        }
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        // In selection mode a row click flips its checkbox, which in turn runs
        // SelectionCheckListener.
        if (selectionMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.selection);
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            CallLogItem callLogItem = (CallLogItem) items.get(position);
            if (callLogItem == null) {
                KxLog.logDebug(LOG_TAG, "onItemClick failed, item is null");
            } else {
                // Saved for the buttons and for onSettingChanged, which may answer later.
                phoneNumber = callLogItem.contactName;
                lastClickedPosition = position;
                callLogItem.unreadCount = position;
                // With mode -1 the dialog, shown only when isFirstCall is false, lets the user
                // choose and answers in onSettingChanged; the checks below do nothing for -1.
                if (!UtilConfig.getBoolean("isFirstCall")
                        && UtilConfig.getInteger("call_directly_or_expand") == -1) {
                    final CallModeDialog dialog = new CallModeDialog(context, R.style.kx_dialog_default);
                    dialog.setSettingChangedListener(this);
                    Window win = dialog.getWindow();
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.x = 0;
                    params.y = 0;
                    win.setAttributes(params);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                if (UtilConfig.getInteger("call_directly_or_expand") == 0) {
                    Util.call(context, callLogItem.contactName);
                } else if (UtilConfig.getInteger("call_directly_or_expand") == 1) {
                    toggleExpand(position);
                }
            }
        }
    }

    /**
     * Returns true in every case, so the long press is consumed and no click follows.
     */
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        CallLogItem callLogItem = (CallLogItem) items.get(position);
        if (callLogItem == null) {
            KxLog.logDebug(LOG_TAG, "onItemClick failed, item is null");
        } else {
            KxStatisticsLog.increment("call_longmn");
            CallLogLongClickHandler handler = new CallLogLongClickHandler(context, callLogItem);
            handler.showOptionsDialog();
        }
        return true;
    }

}
