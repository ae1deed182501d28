/*
 * Helpers for launcher shortcuts into the app. showShortcutChooser lists four fixed shortcut kinds
 * in a dialog and passes the listener to the confirm and cancel button handlers. installShortcuts
 * broadcasts an install request for each item that has a value and is not already listed by the
 * launcher's favorites provider, then records that shortcut creation has run.
 */
package com.baidu.sim.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.adapter.ChooseShortcutAdapter;

import java.util.ArrayList;
import java.util.List;

public class UtilShortcut {
	
	private static final String TAG = "UtilShortcut";

	 /**
	 * get ShortcutItems in chooseShortcuts dialog
	 */
	private static List getShortcutItems(Context context) {
		// The order here is the order the adapter shows. installShortcut later uses each entry's
		// icon id as the shortcut icon, its label as the title and its ShortcutType as an extra.
		List items = new ArrayList();
		items.add(new ContactField(ShortcutType.CONTACT, R.drawable.ic_launcher,
				context.getString(R.string.choose_shortcut_contact)));
		items.add(new ContactField(ShortcutType.DIAL,
				R.drawable.background_call_portrait,
				context.getString(R.string.choose_shortcut_dial)));
		items.add(new ContactField(ShortcutType.SENDER_BOX, R.drawable.icon_box,
				context.getString(R.string.sender_box_title)));
		items.add(new ContactField(ShortcutType.CHAT,
				R.drawable.background_conversation,
				context.getString(R.string.choose_shortcut_chat)));
		
		return items;
	}

	/**
	 * show a Dialog to choose shortcut
	 * 
	 * @param context
	 * @param listener
	 *            : click listener
	 */
	public static void showShortcutChooser(final Context context,
			final UtilShortcut.ShortcutChooseListener listener) {
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.dialog_shortcut_chooser, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		List items = getShortcutItems(context);
		ChooseShortcutAdapter adapter = new ChooseShortcutAdapter(context ,items);

		// The dialog is shown before its window receives the inflated view. The buttons are then
		// found through the dialog, because that view is now its content.
		dialog.show();
		dialog.getWindow().setContentView(inflate);

		
		TextView mtext = (TextView) inflate
				.findViewById(R.id.message_text);
		mtext.setText(R.string.tips_install_shortcuts);
		
		ListView lv = (ListView) inflate.findViewById(R.id.list);
		lv.setAdapter(adapter);

		Button cf = (Button) dialog.findViewById(R.id.confirm_ok_button);
		cf.setText(R.string.confirm_shortcuts);

		Button cancel = (Button) dialog.findViewById(R.id.confirm_cancel_button);
		cancel.setText(R.string.button_text_cancel);
		// Both button listeners receive the dialog, and the confirm listener also gets the same
		// items list the adapter displays.
		cf.setOnClickListener(new ShortcutConfirmClickListener(listener, items,
				dialog));
		cancel.setOnClickListener(new ShortcutCancelClickListener(listener,
				dialog));
		dialog.show();
		
	}

	/**
	 * add shortcut in Launcher
	 * 
	 * @param context
	 * @param info
	 * @param broadcast : send the shortcut as a broadcast if true, otherwise
	 *                return it as the activity result
	 */
	public static void installShortcut(Context context,
			ContactField info, boolean broadcast) {
		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(context, info.id);
		
		// The intent the shortcut launches opens Baidukx in a new task, clears any activities
		// above it and carries the item's type as the "shortcut_type" extra.
		Intent intent2 = new Intent(context, Baidukx.class);
		intent2.setAction("android.intent.action.MAIN");
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent2.putExtra("shortcut_type", info.type);

		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.value);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
		// Asks the launcher not to add a second shortcut with the same name.
		intent.putExtra("duplicate", false);
		// When broadcast is false, the context must be an Activity, because the intent becomes its
		// result. Any other Context throws ClassCastException.
		if (broadcast) {
			context.sendBroadcast(intent);
		}else{
			((Activity)context).setResult(Activity.RESULT_OK, intent);
		}
	}
	
	public static void installShortcuts(Context context , List items){
		// Items without a value are skipped. install becomes true for any item that has a value,
		// even one already present, so the statistic is counted at most once per call.
		if(items != null && items.size() > 0){
			boolean install = false;
			for(Object o : items){
				ContactField f = (ContactField)o;
				if(!f.hasValue){
					continue;
				}
				install = true;
				if(hasShortcut(context, f)){
					continue;
				}
				UtilShortcut.installShortcut(context, f, true);
				try {
					// Pauses 200 ms after each broadcast. An interrupt is swallowed and the loop
					// carries on.
					Thread.sleep(200);
				} catch (Exception e) {
					
				}
			}
			if(install){
				KxStatisticsLog.increment("set_shortcut");
				
			}
		}
		// The flag is set even for a null or empty list, or when nothing was installed.
		UtilConfig.putBoolean("hasCreateShortCut", true);
		UtilConfig.save();
	}
	
	public static boolean hasShortcut(Context context , ContactField f){
		ContentResolver cr = context.getContentResolver();
		// Queries the launcher2 favorites provider for rows whose title equals the item's value
		// and whose icon package is this app. Any row counts as present, and a null cursor, such
		// as when the provider does not exist, counts as absent.
		Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		String[] projection = new String[] { "title", "iconPackage"};
		String selection =  "title=? AND iconPackage=?";
		String[] selectionArgs = new String[] {
				f.value, context.getPackageName()};
		String sortOrder = null;
		Cursor cursor = cr.query(CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			KxLog.logDebug(TAG, f.value + "is exist");
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

    /**
     * Callback passed by showShortcutChooser to its confirm and cancel button listeners.
     */
    public interface ShortcutChooseListener {

    	/**
    	 * called on confirm choose
    	 * @param items : chosen items
    	 */
        public void onConfirm(List items);

        /**
         * called on cancel choose
         */
        public void onCancel();

    }
}
