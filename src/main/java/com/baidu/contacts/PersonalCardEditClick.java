/*
 * Confirm handler for the personal card edit dialog, switching on the dialog title id. Name and
 * sign take a validated string; the tag and education cases replace the entry at position or
 * append one; pcard_duty puts the entry at position back in place. An accepted change is saved on
 * PersonalCard, the card is reloaded and the matching section and progress are refreshed; rejected
 * input shows the activity's stored toast and keeps the dialog open.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.StringHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PersonalCardEditClick implements View.OnClickListener {
	final PersonalCardActivity activity;
	final EditText input;
	final int actionId;
	final Dialog dialog;
	final int position;
	PersonalCardEditClick(PersonalCardActivity activity, EditText input, int actionId, Dialog dialog, int position) {
		this.activity = activity;
		this.input = input;
		this.actionId = actionId;
		this.dialog = dialog;
		this.position = position;
	}
	@Override
	public void onClick(View view) {
		// Trimmed, so input of only spaces counts as empty in the checks below.
		String value = input.getText().toString().trim();
        switch (this.actionId) {
        case R.string.dialog_title_name:
        	if(null == value || value.equals("")) {
        		// mToast must already be set on the activity; cancel then show displays it afresh.
        		activity.mToast.cancel();
                activity.mToast.show();
            } else {
            	PersonalCard.getInstance().setName(value);
    			PersonalCard.getInstance().load(activity.getApplicationContext());
    			activity.refreshName();
    			activity.refreshProgress();
    			if (dialog.isShowing()) {
    				dialog.dismiss();
    			}
            }
        	break;
        case R.string.dialog_title_sign:
        	Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        	Matcher m = p.matcher(value);
        	if(value != null && !m.matches()) {
        		activity.mToast.cancel();
                activity.mToast.show();
            } else {
            	PersonalCard.getInstance().setOrg(value);
            	PersonalCard.getInstance().load(activity.getApplicationContext());
            	activity.refreshSign();
            	activity.refreshProgress();
            	if (dialog.isShowing()) {
    				dialog.dismiss();
    			}
            }
        	break;
        case R.string.dialog_title_choose_tag:
        	List<String> tags =PersonalCard.getInstance().getPhones();
    		if(null == value || value.equals("")) {
    			activity.mToast.cancel();
                activity.mToast.show();
            } else {
            	// A null list starts a new one holding only this value.
            	if(null == tags) {
            		tags = new ArrayList<String>();
            		tags.add(value);
            	} else {
            		// A position inside the list replaces that entry; at or past the end the value
            		// is appended, e.g. position 3 with three tags adds a fourth.
            		if(tags.size() > position) {
            			tags.remove(position);
            			tags.add(position, value);
            		} else {
            			tags.add(value);
            		}
            	}
            	
                PersonalCard.getInstance().setPhones(tags);
                PersonalCard.getInstance().load(activity.getApplicationContext());
                activity.refreshTags();
                activity.refreshProgress();
                if (dialog.isShowing()) {
    				dialog.dismiss();
                }
            }
        	break;
        case R.string.dialog_title_choose_education:
        	List<StringHolder> mEntries = PersonalCard.getInstance().getEntries();
        	// Created before validation, but filled and stored only when the input is not empty.
        	StringHolder holder = new StringHolder();
        	if(null == value || value.equals("")) {
    			activity.mToast.cancel();
                activity.mToast.show();
            } else {
            	if(null == mEntries) {
            		mEntries = new ArrayList<StringHolder>();
            		holder.value = value;
            		mEntries.add(holder);
            	} else {
            		// Same replace-or-append rule as tags, keyed on position.
            		if(mEntries.size() > position) {
            			mEntries.remove(position);
            			holder.value = value;
            			mEntries.add(position, holder);
            		} else {
            			holder.value = value;
            			mEntries.add(holder);
            		}
            	}

                PersonalCard.getInstance().setEntries(mEntries);
                PersonalCard.getInstance().load(activity.getApplicationContext());
                activity.refreshEducation();
                activity.refreshProgress();
                if (dialog.isShowing()) {
    				dialog.dismiss();
                }
            }
        	break;
        case R.string.pcard_duty:
        	List<StringHolder> newEntries =PersonalCard.getInstance().getEntries();
        	if(null != newEntries) {
        		// get throws if position is outside the list; the entry is removed and reinserted
        		// at the same index before saving, and this case leaves the dialog open.
        		StringHolder sh = newEntries.get(position);
        		if(null != sh) {
        			newEntries.remove(position);
        			newEntries.add(position, sh);
        			PersonalCard.getInstance().setEntries(newEntries);
                    PersonalCard.getInstance().load(activity.getApplicationContext());
                    activity.refreshEducation();
                    activity.refreshProgress();
        		}
        	}
        	break;
        default:
            break;
        }
	}
}
