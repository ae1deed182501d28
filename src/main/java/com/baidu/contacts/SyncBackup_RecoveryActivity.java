/*
 * Screen for backing up the device's contacts and restoring them, shown only when a stored user
 * name and password exist; otherwise it redirects to PassportActivity. A panel click leads through
 * a confirm dialog to startBackup or startRecovery. These open the static progressDialog and hand
 * this activity, as SyncContactListener, to the backup or recovery manager. The listener callbacks
 * post MSG_SYNC_* codes to handler, and the package-private handle methods turn results into
 * dialogs. syncType and cancelled, reset on each start, decide which texts, saved times and
 * counters apply.
 */
package com.baidu.contacts;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.people.BackupContactManager;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.RecoveryContactManager;
import com.baidu.kx.people.SyncContactListener;
import com.baidu.kx.people.SyncContactListener.SyncContactType;
import com.baidu.kx.provider.ContactSyncHelper;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilDialog;

import java.util.List;

public class SyncBackup_RecoveryActivity extends Activity implements OnClickListener, SyncContactListener  {
    private static final String TAG = "SyncBackup_RecoveryActivity";
    private String userName = "";
    private String password = "";
    private RelativeLayout backupLayout;//备份通讯录
    private RelativeLayout recoveryLayout;//恢复通讯录
    private Button accountButton;//账号选项
    private ImageButton backButton;//回退
    private TextView userNameView;
    private TextView countView;
    
    /**
     * Set only through onRecoveredCount and -1 until then; saveSyncTime records a recovery only
     * when it is above zero.
     */
    int recoveredCount = -1 ;
    /**
     * Number of raw contacts on the device, refreshed by refreshBackupCount. A value of zero
     * blocks the backup panel, and the value is also passed to startBackup.
     */
    int backupCount = 0;
    
    private static final String PERCENT_ZERO = " 0%";
    private static final int MAX_PROGRESS = 100;
    
    public static final int MSG_SYNC_START = 0x1;
    public static final int MSG_SYNC_COMPLETE = 0x2;
    public static final int MSG_SYNC_PROGRESS = 0x3;
    public static final int MSG_SYNC_FAILED = 0x4;
    public static final int MSG_SYNC_CANCEL = 0x5;
    public static final int MSG_SYNC_ERROR = 0x6;
    public static final int MSG_SYNC_CANCELLED = 0x7;
	/**
	 * Static, so every instance shares it. createProgressDialog replaces it on each start, and the
	 * handle methods dismiss it without a null check, so they need startBackup or startRecovery to
	 * have run first.
	 */
	public static ProgressDialog progressDialog ;
    
	TextView resultView ;
	ProgressBar progressBar;

    //是备份还是恢复
    SyncContactType syncType = SyncContactType.NONE;
    
    //备份恢复可能需要很久，用户可能选择取消
    boolean cancelled = false;
    
    private Handler handler = new SyncBackupHandler(this);
    
    /**
     * arg1 carries extra data, such as the error code posted by onSyncFailed.
     */
    private void sendMessage(int msg,int arg){

    	Message message = handler.obtainMessage();
    	message.what = msg;
    	message.arg1 = arg;
    	handler.sendMessage(message);
    }
    void sendMessage(int msg){

    	Message message = handler.obtainMessage();
    	message.what = msg;
    	handler.sendMessage(message);
    }
    
    /**
     * Shows a dialog for the error code of a failed sync.
     */
    void handleRecoveryError(Message msg){
    	int errorCode = msg.arg1;
    	// The progress dialog is closed first, so the error dialog chosen below appears on its
    	// own.
    	if(this != null && !this.isFinishing()){
    		progressDialog.dismiss();
    	}
    	switch(errorCode)
    	{
    	// For -403, only the progress dialog is closed and no message is shown.
    	case -403:
    		break;
    	case -402:
    		 UtilDialog.showConfirmDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this, null,
 			                getString(R.string.title_recovery_failure),
 			                getString(R.string.warning_credential_empty),"");
    	    break;
    	case -401:
    		 UtilDialog.showConfirmDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this, null,
    	      		                getString(R.string.title_no_backup_data), 
    	      		                getString(R.string.backuplog_userdataempty), "");
    		break;	
    	case 400:
    		 UtilDialog.showConfirmDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this,  null,
                        getString(R.string.title_recovery_failure), 
                        getString(R.string.backuplog_rom_space_not_enough), "");
	        break;
    	case 403:
            showReloginDialog();
            break;
    	// Any code not listed gets the connection-failed text with a retry button wired to
    	// ResumeConfirmListener.
    	default:
   	     
            UtilDialog.showTwoButtonDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this,
            		new ResumeConfirmListener(this),
		                getString(R.string.title_recovery_failure), 
		                getString(R.string.sync_server_connection_failed),
		                getString(R.string.retry), null);
    		 break;
    	}
	}
    
    
    
    /**
     * 备份或恢复成功后要更新UI，存储备份或恢复的时间和联系人个数
     */
    final void handleSyncComplete(final Message msg) {
    	String title = "";
    	String message = "";
    	//更新备份恢复的时间
    	saveSyncTime();
    	// The time is saved before the labels are refreshed, so refreshLastSyncTimes already shows
    	// this run.
    	refreshLastSyncTimes();
    	
    	if(syncType == SyncContactType.BACKUP){
    		title = getString(R.string.title_backup_success);
    		message = getString(R.string.sync_backup_complete_msg,backupCount);
		    // After a backup, the result line shows recoveredCount, which stays -1 unless
		    // onRecoveredCount was called during this activity's life.
		    showProgress();
		    //提示恢复的联系人个数
		    showResultCount();
    	}else if(syncType == SyncContactType.RECOVERY){
    		title = getString(R.string.title_recovery_success);
    		message = getString(R.string.sync_recovery_complete_msg,recoveredCount);
    		// A recovery changes the device's contacts, so the count on the backup panel is read
    		// again.
    		refreshBackupCount();
    	}
    	UtilDialog.showConfirmDialog(this, this, null, title, message, "");
    	progressDialog.dismiss();
	}
    
    /**
     * 存储备份恢复的时间和联系人个数
     */
    private void saveSyncTime()
    {
    	String d = Util.getCurrentTimeText(getApplicationContext());
    	// Example: a backup of 25 contacts stores the current time text followed by
    	// sync_backup_number formatted with 25 under "lastbackuptime". A count of 0 or less leaves
    	// the previous entry untouched.
    	if(syncType == SyncContactType.BACKUP){
    		if(backupCount > 0)
    		{
    			UtilConfig.putString("lastbackuptime", d + getString(R.string.sync_backup_number, backupCount));
    			UtilConfig.save();
    		}
    	}else if(syncType == SyncContactType.RECOVERY){
    		if(recoveredCount > 0)
    		{
	    		UtilConfig.putString("lastrecoverytime", d + getString(R.string.sync_restore_number, recoveredCount));
				UtilConfig.save();
    		}
    	}
    }
    
    final void refreshLastSyncTimes() {
		TextView backupTextView = (TextView) findViewById(R.id.sync_lastbackup_time);
		TextView recoveryTextView = (TextView) findViewById(R.id.sync_lastrestore_time);
		
		String lastBackup = UtilConfig.getString("lastbackuptime", "");
		String lastRecovery = UtilConfig.getString("lastrecoverytime", "");
		// An empty value, which is also the default for a key never written, selects the
		// no-history text.
		if (lastBackup.equals("")) {
			backupTextView.setText(R.string.sync_no_backup_history);
		} else {
			backupTextView.setText(lastBackup);
		}
		if (lastRecovery.equals("")) {
			recoveryTextView.setText(R.string.sync_no_restore_history);
		} else {
			recoveryTextView.setText(lastRecovery);
		}
	}
    
    /**
     * 进度条对话框初始化
     */
    private void createProgressDialog()
    {
    	progressDialog = new BackKeyProgressDialog(this, this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(100);
    }    
    
    /**
     * 获取通讯录条目的数目
     */
    final void refreshBackupCount()
    {
    	 // Counts all raw contacts through ContactSyncHelper; called from onCreate and again after
    	 // a recovery.
    	 backupCount = ContactSyncHelper.getInstance(this).countAllRawContacts();
		 countView.setText(getString(R.string.body_backup, backupCount));
    }
    
    final void showResultCount()
    {
    	 progressBar.setVisibility(View.GONE);
    	 resultView.setVisibility(View.VISIBLE);
    	 // Example: a recoveredCount of 12 gives "12" followed by the sync_recovery_number text.
    	 resultView.setText(String.format("%d", recoveredCount)+getString(R.string.sync_recovery_number));
	}
    
    final void showProgress()
    {
    	 ProgressBar pgbar =(ProgressBar)findViewById(R.id.recovery_progressbar);
    	 pgbar.setVisibility(View.VISIBLE);
    	 TextView rt = (TextView)findViewById(R.id.recovery_notes);
    	 rt.setVisibility(View.GONE);
    	 rt = (TextView)findViewById(R.id.recovery_notes_result);
    	 rt.setVisibility(View.GONE);
    	 // LoadStatusTask runs on its own thread, so showProgress returns while the progress bar
    	 // is still visible.
    	 new Thread(new LoadStatusTask(this)).start();
    }
    
    public void startBackup()
    {
    	// The flag and type are reset before the manager starts, because its callbacks read them.
    	cancelled = false;
    	syncType = SyncContactType.BACKUP;
    	
        createProgressDialog();
        progressDialog.setTitle(getString(R.string.title_backup_contacts));
        progressDialog.setMessage(getString(R.string.processing_label) + PERCENT_ZERO + getString(R.string.please_wait_label));
        progressDialog.show();
        BackupContactManager.getInstance().startBackup(getApplicationContext(),backupCount ,this);
        KxStatisticsLog.increment("backupct");
    }

    @Override
	public void onRecoveredCount(int count) {
		recoveredCount = count;
	}
    
    Account account;
    
    public void startRecovery(Account acc)
    {
    	cancelled = false;
    	syncType = SyncContactType.RECOVERY;
    	// The chosen account is kept in the account field as well as passed to the recovery
    	// manager.
    	account = acc;
        createProgressDialog();
        progressDialog.setTitle(getString(R.string.title_recovery_contacts));
        progressDialog.setMessage(getString(R.string.recovering_contacts_label) + PERCENT_ZERO + getString(R.string.please_wait_label));
        progressDialog.show();
        RecoveryContactManager.getInstance().start(getApplicationContext(), acc, this);
        KxStatisticsLog.increment("recoveryct");
    }

    @Override
    public void onBeginSync(SyncContactType type) {
    	KxLog.logDebug(TAG, "onBeginSync, type:"+type);
    	syncType = type;
    	// The type reported by the manager overwrites the one set when the run was started.
    	handler.sendEmptyMessage(MSG_SYNC_START);
    }

    @Override
    public void onSyncProgress(SyncContactType type, int progress) {
    	// Progress for a finishing activity is dropped; otherwise the percentage goes to the
    	// handler in arg1.
    	if(!this.isFinishing()){
	        Message message = handler.obtainMessage();
	        message.what = MSG_SYNC_PROGRESS;
	        message.arg1 = progress;
	        handler.sendMessage(message);
    	}
    }

    public void cancelSync()
    {
    	// cancelled is set before the manager is stopped, so a later onSyncFinished posts
    	// MSG_SYNC_CANCELLED and onSyncFailed posts nothing.
    	cancelled = true;
    	// With syncType NONE no manager is stopped, but MSG_SYNC_CANCEL is still posted.
    	if(syncType == SyncContactType.BACKUP)
    		BackupContactManager.getInstance().cancelBackup();
    	else if(syncType == SyncContactType.RECOVERY)
    		RecoveryContactManager.getInstance().stop();
        sendMessage(MSG_SYNC_CANCEL);
    }

    @Override
    public void onSyncFinished(SyncContactType type) {

    	if(!this.isFinishing()){
	    	if(cancelled == false)
	    		handler.sendEmptyMessage(MSG_SYNC_COMPLETE);
	    	else
	    		handler.sendEmptyMessage(MSG_SYNC_CANCELLED);
    	}
    }
    
    @Override
    public void onSyncFailed(SyncContactType type, int errorCode) {
    	if(!this.isFinishing() && cancelled == false){
	        sendMessage(MSG_SYNC_FAILED, errorCode);
	        
	        // Failure counters are kept apart by type; any type other than RECOVERY counts as a
	        // backup failure.
	        if(type == SyncContactType.RECOVERY)
	        	KxStatisticsLog.increment("recoveryfailct");
	        else
	        	KxStatisticsLog.increment("backupfailct");
    	}
    }
    //处理同步错误（包括403,-402），用户不能继续进行同步，需要退出重新登陆
    void handleSyncError(Message msg){
    	int errorCode = msg.arg1;
    	if(this != null && !this.isFinishing()){
    		progressDialog.dismiss();
    	}
    	  KxLog.logDebug(TAG, "SyncContactListener.AUTHORITY_ERROR:" + errorCode);
          // -402 gets the account-invalid title with the empty-credential warning, 403 gets the
          // relogin dialog, and any other code gets a retry through ActivityRetryCallback.
          switch (errorCode) {
              case -402:
                  UtilDialog.showConfirmDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this, null, 
                		  getString(R.string.title_account_invalid), getString(R.string.warning_credential_empty), "");
                  break;
              case 403:
                  showReloginDialog();
                  break;
              default:
           		UtilDialog.showTwoButtonDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this,
           				new ActivityRetryCallback(this),
        		                getString(R.string.title_account_invalid), 
        		                getString(R.string.sync_server_connection_failed_2), getString(R.string.retry), "");
                  break;
          }
    }
    /**
     * Both error handlers use this for code 403; its confirm button goes to ExitConfirmListener.
     */
    private void showReloginDialog(){
        UtilDialog.showConfirmDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this, 
        		new ExitConfirmListener(this),
                getString(R.string.title_relogin_required), 
                getString(R.string.warning_relogin_required), "");
    }
    
	public void onClick(View v)
	{
		
        switch(v.getId())
        {
        	case R.id.sync_back_button:
        		finish();
        	    break;
            case R.id.sync_account_button:
            	// The logout prompt includes the stored user name.
            	UtilDialog.showTwoButtonDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this, 
            			new LogoutConfirmListener(this),
		                getString(R.string.account_identification), 
		                getString(R.string.log_out_user,userName), "","");
                break;
            case R.id.backupPanel:
            	// With no local contacts there is nothing to back up, so only a toast appears;
            	// otherwise the confirm goes to ActivityFinishCallback.
            	if(backupCount == 0)
            		Toast.makeText(SyncBackup_RecoveryActivity.this, R.string.no_contact_data, Toast.LENGTH_SHORT).show();
            	else
            		UtilDialog.showTwoButtonDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this, 
            				new ActivityFinishCallback(this),
        		                getString(R.string.title_backup_contacts), 
        		                getString(R.string.prompt_backup_confirm), 
        		                getString(R.string.ok),"");
                break;
            case R.id.restorePanel:
            	  List<AccountItem> accounts = ContactManager.getInstance().getAccountStats(getApplicationContext());
            	  // With more than one account, the first is preselected and a picker is shown;
            	  // null, empty and single-account lists all go to the default-account confirm.
            	  if(accounts != null && accounts.size() > 1)//多账户
            	  {
            		  (accounts.get(0)).selected = true; 
            		  UtilDialog.showContactListDialog(SyncBackup_RecoveryActivity.this, new AccountSelectListener(this,accounts), accounts);
            	  }else{//若只有一个默认账户
            		  UtilDialog.showTwoButtonDialog(SyncBackup_RecoveryActivity.this, SyncBackup_RecoveryActivity.this,
            				  new DefaultAccountListener(this,accounts),
            				getString(R.string.title_recovery_contacts), 
  		                	getString(R.string.prompt_restore_confirm), 
  		                	getString(R.string.ok),"");
                  }
                break;
            default :
                break;
        }
	}
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        KxLog.logDebug(TAG, TAG+" oncreate");
  	  	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.backupandrecovery);
        userName = UtilConfig.getString("sync_userName");
        password = UtilConfig.getString("sync_userPwd");
        // Both stored values must be non-empty. Anything else is treated as an invalid session:
        // the user is sent to PassportActivity and this screen finishes.
        if(!userName.equals("") && !password.equals(""))
        {
            // The sign-in stores the password as its MD5 hash.
            userNameView = (TextView) findViewById(R.id.sync_account_value);
            countView = (TextView) findViewById(R.id.backup_contacts_text2);
            userNameView.setText(getString(R.string.sync_header_name) + userName);
            
            // resultView and progressBar must be assigned before showProgress or showResultCount
            // use them.
            resultView = (TextView)findViewById(R.id.recovery_notes_result);
            progressBar = (ProgressBar)findViewById(R.id.recovery_progressbar);
        
            refreshBackupCount();//无论能否连接到服务器,总能获取本地通讯中备份的个数
            backupLayout = (RelativeLayout) findViewById(R.id.backupPanel);
            backupLayout.setOnClickListener(this);
            recoveryLayout = (RelativeLayout) findViewById(R.id.restorePanel);
            recoveryLayout.setOnClickListener(this);
            accountButton =(Button)findViewById(R.id.sync_account_button);
            accountButton.setOnClickListener(this);
            backButton = (ImageButton)findViewById(R.id.sync_back_button);
            backButton.setOnClickListener(this);
            showProgress();
            refreshLastSyncTimes();
        }else{//非法的访问
           Toast.makeText(this,getString(R.string.login_last_session_invalid),Toast.LENGTH_SHORT).show();
           Intent login = new Intent();
           login.setClass(SyncBackup_RecoveryActivity.this, PassportActivity.class);
           startActivity(login);
           finish();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // The static dialog may still be open from a run, so it is closed before the activity is
        // destroyed.
        if(progressDialog != null)
        	progressDialog.dismiss();
        super.onDestroy();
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
    
}
