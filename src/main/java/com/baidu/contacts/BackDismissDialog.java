/*
 * A dialog that closes itself when Back is pressed and reports that key as handled; every other
 * key goes to the standard Dialog handling.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class BackDismissDialog extends Dialog{
	final ContactDetailActivity activity;
	BackDismissDialog(ContactDetailActivity activity ,Context context,int theme )
	{
		super(context,theme);
		this.activity = activity;
	}
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
				 
				 if(keyCode == KeyEvent.KEYCODE_BACK)
				 {
					 dismiss();
					 return true;
				 }
				 return super.onKeyDown(keyCode, event);
		      } 
}
