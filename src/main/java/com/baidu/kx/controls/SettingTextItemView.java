/*
 * Builds a settings list whose rows depend on this view's id. init picks a parallel pair of icon
 * ids and label strings for one of four ids. addItems then inflates one row per label, sets a
 * background for its position, and tags the row with its icon id. onClick reads that tag back and
 * dispatches on it, so each icon id is also the key for its row's action. The actions launch
 * activities by component name, a share intent, the shortcut chooser or an update service.
 */
package com.baidu.kx.controls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.contacts.AboutUsActivity;
import com.baidu.contacts.R;
import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilShortcut;
import com.baidu.sim.util.UtilShortcut.ShortcutChooseListener;

/**
 * 其它系统设置列表
 */
public class SettingTextItemView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "SettingTextItemView";
    /**
     * Set by init and used for resources, inflation and starting activities.
     */
    Context context;
    private LayoutInflater inflater;
    private TextView titleView;
    /**
     * Parallel to iconIds by index. The labels array must not be longer than iconIds, since
     * addItems reads iconIds[i] for each label.
     */
    private String[] labels;
    private int[] iconIds;

    public SettingTextItemView(Context context) {
        super(context);
        init(context);
    }

    public SettingTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 动态拼装列表项
     */
    private void addItems() {
        // getDimension returns pixels as a float, and the cast truncates it for the row height.
        float height = context.getResources().getDimension(R.dimen.setting_list_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                (int) height);

        for (int i = 0; i < labels.length; i++) {
            View mView = inflater.inflate(R.layout.text_list_item, null);
            mView.setLayoutParams(layoutParams);
            // 重新设定不同位置的背景
            if (labels.length == 1) {
                mView.setBackgroundResource(R.drawable.list_item_single);
            } else if (i == 0) {
                mView.setBackgroundResource(R.drawable.list_item_top);
            } else if (i == labels.length - 1) {
                mView.setBackgroundResource(R.drawable.list_item_bottom);
            }
            ImageView imageView = (ImageView) mView.findViewById(R.id.setting_icon);
            imageView.setImageResource(iconIds[i]);
            // The field is overwritten on every pass, so after the loop it points at the last
            // row's title.
            titleView = (TextView) mView.findViewById(R.id.setting_title);
            titleView.setText(labels[i]);
            // The tag is a boxed Integer; onClick recovers it by parsing its string form.
            mView.setTag(iconIds[i]);

            mView.setOnClickListener(this);
            addView(mView);
        }
    }

    /**
     * 跳转到指定的Activity
     * 
     * @param string
     *            类名
     */
    private void startSettingsActivity(String string) {
        // The suffix must start with a dot: ".DialerSettingsActivity" becomes
        // "com.baidu.kx.DialerSettingsActivity".
        ComponentName cn = new ComponentName("com.baidu.kx", "com.baidu.kx" + string);
        Intent it = new Intent();
        it.setComponent(cn);
        context.startActivity(it);
    }

    /**
     * 跳转到同步恢复
     */
    private void openSync() {
        UtilConfig.getString("sync_userName");
        UtilConfig.getString("sync_userPwd");
        boolean isLogined = UtilConfig.getBoolean("sync_isLogined", false);

        Intent it = new Intent();
        // Without a login, the passport screen opens and the static passportRequested flag is set.
        // The flag stays set across instances until other code clears it.
        if (!isLogined) {
            passportRequested = true;
            ComponentName cn = new ComponentName("com.baidu.kx", "com.baidu.kx.PassportActivity");
            it.setComponent(cn);
        } else {
            ComponentName cn = new ComponentName("com.baidu.kx", "com.baidu.kx.SyncBackup_RecoveryActivity");
            it.setComponent(cn);
        }

        getContext().startActivity(it);
    }

    /**
     * 跳转到数据工具
     */
    private void openDataTool() {
        AppUpdateUtil.startUpdateService(getContext(), 2);
    }

    /**
     * 跳转到关于我们
     */
    private void openAboutUs() {
        Intent it = new Intent(getContext(), AboutUsActivity.class);
        getContext().startActivity(it);
    }

    /**
     * 分享应用
     */
    private void shareApp() {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_email_content));
        it.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK lets the share intent start even when context is not an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * 添加快捷方式
     */
    private void createShortcut() {
        // shortcutListener is a field initializer, which runs before the constructor calls init,
        // so it is already set here.
        UtilShortcut.showShortcutChooser(context, shortcutListener);
    }

    /**
     * 跳转到用户反馈
     */
    private void openFeedback() {
        ComponentName cn = new ComponentName("com.baidu.kx", "com.baidu.kx.FeedbackActivity");
        Intent it = new Intent();
        it.setComponent(cn);
        context.startActivity(it);
    }

    /**
     * 根据不同的窗口显示不同的功能
     */
    public void init(Context context) {
        this.context = context;

        // 根据不同的配置创建不同的列表
        switch (this.getId()) {
        case R.id.setting_common_set:
            iconIds = new int[] { R.drawable.setting_account_icon };
            labels = this.context.getResources().getStringArray(R.array.setting_common);
            break;
        case R.id.setting_master_cards:
            iconIds = new int[] { R.drawable.setting_backup_icon };
            labels = this.context.getResources().getStringArray(R.array.setting_mastercards);
            break;
        case R.id.setting_help_us:
            iconIds = new int[] { R.drawable.setting_dialer_icon, R.drawable.setting_linkman_icon,
                    R.drawable.setting_message_icon, R.drawable.setting_shortcut_icon, R.drawable.setting_display_icon };
            labels = this.context.getResources().getStringArray(R.array.setting_help_us);
            break;
        case R.id.setting_about:
            iconIds = new int[] { R.drawable.setting_share_icon, R.drawable.setting_data_icon,
                    R.drawable.setting_feedback_icon, R.drawable.setting_about_us_icon };
            labels = this.context.getResources().getStringArray(R.array.setting_about);
            break;
        }
        this.inflater = LayoutInflater.from(this.context);
        // An unmatched id leaves labels null. No rows are built and titleView stays null.
        if (labels != null) {
            addItems();
        }
    }

    @Override
    public void onClick(View v) {
        // 点击每一项时跳转不同的系统窗口
        int iconId = -1;
        try {
            // A row without a tag throws here; the exception is logged and the click ignored.
            iconId = Integer.parseInt((v.getTag().toString()));
        } catch (Exception e) {
            KxLog.logDebug(TAG, e.toString());
            return;
        }
        // The cases must cover every icon id placed in iconIds by init; an unlisted icon makes its
        // row do nothing.
        switch (iconId) {
        case R.drawable.setting_dialer_icon:
            startSettingsActivity(".DialerSettingsActivity");
            break;
        case R.drawable.setting_message_icon:
            startSettingsActivity(".MessageSettingsActivity");
            break;
        case R.drawable.setting_display_icon:
            startSettingsActivity(".DisplaySettingActivity");
            break;

        case R.drawable.setting_shortcut_icon:
            createShortcut();
            break;
        case R.drawable.setting_share_icon:
            shareApp();
            break;
        case R.drawable.setting_feedback_icon:
            openFeedback();
            break;
        case R.drawable.setting_data_icon:
            openDataTool();
            break;
        case R.drawable.setting_about_us_icon:
            openAboutUs();
            break;

        case R.drawable.setting_backup_icon:
            openSync();
            break;
        case R.drawable.setting_linkman_icon:
            startSettingsActivity(".LinkmanSettingsActivity");
            break;
        case R.drawable.setting_account_icon:
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.AccountBindActivity"));
            getContext().startActivity(intent);
            break;
        }
    }

    /**
     * 用于设置本类中标题的名称
     */
    public void setText(int resId) {
        // Only the last row's title changes, because titleView holds the last row built.
        titleView.setText(resId);
    }

    // 未登录时跳转到百度passport登录页的标记
    public static boolean passportRequested = false;

    /**
     * Created with this view so the chooser callback can refer back to it.
     */
    ShortcutChooseListener shortcutListener = new SettingTextItemShortcutListener(this);

    // 图片类型的Mime
    private static final String IMAGE_MIME_TYPE = "image/*";
}
