/*
 * Handles a tap in the call-log options dialog. Each position matches the option order built in
 * showOptionsDialog, and every branch reads the item and context from the owning
 * CallLogLongClickHandler. The delete option opens a second, confirmation dialog wired to
 * DeleteConfirmClickListener and RecordDeleteCancelClickListener. The options dialog itself is
 * dismissed after every position.
 */
package com.baidu.kx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

class OptionsItemClickListener implements AdapterView.OnItemClickListener
{
	OptionsItemClickListener(CallLogLongClickHandler callLogLongClickHandler,
			Dialog optionsDialog)
	{
		this.owner = callLogLongClickHandler;
		this.dialog = optionsDialog;
	}

	final CallLogLongClickHandler owner;
	final Dialog dialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		switch (position)
		{
		case 0:
			// 打电话
			Util.call(owner.context, owner.item.contactName);
			break;
		case 1:
			// 发短信
			Util.sendSms(owner.context, owner.item.contactName);
			break;
		case 2:
			// 添加到联系人
			if(owner.item.number==null || owner.item.contactName==null){
				KxLog.logDebug("CallLogLongClickListener", "itemdata.name or number is null.");
			}else{
				KxLog.logDebug("CallLogLongClickListener","itemdata.name:"+owner.item.number+" itemdata.number:"+owner.item.contactName);
			}
			// addContact runs whether or not the logged fields are null, and it receives the
			// item's groupId and contactName.
			Util.addContact(owner.context, owner.item.groupId, owner.item.contactName);
			break;
		// owner.context must be an Activity here, because the inflater is obtained through a cast.
		case 3:
			// 删除通话记录
			LayoutInflater inflater = ((Activity) owner.context).getLayoutInflater();
			View view1 = inflater.inflate(R.layout.activity_view_day, null);
			final Dialog deleteDialog =new Dialog(owner.context, R.style.context_dialog);
			deleteDialog.setContentView(view1);
			deleteDialog.show();
			TextView dialogTitle = (TextView) deleteDialog.findViewById(R.id.dlog_title);
			dialogTitle.setText(R.string.del_record);
			TextView dialogMsg = (TextView) deleteDialog.findViewById(R.id.msg);
			// The tip text is formatted with the item's number as its argument.
			dialogMsg.setText(owner.context.getString(R.string.all_delete_tip, owner.item.number));
			Button deleteButton = (Button)deleteDialog.findViewById(R.id.create_dialog_ok);
			deleteButton.setText(R.string.delete);
			deleteButton.setOnClickListener(new DeleteConfirmClickListener(this, deleteDialog));
			Button cancelButton = (Button)deleteDialog.findViewById(R.id.create_dialog_cancel);
			cancelButton.setOnClickListener(new RecordDeleteCancelClickListener(this, deleteDialog));
			break;
		// The branch follows the label: an item that is not visible was offered add-to-blacklist,
		// and a visible one was offered remove-from-blacklist.
		case 4:
			// 加入或移出黑名单
			if(!owner.item.isVisible()){
				Util.addToBlacklist(owner.context, owner.item.contactName);
			}else{
				Util.removeFromBlacklist(owner.context, owner.item.contactName);
			}
			break;
		// Position 5 exists only for visible items, which get six options.
		case 5:
			Util.reportNumber(owner.context, owner.item.contactName);
			break;
		}
		dialog.dismiss();
	}
}
