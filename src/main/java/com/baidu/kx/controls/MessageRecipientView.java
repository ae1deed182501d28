/*
 * Manages a recipient entry area built from horizontal LinearLayout rows inside a ScrollView. Each
 * recipient is a TextView chip, and the EditText inputField is kept after the last chip. The
 * recipients list is the model: layoutRecipients appends chips by measured width and starts a new
 * row when maxRowWidth would be exceeded, while relayoutRecipients clears every row and rebuilds
 * from the list. Recipients come from typed text through parseRecipient, from contact matches and
 * from contact selections, and duplicates are rejected by key. collapse turns pending text into a
 * recipient and may swap the ScrollView for a summary in hintView; showInputField reverses this.
 */
package com.baidu.kx.controls;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.MatchPanelAdapter;
import com.baidu.kx.people.AccountInfo;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.kx.service.contact.ContactMatchService;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageRecipientView implements View.OnFocusChangeListener {

    private Context context;
    private LayoutInflater inflater = null;
    private LinearLayout rowContainer;
    private ScrollView scrollView;
    /**
     * Sum of the measured widths of the views in the last row, compared against maxRowWidth when
     * deciding to wrap.
     */
    private int currentRowWidth = 0;
    /**
     * Screen width minus the recipient_edit_margin dimension, set in initViews.
     */
    private int maxRowWidth = 0;
    /**
     * Width in pixels counted for inputField when it is placed at the end of a row.
     */
    private static final int EDIT_MIN_WIDTH = 40;
    EditText inputField;
    com.baidu.kx.adapter.MatchPanelAdapter adapter = null;
    /**
     * Recipients in insertion order; containsRecipient matches on each entry's name, while the
     * chips show its number.
     */
    private List recipients = new LinkedList();
    /**
     * Pending typed text, kept in step with inputField by onContactMatch and deleteBackward.
     */
    public String searchText = "";
    /**
     * Set by collapse and cleared by showInputField.
     */
    public boolean collapsed = false;
    private TextView hintView;
    /**
     * Stored by setCursorPosition, onContactMatch and deleteBackward; getCursorPosition refreshes
     * it from inputField only while cursorCaptured is false.
     */
    int cursorPosition = 0;
    boolean cursorCaptured = false;
    private static final String LOG_TAG = "MessageRecipientView";
    InputViewController callback;
    /**
     * Display names longer than 12 characters are cut to 12 and get "..." appended.
     */
    private static final int MAX_NAME_LENGTH = 12;

    /**
     * Shared by rowContainer and inputField, which initViews registers it on.
     */
    View.OnClickListener clickListener = new RecipientClickListener(this);

    public MessageRecipientView(Context context,
            ScrollView scrollView, TextView hintView, InputViewController callback,
            MatchPanelAdapter adapter) {
        this.context = context;
        this.scrollView = scrollView;
        this.hintView = hintView;
        this.callback = callback;
        this.adapter = adapter;
        initViews();
    }

    /**
     * Linear scan comparing sim with each recipient's name; an empty list gives false.
     */
    private boolean containsRecipient(String sim) {
        boolean containsRecipients = false;
        for (int i = 0; i < recipients.size(); ++i) {
            if (sim.equals(((Recipient) recipients.get(i)).name)) {
                containsRecipients = true;
                break;
            }
        }
        return containsRecipients;
    }

    /**
     * Returns null for a duplicate name, showing a toast only when warnning is true. Otherwise
     * alias becomes the display name; for example, "Alexander Hamilton" (18 characters) becomes
     * "Alexander Ha...".
     */
    private Recipient createEntry(boolean starred, String name, String alias, boolean warnning) {
        Recipient recipient = null;
        if (containsRecipient(name)) {
            if (warnning) {
                Toast.makeText(this.context, R.string.inputfilter_phonenumber,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            String tempName = alias.length() > MAX_NAME_LENGTH
                    ? alias.substring(0, MAX_NAME_LENGTH) + "..." : alias;
            recipient = new Recipient(this, name, tempName, starred);
        }
        return recipient;

    }

    /**
     * Static entry point that lets other classes in the package remove a recipient through
     * createRemove.
     */
    static void access$2700(MessageRecipientView recipientView, Recipient recipient) {
        recipientView.createRemove(recipient);
    }

    /**
     * A full relayout is used because removing a chip can change which row each later chip fits
     * in; a null recipient is ignored.
     */
    private void createRemove(Recipient recipient) {
        if (recipient != null) {
            recipients.remove(recipient);
            relayoutRecipients();
        }
    }

    // Appends the given recipients after the existing ones, wrapping into a new row when the current one is full.
    private void layoutRecipients(List recipientSet) {
        if (recipientSet == null || recipientSet.size() == 0) {
            KxLog.logVerbose(LOG_TAG, "updateRecipientsControl, recipients is null");
            return;
        }
        // The last row holds the input field and is where new chips continue.
        LinearLayout recipientLayout = (LinearLayout) this.rowContainer
                .getChildAt(this.rowContainer.getChildCount() - 1);
        // The input field is detached so it can be re-added after the new chips.
        recipientLayout.removeView(this.inputField);
        // Gives back the 40 pixels counted for the input field, unless the row is 40 pixels or
        // narrower.
        if (this.currentRowWidth > EDIT_MIN_WIDTH) {
            currentRowWidth -= EDIT_MIN_WIDTH;
        }

        // Runs size + 1 times; the extra final pass places inputField with its fixed 40-pixel
        // width.
        for (int i = 0; i <= recipientSet.size(); i++) {
            TextView view;
            int measuredWidth;
            if (i != recipientSet.size()) {
                Recipient recipient = (Recipient) recipientSet.get(i);
                view = this.createRecipientView(recipient);
                // Unspecified measure specs give each chip its natural width before it is
                // attached.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                measuredWidth = view.getMeasuredWidth();
                KxLog.logVerbose(LOG_TAG,
                        recipient.number + " mesure width: " + measuredWidth + "current:"
                                + currentRowWidth);
            } else {
                view = inputField;
                measuredWidth = EDIT_MIN_WIDTH;
            }
            // Example: maxRowWidth 680, currentRowWidth 600 and a chip of 120 give 720 > 680, so
            // the chip starts a new row and currentRowWidth becomes 120. A chip wider than
            // maxRowWidth starts a new row even when the current row is empty.
            if (currentRowWidth + measuredWidth > this.maxRowWidth) {
                // With three or more rows, the ScrollView is fixed to the
                // topup_recipient_row_height dimension so further rows scroll; below that it wraps
                // its content.
                if (rowContainer.getChildCount() >= 3) {
                    int rowMaxHeight = (int) context.getResources().getDimension(
                            R.dimen.topup_recipient_row_height);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, rowMaxHeight);
                    this.scrollView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    this.scrollView.setLayoutParams(layoutParams);
                }
                currentRowWidth = 0;
                recipientLayout = this.createRow();
                recipientLayout.addView(view);
                rowContainer.addView(recipientLayout);
            } else {
                recipientLayout = (LinearLayout) this.rowContainer.getChildAt(this.rowContainer
                        .getChildCount() - 1);
                recipientLayout.addView(view);
            }
            currentRowWidth += measuredWidth;
        }
        // Focus returns to the input field once it has been re-added.
        this.inputField.requestFocus();
    }

    private TextView createRecipientView(Recipient recipient) {
        TextView view = (TextView) inflater.inflate(R.layout.textview_sms_receiver_info, null);
        view.setText(recipient.number);
        // The Recipient is stored as the chip's tag, so code that holds only the view can reach
        // it.
        view.setTag(recipient);
        view.setOnTouchListener(new TagTouchListener(this));
        return view;
    }

    /**
     * Requires context to be an Activity, because the display width is read through its window
     * manager; a 720-pixel display with a 40-pixel margin gives maxRowWidth 680. The first row
     * holds only the input field.
     */
    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.inflater = mInflater;
        rowContainer = (LinearLayout) this.scrollView.findViewById(R.id.recipients_container);
        maxRowWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
        int margin = (int) context.getResources().getDimension(R.dimen.recipient_edit_margin);
        maxRowWidth = maxRowWidth - margin;
        inputField = createInputField();
        hintView.setOnFocusChangeListener(this);
        rowContainer.setOnClickListener(clickListener);
        inputField.setOnClickListener(clickListener);

        LinearLayout row = this.createRow();
        row.addView(inputField);
        rowContainer.addView(row);
    }

    /**
     * Clears every row, resets the width count and the ScrollView height, and puts inputField
     * alone in a new row. It then lays out the whole recipients list again, so the rows reflect
     * the list after any removal or replacement.
     */
    private void relayoutRecipients() {
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            ((LinearLayout) rowContainer.getChildAt(i)).removeAllViews();
        }
        currentRowWidth = 0;
        rowContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.scrollView.setLayoutParams(layoutParams);
        LinearLayout row = createRow();
        row.addView(inputField);
        rowContainer.addView(row);
        layoutRecipients(recipients);
        inputField.requestFocus();
    }

    private LinearLayout createRow() {
        LinearLayout searchRowLayout = new LinearLayout(context);
        searchRowLayout.setBackgroundResource(R.drawable.rect_text_background);
        searchRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchRowLayout.setLayoutParams(layoutParams);
        return searchRowLayout;
    }

    private EditText createInputField() {
        // Assigns the field as well as returning it, and registers this class as its focus
        // listener.
        inputField = new EditText(context);
        inputField.setOnFocusChangeListener(this);
        inputField.requestFocus();
        inputField.setSingleLine(true);
        inputField.setMinWidth(90);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputField.setLayoutParams(lp);
        // With TYPE_NULL the field has no text input class; its text is set by onContactMatch and
        // deleteBackward.
        inputField.setInputType(InputType.TYPE_NULL);
        inputField.setBackgroundResource(R.drawable.rect_text_background);
        inputField.setTextColor(context.getResources().getColor(R.color.text_main));
        inputField.setOnTouchListener(new FlagResetTouchListener(this));
        inputField.addTextChangedListener(new RecipientTextWatcher(this));
        return inputField;
    }

    /**
     * Returns null for null or empty text, for a duplicate (with a toast when warning is true) and
     * for text containing "admin". Otherwise the first contact with that phone number supplies the
     * display name and starred flag. With no match, the number itself is the name and favorite
     * stays true.
     */
    public Recipient parseRecipient(String alias, boolean warning) {
        Recipient recipient = null;
        if (alias == null || alias.equals("")) {
            return recipient;
        }
        String number = alias;
        if (containsRecipient(number)) {
            if (warning) {
                Toast.makeText(this.context, R.string.inputfilter_phonenumber,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean favorite = true;
            if (number.contains("admin")) {
                return recipient;
            }
            String name;
            ContactManager manager = ContactManager.getInstance();
            List contacts = manager.getContactsByPhone(number);
            if (contacts != null && contacts.size() > 0) {
                name = ((Contact) contacts.get(0)).getName();
                favorite = ((Contact) contacts.get(0)).isStarred();
            } else {
                name = number;
            }
            String str = name.length() > MAX_NAME_LENGTH
                    ? name.substring(0, MAX_NAME_LENGTH) + "..." : name;
            recipient = new Recipient(this, number, str, favorite);
        }
        return recipient;

    }

    /**
     * Acts only while collapsed; shows the ScrollView, hides the summary and focuses the field.
     */
    public void showInputField() {
        if (collapsed) {
            collapsed = false;
            this.scrollView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            inputField.requestFocus();
        }
    }

    public void setCursorPosition(int position) {
        this.cursorPosition = position;
    }

    /**
     * Appends without a duplicate check, so callers filter through parseRecipient or createEntry
     * first; only the new chip is laid out, not the whole list.
     */
    public void addRecipient(Recipient recipient) {
        if (recipient == null) {
            return;
        }
        List recipientSet = new LinkedList();
        recipientSet.add(recipient);
        recipients.add(recipient);
        layoutRecipients(recipientSet);
    }

    /**
     * Keyed on the match's pinyin, with its name as the display text; a duplicate shows a toast
     * and adds nothing.
     */
    public void addContactMatch(ContactMatchItem contactMatch) {
        Recipient r = createEntry(false, contactMatch.getPinyin(), contactMatch.getName(), true);
        if (r != null) {
            addRecipient(r);
        }
    }

    /**
     * Keeps searchText and inputField in step with the matcher's text. cursorChanged is the growth
     * in length and is at least 1: going from "13" to "135" gives 1, and a shorter name also gives
     * 1.
     */
    public void onContactMatch(ContactMatchService.ClickMatchListener listener, List contactMatchList, String name,
            int keyCode) {
        KxLog.logDebug(LOG_TAG, "onClickMatchListener:" + name + ":" + keyCode);
        int cursorChanged = name.length() - searchText.length();
        if (cursorChanged <= 0) {
            cursorChanged = 1;
        }
        this.searchText = name;
        // For keyCode 19, the last character of name is dropped and the rest becomes a recipient,
        // with a toast on duplicates; for example, "1380" gives "138". The pending text is then
        // cleared.
        if (keyCode == 19) {
            if (searchText == null || searchText.equals("")) {
                return;
            }
            searchText = searchText.substring(0, searchText.length() - 1);
            Recipient r = parseRecipient(searchText, true);
            searchText = "";
            inputField.setText("");
            addRecipient(r);
        }
        // Moves the cursor forward by cursorChanged and clamps it to the text length: selection 3,
        // change 1 and text "135" give 4, which is clamped to 3.
        if (!inputField.getText().toString().equals(searchText)) {
            this.cursorPosition = cursorChanged + inputField.getSelectionStart();
            inputField.setText(searchText);
            cursorPosition = cursorPosition < searchText.length() ? cursorPosition : searchText
                    .length();
            KxLog.logVerbose(LOG_TAG, cursorPosition + "," + searchText.length());
            inputField.setSelection(cursorPosition);
        }
    }

    /**
     * A null list is ignored. Each string is parsed without toasts, and because recipients grows
     * inside the loop, a number repeated within the batch is also dropped as a duplicate. All new
     * chips are laid out in one pass.
     */
    public void addRecipients(List recipientSet) {
        if (recipientSet != null) {
            List newRecipientSet = new LinkedList();
            Iterator iterator = recipientSet.iterator();
            while (iterator.hasNext()) {
                String numberProvider = (String) iterator.next();
                Recipient recipient = parseRecipient(numberProvider, false);
                if (recipient != null) {
                    newRecipientSet.add(recipient);
                    recipients.add(recipient);
                }
            }
            layoutRecipients(newRecipientSet);
        }
    }

    /**
     * Replaces the selection: only recipients whose checked flag is set are kept, entries from
     * contactSelList are then added, and the rows are rebuilt.
     */
    public void setContactSelection(boolean multiSelection, List contactSelList) {
        List starredAndCheckedList = new LinkedList();
        for (Recipient recipient : (List<Recipient>) recipients) {
            if (recipient.checked) {
                starredAndCheckedList.add(recipient);
            }
        }
        recipients.clear();
        recipients.addAll(starredAndCheckedList);

        if (contactSelList != null) {
            for (Iterator iter = contactSelList.iterator(); iter.hasNext();) {
                Contact contact = (Contact) iter.next();
                // A null contact or a null group list stops processing of all remaining contacts,
                // not just this one.
                if (contact == null || contact.getGroups() == null) {
                    KxLog.logVerbose(LOG_TAG, "setContactSelList, contact is null "
                            + "or phone list is null");
                    break;
                }
                // With several groups and multiSelection, each enabled AccountInfo adds its name
                // as a key. With exactly one group, the first phone number is used. Several groups
                // without multiSelection add nothing. Duplicates are skipped without a toast.
                if (contact.getGroups().size() > 1 && multiSelection) {
                    Iterator iterator2 = contact.getGroups().iterator();
                    while (iterator2.hasNext()) {
                        AccountInfo accountInfo = (AccountInfo) iterator2.next();
                        if (accountInfo != null && accountInfo.enabled) {
                            String groupNum = accountInfo.name;
                            Recipient recipientSet = createEntry(false, groupNum, contact.getName(),
                                    false);
                            if (recipientSet != null) {
                                recipients.add(recipientSet);
                            }
                        }
                    }
                } else if (contact.getGroups().size() == 1) {
                    String phoneNumber = (String) contact.getPhones().get(0);
                    Recipient recipientSet = createEntry(false, phoneNumber, contact.getName(),
                            false);
                    if (recipientSet != null) {
                        recipients.add(recipientSet);
                    }
                }
            }

        }
        relayoutRecipients();
        // Restores the pending text after the relayout and puts the cursor at its end.
        if (!searchText.equals("")) {
            inputField.setText(searchText);
            cursorPosition = searchText.length();
            inputField.setSelection(cursorPosition);
        }
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    /**
     * Commits pending text as a recipient (with a toast on duplicates) and clears the field;
     * collapsed is set even when the view stays expanded.
     */
    public void collapse() {
        collapsed = true;
        Recipient recipient = parseRecipient(inputField.getText().toString(), true);
        this.addRecipient(recipient);
        inputField.setText("");
        // hintView replaces the ScrollView only when there is more than one row or no recipient; a
        // single row that holds recipients stays visible.
        if (rowContainer.getChildCount() > 1 || recipients.size() <= 0) {
            this.scrollView.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            if (recipients.size() > 0) {
                String receiverInfo = context.getString(R.string.recipient) + " "
                        + ((Recipient) recipients.get(0)).number;
                // start skips the separating space, so the size and colour spans cover only the
                // recipient_left part.
                int start = receiverInfo.length() + 1;
                receiverInfo += " "
                        + context.getString(R.string.recipient_left, recipients.size());
                SpannableString msp = new SpannableString(receiverInfo);
                int fontsize = 14;
                // 14 with dip set to true means 14 density-independent pixels; 0xFF999999 below is
                // an opaque grey.
                msp.setSpan(new AbsoluteSizeSpan(fontsize, true), start, receiverInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int fontColor = 0xFF999999;
                msp.setSpan(new ForegroundColorSpan(fontColor), start, receiverInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintView.setText(msp);
            } else {
                hintView.setText("");
            }

        }
    }

    /**
     * Fires for both hintView and inputField; when either gains focus, the footer is shown, the
     * area is expanded and the soft keyboard is hidden.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            callback.setFooterVisible(true);
            showInputField();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

    /**
     * Returns recipient names in list order, followed by searchText when it is not empty; with no
     * recipients and no text the list is empty.
     */
    public ArrayList getRecipientAddresses() {
        ArrayList addresses;
        if (recipients == null || recipients.size() == 0) {
            addresses = new ArrayList();
        } else {
            addresses = new ArrayList(recipients.size());
        }
        for (int i = 0; i < recipients.size(); i++) {
            Recipient r = (Recipient) recipients.get(i);
            addresses.add(r.name);
        }
        String text = searchText;
        if (text != null && text.length() > 0) {
            addresses.add(text);
        }
        return addresses;
    }

    /**
     * Returns one contact per recipient in list order; unlike getRecipientAddresses, it leaves out
     * the pending searchText.
     */
    public ArrayList getRecipientContacts() {
        ArrayList contacts;

        if (recipients == null || recipients.size() == 0) {
            contacts = new ArrayList();
        } else {
            contacts = new ArrayList(recipients.size());
        }
        for (int i = 0; i < recipients.size(); i++) {
            Recipient r = (Recipient) recipients.get(i);
            String number = r.name;
            // The first contact that holds the number, else one made for the number alone.
            contacts.add(ContactManager.getInstance().getOrCreateContact(number));
        }
        return contacts;
    }

    /**
     * With the cursor at 0, the last recipient is removed. Otherwise the character before the
     * cursor is removed from searchText; for example, "1385" with cursor 2 becomes "185" with
     * cursor 1. Assumes inputField's selection lies within searchText.
     */
    public String deleteBackward() {
        int selectPosition = inputField.getSelectionStart();
        if (selectPosition == 0) {
            if (recipients.size() > 0) {
                createRemove((Recipient) recipients.get(recipients.size() - 1));
            }
        } else {
            searchText = searchText.substring(0, selectPosition - 1)
                    + searchText.substring(selectPosition,
                            searchText.length());
            inputField.setText(searchText);
            cursorPosition = (selectPosition - 1);
            inputField.setSelection(cursorPosition);
        }
        return searchText;
    }

    /**
     * Empties the list and rebuilds the rows, leaving inputField alone in one row.
     */
    public void clearRecipients() {
        recipients.clear();
        relayoutRecipients();
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * While cursorCaptured is false, a call reads the live selection; after that, calls return the
     * stored value until the flag is cleared.
     */
    public int getCursorPosition() {
        if (!cursorCaptured) {
            cursorPosition = inputField.getSelectionStart();
        }
        cursorCaptured = true;
        return cursorPosition;
    }

    /**
     * Removes all rows, including the one holding inputField, empties recipients and drops
     * callback; searchText and inputField's text are left unchanged.
     */
    public void reset() {
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            ((LinearLayout) rowContainer.getChildAt(i)).removeAllViews();
        }
        rowContainer.removeAllViews();
        recipients.clear();
        callback = null;
    }

}
