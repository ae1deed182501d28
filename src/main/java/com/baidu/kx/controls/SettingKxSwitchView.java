/*
 * Controls the settings entry that turns the service on and off. Depending on registration, it
 * shows either an inactive view with a register button or an active view with a checkbox, progress
 * bar and status text. UserManager's connection and registration callbacks are posted through
 * SettingKxSwitchHandler and applied by updateState or onActiveResult. The state field remembers
 * the last applied state, and a click on the switch passes it to changeOpenState to choose between
 * closing, reconnecting and opening.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.contacts.UpdateDialog;
import com.baidu.kx.kxservice.ConnectionChangedListener;
import com.baidu.kx.people.RegistListener;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.UpdateService;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

public class SettingKxSwitchView implements android.view.View.OnClickListener, ConnectionChangedListener, RegistListener {
    private static final String TAG = "SettingKxSwitchView";
    /**
     * Values of the state field; updateState and changeOpenState use the raw numbers rather than
     * these names.
     */
    private static final int STATE_OPEN = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_RECONNECTING = 2;
    private static final int STATE_CLOSED = 3;
    /**
     * Message codes and bundle keys; SettingKxSwitchHandler reads the same literal values.
     */
    private static final int MSG_STATUS = 1;
    private static final int MSG_ACTIVE_RESULT = 2;
    private static final String KEY_TYPE = "bundle_type";
    private static final String KEY_STATUS = "bundle_status";
    private static final String KEY_ACTIVE_RES = "bundle_activeres";
    private Context context;
    private View inactiveView;
    private View activeView;
    private TextView registerButton;
    private CheckBox switchBox;
    private TextView statusText;
    private ProgressBar progressBar;
    private LinearLayout registerLayout;
    private AnimationDrawable loadingAnimation;
    private KxService kxService;
    /**
     * Last state passed to updateState; it starts at 3 and is replaced in the constructor by 0 or
     * 3.
     */
    private int state;
    /**
     * Created in the constructor, so messages from sendStatus and onRegistResult are handled on
     * the constructing thread's Looper.
     */
    private Handler handler;

    /**
     * Widgets are looked up first, then the initial state comes from whether UserManager is
     * connected. The view is added as a connection listener only at the end, so connection
     * callbacks arrive after the widgets exist.
     */
    public SettingKxSwitchView(Context context, View inactiveView, View activeView) {
        this.inactiveView = null;
        this.activeView = null;
        this.statusText = null;
        this.progressBar = null;
        this.registerButton = null;
        this.switchBox = null;
        this.registerLayout = null;
        this.loadingAnimation = null;
        this.kxService = null;
        this.state = 3;
        this.handler = new SettingKxSwitchHandler(this);

        this.context = context;
        this.inactiveView = inactiveView;
        this.activeView = activeView;
        this.activeView.setOnClickListener(this);
        this.registerButton = ((TextView) this.inactiveView.findViewById(R.id.tv_activekx));
        this.registerButton.setOnClickListener(this);
        this.registerLayout = ((LinearLayout) this.inactiveView.findViewById(R.id.linear_validatekxing));
        this.switchBox = ((CheckBox) this.activeView.findViewById(R.id.checkbox_kxswitch));
        this.switchBox.setOnClickListener(this);
        this.progressBar = ((ProgressBar) this.activeView.findViewById(R.id.openkx_progressbar));
        this.statusText = ((TextView) this.activeView.findViewById(R.id.tv_connect_status));
        refreshActiveView();
        if (UserManager.getInstance().isConnected())
            updateState(0, this.context.getString(R.string.state_open_des));
        else {
            updateState(3, this.context.getString(R.string.state_close_des));
        }
        registerListeners();
    }

    /**
     * Stores the state and switches the widgets: 0 shows the checked switch, 1 and 2 hide the
     * switch behind the progress bar, and 3 shows it unchecked. Other values, such as the
     * handler's -1 default, are stored but change no widget. A null statusStr keeps the current
     * text.
     */
    final void updateState(int state, String statusStr) {
        this.state = state;
        switch (state) {
            case 0: {
                this.switchBox.setChecked(true);
                this.switchBox.setVisibility(0);
                this.progressBar.setVisibility(8);
                break;
            }
            case 1:
            case 2: {
                this.switchBox.setVisibility(8);
                this.progressBar.setVisibility(0);
                break;
            }
            case 3: {
                this.switchBox.setChecked(false);
                this.switchBox.setVisibility(0);
                this.progressBar.setVisibility(8);
                break;
            }
            default:
                break;
        }

        if (statusStr != null)
            this.statusText.setText(statusStr);
    }

    /**
     * Chooses the click action from the current state. Open (0) or connecting (1) closes the
     * service and shows the closed state. Reconnecting (2) restarts the service, then falls
     * through into the state 3 path. In that path, if update_force_update is 1 and the notify
     * times are exceeded, it either starts UpdateDialog with the service from setKxService and
     * unchecks the switch, or resets and saves the flag. Otherwise it opens the service, shows
     * connecting and, when the registration checks pass, calls handleLoginState.
     */
    private void changeOpenState(int state) {
        KxLog.logVerbose("SettingKxSwitchView", "changeKxOpenState" + state);
        switch (state) {
            case 0:
            case 1: {
                KxService.setOpen(false);
                updateState(3, this.context.getString(R.string.state_close_des));
                break;
            }
            case 2: {
                UserManager.getInstance().restartService();
            }
            case 3: {
                boolean needForce = UpdateService.isForceUpdateRequired(this.context);
                if ((UtilConfig.getInteger("update_force_update").intValue() == 1)
                        && (UpdateService.isNotifyTimesExceeded())) {
                    if (needForce) {
                        UpdateDialog.start(kxService, 9, 0);
                        this.switchBox.setChecked(false);
                    } else {
                        UtilConfig.putInteger("update_force_update", Integer.valueOf(0));
                        UtilConfig.save();
                    }
                } else {
                    KxService.setOpen(true);
                    updateState(1, this.context.getString(R.string.state_connecting));

                    if ((UserManager.getInstance().isRegistered())
                            && (UserManager.getInstance().getUsername() != "")) {
                        UserManager.getInstance().handleLoginState();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ends a registration attempt started by onRegisterClick, removing the registration listener
     * first. On success it swaps to the active view; any other result shows a failure toast and
     * restores the register button.
     */
    final void onActiveResult(int result) {
        UserManager.getInstance().removeRegistListener(this);

        if (this.loadingAnimation != null) {
            this.loadingAnimation.stop();
        }

        if (result == UserManager.REGIST_SUCCESS) {
            this.inactiveView.setVisibility(View.GONE);
            this.activeView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this.context, R.string.activeKxFailed, Toast.LENGTH_SHORT).show();
            this.registerButton.setVisibility(View.VISIBLE);
            this.registerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registration needs an inserted SIM card. On a phone with two enabled cards, the account is
     * cleared and showSelectPhoneModeDlg is shown; otherwise ActivationTask runs directly.
     */
    private void onRegisterClick() {
        if (DeviceUtil.creator().hasInsertSimCard(this.context)) {
            if ((DeviceUtil.creator().isDoubleCardPhone())
                    && (DeviceUtil.creator().isBothCardEnabled())) {
                UserManager.getInstance().clearAccount();
                DeviceUtil.creator().showSelectPhoneModeDlg(this.context, "", 2);

                // Listener is added in both branches so onRegistResult reaches this view.
                UserManager.getInstance().addRegistListener(this);
            } else {
                UserManager.getInstance().addRegistListener(this);
                new ActivationTask(this.context, null).execute(new Void[0]);
            }
        } else
            Toast.makeText(this.context, R.string.no_sim_card, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes only the connection listener; the registration listener is removed in
     * onActiveResult.
     */
    public void release() {
        unregisterListeners();
    }

    /**
     * Posts the result as message 2 so that onActiveResult runs on the handler's thread.
     */
    @Override
    public void onRegistResult(int result) {
        KxLog.logVerbose("SettingKxSwitchView", "onComplete" + result);

        Message msg = this.handler.obtainMessage(2);
        Bundle data = new Bundle();
        data.putInt("bundle_activeres", result);
        msg.setData(data);
        this.handler.sendMessage(msg);
    }

    /**
     * Posts the state and text as message 1, which the handler applies through updateState, so the
     * widgets are changed only on the handler's thread.
     */
    public void sendStatus(int state, String statusStr) {
        Message msg = this.handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putInt("bundle_type", state);
        data.putString("bundle_status", statusStr);
        msg.setData(data);
        this.handler.sendMessage(msg);
    }

    public void setKxService(KxService service) {
        this.kxService = service;
    }

    @Override
    public void onError(String error) {
        KxLog.logVerbose("SettingKxSwitchView", "disConnect:" + error);
        if ((error == null) || (error.equals(""))) {
            sendStatus(3, this.context.getString(R.string.baidukx_offline));
        } else {
            KxLog.logVerbose("SettingKxSwitchView", "disConnect.nonetwork:" + error);

            if ((error != null) && (error.equals("NoNetWork")))
                sendStatus(3, this.context.getString(R.string.state_nonet));
            else if (error.equals("UserModeSMS"))
                sendStatus(3, this.context.getString(R.string.state_close_des));
            else
                sendStatus(3, this.context.getString(R.string.baidukx_offline));
        }
    }

    /**
     * Nothing is shown on connect; the open state is posted only from onLoggedIn.
     */
    @Override
    public void onConnected()
    {
    }

    /**
     * The status text is the formatted retry time followed by the reconnecting-in-seconds suffix,
     * posted with state 2.
     */
    @Override
    public void onReconnecting(int retryTime) {
        sendStatus(2, Util.formatTime(retryTime, this.context) + this.context.getString(R.string.state_reconnectinginsec));
    }

    /**
     * A disconnect is shown as connecting (state 1), not as closed.
     */
    @Override
    public void onDisconnected() {
        KxLog.logVerbose("SettingKxSwitchView", "connecting");

        sendStatus(1, this.context.getString(R.string.state_connecting));
    }

    @Override
    public void onLoggedIn() {
        KxLog.logVerbose("SettingKxSwitchView", "loginSuccess");
        sendStatus(0, this.context.getString(R.string.state_open_des));
    }

    /**
     * Called from the constructor; it decides which of the two views is visible.
     */
    public void refreshActiveView() {
        KxLog.logVerbose("SettingKxSwitchView", "checkShowActivieKx:" + UserManager.getInstance().isRegistered());

        // When isRegistered is true the active view is shown.
        if (UserManager.getInstance().isRegistered()) {
            this.activeView.setVisibility(View.VISIBLE);
            this.inactiveView.setVisibility(View.GONE);
        } else {
            this.activeView.setVisibility(View.GONE);
            this.inactiveView.setVisibility(View.VISIBLE);
        }
    }

    public void registerListeners() {
        UserManager.getInstance().addConnectionListener(this);
    }

    public void unregisterListeners() {
        UserManager.getInstance().removeConnectionListener(this);
    }

    /**
     * The switch row and the checkbox both go through changeOpenState with the current state, the
     * register button starts registration, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.linear_kxswitcher_view:
            case R.id.checkbox_kxswitch:
                changeOpenState(this.state);
                break;
            case R.id.tv_activekx:
                onRegisterClick();
        }
    }
}
