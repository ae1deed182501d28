/*
 * Collects feedback text and an optional contact phone number, then uploads them as a
 * multipart/form-data POST. Typing in the content field enables or disables the submit button.
 * Pressing submit saves the phone number to UtilConfig and starts a FeedbackUploadTask, which is
 * kept so onDestroy can cancel it. The request is built from buildFormParams, buildAttachments and
 * getFeedbackUrl, and sent by postMultipart, which throws HttpException for any status other than
 * 200.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.DebugSettings;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 反馈界面
 * 
 */
public class FeedbackActivity extends Activity implements TextWatcher,
        View.OnClickListener {
    
    private static final String TAG = "FeedbackActivity";

    private static final int STATE_IDLE = 0;
    private static final int STATE_SENDING = 1;
    private static final int STATE_DONE = 2;
    /**
     * Holds the most recently started upload; each submit replaces it with a new task.
     */
    private FeedbackUploadTask uploadTask;

    /**
     * buildAttachments keeps only the part after the last '/', so the attachment is labelled
     * test.txt.
     */
    private static final String TEST_FILE_PATH = "/sdcard/test.txt";
    private Button submitButton;
    private ImageButton backButton;
    private EditText contentEdit;
    private EditText phoneEdit;
    private CheckBox attachCheckBox;
    
    /**
     * Set by showSubmitDialog; each call creates a new Dialog and stores it here.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        KxLog.logDebug(TAG, "FeedbackActivity oncreate");

        // 去除logo
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must stay before this call, because window features are fixed
        // once content is set.
        setContentView(R.layout.feedback_main_layout);
        submitButton = (Button) findViewById(R.id.submit_button);
        backButton = (ImageButton) findViewById(R.id.title_back_image);
        contentEdit = (EditText) findViewById(R.id.content_edttxt);
        phoneEdit = (EditText) findViewById(R.id.phone_edttxt);
        attachCheckBox = (CheckBox) findViewById(R.id.attach_checkbox);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Watching the content field drives the length warning in beforeTextChanged and the button
        // state in afterTextChanged.
        contentEdit.addTextChangedListener(this);

        // 取到已经存好的电话号码
        phoneEdit.setText(UtilConfig.getString("setting_feedback_phone"));
        // 光标初始在联系方式
        if (phoneEdit.getText().length() > 0) {
            // A previously saved number already fills the phone field, so focus moves to the
            // content field; an empty phone field keeps focus instead.
            contentEdit.requestFocus();
        } else{
        	phoneEdit.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KxLog.logVerbose(TAG, "onDestroy");
        if (uploadTask != null && !uploadTask.isCancelled()) {
            // cancel(true) also asks for the running work to be interrupted when the screen
            // closes.
            uploadTask.cancel(true);
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Each call creates and starts a new task and keeps only the latest one in uploadTask.
        uploadTask = new FeedbackUploadTask(this);
        uploadTask.execute();
        
    }

    /**
     * 提交反馈
     *
     * @param uri
     *            上传地址
     * @param keyvalues
     *            文本值的map
     * @param attachments
     *            附件
     */
    final void postMultipart(String uri, Map keyvalues,
            FeedbackAttachment[] attachments) throws FeedbackActivity.HttpException,
            IOException {

        URL url = new URL(uri);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        // Output must be enabled before getOutputStream is called below.
        conn.setDoOutput(true);
        conn.setUseCaches(false); // 不能使用cache
        conn.setRequestMethod("POST");
        String KEEP_ALIVE = "Keep-Alive";
        String ENCTYPE = "multipart/form-data";
        conn.setRequestProperty("Connection", KEEP_ALIVE);
        conn.setRequestProperty("Charset", "UTF-8");
        String BOUNDARY = "---------7d4a6d158c9";
        conn.setRequestProperty("Content-Type", ENCTYPE + "; boundary="
                + BOUNDARY);

        // text
        StringBuilder sb = new StringBuilder();
        // Keys and values are cast to String, so the map must hold only Strings.
        for (Iterator iter = keyvalues.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();

            String name = (String) entry.getKey();
            String value = (String) entry.getValue();

            // Each text part is the boundary line, a header, a blank line, then the value. For
            // example, key p with value android becomes "--" + BOUNDARY, CRLF,
            // Content-Disposition: form-data; name="p", CRLF CRLF, android, CRLF.
            sb.append("--").append(BOUNDARY).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
            sb.append(value).append("\r\n");
        }
        DataOutputStream outStream = new DataOutputStream(
                conn.getOutputStream());
        // All text parts go out in one write; getBytes() without an argument uses the platform
        // default encoding.
        outStream.write(sb.toString().getBytes());

        // files
        if (attachments != null) {
            String dis = null;
            String contentType = null;
            for (FeedbackAttachment attach : attachments) {
                // Unlike the text headers, this one adds a filename attribute and has no space
                // after form-data;.
                dis = "Content-Disposition: form-data;" + "name=\""
                        + attach.getName() + "\";" + "filename="
                        + "\"" + attach.getFileName() + "\"" + "\r\n";
                contentType = "Content-Type: "
                        + attach.getContentType() + "\r\n\r\n";

                outStream.write(("--" + BOUNDARY + "\r\n" + dis + contentType)
                        .getBytes());
                // The raw bytes follow the blank line that ends the Content-Type header, and a
                // CRLF then closes the part.
                outStream.write(attach.getContent(), 0, attach.getContent().length);
                outStream.write("\r\n".getBytes());
            }
        }

        // The trailing "--" after the boundary marks the end of the whole multipart body.
        outStream.write(("--" + BOUNDARY + "--\r\n").getBytes());

        outStream.flush();
        // getResponseCode finishes the request and waits for the server's status line.
        int code = conn.getResponseCode();
        outStream.close();
        conn.disconnect();

        KxLog.logVerbose(TAG, "HTTP RESULT CODE = " + code);

        // Any status but 200, including other 2xx codes, becomes an HttpException. The tag is its
        // message and the status is stored as the code.
        if (HttpURLConnection.HTTP_OK != code) {
            throw new FeedbackActivity.HttpException(this, TAG, code);
        }
    }

    /**
     * Returns null when the attach box is unchecked or the file cannot be opened or read, so
     * callers must accept a null array; otherwise it returns a single attachment with the file's
     * bytes.
     */
    final FeedbackAttachment[] buildAttachments(String filePath) {
        FeedbackAttachment[] attachments = null;
        if (attachCheckBox.isChecked()) {
            File file = new File(filePath);
            InputStream inStream = null;
            try {
                 inStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                KxLog.logVerbose(TAG, e.getMessage());
                
                return null;
            }
            
            // The buffer is sized to the file's length at this moment, cast to int, and filled by
            // one read call.
            byte[] data = new byte[(int) file.length()];
            try {
                inStream.read(data);
                inStream.close();
            } catch (IOException e) {
            	KxLog.logVerbose(TAG, e.getMessage());
                return null;
            }
            attachments = new FeedbackAttachment[] { new FeedbackAttachment(this, 
                    TEST_FILE_PATH.substring(TEST_FILE_PATH.lastIndexOf("/") + 1),
                    data, "at", null) };
        }
        return attachments;

    }
    
    /**
     * Builds six text fields: p is fixed to android, ov holds the SDK string, cn the channel, av
     * the app version name, ph the phone and co the feedback text.
     */
    final Map buildFormParams() {
        String version = AppUpdateUtil
                .getVersionName(this);
        String osversion = Build.VERSION.SDK;
        String phone = phoneEdit.getText().toString();
        // 也可输入非联系方式的信息方式，则填一个错的电话号码
        if (!Util.isPhoneNumber(phone)) {
            phone = "1000000000";
        }
        // A HashMap gives no fixed iteration order, so postMultipart may write these fields in any
        // order.
        Map keyvalues = new HashMap();
        keyvalues.put("p", "android");
        keyvalues.put("ov", osversion);
        keyvalues.put("cn", Util.getChannel(this));
        keyvalues.put("av", version);
        keyvalues.put("ph", phone);
        keyvalues.put("co", contentEdit.getText().toString());
        return keyvalues;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // 限制文字输入
        if (s.length() + after - count >= 1000) {
            // s.length() + after - count is the length after the edit. For example, 995 characters
            // with 10 typed and none replaced gives 1005, so the toast shows; the text itself is
            // not cut here.
            Toast.makeText(this, R.string.feedback_max_number_activity,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_image:
            this.finish();
            break;
        case R.id.submit_button:
            
            // Saved before sending so that onCreate can prefill the same number next time.
            UtilConfig.putString("setting_feedback_phone", phoneEdit.getText().toString());
            UtilConfig.save();
            
            submitFeedback();
            break;
        default:
            break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 反馈内容有值时才能提交
       if (contentEdit.getText().toString().length() == 0) {
            submitButton.setBackgroundResource(R.drawable.guide_add_button_background);
            submitButton.setTextColor(getResources().getColor(R.color.text_main));
             submitButton.setEnabled(false);
        } else {
            submitButton.setBackgroundResource(R.drawable.guide_add_button_light);
            submitButton.setTextColor(getResources().getColor(R.color.title_color));
            // The enabled style also clears any text shadow, which the disabled branch leaves as
            // it was.
            submitButton.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
             submitButton.setEnabled(true);
         }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.sendStats(this);
    }
    
    /**
     * Picks the URL in priority order: a non-empty useForTest string, otherwise the built-in
     * default. A non-null URL from DebugSettings overrides both.
     */
    final String getFeedbackUrl() {
        String url = null;
        String useForTest = "";
        if (null != useForTest && !"".equals(useForTest)) {
            url = useForTest;
        } else {
            url = "http://feedback.example/update/index.php/feedback";
        }
        // debug fbUrl
        DebugSettings debugSettings = DebugSettings.getInstance();
        String debugFbUrl = debugSettings.getFeedbackUrl();
        if (null != debugFbUrl) {
            url = debugFbUrl;
        }
        return url;
    }
    
    /**
     * Reuses the progress layout as a result dialog by hiding the spinner and setting the success
     * and thanks texts. The dialog is not cancelable, and the submit_sure button gets a
     * DismissDialogListener bound to this activity.
     */
    final void showSubmitDialog() {
        dialog = new Dialog(this, R.style.dialog_wait_style);
        final View myView = this.getLayoutInflater().inflate(R.layout.feedback_progress_hint, null);
        dialog.setContentView(myView);
        dialog.setCancelable(false);
        dialog.show();
        
        dialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        TextView textPro = (TextView) dialog.findViewById(R.id.message);
        textPro.setText(R.string.upload_feedback_success);
        TextView textTip = (TextView) dialog.findViewById(R.id.submit_tip);
        textTip.setText(R.string.upload_feedback_thanks);
        
        dialog.findViewById(R.id.submit_sure).setOnClickListener(new DismissDialogListener(this));
    }

    /**
     * <p>Title: HttpException</p>
     * <p>Description: Exception for HTTP connection issues </p>
     */
    static class HttpException extends Exception {
        final FeedbackActivity feedbackActivity;
        /**
         * Starts at -1, but the single constructor always overwrites it with the HTTP status
         * passed in.
         */
        private int responseCode = -1;

        /**
         * detailMessage becomes the exception message; postMultipart passes the tag there, so the
         * status must be read through getResponseCode.
         */
        public HttpException(FeedbackActivity feedbackactivity, String detailMessage, int responseCode) {
            super(detailMessage);
            feedbackActivity = feedbackactivity;
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return this.responseCode;
        }
    }
}
