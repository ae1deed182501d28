/*
 * Backs the contacts list. Each row shows a contact, and the first row of each initial also shows
 * a letter header with up to four quick-jump buttons, built from the ContactSection index in
 * selectedMap. In the all and weibo groups, element 0 of the list is a header entry: the personal
 * card in the all group, and a batch-association entry in the weibo group. Because of it, section
 * start indexes shift by one extra position. Taps and long taps open contact screens or a context
 * menu, and deletions run as background tasks with progress dialogs. A site success callback
 * starts a five-second timer. Its RefreshTask posts back through RefreshHandler to call
 * notifyDataSetChanged, which also flags refreshIfChanged to rebuild the buttons once.
 */
package com.baidu.kx.adapter.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.contacts.WeiboMultiAssociateActivity;
import com.baidu.kx.controls.LinkmanList;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.service.contact.ContactIndexEntry;
import com.baidu.kx.service.contact.ContactSection;
import com.baidu.kx.sns.site.SiteListener;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.util.SnsUserUtils;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ContactsAdapter2 extends ContactsBaseAdapter implements
        View.OnClickListener, SiteListener {

    protected static final String TAG4 = "ContactsAdapter";

    /**
     * The full list as given, including any header entry at index 0; every position-based method
     * reads from this list.
     */
    private List contacts3;
    /**
     * A copy of contacts3 without the header entry in the all and weibo groups; init and setData
     * rebuild it.
     */
    private List visibleContacts;

    private LayoutInflater inflater;
    Context context;
    /**
     * An empty string means the all group. The constructor folds null and "baidu-1all" into it,
     * but setKeyword stores any value unchanged.
     */
    String groupName = "";
    /**
     * The most recent long-click menu dialog; the shared cancelListener cancels whatever this
     * field holds at click time.
     */
    Dialog popupDialog = null;
    /**
     * The minimum section size before quick-jump buttons appear; init lowers it on shorter
     * screens.
     */
    public int visibleButtonCount = 8;

    /**
     * Set by notifyDataSetChanged and consumed by the next refreshIfChanged call.
     */
    private boolean pendingRefresh = false;

    /**
     * The handler is bound to the thread that constructs the adapter, so messages that RefreshTask
     * sends from the timer thread are handled there.
     */
    Handler handler = new RefreshHandler(this);
    private final int mode = 1;

    View.OnClickListener cancelListener = new CancelClickListener(this);
    /**
     * The timer and task of the pending delayed refresh; scheduleRefresh cancels both before
     * creating new ones.
     */
    Timer timer = null;
    TimerTask timerTask = null;

    public ContactsAdapter2(Context context, List contacts,
                            HashMap cacheMgr, String groupName) {

        if (groupName == null || groupName.equals("")
                || groupName.equals("baidu-1all")) {
            this.groupName = "";
        } else {
            this.groupName = groupName;
        }
        KxLog.logVerbose(TAG4, "ContactsAdapter:mgroupname" + this.groupName);
        init(context, contacts, cacheMgr);
    }

    private void init(Context context, List contacts, HashMap cacheMgr) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.contacts3 = contacts;
        // In the all and weibo groups the first entry is the header entry, so it is dropped from
        // the visible copy. Such a list must not be empty, because remove(0) on an empty ArrayList
        // throws.
        if (contacts3 != null) {
            visibleContacts = new ArrayList<Contact>(contacts3);
            if (this.groupName.equals("") || this.groupName.equals("baidu-1all")
                    || this.groupName.equals("baidu-3weibo")) {
                visibleContacts.remove(0);
            }
        } else {
            visibleContacts = null;
        }

        // Maps a one-character key such as "A" to that letter's ContactSection.
        this.selectedMap = cacheMgr;
        // The screen height picks the threshold: above 480 pixels gives 8, above 320 gives 7, and
        // anything lower gives 6. A context that is not an Activity keeps the default of 8.
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            if (display.getHeight() > 480) {
                this.visibleButtonCount = 8;
            } else if (display.getHeight() > 320) {
                visibleButtonCount = 7;
            } else {
                visibleButtonCount = 6;
            }
        }
        // Registers for callbacks from site type 0; onSuccess drives the delayed refresh.
        SiteManager.getInstance().getSiteByType(0).addListener(ContactsAdapter2.this);

    }

    void deleteContact(Contact item) {
        // The progress dialog appears only if deletion is still running after one second.
        // ShowDialogTask is posted with that delay, and ContactDeleteTask removes it and dismisses
        // the dialog when finished, so a fast delete shows no dialog.
        final Dialog pd = Util.createProgressDialog(context,
                R.string.contact_group_item_deleting_msg);
        final Runnable runnable = new ShowDialogTask(this, pd);// 延时1秒再显示提示

        handler.postDelayed(runnable, 1000);

        new ContactDeleteTask(this, item, runnable, pd).execute();

    }

    void runContactAction(Contact item) {
        // Unlike deleteContact, this shows the progress dialog at once and passes it to
        // DeleteGroupItemTask.
        final Dialog pd = Util.createProgressDialog(context,
                R.string.contact_delete_item_deleting_msg);
        pd.show();

        new DeleteGroupItemTask(this, item, pd).execute();

    }

    void showConfirmDialog(final Contact item) {
        // Requires an Activity context, because of the cast.
        View layout = ((Activity) context).getLayoutInflater().inflate(
                R.layout.alert_dialog, null);
        final Dialog alertDialog = new Dialog(context, R.style.dialog);
        alertDialog.show();
        final Window w = alertDialog.getWindow();
        w.setContentView(layout);
        String titleString = (String) context.getString(
                R.string.contact_delete_message, item.getName());
        // An empty group name uses the contact_delete strings; any other group uses the group-item
        // strings. Both fill in the contact's name.
        if (groupName == null || groupName.equals("")) {
            ((TextView) alertDialog.findViewById(R.id.title))
                    .setText(R.string.contact_delete_title);
            ((TextView) alertDialog.findViewById(R.id.message))
                    .setText(titleString);
        } else {
            ((TextView) alertDialog.findViewById(R.id.title))
                    .setText(context.getString(R.string.contact_delete_title2));
            String titleString2 = (String) context.getString(
                    R.string.contact_group_item_delete_title, item.getName());
            ((TextView) alertDialog.findViewById(R.id.message)).setText(titleString2);
        }

        Button btnOk = (Button) alertDialog.findViewById(R.id.btnOk);
        // Both listeners receive this dialog; the OK listener also receives the contact to act on.
        btnOk.setOnClickListener(new DeleteConfirmListener(this, item, alertDialog));
        Button btnCancel = (Button) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new DeleteCancelClickListener(this, alertDialog));

    }

    /**
     * 计划在5秒钟之后刷新
     */
    private void scheduleRefresh(int w) {
        // Cancelling the old task and timer first means a burst of success callbacks produces a
        // single refresh, five seconds after the last one.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The timer runs on a daemon thread. The task carries the site code, which becomes the
        // what of the handler message.
        timer = new Timer(true);
        timerTask = new RefreshTask(this, w);
        timer.schedule(timerTask, 5000);

    }

    /**
     * Checks both spellings, because setKeyword can store "baidu-1all" without the constructor's
     * normalisation.
     */
    final boolean isAllGroup() {
        return groupName.equals("") || groupName.equals("baidu-1all");
    }

    private boolean isWeiboGroup() {
        return groupName.equals("baidu-3weibo");
    }

    // ###########override###############	
    @Override
    public int getPositionForChar(char c) {
        // Returns 0 when there is no index map or the character is a space.
        if (selectedMap == null) {
            return 0;
        }
        if (c == 32)
            return 0;

        // Walks forward from c until a section exists: '#' continues at 'A', a missing 'Z' jumps
        // to getCount, and anything past 'Z' gives 0. Example: in the all group, with no 'C'
        // section and 'D' starting at index 10, asking for 'C' returns 12.
        while (true) {
            ContactSection section = (ContactSection) selectedMap
                    .get("" + c);
            // Adds 1 in every group and one more in the all and weibo groups, matching the tags
            // that applyButtonState sets.
            if (section != null)
                return isAllGroup() || isWeiboGroup() ? section.startIndex + 2
                        : section.startIndex + 1;

            if (c == '#')
                c = 'A';
            else if (c == 'Z')
                return getCount();
            else if (c > 'Z')
                return 0;
            else
                c = (char) (c + 1);

        }
    }

    @Override
    public int refreshIfChanged(String index, Button b1, Button b2, Button b3,
                                Button b4, ImageView[] iconViews, ViewGroup parent) {
        int count = 0;
        // Rebuilds the buttons only once per notifyDataSetChanged and returns how many were
        // filled, or 0 when nothing was pending.
        if (this.pendingRefresh) {
            pendingRefresh = false;
            count = applyButtonState(index, b1, b2, b3, b4, iconViews, parent);
        }
        return count;
    }

    @Override

    // 刷新延时5秒
    public void onSuccess(int site, int action, long arg2) {

        KxLog.logDebug(TAG4, "onResponsed:" + site + "," + arg2);
        // Only site codes 1 and 10007 schedule a refresh, and RefreshHandler reacts to exactly
        // these message codes.
        if (10007 == site || 1 == site) {
            scheduleRefresh(site);

        }

    }

    @Override
    public void onFailure(int site, int action, long task, String data) {
    }

    @Override
    public void onProgress(int site, int action, long task) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void setButtonsVisibility(int visibility, Button b0, Button b1, Button b2,
                                     Button b3, ImageView[] sideBtns) {
        b0.setVisibility(visibility);
        b1.setVisibility(visibility);
        b2.setVisibility(visibility);
        b3.setVisibility(visibility);
        for (ImageView iv : sideBtns)
            iv.setVisibility(visibility);
    }

    @Override
    public void setKeyword(String keyword) {
        this.groupName = keyword;

    }

    /**
     * Repeats init's list rebuild without touching context, the button threshold or listeners. The
     * list must again be non-empty in the all and weibo groups.
     */
    public void setData(List contactslist, HashMap cacheMgr) {
        this.contacts3 = contactslist;
        if (contacts3 != null) {
            visibleContacts = new ArrayList<Contact>(contacts3);
            if (this.groupName.equals("") || this.groupName.equals("baidu-1all")
                    || this.groupName.equals("baidu-3weibo")) {
                visibleContacts.remove(0);
            }
        } else {
            visibleContacts = null;
        }

        this.selectedMap = cacheMgr;

    }

    @Override
    public boolean isSelectable(int position) {
        // Position 0 is always selectable. A later position is selectable only when its initial
        // differs from the previous contact's, so only the first contact of each letter qualifies.
        // A null list or an out-of-range position gives false.
        if (contacts3 != null && position < contacts3.size()) {
            if (position <= 0)
                return true;
            Contact contact1 = (Contact) contacts3
                    .get(position);
            Contact contact0 = (Contact) contacts3
                    .get(position - 1);
            // return false if same as left
            return contact1.getInitial() != contact0.getInitial();
        }

        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {

        return true;
    }

    @Override
    public int getLayoutType(int position) {
        KxLog.logDebug(TAG4, "getPinnedHeaderState" + position);
        // Positions below 2 in the all and weibo groups, or below 1 elsewhere, return the default
        // 1030.
        int pos = this.isAllGroup() || isWeiboGroup() ? 2 : 1;
        int layoutType = 1030;

        // Results: 1030 for an empty list, a leading position or a contact without a sort key.
        // 1031 at the last position, or when the next contact's sort key starts with the same
        // character. 1032 when the next contact starts a different character. Example: sort keys
        // "li" then "liu" give 1031, while "li" then "ma" give 1032.
        if (contacts3 == null || contacts3.size() == 0) {
            return layoutType;
        } else if (position < pos) {
            return layoutType;
        } else if (position >= contacts3.size() || position + 1 >= contacts3.size()) {
            return 1031;
        }

        Contact cur = (Contact) contacts3
                .get(position);
        if (cur == null || cur.getSortKey() == null) {
            return layoutType;
        }

        char initial = cur.getSortKey().charAt(0);
        Contact next = (Contact) contacts3
                .get(position + 1);
        if (next == null || next.getSortKey() == null) {
            return 1031;
        }

        if (initial == next.getSortKey().charAt(0)) {
            return 1031;
        }

        layoutType = 1032;

        return layoutType;
    }

    @Override
    public int applyButtonState(String character, Button b1, Button b2, Button b3, Button b4,
                                ImageView[] iconViews, ViewGroup parent) {
        int count = 0;
        // With no index map, all buttons are hidden and 0 is returned.
        if (selectedMap == null) {
            KxLog.logVerbose(TAG4, "setBtnText mXingMap is null");
            setButtonsVisibility(View.GONE, b1, b2, b3, b4, iconViews);
            return count;
        }
        // 处理字母列表 开始
        ContactSection section = (ContactSection) selectedMap.get(character);
        // A missing section hides the buttons only when a parent is given.
        if (section == null) {// 该字母没有索引时隐藏
            KxLog.logVerbose(TAG4, "char index is null" + character);
            if (parent != null)
                setButtonsVisibility(View.GONE, b1, b2, b3, b4, iconViews);
            return count;
        }

        List list = section.entries;
        Integer lett_count = section.count;
        // Sections smaller than visibleButtonCount, or without entries, show no buttons; with a
        // threshold of 8, a section of 5 contacts returns 0.
        if (lett_count == null || lett_count.intValue() < visibleButtonCount
                || list == null || list.size() <= 0) {
            setButtonsVisibility(View.GONE, b1, b2, b3, b4, iconViews);
            return count;
        }

        KxLog.logVerbose(TAG4, "setBtnText:" + character + ": "
                + lett_count + "," + list.size());
        // Fills the buttons from the last entry backwards, at most four. Entry i gives its button
        // its first letter and a tag of startIndex + 1, plus one more in the all and weibo groups,
        // so startIndex 20 in the all group gives a tag of 22.
        int i = list.size() - 1;
        setButtonsVisibility(View.VISIBLE, b1, b2, b3, b4, iconViews);
        Button b = null;
        do {
            if (i < 0)
                break;
            if (count > 3)
                break;

            count++;
            switch (count) {
                case 1:
                    b = b1;
                    break;
                case 2:
                    b = b2;
                    break;
                case 3:
                    b = b3;
                    break;
                case 4:
                    b = b4;
                    break;
                default:
                    break;
            }
            if (b != null) {
                b.setText(((ContactIndexEntry) list.get(i)).letter
                        .subSequence(0, 1));
                int pos = ((ContactIndexEntry) list.get(i)).startIndex + 1;
                if (isAllGroup() || isWeiboGroup()) {
                    pos++;
                }
                b.setTag(pos);

                // XingTouchListener2 passes this tag to LinkmanList on release. The listener is
                // attached only for a LinkmanList parent, because it casts to that type.
                if (parent != null && parent instanceof LinkmanList) {
                    b.setOnTouchListener(new XingTouchListener2(this, parent));
                }
            }

            i--;

        } while (true);
        // The cases fall through, so fewer filled buttons hide more trailing slots. A count of 3
        // hides b4 and its icon, 2 also hides b3, and 0 or 1 hides every button and makes the
        // first icon invisible. A count of 4 changes nothing.
        switch (count) {
            case 0:
            case 1:
                iconViews[0].setVisibility(View.INVISIBLE);
                iconViews[1].setVisibility(View.GONE);
                b1.setVisibility(View.GONE);

                iconViews[2].setVisibility(View.GONE);
                b2.setVisibility(View.GONE);
            case 2:

                iconViews[3].setVisibility(View.GONE);
                b3.setVisibility(View.GONE);
            case 3:

                iconViews[4].setVisibility(View.GONE);
                b4.setVisibility(View.GONE);
            case 4:
        }
        return count;

    }

    /**
     * Returns the field itself, not a copy.
     */
    public List getVisibleContacts() {
        return visibleContacts;
    }

    public int getVisibleCount() {
        return visibleContacts != null ? visibleContacts.size() : 0;
    }

    @Override
    public String getItemKey(int position) {

        // Position 0 has no key. Other positions shift down by one before indexing contacts3, so
        // position 3 reads element 2.
        if (position == 0)
            return "";

        if (position > 0)
            position -= 1;

        if (contacts3 == null || contacts3.size() == 0) {
            return "";
        }

        if (position >= contacts3.size()) {
            return "";
        }

        Contact contact = (Contact) contacts3
                .get(position);
        if (contact == null || contact.getSortKey() == null) {
            return "";
        }

        // Initials outside 'A' to 'Z', such as digits, are grouped under "#".
        char initial = contact.getInitial();

        // 设置不符合规则的归入 '#'
        if (initial < 'A' || initial > 'Z') {
            initial = '#';

        }

        return "" + initial;
    }

    @Override
    public int getCount() {
        // Counts contacts3 including any header entry, unlike getVisibleCount.
        return contacts3 != null ? contacts3.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list or a position past the end, and getItemId then gives 0.
        return (contacts3 == null || contacts3.size() == 0 || position >= contacts3.size()) ? null
                : contacts3.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position) != null ? ((Contact) getItem(position)).getId()
                : 0;
    }

    @Override
    public int getItemViewType(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returns null when no contact exists at the position.
        View view = null;
        Contact contact = (Contact) getItem(position);
        if (contact == null) {
            KxLog.logVerbose(TAG4, "contact is null, pos is:" + position);
            return view;
        }

        // A new row inflates the layout once and caches every child view in a GroupItemViewHolder
        // stored as the view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mainlistitem_new, null);
            GroupItemViewHolder holder = new GroupItemViewHolder(this);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.mailListChildItemSummary);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.mainlistitem_newTitle);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.mainlistitem_newalphbetContainer);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.mainlistitem_newHeaderIcon);
            holder.moreButton = (ImageButton) convertView
                    .findViewById(R.id.mailListChildItemMoreBtn);
            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.mainlistitem_newHeaderIcon2);
            holder.divider = convertView
                    .findViewById(R.id.mainlistitem_newdivider);

            holder.arrowView = (ImageView) convertView.findViewById(R.id.mainlistitem_new_arrow);
            holder.firstButton = (Button) holder.container
                    .findViewById(R.id.alphabet_bt1);
            holder.secondButton = (Button) holder.container
                    .findViewById(R.id.alphabet_bt2);
            holder.thirdButton = (Button) holder.container
                    .findViewById(R.id.alphabet_bt3);
            holder.fourthButton = (Button) holder.container
                    .findViewById(R.id.alphabet_bt4);
            holder.iconViews[0] = (ImageView) holder.container
                    .findViewById(R.id.mailListChildItemArrow01);
            holder.iconViews[1] = (ImageView) holder.container
                    .findViewById(R.id.mailListChildItemArrow02);
            holder.iconViews[2] = (ImageView) holder.container
                    .findViewById(R.id.mailListChildItemArrow03);
            holder.iconViews[3] = (ImageView) holder.container
                    .findViewById(R.id.mailListChildItemArrow04);
            holder.iconViews[4] = (ImageView) holder.container
                    .findViewById(R.id.mailListChildItemArrow05);
            convertView.setTag(holder);

        }

        GroupItemViewHolder holder = (GroupItemViewHolder) convertView.getTag();

        char initial = contact.getInitial();
        String sortKey = "" + initial;

        // 如果是同一个字母分组，前面的已经显示过,后面就不显示，否则显示这个分组
        if (position != 0 && initial == ((Contact) contacts3.get(position - 1)).getInitial()) {
            holder.container.setVisibility(View.GONE);
        } else {
            if (holder.titleView != null) {
                holder.titleView.setText(sortKey);
                applyButtonState(sortKey, holder.firstButton,
                        holder.secondButton, holder.thirdButton,
                        holder.fourthButton, holder.iconViews, parent);
                holder.container.setVisibility(View.VISIBLE);
            }
        }

        // state picks the avatar flag at the end: 0 hides it, while 1 and 2 show two different
        // flag images.
        int state = 0;
        holder.statusIcon.setImageResource(R.drawable.kx_contacts_arrow_down);
        // Row 0 of the weibo group never shows the letter header.
        if (position == 0 && this.isWeiboGroup()) {
            holder.container.setVisibility(View.GONE);
        }

        // Row 0 of the all group is the personal card. Its photo, login state and completeness
        // replace the normal contact summary.
        if (position == 0 && this.isAllGroup()) {
            holder.container.setVisibility(View.GONE);
            holder.moreButton.setImageBitmap(contact.getAvatar(context));
            // 优化图大小
            Bitmap photo = ContactUtil.createRoundedScaledBitmap(context,
                    PersonalCard.getInstance().getPhoto(), context
                    .getResources().getInteger(
                            R.integer.personal_avatar_size));
            // The previous soft reference is cleared and replaced by one to the freshly scaled
            // photo; with no photo, the default head icon is used.
            if (holder.imageRef != null) {
                holder.imageRef.clear();
                holder.imageRef = null;
            }

            if (photo != null) {
                holder.imageRef = new SoftReference<Bitmap>(photo);
            }
            if (holder.imageRef != null && holder.imageRef.get() != null) {
                holder.moreButton.setImageBitmap((Bitmap) holder.imageRef.get());
            } else {
                holder.moreButton.setBackgroundResource(R.drawable.defaultheadicon);
                holder.moreButton.setImageBitmap(null);
            }
            holder.arrowView.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            // When not logged in to site type 0, the bin-safe icon is shown. When logged in, the
            // arrow icon is shown, plus the arrow view only for a verified current user.
            if (!SiteManager.getInstance().getSiteByType(0)
                    .isLoggedIn()) {
                holder.statusIcon
                        .setImageResource(R.drawable.kx_contact_bin_safe);
            } else {
                if (SiteManager.getInstance().getSiteByType(0)
                        .getCurrentUser().isVerified()) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                }
                holder.statusIcon.setImageResource(R.drawable.kx_contacts_arrow_down);
            }
            String summary = contact.getName()
                    + " "
                    + context.getString(R.string.mail_list_personalcard_subname)
                    + PersonalCard.getInstance().getCompleteness()
                    + context.getString(R.string.greater_than_sign);
            holder.subtitleView
                    .setText(Util.getSizedColorText(summary,
                            (int) context
                                    .getResources()
                                    .getDimension(
                                            R.dimen.mail_list_child_item_summary_size),
                            context.getResources().getColor(
                                    R.color.kx_color_gray4), contact
                            .getName().length(), summary.length()));

            // Registered and connected gives state 1, registered but not connected gives 2, and
            // unregistered stays at 0.
            if (UserManager.getInstance().isRegistered()) {
                if (UserManager.getInstance().isConnected()) {
                    state = 1;
                } else {
                    state = 2;
                }
            }
        } else {
            holder.subtitleView.setText(contact.getName());
            KxLog.logDebug("ContactUtil", "name = " + contact.getName());
            if (contact.getAvatar(context) != null) {
                holder.moreButton.setImageBitmap(contact.getAvatar(context));
            } else {

                holder.moreButton.setBackgroundResource(R.drawable.defaultheadicon);
                holder.moreButton.setImageBitmap(null);

            }
            // Other rows take their state from ContactManager's cache check.
            state = ContactManager.getInstance().hasAnyCached(contact);

            holder.statusIcon.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            // Status icons appear only for contacts with a first phone number. The verified arrow
            // also needs a login and a verified raw id.
            if (contact.getPhoneNumber(0) != null) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                if (SiteManager.getInstance().getSiteByType(0)
                        .isLoggedIn()) {
                    if (SnsUserUtils.isVerifiedUser(
                            contact.getRawId(0), 0)) {
                        holder.arrowView.setVisibility(View.VISIBLE);

                    }
                    holder.statusIcon
                            .setImageResource(R.drawable.kx_contacts_arrow_down);
                } else {
                    holder.statusIcon
                            .setImageResource(R.drawable.kx_contact_bin_safe);
                }
            }
        }

        // The divider's tag holds the adapter position; onClick adds one to convert it to
        // onItemClick's numbering.
        holder.divider.setOnClickListener(this);
        holder.divider.setTag(new Integer(position));
        if (state == 0) {
            holder.avatarView.setVisibility(View.GONE);
        } else if (state == 1) {
            holder.avatarView.setImageResource(R.drawable.contact_avatar_flag_kx);
            holder.avatarView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            holder.avatarView
                    .setImageResource(R.drawable.contact_avatar_flag_kx_come);
            holder.avatarView.setVisibility(View.VISIBLE);
        }

        view = convertView;
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (contacts3 == null || contacts3.size() == 0);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag lets the next refreshIfChanged call rebuild the buttons once per notification.
        pendingRefresh = true;
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (R.id.mainlistitem_newdivider == v.getId()) {
            // A divider tap is routed as an item click; the divider's id then selects the detail
            // screen, or the personal card, with the flag true.
            onItemClick(null, v, ((Integer) v.getTag()) + 1, 0);
            KxStatisticsLog.increment("rdweiblstct");
        }
    }

    // //#########click item#######
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Positions here are one ahead of contacts3 indexes: 0 is ignored, and position 1 is
        // element 0, the header entry in the all and weibo groups.
        if (position == 0) {
            return;
        }

        Contact contact = (Contact) contacts3
                .get(position - 1);
        if (contact == null) {
            KxLog.logVerbose(TAG4, "onItemClick contact item is null");
            return;
        }

        // The all group's header entry opens the personal card, with the flag true when reached
        // through the divider.
        if (position == 1 && this.isAllGroup()) {
            if (view != null && view.getId() == R.id.mainlistitem_newdivider) {
                KxLog.logDebug(TAG4, "onItemClick openPersonalCardView true");
                ContactUtil.openPersonalCard(context, true);
            } else {
                ContactUtil.openPersonalCard(context);
                KxStatisticsLog.increment("con_card");
            }
        } else if (position == 1 && this.isWeiboGroup()) {
            KxStatisticsLog.increment("batconweibgrpct");
            Intent intent = new Intent(context, WeiboMultiAssociateActivity.class);
            context.startActivity(intent);
        } else if ((view != null && view.getId() == R.id.mainlistitem_newdivider)
                || groupName.equals("baidu-3weibo")) {
            KxLog.logDebug(TAG4, "onItemClick OpenContactDetailActivity true");
            Util.openContactDetail(context,
                    contact.getId(), "", true);
        } else {
            Util.openContact(context, contact.getId(), "");
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
                                   long id) {
        // Always returns true, consuming the long click even when no menu is shown.
        KxStatisticsLog.increment("con_longmenu");
        if (position == 0) {
            return true;
        }

        Contact contact = (Contact) contacts3
                .get(position - 1);
        if (contact == null) {
            KxLog.logVerbose(TAG4, "item is null");
            return true;
        } else if (position == 1 && this.isAllGroup()
                && UserManager.getInstance().getUsername().equals("")) {
            return true;
        } else if (position == 1 && this.isWeiboGroup()) {
            return true;
        }

        View layout = inflater.inflate(R.layout.alert_dialog_menu_item,
                null);

        TextView titleText = (TextView) layout
                .findViewById(R.id.alertTitleMenuItem);
        titleText.setText(contact.getName());// 名字

        // Stored in popupDialog so the shared cancelListener can close it.
        popupDialog = new Dialog(context, R.style.dialog);
        popupDialog.setContentView(layout);
        popupDialog.show();
        String[] menus = null;

        if (position == 0 && this.isAllGroup()) {
            menus = new String[]{context.getString(R.string.recover_context_menu),
                    context.getString(R.string.exit_context_menu)};
        } else if (groupName.equals("")) // 字母的全部分组
        {
            if (contact.getPhones().size() == 0) {
                menus = new String[]{
                        context.getString(R.string.join_blacklink_context_menu),
                        context.getString(R.string.join_whitelist_context_menu),
                        context.getString(R.string.delete_context_menu)};

            } else {
                menus = new String[]{
                        context.getString(R.string.call_menu),
                        context.getString(R.string.sms_menu),
                        context.getString(R.string.join_capsulemail),
                        context.getString(R.string.join_blacklink_context_menu),
                        context.getString(R.string.join_whitelist_context_menu),
                        context.getString(R.string.delete_context_menu)};
            }
        } else if (groupName.equals("baidu-2kx")
                || groupName.equals("baidu-3weibo")) {
            if (contact.getPhones().size() == 0) {
                menus = new String[]{
                        context.getString(R.string.join_blacklink_context_menu),
                        context.getString(R.string.join_whitelist_context_menu)};

            } else {
                menus = new String[]{context.getString(R.string.call_menu),
                        context.getString(R.string.sms_menu),
                        context.getString(R.string.join_capsulemail),
                        context.getString(R.string.join_blacklink_context_menu),
                        context.getString(R.string.join_whitelist_context_menu)};
            }
        } else {
            if (contact.getPhones().size() == 0) {
                menus = new String[]{
                        context.getString(R.string.join_blacklink_context_menu),
                        context.getString(R.string.join_whitelist_context_menu),
                        context.getString(R.string.delete_group_item_context_menu)};

            } else {
                menus = new String[]{context.getString(R.string.call_menu),
                        context.getString(R.string.sms_menu),
                        context.getString(R.string.join_capsulemail),
                        context.getString(R.string.join_blacklink_context_menu),
                        context.getString(R.string.join_whitelist_context_menu),
                        context.getString(R.string.delete_group_item_context_menu)};
            }
        }

        layout.findViewById(R.id.alertButtonMenuItem)
                .setVisibility(View.GONE);
        layout.findViewById(R.id.alertMenuItem)
                .setVisibility(View.VISIBLE);
        ListView mmmenu = (ListView) layout
                .findViewById(R.id.alert_menu_item_list);
        mmmenu.setAdapter(new ArrayAdapter<String>(context,
                R.layout.alert_menuitem, R.id.alertMenuItemTv, menus));

        // The listener receives the click position and the contact; which action an index means
        // depends on which menu array was built above.
        mmmenu.setOnItemClickListener(new ContactMenuItemClickListener(this, position, contact));

        View vv = popupDialog.findViewById(R.id.alertCancelMenuItem);
        vv.setOnClickListener(cancelListener);
        return true;
    }
}
