package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kx.controls.Audio_ProcessView;
import com.baidu.kx.controls.PictureFrameView;
import com.baidu.kx.controls.SimCardTagView;

import java.lang.ref.SoftReference;

/**
 * 定义了聊天记录的ViewHolder
 * 
 * @category Adapter
 */
public class ChatViewHolder {

	/**
	 * Child views of one chat_list_item row, filled once by createItemView. checkBox is only
	 * assigned while the adapter is in edit mode, and it is null on a row that has only been bound
	 * outside edit mode.
	 */
	ImageView rightSpeakerIcon1;
	View statusLayout;
	CheckBox checkBox;
	String text;
	RelativeLayout leftImageBubble;
	RelativeLayout rightImageBubble;
	RelativeLayout centerLayout;
	LinearLayout rightTextLayout;
	TextView rightTimeText;
	PictureFrameView leftPicture;
	TextView rightText;
	LinearLayout leftTextLayout;
	SimCardTagView leftTextSimTag;
	ImageView sendFailureIcon;
	ImageView sendingIcon;
	PictureFrameView rightPicture;
	TextView leftTimeText;
	TextView leftText;
	LinearLayout leftAudioLayout;
	SimCardTagView leftAudioSimTag;
	TextView rightTimeText1;
	RelativeLayout rightStatusLayout;
	ImageButton playButton;
	Audio_ProcessView leftAudioProgress;
	ImageView leftSpeakerIcon;
	View leftAudioDivider;
	TextView leftAudioTime;
	TextView rightUnpressedText;
	Audio_ProcessView rightAudioProgress;
	ImageView rightSpeakerIcon;
	SoftReference cachedBitmap = null;

}
