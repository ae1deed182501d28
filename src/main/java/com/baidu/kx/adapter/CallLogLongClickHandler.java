/*
 * Shows the long-press options dialog for one call-log item and runs the deletion of its records.
 * The context, item and handler fields are package-visible and are read by
 * OptionsItemClickListener and DeleteRecordTask, so those helpers act on this handler's item. A
 * choice goes from showOptionsDialog to OptionsItemClickListener. The delete option opens a
 * confirmation whose confirm button calls deleteWithProgress, which starts DeleteRecordTask.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogItem;
import com.baidu.sim.util.Util;

public class CallLogLongClickHandler
{
	public static final String TAG = "CallLogLongClickListener";
	Context context;
	CallLogItem item;
	
	/**
	 * Created with the handler object, so it is bound to the looper of the constructing thread;
	 * DeleteRecordTask uses it to cancel the delayed runnable.
	 */
	Handler handler = new Handler();

	public CallLogLongClickHandler(Context context, CallLogItem callLogItem)
	{
		super();
		this.context = context;
		this.item = callLogItem;
	}
	
	final void deleteWithProgress()
	{
		Dialog progressDialog = Util.showProgressDialog(context, R.string.deleting);
		Runnable timeoutRunnable = new RecordDeleteProgressRunnable(this, progressDialog);
		// The runnable runs after 1000 ms unless DeleteRecordTask's onPostExecute removes it
		// first, so a delete that finishes sooner never reaches it.
		handler.postDelayed(timeoutRunnable, 1000);
		DeleteRecordTask deleteTask = new DeleteRecordTask(this, timeoutRunnable, progressDialog);
		deleteTask.execute();
	}
	
	public void showOptionsDialog()
	{
		String [] options;
		// No dialog is built when the item or its number is null, because the number is written
		// into the dialog's phoneNum view.
		if(item == null || item.number == null)
		{
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.activity_view_ring_dialog, null);
		final Dialog optionsDialog =new Dialog(context,R.style.context_dialog);
		optionsDialog.setContentView(view);
		
		
		optionsDialog.show();
		TextView phoneNumView = (TextView)view.findViewById(R.id.phoneNum);
		phoneNumView.setText(item.number);
		
		// An item that is not visible gets five options ending with add-to-blacklist. A visible
		// item gets remove-from-blacklist in fifth place and a sixth report option.
		// OptionsItemClickListener depends on this order by position.
		if(!item.isVisible())
		{
			options = new String[]{context.getString(R.string.ringtone_call),context.getString(R.string.send_sms),
					context.getString(R.string.add_contact),context.getString(R.string.del_record),
					context.getString(R.string.add_to_blacklist) };
		}else
		{
			options = new String[]{context.getString(R.string.ringtone_call),context.getString(R.string.send_sms),
					context.getString(R.string.add_contact),context.getString(R.string.del_record),
					context.getString(R.string.remove_from_blacklist),context.getString(R.string.chat_content_report_to_speaker) };
		}
		view.findViewById(R.id.container).setVisibility(View.GONE);
		view.findViewById(R.id.container2).setVisibility(View.VISIBLE);
		ListView optionsView = (ListView)view.findViewById(R.id.options);
		optionsView.setAdapter(new ArrayAdapter(context, R.layout.room_items_options, R.id.item_view, options));
		optionsView.setOnItemClickListener(new OptionsItemClickListener(this, optionsDialog));
		
		
		View cancelButton = optionsDialog.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CallLogOptionsCancelClickListener(this, optionsDialog));
	}
}
