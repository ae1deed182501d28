/*
 * Cancel button handler of the options dialog built by CallLogLongClickHandler. It keeps that
 * handler and the dialog, and a click only dismisses the dialog.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the options dialog without any action.
 */
class CallLogOptionsCancelClickListener implements View.OnClickListener
{
	CallLogOptionsCancelClickListener(CallLogLongClickHandler callLogLongClickHandler,
			Dialog optionsDialog)
	{
		this.owner = callLogLongClickHandler;
		this.dialog = optionsDialog;
	}

	final CallLogLongClickHandler owner;
	final Dialog dialog;

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}

}
