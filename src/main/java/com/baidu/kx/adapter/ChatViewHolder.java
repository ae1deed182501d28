package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
	CheckBox checkBox;
	/** The time above a row (time_stamp). */
	TextView leftText;

	// the received message: row, bubble, text, picture and voice parts
	LinearLayout rightBubble;
	View leftBubble;
	View leftIcon;
	View leftTagLayout;
	TextView leftTitle;
	SimCardTagView leftSimTag;
	PictureFrameView leftPicture;
	View checkBoxArea;
	TextView subText;
	Audio_ProcessView rightAudioProgress;
	View rightAudioIcon;
	ImageView rightAudioState;

	// the sent message: row, status, resend button, bubble, text, picture and voice parts
	LinearLayout centerBubble;
	TextView rightText;
	ImageButton playButton;
	View audioContainer;
	TextView rightStatus;
	View leftLayout;
	View rightIcon;
	View rightTagLayout;
	TextView rightTitle;
	SimCardTagView rightSimTag;
	PictureFrameView rightPicture;
	View rightAudioBlock;
	TextView dateText;
	Audio_ProcessView leftAudioProgress;
	View leftAudioIcon;

	SoftReference cachedBitmap = null;

}
