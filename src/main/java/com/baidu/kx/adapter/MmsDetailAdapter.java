/*
 * Lists the parts of a multimedia message. Each part is a MediaAttachment whose getCount() value
 * acts as its kind: 0 is text, 1 an image, and 2 and 3 media shown with an icon button. getView
 * loads a thumbnail when none is cached, sets visibilities through applyPartLayout, then fills the
 * views for that kind. The adapter is itself the click listener: it reads the MediaAttachment from
 * the clicked view's tag and opens the picture viewer for 1, a video activity for 2, or the audio
 * player for 3.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.MmsVideoViewActivity;
import com.baidu.contacts.PicViewerActivity;
import com.baidu.contacts.R;
import com.baidu.kx.chat.MediaAttachment;
import com.baidu.kx.controls.MmsAudioPlayer;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.MmsContentTypes;

import java.util.ArrayList;

public class MmsDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater = null;
	private ArrayList items = null;
	private Context context;
	private static final String TAG = "MmsDetailAdapter";

	public MmsDetailAdapter(ArrayList dataList, Context context) {
		items = dataList;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Kind 0 shows only the text, and kind 1 shows only the image inside the frame. Kinds 2 and 3
	 * show text, image and button. Any other kind leaves a recycled row's visibilities unchanged.
	 */
	private void applyPartLayout(MmsDetailViewHolder holder, int type) {
		switch (type) {
		case 0:
			holder.textView.setVisibility(View.VISIBLE);
			holder.contentFrame.setVisibility(View.GONE);
			break;
		case 1:
			holder.contentFrame.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.GONE);
			holder.imageButton.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			break;
		case 2:
		case 3:
			holder.contentFrame.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageButton.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return (null != items ? items.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (null != items ? items.get(position) : null);
	}

	/**
	 * Parses the attachment title as the id; a non-numeric title, a bad cast or an out-of-range
	 * position is logged and gives 0.
	 */
	@Override
	public long getItemId(int position) {
		if (null != items) {
			try {
				return Long.parseLong(((MediaAttachment) items.get(position))
						.getTitle());
			} catch (Exception e) {
				KxLog.logDebug(TAG, e.toString());
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MmsDetailViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kx_mms_part_item, null);
			holder = new MmsDetailViewHolder(this);
			holder.textView = (TextView) convertView
					.findViewById(R.id.text_context);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.media_item);
			holder.imageButton = (ImageButton) convertView
					.findViewById(R.id.media_icon);
			holder.contentFrame = (FrameLayout) convertView
					.findViewById(R.id.content_frame);
			convertView.setTag(holder);
		} else {
			holder = (MmsDetailViewHolder) convertView.getTag();

		}

		MediaAttachment partInfo = (MediaAttachment) items.get(position);
		if (partInfo == null) {
			KxLog.logDebug(TAG, "part info is null, error!");
			return null;
		}

		// The thumbnail is cached on the attachment behind a reference that may be cleared. When
		// the reference or its bitmap is gone, the thumbnail is reloaded from the URI with the
		// part kind. A part with no URI keeps whatever it has.
		if ((partInfo.getThumbnail() == null || partInfo.getThumbnail().get() == null)
				&& partInfo.getUri() != null) {
			partInfo.setThumbnail(MmsContentTypes.loadThumbnail(context,
					partInfo.getUri(), partInfo.getCount()));
		}

		Bitmap thumb;
		if (partInfo.getThumbnail() == null) {
			thumb = null;
		} else {
			thumb = (Bitmap) partInfo.getThumbnail().get();
		}

		applyPartLayout(holder, partInfo.getCount());
		switch (partInfo.getCount()) {
		case 0:
			holder.textView.setText(partInfo.getPath());
			break;
		case 1:
			if (thumb != null) {
				holder.imageView.setImageBitmap(thumb);
				holder.imageView.setOnClickListener(this);
				holder.imageView.setTag(partInfo);
			} else {
				// A null tag makes onClick return early, so tapping an image without a thumbnail
				// opens nothing.
				holder.imageView.setImageBitmap(null);
				holder.imageView.setTag(null);
			}
			break;
		case 2:
			holder.imageView.setImageBitmap(null);
			holder.imageView.setTag(null);
			holder.textView.setText(partInfo.subtitle());
			holder.imageButton.setOnClickListener(this);
			holder.imageButton.setTag(partInfo);
			if (thumb != null) {
				holder.imageButton.setImageBitmap(thumb);
			}
			break;
		case 3:
			holder.textView.setText(partInfo.subtitle());
			holder.imageButton.setOnClickListener(this);
			holder.imageButton.setTag(partInfo);
			holder.imageView.setImageBitmap(thumb);
			holder.imageView.setTag(null);
			break;
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The image and the icon button both route here; the id check ignores taps on any other
		// view.
		MediaAttachment mediaInfo = (MediaAttachment) v.getTag();
		if (mediaInfo == null) {
			KxLog.logDebug(TAG, "onclick error, partinfo is null");
			return;
		}

		if (v.getId() == R.id.media_item || v.getId() == R.id.media_icon) {

			switch (mediaInfo.getCount()) {
			case 1:
				// The decoded image reaches the viewer through a static field, not through the
				// intent.
				PicViewerActivity.pendingBitmap = MmsContentTypes.loadImage(
						context, mediaInfo.getUri());

				Intent intent = new Intent(context, PicViewerActivity.class);
				context.startActivity(intent);
				break;
			case 2:
				intent = new Intent(context, MmsVideoViewActivity.class);
				intent.putExtra("mms_part_uri", mediaInfo
						.getUri().toString());
				context.startActivity(intent);
				break;
			case 3:
				MmsAudioPlayer.getInstance(context).play(
						mediaInfo.getUri());
				break;
			}
		}

	}
}
