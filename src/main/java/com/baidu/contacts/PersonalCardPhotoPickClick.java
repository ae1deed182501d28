/*
 * Item click handler for the photo source menu. After closing the dialog, row 0 asks for any image
 * content with request code 3, and row 1 starts the camera with request code 2, writing to a new
 * file whose Uri is kept on the activity for the result.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.File;

class PersonalCardPhotoPickClick implements AdapterView.OnItemClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	PersonalCardPhotoPickClick(PersonalCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (arg2) {
		case 0:
			Intent picIntent = new Intent();
			picIntent.setType("image/*");
			picIntent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(picIntent, 3);
			break;
		case 1:
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Timestamped name gives each capture its own path, e.g. camera_ followed by the
			// current milliseconds and .jpeg under the storage directory.
			String fname = Util.getStorageDir() + "/camera_" + System.currentTimeMillis() + ".jpeg";
			// Kept on the activity because the camera writes to this Uri and the result handling
			// needs it.
			activity.mImageUri = Uri.fromFile(new File(fname));
			KxLog.logDebug("PersonalCardActivity", "take photo: " + fname + " , " + activity.mImageUri);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.mImageUri);
			activity.startActivityForResult(cameraIntent, 2);
			break;
		default:
		}
	}
}
