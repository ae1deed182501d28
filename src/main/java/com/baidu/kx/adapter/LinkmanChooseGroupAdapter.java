/*
 * Backs an expandable list in which each group row is a ContactGroup and each child row is one of
 * its contacts, with checkboxes to pick contacts. The click listeners it attaches call back into
 * setContactChecked, countSelectedContacts and the package fields for the list view, icons, counts
 * and listener. Each change is written to the contacts, recounted by walking all groups, reported
 * to the listener with the selected and total counts, and shown by redrawing the list.
 * setExpandableListView must be called before any expand button is tapped, and after releaseData
 * the adapter reports no groups.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactGroup;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.GroupManager;
import com.baidu.sim.util.KxLog;

import java.util.Iterator;
import java.util.List;

/**
 * Expandable list of contact groups whose rows carry checkboxes. A contact counts as selected when
 * its isDeleted() flag is set, and the checkboxes write that state through setDeleted(checked).
 */
public class LinkmanChooseGroupAdapter extends BaseExpandableListAdapter
{

    private static final String logTag = "Linkman_Choose_Group_Adapter";

    private Context             context        = null;

    /**
     * Set through setExpandableListView; GroupExpandClickListener uses it to expand and collapse
     * groups.
     */
    ExpandableListView          expandableListView = null;

    private LayoutInflater      inflater       = null;

    private List                groupItems     = null;

    /**
     * Right-hand icon of a group's expand button while the group's marked flag is clear.
     */
    Drawable                    collapsedIcon  = null;

    /**
     * Right-hand icon of a group's expand button while the group's marked flag is set.
     */
    Drawable                    expandedIcon   = null;

    /**
     * Scratch count that each getGroupView call overwrites, so it only reflects the group drawn
     * last.
     */
    private int                 checkedCountInGroup = 0;

    /**
     * Group name passed to the constructor and compared with each group's name in getGroupView.
     */
    private String              selectedGroupName   = "";

    /**
     * Sum of GroupManager counts over all groups, computed once in the constructor and sent to the
     * listener as the total on every change.
     */
    int             totalSelectedCount = 0;

    /**
     * Number of contacts, across all groups, whose deleted flag is set; countSelectedContacts
     * rebuilds it.
     */
    int             selectedContactCount  = 0;

    /**
     * Optional; while it is null, selection changes are not reported.
     */
    OnSelectedChangedListener   selectedListener;

    /**
     * groupItems must not be null, because computeTotalCount iterates it right away; null entries
     * in it are allowed and skipped.
     */
    public LinkmanChooseGroupAdapter(Context context, List groupItems,String selectedGroupName) 
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groupItems = groupItems;

        // Both icons are loaded once here and shared by every group row.
        collapsedIcon = context.getResources().getDrawable(R.drawable.contact_more_off);

        expandedIcon = context.getResources().getDrawable(R.drawable.contact_more_on);

        this.selectedGroupName = selectedGroupName;

        computeTotalCount();
    }

    /**
     * Records one contact's new state, then recounts and reports the new selected and total
     * counts. The contact checkbox listener and the row listener both call it.
     */
    final void setContactChecked(boolean checked, Contact contact) 
    {
        // Selection is stored in the contact's deleted flag throughout this adapter.
        contact.setDeleted(checked);

        notifyDataSetChanged();

        countSelectedContacts();

        if ( selectedListener != null ) 
        {
            selectedListener.onSelectionChanged(this, contact, checked, selectedContactCount,totalSelectedCount);
        }
    }

    // Sums the contact counts of all groups.
    private void computeTotalCount() 
    {
        totalSelectedCount = 0;
        Iterator iter = groupItems.iterator();
        while ( iter.hasNext() )
        {
            ContactGroup group = ( ContactGroup ) iter.next();
            // Null groups are skipped and add nothing to the total.
            if ( group != null ) 
            {
                totalSelectedCount += GroupManager.getInstance().getGroupContactCount(group, true);
            }
        }
    }

    /**
     * Rebuilds selectedContactCount from zero by walking every contact of every group, skipping
     * null groups, null contact lists and null contacts. For example, groups holding [a selected,
     * b] and [c selected] give 2. A contact object that appears in two groups is counted once for
     * each group.
     */
    final void countSelectedContacts() 
    {
        selectedContactCount = 0;
        Iterator groups = groupItems.iterator();
        while ( groups.hasNext() )
        {

            ContactGroup group = (ContactGroup)groups.next();
            if ( ( group != null ) && ( group.getContacts() != null ) )
            {
                Iterator contacts = group.getContacts().iterator();

                while ( contacts.hasNext() )
                {
                    Contact contact = ( Contact )contacts.next();
                    if ( contact == null || !contact.isDeleted() )
                    continue;
                    selectedContactCount++;
                }
            }
        }
    }

    /**
     * Drops the inflater and group list. Afterwards getGroupCount and getChildrenCount return 0
     * and getGroup returns null.
     */
    public void releaseData()
    {
        inflater = null;

        groupItems = null;
    }

    /**
     * Must be called before any expand button is tapped.
     */
    public void setExpandableListView(ExpandableListView expandableListView)
    {
        this.expandableListView = expandableListView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) 
    {
        KxLog.logDebug(logTag, "getChild called!");
        if (groupItems != null)
        {
            // Returns the group's whole contact list whatever childPosition is; with no data it
            // returns the boxed value 0.
            return ((ContactGroup) groupItems.get(groupPosition)).getContacts();
        }
        return Integer.valueOf(0);
    }

    @Override
    public long getChildId(int paramInt1, int childPosition) 
    {
        // Ids are positions within the group, so they are not stable, as hasStableIds also
        // reports.
        return childPosition;
    }

    /**
     * Builds one contact row. A group whose GroupManager count is 0, or a null contact, yields a
     * null view. Otherwise the row is inflated or reused, filled with the contact's name, status
     * icon and avatar, and wired to the checkbox and row listeners.
     */
    public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView,ViewGroup parent) 
    {

        KxLog.logDebug(logTag, "getChildView called!");
        // With no data, the convertView passed in is returned unchanged.
        if (groupItems == null)
        {

        }
        else
        {
            if (GroupManager.getInstance().getGroupContactCount(
                    (ContactGroup) groupItems.get(groupPosition), true) == 0) 
            {

                KxLog.logVerbose(logTag, "no contact in group" + groupPosition);
                convertView = null;
            }
            else
            {

                // childPosition must be a valid index into the group's contact list, while
                // getChildrenCount takes its count from GroupManager, so the two must agree.
                Contact contact = (Contact) ((ContactGroup) groupItems.get(groupPosition)).getContacts().get(childPosition);

                if (contact == null) 
                {
                    KxLog.logVerbose(logTag, "contact is null, gpos:" + groupPosition + " cpos:" + childPosition);

                    convertView = null;
                }
                else 
                {
                    ChildViewHolder holder;
                    // Views are looked up once per inflated row and kept in a ChildViewHolder tag
                    // for later reuse.
                    if (convertView == null) 
                    {
                        holder = new ChildViewHolder();
                        convertView = inflater
                                .inflate(R.layout.contact_checkable_list_item, null);

                        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                        holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rowBg);
                        holder.contactIcon = (ImageView) convertView.findViewById(R.id.contact_icon);
                        holder.statusIcon = (ImageView) convertView.findViewById(R.id.flag_icon);
                        holder.nameText = (TextView) convertView.findViewById(R.id.contact_name);
                        convertView.setTag(holder);
                    }
                    else 
                    {
                        holder = (ChildViewHolder) convertView.getTag();
                    }

                    holder.nameText.setText(contact.getName());
                    // The code picks the icon: 0 hides it, 1 shows the pending icon and 2 the
                    // retry icon. Any other value leaves the icon and its visibility as the reused
                    // row had them.
                    int status = ContactManager.getInstance().hasAnyCached(contact);

                    if ( status == 0 )
                    {

                        holder.statusIcon.setVisibility(View.GONE);

                    }
                    else if ( status == 1 )
                    {

                        holder.statusIcon.setImageResource(R.drawable.icon_contact_work_status_pending);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    else if ( status == 2 )
                    {

                        holder.statusIcon.setImageResource(R.drawable.icon_contact_work_status_retry);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                    }

                    // With no avatar, the default small icon is shown instead.
                    if (contact.getAvatar(context) != null)
                        holder.contactIcon.setImageBitmap(contact.getAvatar(context));
                    else
                        holder.contactIcon.setImageResource(R.drawable.contact_default_icon_little);
                        convertView.findViewById(R.id.rowBg).setVisibility(View.VISIBLE);

                    if (contact != null)
                        holder.checkBox.setChecked(contact.isDeleted());
                        // The contact is stored on the checkbox and the checkbox on the row
                        // layout; this is how the two click listeners find what was tapped.
                        holder.checkBox.setTag(contact);
                        holder.checkBox.setOnClickListener(new ContactCheckClickListener(this));
                        holder.rowLayout.setTag(R.id.checkbox, holder.checkBox);

                        // New listener objects are made on every bind; each one holds only this
                        // adapter.
                        holder.rowLayout.setOnClickListener(new ContactRowClickListener(this));
                }
            }
        }
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) 
    {
        KxLog.logDebug(logTag, "getChildrenCount called!");
        // The count comes from GroupManager, with the same arguments used in computeTotalCount and
        // getGroupView, not from the size of the contact list. Null data or a null group gives 0.
        return (groupItems != null) && (groupItems.get(groupPosition) != null)? GroupManager .getInstance().getGroupContactCount(
                (ContactGroup) groupItems.get(groupPosition), true): 0;
    }

    @Override
    public Object getGroup(int groupPosition) 
    {
        KxLog.logDebug(logTag, "getGroup called!");
        // Returns null once releaseData has run.
        return groupItems != null ? groupItems.get(groupPosition):null;
    }

    @Override
    public int getGroupCount() 
    {
        KxLog.logDebug(logTag, "getGroupCount called!");
        return groupItems != null ? groupItems.size() : 0;

    }

    @Override
    public long getGroupId(int groupPosition) 
    {
        return groupPosition;
    }

    /**
     * Builds one group row. The group's name goes on the checkbox, and the box is ticked when
     * every contact GroupManager counts for it is selected. The expand button's icon follows the
     * group's marked flag. The box and the button both carry the group as a tag for their
     * listeners.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
    {

        KxLog.logDebug(logTag, "getGroupView called" + isExpanded);
        if (groupItems == null)
        {

            KxLog.logVerbose(logTag, "mGroupItems is null");
        }
        else
        {
            if (convertView == null) 
            {
                convertView = inflater.inflate( R.layout.contact_checkable_list_group_item, null);
            }
            ContactGroup group = (ContactGroup) groupItems.get(groupPosition);

            // A null group discards the row and returns null.
            if (group == null) 
            {
                KxLog.logVerbose(logTag, "mGroupItems is null");
                convertView = null;
            }
            else if (group != null) 
            {
                CheckBox groupCheckBox = (CheckBox) convertView.findViewById(R.id.group_checkbox);

                // Counts the group's checked contacts so the group box can be ticked when all of
                // them are checked. Null contacts in the list are skipped.
                checkedCountInGroup = 0;

                // A group with no contact list keeps the count at 0, so its box stays unticked.
                if (group.getContacts() != null)
                {
                    for (Contact contact : (List<Contact>) group.getContacts())
                    {
                        if (contact != null && contact.isDeleted() )
                        {
                            checkedCountInGroup++;
                        }
                    }

                }

                groupCheckBox.setText(((ContactGroup) groupItems.get(groupPosition)).getGroupName());

                Button expandButton = (Button) convertView.findViewById(R.id.group_btn);

                KxLog.logVerbose(logTag, selectedGroupName+":"+group.getGroupName());

                if ( selectedGroupName != null && !selectedGroupName.equals("") && selectedGroupName.equals(group.getGroupName()) )
                {
                    groupCheckBox.setChecked(true);
                }
                // The box starts unticked, and only the full-group check below ticks it.
                groupCheckBox.setChecked(false);

                // The box is ticked only when the selected count equals the GroupManager count and
                // is not zero, so an empty group never shows ticked. For example, 3 of 3 ticks it,
                // while 2 of 3 or 0 of 0 leaves it clear.
                if ((checkedCountInGroup == GroupManager.getInstance() .getGroupContactCount(group, true))&& checkedCountInGroup != 0) 
                {

                    groupCheckBox.setChecked(true);
                }
                // The marked flag is the expanded state that GroupExpandClickListener toggles.
                if (((ContactGroup) groupItems.get(groupPosition)).isMarked()) 
                {
                    ((Button) convertView.findViewById(R.id.group_btn))
                            .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    expandedIcon, null);
                }
                else 
                {
                    ((Button) convertView.findViewById(R.id.group_btn))
                            .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    collapsedIcon, null);
                }
                groupCheckBox.setTag(group);
                expandButton.setTag(group);

                groupCheckBox.setOnClickListener(new GroupCheckClickListener(this));

                // The listener captures groupPosition, so it is rebuilt on every bind so that a
                // reused row points at its current group.
                expandButton.setOnClickListener(new GroupExpandClickListener(this, groupPosition));

            }

        }

        return convertView;

    }

    @Override
    public boolean hasStableIds() 
    {
        // Ids are positions, so they change whenever groups or contacts move.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) 
    {

        // Child rows report themselves as not selectable; taps are handled by the row and checkbox
        // listeners set in getChildView.
        return false;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener)
    {
        selectedListener = listener;
    }

}
