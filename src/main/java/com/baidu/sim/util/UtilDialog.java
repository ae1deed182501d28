/*
 * Builds and shows the app's dialogs: a picker for contacts with several numbers, a two-button
 * alert, one- and two-button confirmations, a found-accounts list and a location editor. Each show
 * method inflates a layout, shows a Dialog, fills its text views and attaches listener objects
 * that are built with that dialog. Several methods cast the Context to Activity, so they need an
 * Activity. The picker first runs buildMultiChoiceMaps to get its rows. With no rows it calls
 * notifyChatSelection at once; otherwise it builds a dialog whose listeners receive the same
 * context, type and contacts.
 */
package com.baidu.sim.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.MultiSendChatAcitivity;
import com.baidu.contacts.R;
import com.baidu.kx.adapter.MultiChoosePhoneAdapter;
import com.baidu.kx.adapter.RecoveryAccountSelectAdapter;
import com.baidu.kx.controls.Refreshable;
import com.baidu.kx.people.AccountInfo;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.PersonalCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UtilDialog {
    /**
     * These are the map keys of the picker rows; buildMultiChoiceMaps writes the same strings as
     * literals, so a rename must change both places.
     */
    private static final String KEY_CONTACT_POS = "contactPos";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PHONE_POS = "phonePos";
    private static final String TAG = "UtilDialog";

    // One map per phone number of every contact that has more than one number; numbers in enabledList start selected
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List buildMultiChoiceMaps(List<Contact> contacts, List<String> enabledList) {
        // Null or empty input yields null rather than an empty list, so callers must test for both
        // cases, as showMultiChoiceDialog does.
        if (contacts == null || contacts.size() == 0) {
            KxLog.logVerbose("UtilDialog", "initMapForMutipleChoose, contactList is null or size is 0");
            return null;
        }
        List<HashMap<String, String>> listItem = new ArrayList<>();
        for (Integer i = 0; contacts != null && i < contacts.size(); i++) {
            Contact contact = (Contact) contacts.get(i);
            // Only contacts with more than one number add rows. A contact with zero or one number
            // is skipped but still advances i, so contactPos stays its index in the full list.
            // Example: A with 2 numbers, B with 1 and C with 3 give five rows, with contactPos
            // 0,0,2,2,2 and phonePos 0,1,0,1,2.
            for (Integer j = 0; contact != null && contact.getGroups() != null
                                                   && contact.getGroups().size() > 1
                                                   && j < contact.getGroups().size(); j++) {
                AccountInfo phone = (AccountInfo) contact.getGroups().get(j);
                HashMap<String, String> map = new HashMap<>();
                map.put("name", contact.getName());
                map.put("phone", phone.name);
                map.put("contactPos", i.toString());
                map.put("phonePos", j.toString());
                // The flag is reset on the contact's own AccountInfo before the list is checked,
                // so a number missing from enabledList ends up unselected even if an earlier call
                // selected it. The selection lives on these shared objects, not in the map.
                phone.enabled = false;
                if (enabledList != null) {
                    Iterator iterator = enabledList.iterator();
                    while (iterator.hasNext()) {
                        String number = (String) iterator.next();
                        // Each listed number is compared with the account name by exact string
                        // equality, stopping at the first hit; entries of enabledList must be
                        // non-null.
                        if (number.equals(phone.name)) {
                            KxLog.logVerbose("UtilDialog", number + "select");
                            phone.enabled = true;
                            break;
                        }
                    }
                }
                listItem.add(map);
            }
        }
        return listItem;
    }

    /**
     * type is passed on to notifyChatSelection and the listeners (1 or 2 are acted on there), and
     * numberList holds the numbers that start selected.
     */
    public static void showMultiChoiceDialog(Context context, LayoutInflater inflater, List<Contact> contacts, int type, List<String> numberList) {
        List<HashMap<String, String>> mapList = buildMultiChoiceMaps(contacts, numberList);
        // When no contact has several numbers there is nothing to choose, so the selection is
        // reported at once with false and no dialog appears.
        if (mapList == null || mapList.size() <= 0) {
            notifyChatSelection(context, type, contacts, false);
            return;
        }
        MultiChoosePhoneAdapter adapter = new MultiChoosePhoneAdapter(context, contacts, mapList);
        View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.common_dialog_list, null);
        // BackKeyDialog gets the same context, type and contacts as both button listeners.
        Dialog dialog = new BackKeyDialog(context, R.style.show_list_dialog, context, type, contacts);
        dialog.setContentView(layout);
        // The layout is already the content view, so its child views can still be filled after
        // show().
        dialog.show();
        ((TextView) layout.findViewById(R.id.tvCaption)).setText(R.string.choice_multiple);
        ((ListView) layout.findViewById(R.id.mLvList)).setAdapter(adapter);
        ((Button) layout.findViewById(R.id.mBtnConfirm)).setOnClickListener(new ListConfirmClickListener(context, type, contacts, dialog));
        ((Button) layout.findViewById(R.id.mBtnCancel)).setOnClickListener(new ListCancelClickListener(context, type, contacts, dialog));
    }

    /**
     * Shows a cancelable two-button alert whose title and message come from the
     * sim_not_found_warning and button_spendsms_tip_simcard_not_found strings. Confirm gets
     * SimCheckClickListener with the context, and cancel gets a listener holding only the dialog.
     */
    public static void showAlertDialog(Context context, Refreshable act) {
        Dialog dialog = new Dialog(context, R.style.show_list_dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_cancelable, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
        ((TextView) dialogView.findViewById(R.id.tvTitle)).setText(R.string.sim_not_found_warning);
        ((TextView) dialogView.findViewById(R.id.tvConfirmMessage)).setText(R.string.button_spendsms_tip_simcard_not_found);
        ((Button) dialogView.findViewById(R.id.mBtnConfirm)).setText(R.string.ok);
        ((Button) dialogView.findViewById(R.id.mBtnCancel)).setText(R.string.cancel);
        ((Button) dialogView.findViewById(R.id.mBtnConfirm)).setOnClickListener(new SimCheckClickListener(context, dialog));
        ((Button) dialogView.findViewById(R.id.mBtnCancel)).setOnClickListener(new DismissIfShowingClickListener(dialog));
    }

    public static void showConfirmDialog(Object object, Context context, UtilDialog.ConfirmListener listener, String title, String message, String ok) {
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_dialog, null);
        Dialog dialog = new Dialog(context, R.style.show_list_dialog);
        // show() runs before setContentView on the window, and the views are then looked up
        // through the dialog, which finds them in that content view. Only the confirm button gets
        // a listener, and it is handed the caller's object and listener.
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvConfirmMessage)).setText(message);
        // A null or empty ok keeps the layout's own button text.
        if (!(ok == null || ok.equals(""))) {
            ((Button) dialog.findViewById(R.id.mBtnConfirm)).setText(ok);
        }
        ((Button) dialog.findViewById(R.id.mBtnConfirm)).setOnClickListener(new ObjectConfirmAltListener(listener, object, dialog));
    }

    /**
     * Works like showConfirmDialog, but uses the cancelable layout and a different confirm
     * listener class, and adds a cancel button wired to UtilDialogCancelClickListener.
     */
    public static void showTwoButtonDialog(Object object, Context context, UtilDialog.ConfirmListener listener, String title, String message, String ok, String cancel) {
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_dialog_cancelable, null);
        Dialog dialog = new Dialog(context, R.style.show_list_dialog);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvConfirmMessage)).setText(message);
        if (!(ok == null || ok.equals(""))) {
            ((Button) dialog.findViewById(R.id.mBtnConfirm)).setText(ok);
        }
        // cancel follows the same rule as ok: null or empty keeps the layout's text.
        if (!(cancel == null || cancel.equals(""))) {
            ((Button) dialog.findViewById(R.id.mBtnCancel)).setText(cancel);
        }
        ((Button) dialog.findViewById(R.id.mBtnConfirm)).setOnClickListener(new ObjectConfirmListener(listener, object, dialog));
        ((Button) dialog.findViewById(R.id.mBtnCancel)).setOnClickListener(new UtilDialogCancelClickListener(dialog));
    }

    /**
     * Shows the items of list through RecoveryAccountSelectAdapter, which serves as both the
     * list's adapter and its item-click listener. Confirm and cancel each receive the
     * ConfirmListener and the dialog.
     */
    public static void showContactListDialog(Context context, UtilDialog.ConfirmListener listener, List list) {
        View listDialogLayout = LayoutInflater.from(context).inflate(R.layout.common_dialog_list, null);
        Dialog listDialog = new Dialog(context, R.style.show_list_dialog);
        RecoveryAccountSelectAdapter adapter = new RecoveryAccountSelectAdapter(context, list);
        listDialog.show();
        listDialog.getWindow().setContentView(listDialogLayout);
        ((TextView) listDialogLayout.findViewById(R.id.tvListTop)).setVisibility(0);
        ((TextView) listDialogLayout.findViewById(R.id.tvListTop)).setText(R.string.account_found_nums);
        ((TextView) listDialogLayout.findViewById(R.id.tvCaption)).setText(R.string.account_found_caption);
        ((ListView) listDialogLayout.findViewById(R.id.mLvList)).setAdapter(adapter);
        ((ListView) listDialogLayout.findViewById(R.id.mLvList)).setOnItemClickListener(adapter);
        ((Button) listDialog.findViewById(R.id.mBtnConfirm)).setOnClickListener(new ConfirmClickListener(listener, listDialog));
        ((Button) listDialog.findViewById(R.id.mBtnCancel)).setOnClickListener(new CancelClickListener(listener, listDialog));
        listDialog.show();
    }

    /**
     * Asks for the user's location; a non-empty entry is saved on the PersonalCard and the screen
     * is refreshed (LocationConfirmClickListener).
     */
    public static void showLocationDialog(Context context, Refreshable refreshable) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        View layout = LayoutInflater.from(context).inflate(R.layout.personal_card_edit_dialog, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.show();
        ((TextView) layout.findViewById(R.id.window_title_text)).setText(R.string.dialog_title_location);
        EditText input = (EditText) layout.findViewById(R.id.keywords);
        // The stored location pre-fills the field; when none is stored, the field keeps whatever
        // the layout gives it.
        String location = PersonalCard.getInstance().getLocation();
        if (location != null) {
            input.setText(location);
        }
        layout.findViewById(R.id.window_confirm_cancel).setOnClickListener(new UtilDialogCancelClickListener(dialog));
        layout.findViewById(R.id.window_confirm_ok).setOnClickListener(new LocationConfirmClickListener(context, refreshable, input, dialog));
    }

    /**
     * For type 1 only the flag reaches Baidukx_NewMsgActivity, and the cast requires the context
     * to be one. For type 2 the contacts and flag go to the recipient panel of whichever of the
     * three activities the context is. Any other context or type does nothing. Being
     * package-private, it can also be reached from other classes in this package.
     */
    static void notifyChatSelection(Context context, int type, List<Contact> contacts, boolean selected) {
        if (type == 1) {
            ((Baidukx_NewMsgActivity) context).onRecipientsReady(selected);
        } else if (type == 2) {
            if (context instanceof Baidukx_NewMsgActivity) {
                ((Baidukx_NewMsgActivity) context).getRecipientPanel().setContactSelection(selected, contacts);
            } else if (context instanceof ChatActivity) {
                ((ChatActivity) context).getRecipientPanel().insertContacts(contacts, selected);
            } else if (context instanceof MultiSendChatAcitivity) {
                ((MultiSendChatAcitivity) context).getRecipientPanel().insertContacts(contacts, selected);
            }
        }
    }

    /**
     * This callback is passed to the confirm, two-button and list dialogs; the confirm builders
     * hand their listener objects the caller's object alongside it.
     */
    public abstract interface ConfirmListener {
        public abstract void onConfirm(Object object);
    }
}
