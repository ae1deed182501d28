/*
 * Drives a sign-in and sign-up screen for a passport account. One pair of text fields serves three
 * forms: user-name login, phone login and registration. The activity swaps each form's saved text
 * in and out as the user changes tab or mode. A submit click checks the password length and the
 * captcha, then hands the request to the PassportManager singleton, whose replies come back
 * through the listener methods. onStatusCode turns the result code into a message, shows the
 * captcha row when the manager holds a session id, and on code 0 writes the account into
 * UtilConfig. disableForm locks the form while a request runs and enableForm unlocks it in onError
 * and onStatusCode; isBusy blocks the back key in between.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.controls.ActivationTask;
import com.baidu.kx.controls.Refreshable;
import com.baidu.kx.controls.SettingTextItemView;
import com.baidu.kx.http.HttpResponseListener;
import com.baidu.kx.people.PassportManager;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

/**
 * Serves as text watcher for all three inputs and as click listener for every button, so one
 * afterTextChanged and one onClick handle the whole screen; it is also handed to ActivationTask as
 * its Refreshable, whose refresh opens the account dialog.
 */
public class PassportActivity extends Activity implements View.OnClickListener,
        TextWatcher, Refreshable, HttpResponseListener {

    private static final String TAG = "PassportActivity";

    /**
     * Set to true just before an activation task starts in toggleRegisterMode; nothing in this
     * class resets it.
     */
    public static boolean syncPending = false;

    private EditText captchaInput;

    private TextView hintText;
    private RelativeLayout loginLayout;
    EditText passwordInput;
    /**
     * True from disableForm until enableForm; onKeyDown ignores the back key while it is set so a
     * running request is not abandoned mid-way.
     */
    private boolean isBusy = false;

    private TextView messageText;

    /**
     * True on either login tab, false in registration; it selects login or registerAccount on
     * submit and which result-code table onStatusCode uses.
     */
    private boolean isLoginMode = true;

    private ProgressBar loadingBar;

    /**
     * Used only in registration: true once onStatusCode has hidden the form and left only the
     * captcha row, so back returns to the form instead of leaving registration.
     */
    private boolean captchaShown = false;

    /**
     * Which login tab is active; read from config at start and written back only on a successful
     * login.
     */
    private boolean isUsernameLogin = true;

    /**
     * Set by onStatusCode when a login result arrives while a session id exists and never cleared
     * here; it decides whether the captcha input is locked with the form and which submit
     * drawables are used.
     */
    private boolean captchaRequired = false;

    private boolean captchaRequested = false;

    ImageView clearPasswordButton;
    ImageView clearUsernameButton;

    /**
     * Captured on submit and reused by onStatusCode to persist the account, so they must keep the
     * values that were actually sent.
     */
    private String captchaCode = null;
    private String userName = "";
    private String password = "";

    private ImageButton backButton;

    private ProgressBar spinner;

    private TextView headerText;

    private TextView loginButtonText;

    private Button leftTabButton;
    private Button rightTabButton;

    private LinearLayout verifyCodeLayout;
    private LinearLayout registerLayout;
    private LinearLayout formLayout;
    private LinearLayout extraLayout;

    private TextView titleText;
    private LinearLayout submitLayout;
    private TextView switchModeText;

    /**
     * Each pair keeps one form's text while another form owns the shared inputs; the switch
     * methods store the outgoing form's text in its pair and load the incoming pair.
     */
    private String accountNameSaved = "";
    private String accountPasswordSaved = "";
    private String phoneNameSaved = "";
    private String phonePasswordSaved = "";
    private String registerNameSaved = "";
    private String registerPasswordSaved = "";

    EditText usernameInput;
    private ImageView captchaImage;
    private TextView refreshCaptchaText;

    /**
     * Reused network-error toast; cancel before show restarts it instead of queueing one toast per
     * tap.
     */
    private Toast toast;

    /**
     * Inflates the layout, wires listeners, then picks the starting tab from config. The text
     * watchers are attached before the tab switch fills the fields, so afterTextChanged already
     * sets the submit state for the restored text.
     */
    private void initViews() {

        setContentView(R.layout.activity_passport_login);

        headerText = (TextView) findViewById(R.id.header_text);

        usernameInput = (EditText) findViewById(R.id.account_name);
        passwordInput = (EditText) findViewById(R.id.account_password);

        switchModeText = (TextView) findViewById(R.id.switch_mode_text);

        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        spinner = (ProgressBar) findViewById(R.id.loading);

        captchaImage = (ImageView) findViewById(R.id.captcha_image);
        captchaInput = (EditText) findViewById(R.id.captcha_input);
        captchaInput.addTextChangedListener(this);

        hintText = (TextView) findViewById(R.id.edit_hint);
        messageText = (TextView) findViewById(R.id.message);

        switchModeText.setOnClickListener(this);
        usernameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        loginLayout = (RelativeLayout) findViewById(R.id.submit_button_layout);
        loginLayout.setOnClickListener(this);

        loginButtonText = (TextView) findViewById(R.id.submit_text);

        leftTabButton = (Button) findViewById(R.id.left_tab);
        leftTabButton.setOnClickListener(this);

        rightTabButton = (Button) findViewById(R.id.right_tab);
        rightTabButton.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        verifyCodeLayout = (LinearLayout) findViewById(R.id.captcha_layout);
        registerLayout = (LinearLayout) findViewById(R.id.top_layout);

        formLayout = (LinearLayout) findViewById(R.id.account_layout);
        extraLayout = (LinearLayout) findViewById(R.id.account_extra_layout);
        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
        titleText = (TextView) findViewById(R.id.title);

        refreshCaptchaText = (TextView) findViewById(R.id.get_captcha);
        refreshCaptchaText.setOnClickListener(this);

        clearUsernameButton = (ImageView) findViewById(R.id.clear_username);
        clearUsernameButton.setOnClickListener(this);

        clearPasswordButton = (ImageView) findViewById(R.id.clear_password);
        clearPasswordButton.setOnClickListener(this);

        usernameInput.setOnFocusChangeListener(new PassportUsernameFocusListener(this));
        passwordInput.setOnFocusChangeListener(new PassportPasswordFocusListener(this));

        // Defaults to true, so with no stored flag the user-name tab opens.
        isUsernameLogin = UtilConfig.getBoolean("sync_is_username_logined", true);

        String userNameTag = UtilConfig.getString("sync_userName");

        // The stored name goes into the saved slot of the remembered tab and the switch loads it
        // into the field; since isLoginMode starts true, the switch first copies the still-empty
        // fields into the other tab's slot.
        if (isUsernameLogin) {

            accountNameSaved = userNameTag;

            switchToUsernameMode();
        } else {

            phoneNameSaved = userNameTag;
            switchToPhoneMode();
        }
        // validateInput asks for a captcha only while this row is visible, so a session id already
        // held by the manager makes the first submit require one.
        if (PassportManager.getInstance().hasSessionId()) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Message and hint share one spot, so showing one hides the other; the argument is a string
     * resource id.
     */
    private void showMessage(int error) {

        messageText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        messageText.setText(error);
    }

    /**
     * Back steps out one level: login mode finishes the activity; registration with only the
     * captcha row showing returns to the registration form and clears the code; plain registration
     * returns to the remembered login tab.
     */
    private void handleBack() {

        if (isLoginMode) {
            finish();
        } else {
            if (captchaShown) {

                formLayout.setVisibility(View.VISIBLE);
                verifyCodeLayout.setVisibility(View.GONE);
                captchaInput.setText("");
                showHintText(R.string.sync_registMsg);
                captchaShown = false;
            } else {

                // This order matters: showRegisterForm saves the registration text and empties the
                // fields, then the switch runs with isLoginMode still false, so it loads the tab's
                // text without overwriting any slot and sets isLoginMode back to true.
                showRegisterForm();

                if (isUsernameLogin) {
                    switchToUsernameMode();
                } else {
                    switchToPhoneMode();
                }
            }
        }
    }

    /**
     * Counterpart of showMessage: shows the hint and hides any message.
     */
    private void showHintText(int hint) {
        messageText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }

    /**
     * While a new captcha is fetched the spinner takes the place of the old image and the refresh
     * link; hideLoading reverses this once an image arrives or on error while captchaRequired is
     * set.
     */
    private void showLoading() {
        spinner.setVisibility(View.VISIBLE);
        refreshCaptchaText.setVisibility(View.INVISIBLE);
        captchaImage.setVisibility(View.GONE);
    }

    private void hideLoading() {
        spinner.setVisibility(View.GONE);
        refreshCaptchaText.setVisibility(View.VISIBLE);
        captchaImage.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the fields as user-name data only when coming from a login tab; when coming from
     * registration, toggleRegisterMode has already saved them. The tab drawables are swapped so
     * the chosen tab takes the other's background.
     */
    private void switchToPhoneMode() {

        isUsernameLogin = false;
        usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
        usernameInput.setHint("");

        rightTabButton.setBackgroundResource(R.drawable.kx_widget_choose_tab_right_bg);
        leftTabButton.setBackgroundResource(R.drawable.kx_widget_choose_tab_left_bg);
        titleText.setText(R.string.sync_login_TitleTel);

        if (isLoginMode) {
            accountNameSaved = usernameInput.getText().toString();
            accountPasswordSaved = passwordInput.getText().toString();
        }

        usernameInput.setText(phoneNameSaved);
        // Puts the cursor at the end of the restored text.
        Selection.setSelection(usernameInput.getText(), usernameInput.getText().length());
        passwordInput.setText(phonePasswordSaved);
        Selection.setSelection(passwordInput.getText(), passwordInput.getText().length());
        // Choosing a tab always leaves registration mode.
        isLoginMode = true;
    }

    /**
     * Mirror of switchToPhoneMode with the slots reversed: the outgoing text goes to the phone
     * pair, the user-name pair is loaded, and the input switches to plain text with a hint.
     */
    private void switchToUsernameMode() {

        isUsernameLogin = true;
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameInput.setHint(R.string.user_name_hint);

        leftTabButton.setBackgroundResource(R.drawable.kx_widget_choose_tab_right_bg);
        rightTabButton.setBackgroundResource(R.drawable.kx_widget_choose_tab_left_bg);
        titleText.setText(R.string.sync_login_TitleName);

        if (isLoginMode) {
            phoneNameSaved = usernameInput.getText().toString();
            phonePasswordSaved = passwordInput.getText().toString();
        }

        usernameInput.setText(accountNameSaved);
        Selection.setSelection(usernameInput.getText(), usernameInput.getText().length());
        passwordInput.setText(accountPasswordSaved);
        Selection.setSelection(passwordInput.getText(), passwordInput.getText().length());
        isLoginMode = true;
    }

    /**
     * Locks the inputs, the mode link and the back button while a request runs; the captcha field
     * is only touched when captchaRequired, the same rule enableForm uses to unlock it.
     */
    private void disableForm() {

        isBusy = true;
        loadingBar.setVisibility(View.VISIBLE);
        loginButtonText.setText(R.string.sync_logining_msg);
        usernameInput.setEnabled(false);
        passwordInput.setEnabled(false);
        if (captchaRequired) {
            captchaInput.setEnabled(false);
        }
        switchModeText.setEnabled(false);
        backButton.setEnabled(false);
    }

    private void enableForm() {

        isBusy = false;
        loadingBar.setVisibility(View.GONE);
        loginButtonText.setText(R.string.sync_login_btn_one);
        usernameInput.setEnabled(true);
        passwordInput.setEnabled(true);
        switchModeText.setEnabled(true);
        backButton.setEnabled(true);
        if (captchaRequired) {
            captchaInput.setEnabled(true);
        }
    }

    /**
     * Chooses the drawable variant named with "top" when captchaRequired and the plain one
     * otherwise; setSubmitBackground applies the same rule to the normal drawables.
     */
    private void setSubmitErrorBackground() {

        if (captchaRequired) {

            submitLayout.setBackgroundResource(R.drawable.submit_btn_top_error_bg);
        } else {

            submitLayout.setBackgroundResource(R.drawable.submit_btn_error_bg);
        }
    }

    private void setSubmitBackground() {

        if (captchaRequired) {

            submitLayout.setBackgroundResource(R.drawable.submit_btn_top_bg);
        } else {

            submitLayout.setBackgroundResource(R.drawable.submit_btn_bg);
        }
    }

    /**
     * The captcha row always uses the plain variant, whatever captchaRequired is.
     */
    private void setVerifyCodeBackground() {
        verifyCodeLayout.setBackgroundResource(R.drawable.submit_btn_bg);
    }

    private void setVerifyCodeErrorBackground() {

        verifyCodeLayout.setBackgroundResource(R.drawable.submit_btn_error_bg);
    }
    /**
     * Shows the registration form only when UserManager reports a registered user; otherwise it
     * sets syncPending and runs an ActivationTask that gets this activity both as context and as
     * its Refreshable.
     */
    private void toggleRegisterMode() {
        if (UserManager.getInstance().isRegistered()) {

            isLoginMode = false;
            headerText.setText(R.string.sign_up_title);
            switchModeText.setVisibility(View.GONE);
            registerLayout.setVisibility(View.GONE);
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);

            showHintText(R.string.sync_registMsg);

            usernameInput.setHint(R.string.register_name_hint);
            passwordInput.setHint(R.string.register_pass_hint);
            // The active login tab's text goes into its own slot before the registration text is
            // loaded into the shared fields.
            if (isUsernameLogin) {
                accountNameSaved = usernameInput.getText().toString();
                accountPasswordSaved = passwordInput.getText().toString();
            } else {
                phoneNameSaved = usernameInput.getText().toString();
                phonePasswordSaved = passwordInput.getText().toString();
            }
            usernameInput.setText(registerNameSaved);
            Selection.setSelection(usernameInput.getText(), usernameInput.getText().length());
            passwordInput.setText(registerPasswordSaved);
            Selection.setSelection(passwordInput.getText(), passwordInput.getText().length());
            // Hiding the captcha row also means validateInput does not ask for a code on the first
            // registration submit.
            verifyCodeLayout.setVisibility(View.GONE);
        } else {
            syncPending = true;
            ActivationTask task = new ActivationTask(PassportActivity.this, PassportActivity.this);
            task.execute();
        }

    }

    /**
     * Puts the login texts back: header, mode link, login hint and an empty password hint. It
     * saves the registration text and empties both fields so the tab switch called afterwards can
     * refill them. The captcha row is shown again only if captchaRequired was set earlier.
     */
    private void showRegisterForm() {
        headerText.setText(R.string.sync_registerHead);
        formLayout.setVisibility(View.VISIBLE);
        switchModeText.setVisibility(View.VISIBLE);
        showHintText(R.string.login_hint);
        passwordInput.setHint("");


        registerNameSaved = usernameInput.getText().toString();
        registerPasswordSaved = passwordInput.getText().toString();
        usernameInput.setText("");
        passwordInput.setText("");
        if (captchaRequired) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a cancelable dialog built from the progress layout, with the user name from
     * UserManager in its message; the button handler receives both this activity and the dialog.
     */
    private void showAccountDialog() {
        final Dialog recoverDialog = new Dialog(this, R.style.kx_progress_dialog);
        final View layout = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        recoverDialog.setContentView(layout);
        recoverDialog.setCancelable(true);
        recoverDialog.show();

        TextView titleView = (TextView) layout.findViewById(R.id.progress_dialog_title);
        titleView.setText(R.string.account_login_success_title);

        TextView messageView = (TextView) layout.findViewById(R.id.progress_msg);
        messageView.setText(getString(R.string.account_login_success_message,
                UserManager.getInstance().getUsername()));

        Button btn = (Button) layout.findViewById(R.id.progress_dialog_btn_cancel);
        btn.setOnClickListener(new PassportRecoveryClick(this,recoverDialog));
    }

    /**
     * Runs after an edit to any of the three inputs, so it rechecks both name and password each
     * time. Submit is enabled only when both are non-empty; captcha text plays no part here. A
     * clear icon shows only for the field that has focus and is non-empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        if (usernameInput.getText().toString().length() != 0
                && passwordInput.getText().toString().length() != 0) {
            loginLayout.setBackgroundResource(R.drawable.submit_btn_top_bottom_bg);
            loginLayout.setEnabled(true);
        } else {

            loginLayout.setBackgroundResource(R.drawable.submit_disable_btn_top_bottom_bg);
            loginLayout.setEnabled(false);
        }

        if (usernameInput.getText().toString().length() != 0 && usernameInput.isFocused()) {
            clearUsernameButton.setVisibility(View.VISIBLE);
        } else {

            clearUsernameButton.setVisibility(View.GONE);
        }
        if (passwordInput.getText().toString().length() != 0 && passwordInput.isFocused()) {
            clearPasswordButton.setVisibility(View.VISIBLE);
        } else {

            clearPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Required by TextWatcher; nothing is needed before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence editable, int start, int count, int after) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.switch_mode_text:
                toggleRegisterMode();
                break;
            case R.id.submit_button_layout:

                // Fields are read at click time and kept in members because onStatusCode saves
                // userName and password after a successful reply.
                captchaRequested = false;
                userName = usernameInput.getText().toString();

                password = passwordInput.getText().toString();

                captchaCode = captchaInput.getText().toString();

                // validateInput returns true on rejection, so a request is sent only when it
                // returns false; because validation runs first, an invalid form shows its own
                // error even when offline.
                if (!validateInput(userName, password, captchaCode)) {
                    if (!Util.isNetworkAvailable(this)) {

                        if (toast == null) {
                            toast = Toast.makeText(this, R.string.network_error_retry, Toast.LENGTH_SHORT);
                        }
                        toast.cancel();
                        toast.show();
                    } else {

                        // Login also sends the tab flag so the manager can tell a phone number
                        // from a user name; registration sends only name, password and code.
                        if (isLoginMode) {
                            PassportManager.getInstance().login(this, userName, password,
                                    captchaCode, isUsernameLogin);
                            showHintText(R.string.login_hint);
                        } else {

                            PassportManager.getInstance().registerAccount(this, userName,
                                    password, captchaCode);

                            showHintText(R.string.sync_registMsg);
                        }

                        // The form is locked after the request starts and stays locked until
                        // onStatusCode or onError calls enableForm.
                        disableForm();
                    }
                }
                break;
            case R.id.back_button:
                handleBack();
                break;
            case R.id.left_tab:
                switchToUsernameMode();
                break;
            case R.id.right_tab:
                switchToPhoneMode();
                break;
            case R.id.clear_username:
                usernameInput.setText("");
                break;
            case R.id.clear_password:
                passwordInput.setText("");
                break;
            case R.id.get_captcha:

                // fetchNonce asks for a new captcha; showLoading hides the old image until
                // onStatusCode shows the new one or onError restores the row.
                captchaRequested = true;
                if (!Util.isNetworkAvailable(this)) {

                    if (toast == null) {

                        toast = Toast.makeText(this, R.string.network_error_retry,
                                Toast.LENGTH_SHORT);
                    }
                    toast.cancel();
                    toast.show();
                } else {

                    PassportManager.getInstance().fetchNonce();
                    showLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The listener is set before the views so the shared manager reports to this instance;
     * requestWindowFeature must precede the setContentView in initViews or the platform throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PassportManager.getInstance().setListener(this);
        initViews();
    }

    /**
     * Resets the shared manager and clears the flag that asks for the backup and recovery screen
     * after login, so neither carries over to the next time this screen opens.
     */
    @Override
    protected void onDestroy() {

        PassportManager.getInstance().reset();
        SettingTextItemView.passportRequested = false;
        super.onDestroy();
    }

    /**
     * Every transport failure gets the same generic message; hideLoading runs only when
     * captchaRequired is set.
     */
    @Override
    public void onError(int result) {
        KxLog.logDebug(TAG, "onHttpEnd result = " + result);
        showMessage(R.string.sync_http_error);
        enableForm();
        if (captchaRequired) {
            hideLoading();
        }
    }

    /**
     * Called through Refreshable and opens the same account dialog as a successful registration.
     */
    @Override
    public void refresh() {
        showAccountDialog();
    }

    /**
     * Every key event is reported as handled; back runs handleBack only while no request is
     * pending.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBusy) {
                handleBack();
            }
            return true;
        }
        return true;
    }

    /**
     * Usage statistics are flushed when the screen leaves the foreground and sent again in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    /**
     * Progress of the transfer is not shown on this screen.
     */
    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.sendStats(this);
    }

    @Override
    public void onRequestStart() {

    }

    /**
     * Any non-zero code while the manager holds a session id turns on the captcha row. In login
     * the row is added below the form; in registration the form is hidden and only the captcha
     * remains. The code is then looked up in the table for the current mode, so a listed code
     * replaces the captcha hint with its own message; an unlisted one leaves the hint.
     */
    @Override
    public void onStatusCode(int result) {
        KxLog.logDebug(TAG, "onHttpEnd result = " + result);

        // Unlocks the form first so the inputs are usable whatever the result code is.
        enableForm();

        if (result != 0) {
            if (PassportManager.getInstance().hasSessionId()) {

                if (isLoginMode) {

                    captchaRequired = true;
                    verifyCodeLayout.setVisibility(View.VISIBLE);

                    setSubmitBackground();
                    captchaInput.requestFocus();
                } else {

                    captchaShown = true;
                    formLayout.setVisibility(View.GONE);
                    verifyCodeLayout.setVisibility(View.VISIBLE);
                    captchaInput.requestFocus();
                }
                // The spinner, hint, image and input are reset only when the manager has a bitmap;
                // with null the old image and the loading state stay as they were.
                Bitmap bitmap = PassportManager.getInstance().takeCaptchaImage();
                KxLog.logVerbose(TAG, "onHttpEnd mBitmap:" + bitmap);
                if (bitmap != null) {
                    hideLoading();
                    if (isLoginMode) {
                        showHintText(R.string.sync_captchaMsg);
                    } else {
                        showHintText(R.string.sync_captchaReg);
                    }
                    captchaImage.setImageBitmap(bitmap);
                    captchaInput.setText("");
                    setVerifyCodeBackground();
                }
            }
        }

        if (isLoginMode) {
            switch (result) {
                case 0:

                    // The previous name is read before it is overwritten; if a different user
                    // signs in, the stored last backup and recovery times are removed and saved
                    // again.
                    String tempuserName = UtilConfig.getString("sync_checkdiffuserName");
                    UtilConfig.putString("sync_checkdiffuserName", userName);
                    UtilConfig.putString("sync_userName", userName);
                    UtilConfig.putBoolean("sync_is_username_logined", isUsernameLogin);
                    // Only an MD5 digest of the password is written to config, not the plain text.
                    UtilConfig.putString("sync_userPwd", new Md5Util().md5(password));
                    UtilConfig.putBoolean("sync_isLogined", true);
                    UtilConfig.save();

                    if (!tempuserName.equals(userName)) {
                        UtilConfig.remove("lastbackuptime");
                        UtilConfig.remove("lastrecoverytime");
                        UtilConfig.save();
                    }
                    Toast.makeText(this, R.string.netwrok_succeed, Toast.LENGTH_SHORT).show();

                    // When the settings screen asked for this login, an activity in another
                    // package is started by explicit component before this one finishes.
                    if (SettingTextItemView.passportRequested) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.baidu.kx",
                                "com.baidu.kx.SyncBackup_RecoveryActivity"));
                        startActivity(intent);
                    }
                    finish();
                    break;
                case -1:
                    showMessage(R.string.sync_loginMsg);
                    break;
                case -13:
                    showMessage(R.string.sync_loginErrorMsg);
                    setSubmitErrorBackground();
                    break;
                case -50:
                    showMessage(R.string.sync_loginNoNetMsg);
                    break;
                case -51:
                    showMessage(R.string.sync_loginFailMsg);
                    break;
                case -24:
                    showMessage(R.string.sync_loginLimitForbid);
                    break;
                case -23:
                    showMessage(R.string.sync_loginBlockForbid);
                    break;
                case -55:
                    showMessage(R.string.sign_up_password_charncount_error);
                    break;
                case -62:
                    showMessage(R.string.sync_loginResourcesMSg);
                    break;
                case -66:
                    showMessage(R.string.sync_loginCaptchaError);
                    setVerifyCodeErrorBackground();
                    break;
                case -68:
                    showMessage(R.string.sync_loginVCTimeoutMsg);
                    break;
                case -70:
                    showMessage(R.string.sync_loginFailMsg);
                    break;
                case -71:
                    showMessage(R.string.sync_registForbid);
                    break;
                case -1000:
                    showMessage(R.string.sync_fiveTime);
                    break;
            }
        } else {
            // Registration has its own code table; several codes also mark the submit or captcha
            // area with the error drawable. Code 0 stores the account like login does, but without
            // the tab flag and without clearing backup times, and stays on screen with the account
            // dialog.
            switch (result) {
                case -5:

                    showMessage(R.string.sync_net_error);
                    break;
                case -10:

                    showMessage(R.string.sync_paramsMsg);
                    break;
                case -13:

                    showMessage(R.string.sync_registerErrorMsg);
                    setSubmitErrorBackground();
                    break;
                case -15:

                    showMessage(R.string.sync_loginNoNetwork);
                    break;
                case -16:

                    showMessage(R.string.sync_loginOutLine);
                    break;
                case -18:

                    showMessage(R.string.sync_errorMsg);
                    break;
                case -21:

                    showMessage(R.string.sync_errorMsg);
                    break;
                case -50:

                    showMessage(R.string.sync_registNoNetMsg);
                    break;
                case -51:

                    showMessage(R.string.sync_registLoginFailMsg);
                    break;
                case -52:

                    showMessage(R.string.sync_noFindMsg);
                    break;
                case -53:

                    showMessage(R.string.sync_delAlreadyMsg);
                    break;
                case -54:

                    showMessage(R.string.sync_hadDelMsg);
                    break;
                case -55:

                    showMessage(R.string.sync_regAlreadyMsg);
                    setSubmitErrorBackground();
                    break;
                case -58:

                    showMessage(R.string.sync_regUserErrorMsg);
                    setSubmitErrorBackground();
                    break;
                case -59:

                    showMessage(R.string.sync_regNameExistMsg);
                    setSubmitErrorBackground();
                    break;
                case -60:

                    showMessage(R.string.sync_regFailMsg);
                    setSubmitErrorBackground();
                    break;
                case -61:

                    showMessage(R.string.sync_cancelFailMsg);
                    break;
                case -62:

                    showMessage(R.string.sync_resourceExpiryMsg);
                    break;
                case -63:

                    showMessage(R.string.sync_noNetworkMsg);
                    break;
                case -64:

                    showMessage(R.string.sync_loginTell);
                    break;
                case -65:

                    showMessage(R.string.sync_intranetMsg);
                    break;
                case -66:

                    showMessage(R.string.sync_registCaptchaErrorMsg);
                    break;
                case -67:

                    showMessage(R.string.sync_registCaptchaTimeOutMsg);
                    setVerifyCodeErrorBackground();
                    break;
                case -68:

                    showMessage(R.string.sync_registVCTimeoutMsg);
                    setVerifyCodeErrorBackground();
                    break;
                case 0:

                    UtilConfig.putString("sync_checkdiffuserName", userName);
                    UtilConfig.putString("sync_userName", userName);
                    UtilConfig.putString("sync_userPwd", new Md5Util().md5(password));
                    UtilConfig.putBoolean("sync_isLogined", true);
                    UtilConfig.save();

                    showAccountDialog();
                    break;
            }
        }
    }

    /**
     * The raw response body is not used; this screen reacts only through onStatusCode and onError.
     */
    @Override
    public void onSuccess(byte arg0[]) {
    }

    /**
     * Any edit, including the setText calls made by the switch methods, clears the error drawables
     * and restores the hint for the current state, so an error message lasts only until the next
     * change.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

        setSubmitBackground();
        setVerifyCodeBackground();
        if (isLoginMode) {

            showHintText(R.string.login_hint);
        } else if (captchaShown) {

            showHintText(R.string.sync_captchaReg);
        } else {

            showHintText(R.string.sync_registMsg);
        }
    }

    // Returns true when the input is rejected and an error has been shown.
    private boolean validateInput(String userName, String password, String captchaCode) {

        // Length must be 6 to 14: "abc12" (5 chars) is rejected, "abc123" (6) passes and a 15-char
        // password is rejected. The name is not checked here; submit stays disabled until both
        // fields have text.
        String newPassword = password;
        if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 14) {
            showMessage(R.string.sign_up_password_charncount_error);
            setSubmitErrorBackground();
            return true;
        }

        // A captcha is required exactly while its row is visible, whether it was opened at start,
        // after a reply, or restored by showRegisterForm.
        if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
            if (captchaCode == null || captchaCode.length() == 0) {
                showMessage(R.string.sync_registCaptchaErrorMsg);
                setVerifyCodeErrorBackground();
                return true;
            }
        }
        return false;
    }
}
