/*
 * Plays a video given by the mms_part_uri extra in a VideoView with playback controls that fills
 * the content view, and stops playback when destroyed.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.baidu.sim.util.StatisticsAgent;

public class MmsVideoViewActivity extends Activity {


	/** The video view. */
	private VideoView videoView;
	
	/** The video uri. */
	private Uri videoUri;

	private void startPlayback() {

		Intent intent = this.getIntent();
		if (intent != null) {
			String strVideoUri = intent
					.getStringExtra("mms_part_uri");
			// A missing or empty extra leaves videoUri unset, so nothing plays and no content view
			// is set.
			if (strVideoUri != null && !strVideoUri.equals("")) {
				videoUri = Uri.parse(strVideoUri);
			}

			if (videoUri != null) {
				// The VideoView is created once and becomes the whole content view;
				// requestWindowFeature in onCreate runs before this, as setContentView requires.
				if (videoView == null) {
					videoView = new VideoView(this);
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
					setContentView(videoView, params);
				}
				videoView.setVisibility(View.VISIBLE);
				videoView.setVideoURI(videoUri);
				videoView.setMediaController(new MediaController(this));
				videoView.start();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startPlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// videoView is still null when no URI was given.
		if(videoView != null){
			videoView.stopPlayback();
		}
			
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.flushStats(MmsVideoViewActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(MmsVideoViewActivity.this);
	}
}
