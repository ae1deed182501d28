package com.baidu.kx.controls;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MsgPopWindowController extends PhoneStateListener implements View.OnClickListener {

    private static final String TAG = "MsgPopWindowController";

    private static final int MSG_OPEN_WINDOW = 10000;

    private static final int MSG_REFRESH_UI = 10001;

    private static final int MSG_SHOW_DELETE_CONFIRM = 10002;

    private static final int MSG_CLOSE_WINDOW = 10003;

    private static final long WAKE_LOCK_TIMEOUT = 5000;

    private static final long CLOSE_DELAY = 3 * 1000;

    private static MsgPopWindowController instance = null;

    View popView = null;

    private ImageView avatarView = null;

    private TextView nameView = null;

    private TextView timeView = null;

    private ImageButton ignoreButton = null;

    private TextView textContent = null;

    private ScrollView contentScroll = null;

    private LinearLayout picLayout = null;

    private LinearLayout audioLayout = null;

    private TextView titleView = null;

    private ImageButton prevButton = null;

    private ImageButton nextButton = null;

    private TextView countView = null;

    private Button deleteButton = null;

    private Button openButton = null;

    private Button readButton = null;

    WindowManager windowManager = null;

    WindowManager.LayoutParams layoutParams = null;

    private boolean popShowing = false;

    private byte[] lock = new byte[0];

    private List messages = new ArrayList();

    private Context context = null;

    private int currentIndex = 1;

    private PowerManager powerManager = null;

    PowerManager.WakeLock wakeLock = null;

    private Timer timer = null;

    private TimerTask releaseTask = null;

    Handler handler = new MsgPopWindowHandler(this);

    public static MsgPopWindowController getInstance() {
        if (instance == null) {
            instance = new MsgPopWindowController();
        }
        return instance;
    }

    public void init(Context ctx) {
        this.context = ctx;
        this.powerManager = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "popWindController");
        TelephonyManager telephonyManager = (TelephonyManager)ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);

        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        // 设置LayoutParams(全局变量）相关参数
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);

        // 新建消息提醒窗口
        this.popView = LayoutInflater.from(this.context).inflate(R.layout.kx_pop_msg, null);
        this.avatarView = (ImageView)this.popView
                .findViewById(R.id.notification_icon);
        this.nameView = (TextView)this.popView.findViewById(R.id.contact_name);
        this.timeView = (TextView)this.popView.findViewById(R.id.time);
        this.contentScroll = (ScrollView)this.popView
                .findViewById(R.id.content_scroll);
        this.ignoreButton = (ImageButton)this.popView
                .findViewById(R.id.ignore_button);
        this.ignoreButton.setOnClickListener(this);
        this.textContent = (TextView)this.popView
                .findViewById(R.id.content_item);
        this.picLayout = (LinearLayout)this.popView
                .findViewById(R.id.pic_layout);
        this.audioLayout = (LinearLayout)this.popView
                .findViewById(R.id.audio_layout);
        this.titleView = (TextView)this.popView
                .findViewById(R.id.Main_TitleTextView);
        this.prevButton = (ImageButton)this.popView.findViewById(R.id.prev);
        this.prevButton.setOnClickListener(this);
        this.nextButton = (ImageButton)this.popView.findViewById(R.id.next);
        this.nextButton.setOnClickListener(this);
        this.countView = (TextView)this.popView
                .findViewById(R.id.message_counter_title);
        this.deleteButton = (Button)this.popView
                .findViewById(R.id.delete_message_button);
        this.deleteButton.setOnClickListener(this);
        this.readButton = (Button)this.popView.findViewById(R.id.read_button);
        this.readButton.setOnClickListener(this);
        this.openButton = (Button)this.popView.findViewById(R.id.open_button);
        this.openButton.setOnClickListener(this);
    }

    public void showMessage(ChatMessage message) {
        KxLog.logVerbose(TAG, "process");
        if (!UtilConfig.getBoolean("setting_message_sms_pop_window", true))
            return;
        if (isOtherAppOnTop()) {
            this.addMessage(message);
            this.currentIndex = 1;
            this.handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, 50);
            if (this.popShowing)
                return;
            this.openPopWindow();
        }
    }

    final void refreshUI() {
        ChatMessage message = this.getMessageAt(getCurrentPosition());
        if (null != message) {
            KxLog.logVerbose(TAG, "refreshUI " + message.toString());
            // 强制点亮屏幕
            this.acquireWakeLock();

            List contacts_find = ContactManager.getInstance().getContactsByPhone(
                message.getAddress());
            // 查找每个对应联系人
            if (contacts_find == null || contacts_find.size() == 0) {
                nameView.setText(message.getAddress());
                avatarView.setImageResource(R.drawable.ic_contacts_free_default_head);
            } else {
                Contact contact = (Contact)contacts_find.get(0);
                if (null == contact) {
                    return;
                }
                KxLog.logDebug(TAG, "contact name = " + contact.getName());
                nameView.setText(contact.getName());
                Bitmap badge_avatar = contact.getAvatar(this.context);
                avatarView.setImageBitmap(badge_avatar);
            }

            // 解析并展示时间
            timeView.setText(Util.formatDateTime(context, message.getDate(), 1063));

            // 根据消息类型展示body部分
            if (message instanceof PictureMessage) {
                KxLog.logVerbose(TAG, "KxPicMessage");
                contentScroll.setVisibility(View.GONE);
                picLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
            } else if (message instanceof AudioMessage) {
                KxLog.logVerbose(TAG, "KxAudioMessage");
                contentScroll.setVisibility(View.GONE);
                picLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
            } else {
                KxLog.logVerbose(TAG, "TextMessage");
                contentScroll.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                textContent.setText((String)message.getBody());
            }

            // 切换显示
            if (getMessageCount() <= 1) {
                prevButton.setBackgroundResource(R.drawable.kx_popwindow_previous_disable_pic);
                prevButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.kx_popwindow_next_disable_pic);
                nextButton.setEnabled(false);
            } else if (currentIndex == 1) {
                prevButton.setBackgroundResource(R.drawable.kx_popwindow_previous_disable_pic);
                prevButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.kx_popwindow_next_pic);
                nextButton.setEnabled(true);
            } else if (currentIndex == getMessageCount()) {
                nextButton.setBackgroundResource(R.drawable.kx_popwindow_next_disable_pic);
                nextButton.setEnabled(false);
                prevButton.setBackgroundResource(R.drawable.kx_popwindow_previous_pic);
                prevButton.setEnabled(true);
            } else {
                prevButton.setBackgroundResource(R.drawable.kx_popwindow_previous_pic);
                prevButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.kx_popwindow_next_pic);
                nextButton.setEnabled(true);
            }

            // 刷新计数
            String title = context.getResources().getString(R.string.message_counter_title,
                    currentIndex);
            int messageCount = getMessageCount();
            countView.setText(title + messageCount);
            popView.postInvalidate();
        }
    }

    ChatMessage getMessageAt(int position) {
        synchronized (lock) {
            return (ChatMessage)messages.get(position);
        }
    }

    private void removeMessageAt(int position) {
        synchronized (lock) {
            messages.remove(position);
        }
    }

    private void addMessage(ChatMessage message) {
        synchronized (lock) {
            messages.add(message);
        }
    }

    final int getCurrentPosition() {
        return getMessageCount() - currentIndex;
    }

    private int getMessageCount() {
        synchronized (lock) {
            return messages.size();
        }
    }

    private void clearMessages() {
        synchronized (lock) {
            messages.clear();
        }
    }

    private void openPopWindow() {
        KxLog.logVerbose(TAG, "OpenMsgPopWindow111");
        handler.sendEmptyMessageDelayed(MSG_OPEN_WINDOW, 100);
        popShowing = true;
        KxLog.logVerbose(TAG, "OpenMsgPopWindow222");
    }

    final void closePopWindow() {
        windowManager.removeView(popView);
        popShowing = false;
    }

    /**
     * 强制点亮屏幕
     */
    private void acquireWakeLock() {
        if (null == context) {
            KxLog.logVerbose(TAG, "mContext is null.");
            return;
        }
        if (null == powerManager || null == wakeLock) {
            KxLog.logVerbose(TAG, "pm or mWakelock is null.");
            return;
        }

        // 强制点亮屏幕
        wakeLock.acquire();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        if (releaseTask != null) {
            releaseTask.cancel();
            releaseTask = null;
        }
        releaseTask = new WakeLockReleaseTask(this);
        timer.schedule(releaseTask, WAKE_LOCK_TIMEOUT);
    }

    private boolean isOtherAppOnTop() {
        ActivityManager activityManager = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List appTask = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) appTask
                .get(0);
        return !taskInfo.topActivity.getPackageName().equals(context.getPackageName());
    }

    final void dismissCurrentMessage() {
        if (getMessageCount() <= 1) {
            closePopWindow();
            clearMessages();
            return;
        }

        if (currentIndex == getMessageCount()) {
            removeMessageAt(getCurrentPosition());
            currentIndex--;
            handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, 50);
        } else {
            removeMessageAt(getCurrentPosition());
            handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, 50);
        }
    }

    final void showDeleteConfirm() {
        final View dialog = LayoutInflater.from(context).inflate(R.layout.kx_alert_window, null);
        TextView alertTitle = (TextView)dialog.findViewById(R.id.alertTitle);
        alertTitle.setText(R.string.alert_delete_message_title);
        TextView message = (TextView)dialog.findViewById(R.id.message);
        message.setText(R.string.alert_delete_message_content);
        Button delete = (Button)dialog.findViewById(R.id.delete);
        delete.setOnClickListener(new RemoveMessageClickListener(this, dialog));
        Button cancel = (Button)dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new RemoveViewClickListener(this, dialog));
        windowManager.addView(dialog, layoutParams);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        KxLog.logVerbose(TAG, "onCallStateChanged.state:" + state + ",incomingNumber:"
                + incomingNumber);
        if (TelephonyManager.CALL_STATE_RINGING == state) {
            if (popShowing) {
                KxLog.logVerbose(TAG, "closeMsgPopWindow");
                handler.sendEmptyMessageDelayed(MSG_CLOSE_WINDOW, CLOSE_DELAY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        RingtoneHelper.stopRingtone();
        ChatMessage message = this.getMessageAt(this.getCurrentPosition());
        switch (v.getId()) {
            case R.id.ignore_button:
                closePopWindow();
                clearMessages();
                NotificationController.getInstance().clearFriendNotification(context,
                    message.getAddress(), false);
                KxStatisticsLog.increment("msg_pop_ignore");
                break;

            case R.id.next:
                if (currentIndex < getMessageCount()) {
                    currentIndex++;
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, 50);
                }
                break;

            case R.id.prev:
                if (currentIndex > 1) {
                    currentIndex--;
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, 50);
                }
                break;

            case R.id.delete_message_button:
                this.showDeleteConfirm();
                KxStatisticsLog.increment("msg_pop_del");
                break;

            case R.id.open_button:
                startChatActivity(message.getAddress());
                closePopWindow();
                clearMessages();
                KxStatisticsLog.increment("msg_pop_open");
                break;

            case R.id.read_button:
                MessageManager.getInstance().markMessageRead(message, null);
                dismissCurrentMessage();
                KxStatisticsLog.increment("msg_pop_read");
                break;
        }
    }

    private MsgPopWindowController() {
    }

    private void startChatActivity(String phoneNum) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.ChatActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phonenum", phoneNum);
        intent.putExtra("set_keyboard_open", true);
        context.startActivity(intent);
    }
}
