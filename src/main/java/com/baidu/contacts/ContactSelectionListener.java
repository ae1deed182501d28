/*
 * Handles the confirm click of the group-picking dialog. It collects the groups marked in the
 * activity's groupList and passes them to GroupManager.moveContacts, together with the activity's
 * raw contact ids and current contact id. Then it closes the dialog.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

import com.baidu.kx.people.ContactGroup;
import com.baidu.kx.people.GroupManager;

import java.util.ArrayList;
import java.util.List;

//联系人分组列表点击监听
class ContactSelectionListener implements View.OnClickListener
{
    final ContactDetailActivity activity;
    final Dialog dialog;
    ContactSelectionListener(ContactDetailActivity activity,Dialog dialog)
    {
		this.activity = activity;
    	this.dialog = dialog;
    }
    public void onClick(View v)
    {
        //选定联系人的list,添加组
        //activity.groupList对应所有组List
    	List<ContactGroup> copyContacts =new ArrayList<ContactGroup>();
    	// The null check sits in the loop condition, so a null groupList gives an empty selection
    	// instead of an exception; only groups whose isMarked() is true are kept.
    	for (int i = 0; activity.groupList != null&&i<activity.groupList.size(); i++) {
    		if (((ContactGroup) activity.groupList.get(i)).isMarked()) {
    			copyContacts.add((ContactGroup) activity.groupList.get(i));
    		}
    	}
        GroupManager.getInstance().moveContacts(activity.rawContactIds, copyContacts, activity.contactEntry.contactId);
                //moveContacts方法，改变了联系人所在的组.
        dialog.dismiss();
        

    }
}
