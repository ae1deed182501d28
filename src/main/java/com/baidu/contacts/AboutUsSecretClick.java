/*
 * Click listener that opens SecretAnnounceActivity, using the held activity both as the intent's
 * context and as the launcher.
 */
package com.baidu.contacts;

import android.content.Intent;
import android.view.View;

class AboutUsSecretClick implements View.OnClickListener {
	final AboutUsActivity activity;
	AboutUsSecretClick(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,SecretAnnounceActivity.class);
		activity.startActivity(intent);

	}
}
