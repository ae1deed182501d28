/*
 * Binds chat messages into recycled list rows and reacts to audio playback and row clicks.
 * bindView resets audio widgets and click tags first, then draws the time header, then sends type
 * 1 messages to bindPictureMessage and all others to bindTextMessage, and finally rebinds
 * long-click listeners. playingPath and playingIndex are shared by onClick, onStateChanged and
 * bindAudioMessage: clicks set the index, Recorder callbacks set the path, and each
 * notifyDataSetChanged redraws rows from both. showMessageOptionsDialog builds the per-message
 * menu and the detail or delete dialogs for selectedPosition, and resend clicks go to an optional
 * ResendMsgListener.
 */
package com.baidu.kx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.PicViewerActivity;
import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.FileMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.chat.UnknownMessage;
import com.baidu.kx.controls.PictureFrameView;
import com.baidu.kx.controls.Recorder;
import com.baidu.kx.controls.Recorder.OnStateChangedListener;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.List;
import com.baidu.kx.controls.InputViewEventListener;

/**
 * List adapter for one conversation that also receives Recorder playback state changes, so rows
 * can show play progress and continue with the next audio message.
 */
public class ChatListAdapter extends ChatListBaseAdapter implements Recorder.OnStateChangedListener {
    private static final String TAG2 = "ChatListAdapter";

    /**
     * Kept as a field because the detail branch of showMessageOptionsDialog dismisses it, so a
     * menu dialog must have been created before any detail or delete dialog is requested.
     */
    Dialog actionDialog;
    Dialog detailDialog;

    /**
     * Non-null sentinel so playingPath.equals and endsWith calls never see null; onStateChanged
     * and bindAudioMessage put it back whenever no path is known.
     */
    private static final String NO_AUDIO = "no_audio";
    private String playingPath = NO_AUDIO;
    /**
     * Holds the row view most recently passed to bindPictureMessage or bindTextMessage.
     */
    private View lastView = null;
    /**
     * Index into items read by showMessageOptionsDialog; -1 means nothing is selected, so it must
     * be set to a valid position before that method runs or items.get fails.
     */
    public int selectedPosition = -1;
    /**
     * Row position of the audio being played or fetched; set by onClick, moved forward by
     * onStateChanged, set back to -1 for status -8, and compared with each bound position.
     */
    public int playingIndex = -1;
    private Handler handler = new Handler();
    /**
     * Posted 300 ms after a row shows the static download background and removed once that row is
     * playing, so the row can be redrawn into its animated state.
     */
    private NotifyDataChangedRunnable retryDownloadTask = new NotifyDataChangedRunnable(this);
    /**
     * One shared instance per listener; each row is bound to it with its own position instead of
     * getting a new object per bind.
     */
    private View.OnLongClickListener longClickListener = new ChatItemLongClickListener(this);
    View.OnClickListener clickListener = new ChatMessageDeleteClickListener(this);
    /**
     * Stays null until setResendMsgListener is called; while null, resend clicks in onClick do
     * nothing.
     */
    private ChatListAdapter.ResendMsgListener resendListener = null;

    public ChatListAdapter(Context context, List<ChatMessage> items, Contact contact) {
        super(context, items, contact);
    }

    /**
     * Rows are recycled, so every audio widget is hidden, stopped and set back to WRAP_CONTENT
     * before anything is shown. An AudioMessage of type 1 is drawn in leftBubble with a width
     * chosen by its state, other audio in audioContainer at 130 dp; non-audio rows have their
     * click listeners removed. The text comes back unchanged, and bindView passes it on to the
     * side binders.
     */
    private String bindAudioMessage(ChatViewHolder holder, ChatMessage msg, int position, String text) {
        // Guards the equals calls below, since onStateChanged can store whatever path Recorder
        // returns.
        if (playingPath == null) {
            playingPath = NO_AUDIO;
        }
        holder.rightAudioProgress.setVisibility(View.GONE);
        holder.rightAudioProgress.stopProgress();

        holder.checkBoxArea.setVisibility(View.GONE);

        holder.rightAudioBlock.setVisibility(View.GONE);
        holder.rightAudioIcon.setVisibility(View.GONE);
        holder.leftAudioIcon.setVisibility(View.GONE);
        holder.leftAudioProgress.setVisibility(View.GONE);
        holder.rightAudioState.setVisibility(View.GONE);
        // Widths are reset here because earlier binds of this holder may have set fixed dp widths.
        holder.leftBubble.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.audioContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.leftBubble.setBackgroundResource(R.drawable.recv_msg_sel);

        if (msg instanceof AudioMessage) {
            AudioMessage audio = (AudioMessage) msg;

            // Routes this row's audio views to onClick and stores the position under ITEM_TAG_KEY,
            // which onClick uses to look the message up in items.
            bindClickTags(holder, position);
            holder.leftBubble.setBackgroundResource(R.drawable.recv_audio_sel);
            // INVISIBLE rather than GONE keeps the space for these widgets, so the bubble does not
            // change size when progress or icons appear later.
            holder.rightAudioProgress.setVisibility(View.INVISIBLE);
            holder.rightAudioIcon.setVisibility(View.INVISIBLE);
            holder.rightAudioState.setVisibility(View.INVISIBLE);


            if (audio.getType() == 1) {
                holder.checkBoxArea.setVisibility(View.VISIBLE);

                // The file counts as downloaded only when the source path contains ".amr" and that
                // file exists; a null source counts as not downloaded.
                boolean isDownLoaded = false;
                String source =  audio.getSource();
                if (source != null && source.contains(".amr") && new File(source).exists()) {
                    isDownLoaded = true;
                }

                KxLog.logDebug(TAG2, "receive audio item: " + audio.getStatus() + "," + source);

                KxLog.logDebug(TAG2, "receive audio item: " + playingIndex + "," + position);

                // true: idle bubble with the short width and the download background
                boolean unknownAudio;

                // Bubble width in dp: 130 by default, 93 for the static download background, 86
                // for the idle look, and forced back to 130 while playing. Example: status 0, file
                // absent and position equal to playingIndex with no download tag yet gives 93 and
                // posts the retry task.
                int width = 130;
                // Status 256 is checked first, so it wins even when the file is on disk; it keeps
                // width 130 and shows the icon.
                if (audio.getStatus() == 256) {
                    holder.rightAudioProgress.setVisibility(View.GONE);
                    holder.rightAudioProgress.stopProgress();
                    holder.rightAudioIcon.setVisibility(View.VISIBLE);
                    unknownAudio = false;
                } else if (isDownLoaded) {
                    unknownAudio = true;
                } else if (audio.getStatus() == -8) {
                    playingIndex = -1;
                    audio.setStatus(-2);
                    unknownAudio = true;
                } else if (position == playingIndex) {
                    Object ob = holder.leftBubble.getTag(SELECTED_TAG_KEY);
                    if (ob instanceof Integer && (((Integer) ob).intValue() == R.drawable.audio_download_sel ||
                            ((Integer) ob).intValue() == R.anim.audio_downloading)) {
                        KxLog.logDebug(TAG2, "show download:" + ob);
                        holder.leftBubble.setTag(SELECTED_TAG_KEY, Integer.valueOf(R.anim.audio_downloading));
                        holder.leftBubble.setBackgroundResource(R.drawable.recv_audio_sel);

                        holder.rightAudioState.setVisibility(View.VISIBLE);
                        // Assumes the state image holds an AnimationDrawable; stopping before
                        // starting restarts the animation from its first frame on every bind.
                        AnimationDrawable animDrawable = ((AnimationDrawable)
                                holder.rightAudioState.getDrawable());
                        animDrawable.stop();
                        animDrawable.start();
                        animDrawable.run();

                        holder.rightAudioState.invalidate();
                        width = 130;
                    } else {
                        KxLog.logDebug(TAG2, "show download later:" + ob);
                        holder.leftBubble.setTag(SELECTED_TAG_KEY, Integer.valueOf(R.drawable.audio_download_sel));
                        holder.leftBubble.setBackgroundResource(R.drawable.audio_download_sel);

                        if (!isDownLoaded) {
                            // Redraws the list after 300 ms so this row moves to the animated
                            // branch above; removeCallbacks below ends the loop once playback
                            // starts.
                            handler.postDelayed(retryDownloadTask, 300);
                        }
                        width = 93;
                    }
                    unknownAudio = false;
                } else {
                    unknownAudio = true;
                }

                // Downloaded, idle, reset and not-current rows all share the narrow idle
                // background.
                if (unknownAudio) {
                    width = 86;
                    holder.leftBubble.setBackgroundResource(R.drawable.audio_receive_sel);
                }


                // A row counts as playing only when all three agree: Recorder is on this message's
                // source, Recorder reports state 5, and this position is playingIndex. Any one
                // check alone could mark another row that shares the same source or index.
                if (playingPath.equals(audio.getSource()) && Recorder.getInstance().getState() == 5 && playingIndex == position) {
                    handler.removeCallbacks(retryDownloadTask);
                    KxLog.logDebug(TAG2, "playing");
                    width = 130;
                    holder.rightAudioProgress.setVisibility(View.VISIBLE);

                    // Progress is started from getStatus2, the same value shown as the bubble
                    // label with a double-quote mark appended.
                    holder.rightAudioProgress.startProgress(audio.getStatus2());
                    holder.rightAudioIcon.setVisibility(View.INVISIBLE);
                }

                // Converts the chosen dp width to pixels for this device, so 130 dp becomes 260 px
                // at a density of 2.0.
                holder.leftBubble.getLayoutParams().width = Util.dipToPx(context, width);
                holder.subText.setText(audio.getStatus2() + "\"");
            } else {
                // Other audio types use audioContainer. Its background id is stored in the default
                // tag, which bindTextMessage reads back as lastTag.
                KxLog.logDebug(TAG2, "audio send item");
                holder.audioContainer.setBackgroundResource(R.drawable.send_audio_sel);
                holder.audioContainer.setTag(R.drawable.send_audio_sel);

                holder.rightAudioBlock.setVisibility(View.VISIBLE);
                holder.audioContainer.getLayoutParams().width = Util.dipToPx(context, 130);
                // Same three-part playing check as the leftBubble path, applied to the left
                // progress widget.
                if (playingPath.equals(audio.getSource()) && Recorder.getInstance().getState() == 5 && playingIndex == position) {
                    holder.leftAudioProgress.setVisibility(View.VISIBLE);
                    holder.leftAudioProgress.startProgress(audio.getStatus2());
                    holder.leftAudioIcon.setVisibility(View.INVISIBLE);

                } else {
                    holder.leftAudioIcon.setVisibility(View.VISIBLE);
                    holder.leftAudioProgress.stopProgress();
                }
                holder.dateText.setText(audio.getStatus2() + "\"");
            }
        } else {
            //reset click tags
            bindClickListener((View) holder.audioContainer, null);
            // audioContainer keeps the real position under ITEM_TAG_KEY while the other views get
            // -1. With -1, both audio branches of onClick return without acting.
            holder.audioContainer.setTag(ITEM_TAG_KEY, position);

            bindClickListener((View) holder.leftBubble, null);
            holder.leftBubble.setTag(ITEM_TAG_KEY, -1);
            // Clearing SELECTED_TAG_KEY drops any download state left by an audio message that
            // used this holder before.
            holder.leftBubble.setTag(SELECTED_TAG_KEY, -1);

            bindClickListener((View) holder.leftTitle, null);
            holder.leftTitle.setTag(ITEM_TAG_KEY, -1);

            bindClickListener((View) holder.rightAudioProgress, null);
            holder.rightAudioProgress.setTag(ITEM_TAG_KEY, -1);

            bindClickListener((View) holder.leftAudioProgress, null);
            holder.leftAudioProgress.setTag(ITEM_TAG_KEY, -1);

            bindClickListener((View) holder.rightAudioIcon, null);
            holder.rightAudioIcon.setTag(ITEM_TAG_KEY, -1);

            bindClickListener((View) holder.rightTitle, null);
            holder.rightTitle.setTag(ITEM_TAG_KEY, -1);

            bindClickListener((View) holder.leftAudioIcon, null);
            holder.leftAudioIcon.setTag(ITEM_TAG_KEY, -1);
        }

        return text;
    }

    /**
     * Used by bindView for type 1 messages: shows rightBubble, hides centerBubble, and draws any
     * picture in leftPicture. Size and click target depend on progress and status. Complete
     * pictures are drawn full size, negative progress makes the frame a download target, and
     * values from 0 to 100 show a progress ratio.
     */
    private void bindPictureMessage(View view, ChatViewHolder holder, ChatMessage msg, String text, int position) {
        setSideVisibility(holder, true);
        lastView = view;
        holder.leftPicture.setVisibility(View.GONE);

        // The SIM tag appears only for version 1 messages on dual-card devices; bindView hides it
        // before this runs, so other rows never keep a stale tag.
        if ((DeviceUtil.creator().isDoubleCardPhone() && msg.getVersion() == 1)) {
            holder.leftSimTag.setVisibility(View.VISIBLE);
            holder.leftSimTag.updateSimCard(msg.getDataId(), true);
        }

        if (msg instanceof PictureMessage) {
            PictureMessage picture = (PictureMessage) msg;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.leftPicture.getLayoutParams();
            lp.width = PictureFrameView.THUMB_SIZE;
            lp.height = PictureFrameView.THUMB_SIZE;
            holder.leftPicture.setVisibility(View.VISIBLE);
            holder.leftPicture.setLayoutParams(lp);
            bindClickListener(holder.leftPicture, this);
            bindTouchListener(holder.leftPicture, this);
            holder.leftPicture.setTag(picture.getSource());
            holder.leftPicture.setPicture(picture.getBitmap((Activity) context), msg.getType());
            holder.leftIcon.setVisibility(View.VISIBLE);

            int ratio = picture.getProgress();
            // Progress above 100, or status -4, counts as complete: the frame grows from
            // THUMB_SIZE to FULL_SIZE and the ratio is set to 101.
            if (ratio > 100 || picture.getStatus() == -4) {
                lp.width = PictureFrameView.FULL_SIZE;
                lp.height = PictureFrameView.FULL_SIZE;
                holder.leftPicture.setLayoutParams(lp);
                holder.leftPicture.setRatio(101);
                holder.leftPicture.setTag(R.id.content_image, NONE);
            } else if (ratio < 0) {
                // Statuses -8 and -2 stay clickable so the user can start a download; -1 removes
                // the listener. Any other status keeps the listener bound above and leaves the
                // ratio unchanged.
                switch (picture.getStatus()) {
                    case -8:
                        bindClickListener(holder.leftPicture, this);
                        holder.leftPicture.setRatio(-1);
                        break;
                    case -2:
                        bindClickListener(holder.leftPicture, this);
                        holder.leftPicture.setRatio(-1);
                        break;
                    case -1:
                        holder.leftPicture.setRatio(-1);
                        bindClickListener(holder.leftPicture, null);
                        break;
                }
                holder.leftPicture.setTag(Integer.valueOf(position));
            } else {
                // Progress 0 to 100 is drawn as a partial ratio, and INVALID_POSITION is stored
                // under content_image.
                holder.leftPicture.setTag(R.id.content_image, Integer.valueOf(INVALID_POSITION));
                holder.leftPicture.setRatio(picture.getProgress());
            }
        } else {
            holder.leftPicture.clearPicture();
            holder.leftIcon.setVisibility(View.GONE);
        }

        // UnknownMessage rows show a fixed English placeholder instead of their body.
        if (msg instanceof UnknownMessage) {
            text = "unknown message";
        }

        FaceGridAdapter.applyFaceText(context, holder.leftTitle, text, !isEditMode());
        bindLongClick(holder.leftTitle, position, longClickListener);

        final String id = msg.getMessageId();
        // Version 3 rows use an empty-subject placeholder and open through ChatTextClickListener,
        // which gets the message id instead of a position.
        if (msg.getVersion() == 3) {
            if (text == null || text.toString().equals("")) {
                holder.leftTitle.setText(R.string.msg_subject);
            }
            bindClickListener(holder.leftTitle, new ChatTextClickListener(this, id));
            bindLongClick(holder.leftBubble, position, longClickListener);
        }

        holder.rightBubble.setGravity(Gravity.LEFT);
    }

    /**
     * Exactly one of the two bubbles is visible afterwards: true shows rightBubble and false shows
     * centerBubble.
     */
    private void setSideVisibility(ChatViewHolder holder, boolean showLeftSide) {
        holder.rightBubble.setVisibility(showLeftSide ? View.VISIBLE : View.GONE);
        holder.centerBubble.setVisibility(showLeftSide ? View.GONE : View.VISIBLE);
    }


    /**
     * Builds the text for the lookup dialog: a party line, a type line and a time line joined by
     * newlines, plus subject and size lines for version 3. Type 1 names the sender with a receive
     * time. Types 2, 4, 5 and 6 name the recipient with a send time, plus one reach time taken
     * from the expire date or else from the update date. Other types leave the party line empty.
     */
    private String buildMessageText(ChatMessage msg) {
        String target = "";

        // Format code 1061 is passed to Util.formatDate unchanged; each time line here uses the
        // same code.
        String cmID = Util.formatDate(context.getApplicationContext(), msg.getDate(), 1061);
        switch (msg.getType()) {
            case 1:
                String address = msg.getAddress();
                // Any address containing "admin" is shown as the system contact name instead of
                // the raw address.
                if (address != null && address.contains("admin")) {
                    address = context.getString(R.string.msg_sys_contactname);
                }
                target = context.getString(R.string.msg_send_man) + address;
                cmID = context.getString(R.string.msg_receive_time) + cmID;
                break;
            case 2:
            case 4:
            case 5:
            case 6: {
                target = context.getString(R.string.msg_receive_man) + msg.getAddress();
                cmID = context.getString(R.string.msg_send_time) + cmID;
                if (msg.getExpireDate() != null) {
                    cmID += '\n' + context.getString(R.string.msg_reach_time) + Util.formatDate(context.getApplicationContext(), msg.getExpireDate(), 1061);
                } else if (msg.getUpdateDate() != null) {
                    cmID += '\n' + context.getString(R.string.msg_reach_time) + Util.formatDate(context.getApplicationContext(), msg.getUpdateDate(), 1061);
                }
                break;
            }
        }
        String type = "";
        if (msg.getStatus() != 128 || msg.getStatus() != 8) {
            final int version = msg.getVersion();
            type = "" + context.getString(R.string.msg_type);
            // Versions other than 1, 3 and 5 leave only the bare type label. Version 3 returns
            // early with five lines, for example party, type, time, subject and a size such as the
            // level followed by the kilobyte unit.
            switch (version) {
                case 1:
                    type += context.getString(R.string.sendsms);
                    break;
                case 3:
                    type += context.getString(R.string.mms);
                    String content = context.getString(R.string.subject);
                    // An empty or null body falls back to the subject placeholder, so the subject
                    // line never ends empty.
                    String body = msg.getBody() == null || msg.getBody().toString().length() == 0 ? context.getString(R.string.msg_subject) : msg.getBody().toString();
                    content += body;
                    String level = context.getString(R.string.size) + msg.getLevel() + context.getString(R.string.kilobyte);
                    return target + '\n' + type + '\n' + cmID + '\n' + content + '\n' + level;
                case 5:
                    type += context.getString(R.string.kxmsg);
                    break;
            }
        }
        return target + '\n' + type + '\n' + cmID;
    }


    /**
     * Used for every message whose type is not 1: shows centerBubble and fills rightTitle, status
     * text, bubble background, play button and any picture. The background depends on whether the
     * message is a KxMessage. The id last stored in audioContainer's default tag, often set by
     * bindAudioMessage just before, is compared before the background is set.
     */
    private void bindTextMessage(View view, ChatViewHolder holder, ChatMessage msg, String text, int position) {
        setSideVisibility(holder, false);
        lastView = view;
        holder.rightText.setVisibility(View.INVISIBLE);

        // The status line appears for version 5, for version 1 only when smsStatusEnabled is on,
        // and for status 128 or type 5.
        if (msg.getVersion() == 5 || (smsStatusEnabled && msg.getVersion() == 1) || msg.getStatus() == 128 || msg.getType() == 5) {
            holder.rightText.setText(Util.getStatusText(resources, msg.getVersion(), msg.getType(), msg.getStatus()));
            holder.rightText.setVisibility(View.VISIBLE);
        }

        if ((DeviceUtil.creator().isDoubleCardPhone() && msg.getVersion() == 1)) {
            holder.rightSimTag.setVisibility(View.VISIBLE);
            holder.rightSimTag.updateSimCard(msg.getDataId(), true);
        }

        FaceGridAdapter.applyFaceText(context, holder.rightTitle, text, !isEditMode());
        bindLongClick(holder.rightTitle, position, longClickListener);

        final String id = msg.getMessageId();
        if (msg.getVersion() == 3) {
            if (text == null || text.toString().equals("")) {
                holder.rightTitle.setText(R.string.msg_subject);
            }
            bindClickListener(holder.rightTitle, new ChatTextAltClickListener(this, id));
            bindLongClick(holder.audioContainer, position, longClickListener);
        }

        // A missing tag leaves lastTag at 0; a non-Integer tag makes the cast fail, and the
        // exception is printed with lastTag still 0.
        int lastTag = 0;
        try {
            if (holder.audioContainer.getTag() != null) {
                lastTag = ((Integer) holder.audioContainer.getTag()).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msg instanceof KxMessage) {
            // Audio KxMessages keep the send_audio_sel background set in bindAudioMessage; other
            // KxMessages get the green background.
            if (!(msg instanceof AudioMessage) &&
                    lastTag != R.drawable.chat_send_green) {
                holder.audioContainer.setBackgroundResource(R.drawable.send_green_msg_sel);
                holder.audioContainer.setTag(R.drawable.send_green_msg_sel);
            }
        } else if (lastTag != R.drawable.chat_send_blue) {
            holder.audioContainer.setBackgroundResource(R.drawable.send_blue_msg_sel);
            holder.audioContainer.setTag(R.drawable.send_blue_msg_sel);
            // In checkable mode each non-Kx row names its recipient, using the contact name when
            // known and the raw address otherwise.
            if (checkable) {
                // Uses the first contact that matches the address, if any.
                Contact tmpContact = ContactManager.getInstance().findContactByPhone(msg.getAddress());
                String userName = null;
                if (tmpContact != null) {
                    userName = tmpContact.getName() == null ? msg.getAddress() : tmpContact.getName();
                } else {
                    userName = msg.getAddress();
                }

                holder.rightStatus.setText(context.getResources().getString(R.string.multi_send_chat_to_sb, userName));
                holder.rightStatus.setVisibility(View.VISIBLE);
            }
        }

        holder.centerBubble.setGravity(Gravity.RIGHT);
        // The play button is shown for status 128 or type 5 and carries the ChatMessage itself as
        // its tag, which is the form the resend_button case of onClick casts its tag to.
        if (msg.getStatus() == 128 || msg.getType() == 5) {
            holder.playButton.setVisibility(View.VISIBLE);
            bindClickListener(holder.playButton, this);
            holder.playButton.setTag(msg);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }

        if (msg instanceof PictureMessage) {
            PictureMessage picture = (PictureMessage) msg;
            holder.rightPicture.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            Bitmap bitmap = picture.getBitmap((Activity) context);
            // Without a bitmap, the picture stays visible but gets no click or touch binding, and
            // the layout minimum width drops to 0.
            if (bitmap != null) {
                switch (picture.getType()) {
                    case 128:
                        holder.rightPicture.setRatio(-1);
                        break;
                    default:
                        // Progress from 0 to 100 sets the ratio; other values clear the frame
                        // before the bitmap is set again below.
                        int progress = picture.getProgress();
                        if (progress >= 0 && progress <= 100) {
                            holder.rightPicture.setRatio(progress);
                        } else {
                            holder.rightPicture.clearPicture();
                        }
                }
                bindClickListener(holder.rightPicture, this);
                bindTouchListener(holder.rightPicture, this);
                holder.rightPicture.setTag(picture.getSource());
                // The holder keeps only a SoftReference to its bitmap, and the old one is cleared
                // first. If the collector has already freed the new bitmap, get() returns null and
                // setPicture is skipped.
                if(holder.cachedBitmap != null) {
                    holder.cachedBitmap.clear();
                    holder.cachedBitmap = null;
                }
                holder.cachedBitmap  = new SoftReference<>(bitmap);
                if(holder.cachedBitmap != null && holder.cachedBitmap.get() != null) {
                    holder.rightPicture.setPicture((Bitmap) holder.cachedBitmap.get(), 2);
                }

                holder.leftLayout.setMinimumWidth(PictureFrameView.FULL_SIZE);
            } else {
                holder.leftLayout.setMinimumWidth(0);
            }
        } else {
            holder.rightPicture.clearPicture();
            holder.rightPicture.setVisibility(View.GONE);
            holder.leftLayout.setMinimumWidth(0);
            holder.rightTitle.setMinWidth(0);
            holder.rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A time header is shown for the first row and for any row at least 300000 ms (five minutes)
     * after the one before it. For example, gaps of 299000 ms and 300000 ms give hidden and shown
     * headers. A negative gap, from out-of-order dates, hides the header. Each message here must
     * have a non-null date.
     */
    private void showTimeHeader(ChatViewHolder holder, int position) {
        holder.leftText.setVisibility(View.GONE);

        // show time
        boolean displayTime = false;
        if (position == 0) {
            displayTime = true;
        } else {
            long time1 = ((ChatMessage) items.get(position)).getDate().getTime();
            long time2 = ((ChatMessage) items.get(position - 1)).getDate().getTime();
            final long timeInterval = time1 - time2;

            if (timeInterval >= 300000L) {
                displayTime = true;
            }
        }
        if (displayTime) {
            holder.leftText.setVisibility(View.VISIBLE);
            Date now = new Date(System.currentTimeMillis());
            // Compares the year with Date.getYear; a message from another year uses format code
            // 1061 and one from this year uses 1063.
            if (now.getYear() != ((ChatMessage) items.get(position)).getDate().getYear()) {
                holder.leftText.setText(Util.formatDate(context, ((ChatMessage) items.get(position)).getDate(), 1061));

            } else {
                holder.leftText.setText(Util.formatDate(context, ((ChatMessage) items.get(position)).getDate(), 1063));
            }
        }
    }


    /**
     * Values 0, 3 and 4 open a menu dialog whose options depend on the value: 0 has delete,
     * forward, copy and lookup, 3 has delete and lookup, and 4 has delete, copy and lookup. Any
     * other value dismisses actionDialog first, so actionDialog must already exist. 5 then opens a
     * read-only detail dialog, and every other value opens a delete confirmation.
     */
    void showMessageOptionsDialog(int which) {
        final ChatMessage msg = (ChatMessage) items.get(selectedPosition);
        if (which == 4 || which == 0 || which == 3) {

            View listContainer = inflater.inflate(R.layout.alertdialog_frame_layout, null);
            // Uses the adapter's conversation contact when one was given, otherwise the contact
            // attached to the message.
            Contact tmpContact = (contact == null) ? msg.getContact() : contact;

            actionDialog = new Dialog(context, R.style.BaiduKxDialogTheme);
            actionDialog.setContentView(listContainer);
            actionDialog.show();

            String item[] = null;
            switch (which) {
                case 0:
                    item = new String[]{
                            context.getString(R.string.msg_item_delete),
                            context.getString(R.string.msg_item_forward),
                            context.getString(R.string.msg_item_copytext),
                            context.getString(R.string.msg_item_lookup)
                    };
                    break;
                case 3:
                    item = new String[]{
                            context.getString(R.string.msg_item_delete),
                            context.getString(R.string.msg_item_lookup)
                    };
                    break;
                case 4:
                    item = new String[]{
                            context.getString(R.string.msg_item_delete),
                            context.getString(R.string.msg_item_copytext),
                            context.getString(R.string.msg_item_lookup)
                    };
                    break;
            }
            TextView actionTitle = (TextView) listContainer.findViewById(R.id.dialog_title);
            actionTitle.setText(R.string.choosenumber);
            // The menu shows the single-button layout; that button is bound to the same
            // clickListener as the delete confirmation.
            listContainer.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.GONE);
            listContainer.findViewById(R.id.dialog_onebtn_layout).setVisibility(View.VISIBLE);
            ((TextView) listContainer.findViewById(R.id.dialog_title)).setText(R.string.operation);

            ListView list = (ListView) listContainer.findViewById(R.id.dialog_content_listview);
            ArrayAdapter<String> dialog_adapter = new ArrayAdapter<String>(context.getApplicationContext(), R.layout.alertdialog_frame_list_item, R.id.alertdialog_lst_item_text, item);
            list.setAdapter(dialog_adapter);
            // ChatItemMenuClickListener gets which, so the same row index means different actions
            // in the three menus.
            list.setOnItemClickListener(new ChatItemMenuClickListener(this, which, msg, tmpContact));

            bindClickListener(actionDialog.findViewById(R.id.alertdialog_btn_one), clickListener);

        } else {
            actionDialog.dismiss();
            View v = inflater.inflate(R.layout.alertdialog_confirm_msg, null);

            detailDialog = new Dialog(context, R.style.BaiduKxDialogTheme);
            detailDialog.setContentView(v);
            detailDialog.show();
            if (which == 5) {
                ((TextView) detailDialog.findViewById(R.id.txt_confirmdialog_title)).setText(R.string.msg_item_lookup);
                // The detail text comes from buildMessageText; only the cancel button stays, and
                // it closes through CloseMenuClickListener.
                String allText = buildMessageText(msg);
                ((TextView) detailDialog.findViewById(R.id.txt_confirmmsg)).setText(allText);
                detailDialog.findViewById(R.id.alertdialog_btn_confirm).setVisibility(View.GONE);
                bindClickListener(detailDialog.findViewById(R.id.alertdialog_btn_cancel), new CloseMenuClickListener(this));
            } else {
                ((TextView) detailDialog.findViewById(R.id.txt_confirmdialog_title)).setText(R.string.msg_delete_message);
                ((TextView) detailDialog.findViewById(R.id.txt_confirmmsg)).setText(R.string.msg_deleteSelconfirm);
                bindClickListener(detailDialog.findViewById(R.id.alertdialog_btn_confirm), clickListener);
                bindClickListener(detailDialog.findViewById(R.id.alertdialog_btn_cancel), new CloseDialogClickListener(this));
            }
        }

    }


    @Override
    protected void bindView(View view, ChatViewHolder holder, int position) {
        final ChatMessage msg = (ChatMessage) items.get(position);
        Object obj = msg.getBody();
        String text = (obj instanceof String) ? (String) obj : null;
        if (text == null) {
            text = "";
        }

        if (msg.getVersion() == 3 && text.length() == 0) {
            text = context.getString(R.string.msg_subject);
        }

        text = bindAudioMessage(holder, msg, position, text);

        Contact tmpContact = (contact != null) ? contact : msg.getContact();

        KxMessage kxMsg = (msg instanceof KxMessage) ? (KxMessage) msg : null;
        if (kxMsg instanceof PictureMessage) {
            String source = ((PictureMessage) kxMsg).getSource();
        }

        holder.rightSimTag.setVisibility(View.GONE);
        holder.leftSimTag.setVisibility(View.GONE);

        showTimeHeader(holder, position);

        if (msg.getType() == 1) {
            bindPictureMessage(view, holder, msg, text, position);
        } else {
            bindTextMessage(view, holder, msg, text, position);
        }

        // Tag layouts on both sides are shown only when the text has something other than
        // whitespace.
        if (text != null && text.trim().length() != 0) {
            holder.leftTagLayout.setVisibility(View.VISIBLE);
            holder.rightTagLayout.setVisibility(View.VISIBLE);
        } else {
            holder.leftTagLayout.setVisibility(View.GONE);
            holder.rightTagLayout.setVisibility(View.GONE);
        }

        // Long-click binding is repeated on every bind because the audio and picture binders above
        // can change listeners on these same views.
        bindLongClick(holder.rightPicture, position, longClickListener);
        bindLongClick(holder.leftPicture, position, longClickListener);
        bindLongClick(holder.leftBubble, position, longClickListener);
        bindLongClick(holder.audioContainer, position, longClickListener);
        bindLongClick(holder.rightAudioIcon, position, longClickListener);
        bindLongClick(holder.leftAudioIcon, position, longClickListener);

        // Stores the position on the row view under POSITION_TAG_KEY, separate from the per-view
        // ITEM_TAG_KEY values.
        view.setTag(POSITION_TAG_KEY, position);
    }

    public void setResendMsgListener(ChatListAdapter.ResendMsgListener listener) {
        resendListener = listener;
    }

    /**
     * Points the eight audio-related views at this adapter's onClick and stores the position under
     * ITEM_TAG_KEY. bindAudioMessage undoes this for non-audio rows.
     */
    public void bindClickTags(ChatViewHolder holder, int position) {
        bindClickListener((View) holder.audioContainer, this);
        holder.audioContainer.setTag(ITEM_TAG_KEY, position);

        bindClickListener((View) holder.leftBubble, this);
        holder.leftBubble.setTag(ITEM_TAG_KEY, position);

        bindClickListener((View) holder.leftTitle, this);
        holder.leftTitle.setTag(ITEM_TAG_KEY, position);

        bindClickListener((View) holder.rightAudioProgress, this);
        holder.rightAudioProgress.setTag(ITEM_TAG_KEY, position);

        bindClickListener((View) holder.leftAudioProgress, this);
        holder.leftAudioProgress.setTag(ITEM_TAG_KEY, position);

        bindClickListener((View) holder.rightAudioIcon, this);
        holder.rightAudioIcon.setTag(ITEM_TAG_KEY, position);

        bindClickListener((View) holder.rightTitle, this);
        holder.rightTitle.setTag(ITEM_TAG_KEY, position);

        bindClickListener((View) holder.leftAudioIcon, this);
        holder.leftAudioIcon.setTag(ITEM_TAG_KEY, position);
    }


    /**
     * Sends the message again through MessageManager, with MessageSendResultListener receiving the
     * result for this adapter.
     */
    public void resendMessage(ChatMessage msg) {
        MessageManager.getInstance().resendMessage(msg, new MessageSendResultListener(this));
    }

    /**
     * Lets outside callers run the same long-click handling that the rows use.
     */
    public boolean onViewLongClick(View view) {
        return longClickListener.onLongClick(view);
    }

    @Override
    public void onStateChanged(int newState) {
        KxLog.logVerbose(TAG2, "onStateChanged:" + newState);
        int tmpIndex = 0;
        if (newState == 0) {
            // playingIndex must be valid and not the last row before items.get is called for it
            // and the row after it.
            if (playingPath.endsWith(".amr") && (playingIndex >= 0) && playingIndex < items.size() - 1) {
                if (((ChatMessage) items.get(playingIndex)).getType() == 1) {
                    tmpIndex = playingIndex + 1;
                    KxLog.logDebug(TAG2, "next index:" + tmpIndex);
                    if ((tmpIndex > 0) && (tmpIndex < items.size())) {
                        ChatMessage msg = (ChatMessage) items.get(tmpIndex);
                        if (msg instanceof AudioMessage && msg.getType() == 1 && msg.getStatus() != 256) {
                            playingIndex = tmpIndex;
                            KxLog.logDebug(TAG2, "start download audio:" + playingIndex);
                            // Moves playingIndex before starting the next message, so the redraw
                            // marks the new row as the one in progress.
                            MessageManager.getInstance().playAudio(msg);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
            playingPath = NO_AUDIO;
        } else if (newState == 5) {
            playingPath = Recorder.getInstance().getSourcePath();
            if (playingPath == null) {
                playingPath = NO_AUDIO;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onError(int error) {
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.recv_msg_content:
            case R.id.image_receive_frame:
            case R.id.content:
            case R.id.reveive_audio_process:
            case R.id.receive_audio_ready:
            case R.id.image_send_frame:
            case R.id.image_view_button:
                if (!Util.isSdcardAvailable()) {
                    Toast.makeText(context, R.string.msg_audio_sdcard_invailable, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Any Integer under ITEM_TAG_KEY ends here. A non-negative index selects that row
                // as playingIndex and fetches its audio if free space allows; -1 returns without
                // acting.
                if (clickedView.getTag(ITEM_TAG_KEY) instanceof Integer) {
                    if (((Integer) clickedView.getTag(ITEM_TAG_KEY)) >= 0) {
                        playingIndex = ((Integer) clickedView.getTag(ITEM_TAG_KEY));
                        ChatMessage msg = (ChatMessage) items.get(playingIndex);
                        KxLog.logDebug(TAG2, "KxAudioMessage download: " + playingIndex + "," + clickedView);

                        if (msg instanceof AudioMessage) {
                            if (Util.hasEnoughSpace(((AudioMessage) msg).getSize())) {
                                MessageManager.getInstance().playAudio(msg);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, R.string.msg_audio_sdcard_full, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return;
                }

                if (R.id.image_receive_frame == clickedView.getId() ||
                        R.id.image_send_frame == clickedView.getId()) {
                    ((PictureFrameView) clickedView).setPress(false);
                }

                // An Integer default tag on the received frame is the row position stored by
                // bindPictureMessage for a picture that still needs downloading.
                if (R.id.image_receive_frame == clickedView.getId() &&
                        clickedView.getTag() instanceof Integer) {

                    int itemIndex = ((Integer) clickedView.getTag()).intValue();
                    ChatMessage msg = (ChatMessage) items.get(itemIndex);
                    MessageManager.getInstance().downloadFile(msg);
                    return;
                }

                Object tag = clickedView.getTag();

                if (tag != null) {
                    String picSource = (String) tag;
                    KxLog.logDebug(TAG2, "picSource: " + picSource);
                    SoftReference<Bitmap> pendingSoftRefer = null;
                    // The viewer is only started when PicViewerActivity.pendingBitmap is empty.
                    // The bitmap is handed over through that static field with shouldRecycle set,
                    // and the viewer is started by explicit component name.
                    if (null == PicViewerActivity.pendingBitmap) {
                        Bitmap pendingBitmap = null;
                        if (picSource.startsWith("content://")) {
                            pendingBitmap = Util.loadBitmap((Activity) context, context, Uri.parse(picSource));
                        } else {
                            pendingBitmap = Util.decodeBitmap(picSource);
                        }
                        pendingSoftRefer = new SoftReference<Bitmap>(pendingBitmap);
                    }
                    if (pendingSoftRefer != null && pendingSoftRefer.get() != null) {
                        PicViewerActivity.pendingBitmap = pendingSoftRefer.get();
                        PicViewerActivity.shouldRecycle = true;
                        Intent i = new Intent();
                        i.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.PicViewerActivity"));
                        context.startActivity(i);
                    }
                }
                break;

            // play audio
            case R.id.send_content_frame:
            case R.id.send_content:
            case R.id.send_audio_process:
            case R.id.send_audio_ready:
                // Negative positions are ignored. Otherwise the row becomes playingIndex and
                // Recorder plays its source; Recorder then reports state 5, which sets playingPath
                // in onStateChanged.
                if (clickedView.getTag(ITEM_TAG_KEY) instanceof Integer) {
                    if (((Integer) clickedView.getTag(ITEM_TAG_KEY)) < 0) {
                        return;
                    }

                    playingIndex = ((Integer) clickedView.getTag(ITEM_TAG_KEY));
                    ChatMessage msg = (ChatMessage) items.get(playingIndex);

                    KxLog.logDebug(TAG2, "KxAudioMessage play: " + Recorder.getInstance().getState() + "," + playingIndex);
                    if (msg instanceof AudioMessage) {
                        Recorder.getInstance().startPlayback(((AudioMessage) msg).getSource());
                    }
                    return;
                }
                break;

            case R.id.resend_button:
                if (resendListener == null) {
                    break;
                }
                ChatMessage msg = (ChatMessage) clickedView.getTag();
                // File messages first ask the listener through onKeyPressed, with 3 when the
                // message is an AudioMessage and 2 otherwise; false cancels the resend.
                if (msg instanceof FileMessage) {
                    int type = (msg instanceof AudioMessage) ? 3 : 2;
                    if (!resendListener.onKeyPressed(type)) {
                        break;
                    }
                }
                resendListener.resendMessage(msg);
                break;
        }
    }

    /**
     * Adds resendMessage to the input events of InputViewEventListener; onClick also uses that
     * interface's onKeyPressed result to decide whether a file message may be sent again.
     */
    public interface ResendMsgListener extends InputViewEventListener {

        void resendMessage(ChatMessage msg);

    }
}
