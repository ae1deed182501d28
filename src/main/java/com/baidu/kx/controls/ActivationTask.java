/*
 * Runs an account activation flow as an AsyncTask. onPreExecute shows a non-cancelable progress
 * dialog, doInBackground checks network and registration state off the UI thread, and
 * onPostExecute hands the resulting code to onResult. Depending on that code, the task shows a
 * no-network or timeout toast, asks the user to confirm registration, or calls startActivation at
 * once in login mode. startActivation subscribes this task to UserManager connection and
 * registration callbacks and arms a 60-second timeout, and those callbacks forward numeric
 * messages to handler. dismissProgress undoes that setup: it unsubscribes, closes the progress
 * dialog and cancels the timeout.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.kxservice.ConnectionChangedListener;
import com.baidu.kx.people.RegistListener;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

public class ActivationTask extends AsyncTask
        implements ConnectionChangedListener, RegistListener {
    private static final String LOG_TAG = "ActivationTask";
    /**
     * Handler message codes; the literals 3, 4 and 5 that onRegistResult and onLoggedIn pass to
     * sendEmptyMessage have the same values as the last three of these.
     */
    private static final int INFO_READY = 2;
    private static final int REGIST_NO_VERIFY = 3;
    private static final int REGIST_TIMEOUT = 4;
    private static final int LOGIN_SUCCESS = 5;
    /**
     * Result codes from activate; onResult switches on the literals 0, 1, 2 and -6, which match
     * these values.
     */
    private static final int RESULT_NO_NETWORK = 0;
    private static final int RESULT_NOT_REGISTERED = 1;
    private static final int RESULT_REGISTERED = 2;
    private static final int RESULT_HTTP_TIMEOUT = -6;
    Context context;
    Refreshable callback;
    /**
     * Dialog created by showProgressDialog, or null once dismissProgress has closed it.
     */
    Dialog progressDialog;
    /**
     * Chooses the path in startActivation: true logs in an existing account and false starts
     * registration; onResult sets it before each use.
     */
    boolean isLogin;
    Handler handler;
    /**
     * No-network toast cached and reused by startActivation; onResult case 0 replaces it with a
     * new one.
     */
    private Toast toast;
    private Runnable timeoutTask;

    /**
     * handler and timeoutTask are both created here, so dismissProgress and onCancelled can remove
     * the same runnable that startActivation posts.
     */
    public ActivationTask(Context context, Refreshable refreshable) {
        progressDialog = null;
        handler = new ActivationHandler(this);

        timeoutTask = new ActivationTimeoutTask(this);
        this.context = context;
        callback = refreshable;
    }

    private void showConfirmDialog() {
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        View activationView = (View) mInflater.inflate(R.layout.activation_dialog, null);

        // The dialog is shown before its content view is set, then shown again at the end once the
        // texts and click listeners are in place.
        KeyDismissDialog dialog = new KeyDismissDialog(this,
                context, R.style.custom_dialog);
        dialog.show();
        dialog.getWindow().setContentView(activationView);
        ((TextView) dialog.findViewById(R.id.dialog_title)).
            setText(R.string.install_short_message_action_title);
        ((TextView) dialog.findViewById(R.id.dialog_content)).
            setText(R.string.install_short_message_action_content);
        ((Button) dialog.findViewById(R.id.button1)).
            setText(R.string.install_short_message_action_confirm);
        ((Button) dialog.findViewById(R.id.button2)).
            setText(R.string.install_short_message_action_cancel);
        Button confirm = (Button) dialog.findViewById(R.id.button1);
        Button cancel = (Button) dialog.findViewById(R.id.button2);
        // button1 goes to ActivationConfirmClickListener and button2 to DismissClickListener; both
        // get this task and the dialog.
        confirm.setOnClickListener(new ActivationConfirmClickListener(this, dialog));
        cancel.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    private void showProgressDialog() {
        progressDialog = new Dialog(this.context, R.style.custom_dialog);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = (View) inflater.inflate(R.layout.dialog_with_progress_bar, null);
        progressDialog.setContentView(view);
        // Not closed by the back key; dismissProgress closes it and nulls the field.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ((TextView) progressDialog.findViewById(R.id.progress_dialog_title))
                .setText(R.string.contact_sync_registing);
        progressDialog.findViewById(R.id.button2).setOnClickListener(new ProgressDismissClickListener(this));
    }

    /**
     * Starts login or registration only when the network is up. The listeners are added before the
     * UserManager call, so callbacks fired by that call are delivered to onRegistResult or
     * onLoggedIn.
     */
    final void startActivation() {
        boolean network = Util.isNetworkAvailable(context);
        if (network) {
            UserManager.getInstance().setAgreeKx(true);
            // 60000 ms is 60 s; dismissProgress and onCancelled remove this runnable, and
            // otherwise timeoutTask runs once the delay passes.
            this.handler.postDelayed(timeoutTask, 60000L);
            UserManager.getInstance().addConnectionListener(this);
            UserManager.getInstance().addRegistListener(this);
            if (isLogin) {
                KxLog.logVerbose(LOG_TAG, "user.login");
                UserManager.getInstance().handleLoginState();
            } else {
                KxLog.logVerbose(LOG_TAG, "user.regist");
                UserManager.getInstance().startRegist();
            }
        } else {
            // No network: the agreement flag is cleared, the progress dialog is closed and the
            // toast is shown; no listener or timeout is registered on this path.
            UserManager.getInstance().setAgreeKx(false);
            if (toast == null) {
                toast = Toast.makeText(context, R.string.contact_sync_netnoconnet, Toast.LENGTH_LONG);
            }
            dismissProgress();
            // Cancelling first hides any still-visible showing of this same toast object before it
            // is shown again.
            toast.cancel();
            toast.show();
        }
    }

    /**
     * Builds a non-cancelable dialog for entering the SIM phone number. Input is capped at 15
     * characters by a LengthFilter, and the EditText is handed to SubmitClickListener along with
     * the dialog.
     */
    final void showRegisterDialog() {
        Dialog dialog = new Dialog(context, R.style.custom_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sure_sim_number, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.sim_number_title);
        TextView main_content = (TextView) dialog.findViewById(R.id.main_content);
        main_content.setVisibility(View.VISIBLE);
        main_content.setText(R.string.sim_number_left);
        TextView sub_content = (TextView) dialog.findViewById(R.id.sub_content);
        sub_content.setVisibility(View.VISIBLE);
        sub_content.setText(R.string.sim_number_right);
        EditText simphonenumber = (EditText) dialog.findViewById(R.id.sim_phone_number);
        simphonenumber.setHint(R.string.input_sim_number);
        simphonenumber.setFilters(new InputFilter[] {
                    new android.text.InputFilter.LengthFilter(15)
                });
        dialog.findViewById(R.id.button2).setOnClickListener(
                new RegisterSkipClickListener(this, dialog));
        dialog.findViewById(R.id.button1).setOnClickListener(
                new SubmitClickListener(this, simphonenumber, dialog));
        // Opens the soft keyboard right after the number dialog appears.
        Util.showSoftInput(context);
    }

    /**
     * Runs on the background thread through doInBackground and never reads params. Without network
     * it returns 0; otherwise it returns UserManager's register state with INFO_OK mapped to 2. So
     * INFO_OK leads onResult to log in, a state of 1 to the confirm dialog, -6 to the timeout
     * toast, and any other value to no action beyond the superclass call.
     */
    protected Integer activate(Void params[]) {
        Integer integer;
        int k;

        boolean network;
        k = 0;
        network = Util.isNetworkAvailable(context);
        if (!network) {
            return k;
        }
        k = UserManager.getInstance().checkRegisterState(context);
        if (k == UserManager.INFO_OK) {
            k = 2;
        }
        integer = k;

        return integer;
    }

    /**
     * Undoes startActivation's setup and closes the progress dialog. A second call finds
     * progressDialog null and only repeats the unsubscribing and the timeout removal.
     */
    public void dismissProgress() {
        KxLog.logDebug(LOG_TAG, "dismissProgressDialog");
        UserManager.getInstance().removeConnectionListener(this);
        UserManager.getInstance().removeRegistListener(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Called by UserManager with a registration result. Only REGIST_TIMEOUT (message 4) and
     * INFO_NOT_IN_WHITELIST (message 3) are acted on, each also incrementing the failure counter;
     * other codes are ignored here.
     */
    @Override
    public void onRegistResult(int returncode) {
        KxLog.logVerbose(LOG_TAG, (new StringBuilder()).append("reg onComplete:")
                    .append(returncode).toString());
        if (returncode == UserManager.REGIST_TIMEOUT) {
            handler.sendEmptyMessage(4);
            KxStatisticsLog.increment("actfailct");
        } else if (returncode == UserManager.INFO_NOT_IN_WHITELIST) {
            handler.sendEmptyMessage(3);
            KxStatisticsLog.increment("actfailct");
        }
    }

    /**
     * Runs on the UI thread through onPostExecute.
     */
    protected void onResult(Integer result) {
        KxLog.logVerbose(LOG_TAG, (new StringBuilder()).append("result").append(result).toString());
        switch (result) {
            default:
                break;
            case 0:
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, R.string.contact_sync_netnoconnet,
                        Toast.LENGTH_LONG);
                toast.show();
                dismissProgress();
                break;
            case 1:
                // Not registered: isLogin is cleared so that a later startActivation calls
                // startRegist, and the confirm dialog is shown first.
                isLogin = false;
                showConfirmDialog();
                KxLog.logDebug(LOG_TAG, "show confirm send msg dialog");
                break;
            case 2:
                // Already registered: login starts at once without asking the user.
                isLogin = true;
                startActivation();
                break;
            // -6 matches RESULT_HTTP_TIMEOUT; unlike case 0, this toast is not stored in the toast
            // field.
            case -6:
                Toast.makeText(context, R.string.contact_sync_http_timeout, Toast.LENGTH_LONG)
                        .show();
                dismissProgress();
                break;
        }
        super.onPostExecute(result);
    }

    /**
     * The error, connect, reconnect and disconnect callbacks are required by the listener
     * interfaces but do nothing here.
     */
    @Override
    public void onError(String s) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onReconnecting(int i) {
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Login success: message 5 goes to handler and UserManager's send-registration-SMS flag is
     * set. The timeout and listeners stay in place until dismissProgress runs.
     */
    @Override
    public void onLoggedIn() {
        KxLog.logVerbose(LOG_TAG, (new StringBuilder()).append("loginSuccess").append(isLogin)
                .toString());
        handler.sendEmptyMessage(5);
        UserManager.getInstance().setSendRegSms(true);
    }

    /**
     * activate is called with null, which it never reads.
     */
    @Override
    protected Object doInBackground(Object[] obj) {
        return activate(null);
    }

    /**
     * Cancellation only removes the pending timeout; the progress dialog and the UserManager
     * listeners are left as they are.
     */
    @Override
    protected void onCancelled() {
        KxLog.logDebug(LOG_TAG, "onCancelled");
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * The Integer cast holds because doInBackground returns activate's Integer result.
     */
    @Override
    protected void onPostExecute(Object obj) {
        onResult((Integer) obj);
    }

    /**
     * Runs on the UI thread before doInBackground, so the progress dialog is visible while the
     * register state is checked.
     */
    @Override
    protected void onPreExecute() {
        showProgressDialog();
        KxLog.logDebug(LOG_TAG, "begin show active progress dialog");
        super.onPreExecute();
    }
}
