/*
 * Process-wide singleton that holds the account state (username, password, SIM number, user mode,
 * sent-SMS flag), persists it through UtilConfig and drives registration and login. Registration
 * runs RegistThread, which either reports success or sends an SMS and starts a timer whose
 * RegistCheckTask polls getUserInfo; both paths end in handleLoginState. As the service's
 * ConnectionChangedListener it relays connect, login, error and reconnect events to its own
 * listener list and updates the service's managers. setService must be called first, or login, SMS
 * mode and connection updates are skipped.
 */
package com.baidu.kx.people;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.baidu.kx.kxservice.ConnectionChangedListener;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.contact.ContactUploader;
import com.baidu.sim.util.DebugSettings;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.HttpClientUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.LoginResponseParser;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.UtilConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UserManager implements ConnectionChangedListener {
	private static final String TAG = "User";
	/**
	 * REGIST_* and INFO_* share the values 0 and 1, so a code alone does not tell which family it
	 * came from; INFO_NOT_IN_WHITELIST (-6) is also sent as a registration result.
	 */
	public static int REGIST_SUCCESS = 0;
	public static int REGIST_TIMEOUT = 1;
	public static int INFO_OK = 0;
	public static int INFO_ERROR = 1;
	public static int INFO_NOT_IN_WHITELIST = -6;
	public static int INFO_USER_NOT_EXIST = -2;
	private List connectionListeners;
	/**
	 * Package-private so RegistThread and RegistCheckTask can notify it; created lazily by
	 * addRegistListener and used as its own lock.
	 */
	List registListeners;
	private static UserManager instance;
	private boolean firstRun = true;
	private int userMode = 1;
	private boolean sendRegSms = false;
	private RegistThread registThread;
	private String password;
	private boolean connected = false;
	private PendingIntent pendingIntent = null;
	private AlarmManager alarmManager = null;
	KxService service;
	/**
	 * Holds only the part before '@'; the stored account_username keeps the full jid.
	 */
	String username = "";
	/**
	 * Non-null while polling is scheduled; startCheckTimer creates one only when this is null.
	 */
	Timer timer;
	private TimerTask timerTask;
	/**
	 * Ticks counted by RegistCheckTask toward its timeout; reset on success or timeout.
	 */
	int checkCount = 0;
	private String onlyNumber;

	private UserManager() {
		sendRegSms = UtilConfig
				.getBoolean("IsSendRegSms");
		onlyNumber = UtilConfig
				.getString("accountOnlyNumber");
		username = UtilConfig
				.getString("account_username");
		// The stored value is the full jid, so the domain is cut here to match what saveAccount
		// keeps in memory.
		if (username != null && username.contains("@"))
			username = username.substring(0, username.indexOf("@"));
		password = UtilConfig
				.getString("account_password");
		this.firstRun = UtilConfig
				.getBoolean("IsFirstRun", true);
		
		userMode = UtilConfig.getInteger(
				"UserMode", 1);
		// A stored 0 is read back as 1, so setUserMode(0) holds only until the process starts
		// again.
		if (userMode == 0)
			userMode = 1;
	}

	public static UserManager getInstance() {

		// Built on first call; the constructor reads all stored account state then, so UtilConfig
		// must be usable by that point.
		if (instance == null) {
			instance = new UserManager();
		}

		return instance;
	}

	/**
	 * Expects a jid containing '@': "name@host" sets username to "name" but stores "name@host";
	 * callers pass the IMSI as only_number.
	 */
	final void saveAccount(String username, String password, String only_number) {
		this.username = username.substring(0, username.indexOf("@"));
		this.password = password;
		this.onlyNumber = only_number;
		UtilConfig.putString("account_username",
				username);
		UtilConfig.putString("account_password",
				password);
		UtilConfig.putString("accountOnlyNumber",
				only_number);
		UtilConfig.save();
	}

	/**
	 * Returns null only when the POST yields no stream; otherwise the parser is returned even
	 * after a parse exception, holding whatever it read before the failure.
	 */
	LoginResponseParser getUserInfo(String imsi) {
		String url = DebugSettings.getInstance().getInfoUrl();
		if(url == null){
			// Falls back to a built-in endpoint when DebugSettings supplies none.
			url = "http://api.example/mobile/index.php/getInfo";
		}
		Md5Util md5Util = new Md5Util();
		// The MD5 of the IMSI is sent as both id and p, the same hash RegistThread puts in the
		// SMS.
		String id = md5Util.md5(imsi);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("t", "1");
		params.put("v", "2.0");
		params.put("p", id);
		KxLog.logVerbose(TAG, url + " " +imsi);
		// Blocking network call, so this method must not run on a thread that cannot wait.
		InputStream inputStreamByPost = HttpClientUtil.getInputStreamByPost(url, params);
		LoginResponseParser handler = null;
		if (inputStreamByPost == null) {
			KxLog.logVerbose(TAG, "inputStreamByPost is null");
		} else {
			// 创建SAX解析工厂对象
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// LoginResponseParser matches elements by their local name
			factory.setNamespaceAware(true);
			handler = new LoginResponseParser();
			try {
				// 获得SAX解析器
				SAXParser parser = factory.newSAXParser();
				// 获得解析器里面的xml阅读器
				XMLReader reader = parser.getXMLReader();
				// Server responses must not pull in external entities
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// 给阅读器注册恰当的处理程序
				reader.setContentHandler(handler);
				// 读取xml文件并解释xml
				reader.parse(new InputSource(inputStreamByPost));
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			KxLog.logVerbose(
					TAG, handler.getResultCode() + " " + handler.getJid()
							+ " " + handler.getMessage());
		}

		return handler;
	}

	private void deleteFiles(String filepath) {
		File file = new File(filepath);
		// Deletes only the direct children of a directory; a non-directory path or an empty
		// directory is left as is, and nested directories that still hold files stay, since
		// File.delete fails on them.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0)
				return;
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	final void startCheckTimer() {
		if (timer == null) {
			// Daemon timer, so it does not keep the process alive; the first tick comes after 3000
			// ms and then every 3000 ms, and a second call while polling does nothing.
			timer = new Timer(true);
			timerTask = new RegistCheckTask(this);
			timer.schedule(timerTask, 3000, 3000);

		}
	}

	public void setUserMode(int mode) {
		// Accepts 0 to 2; any other value is ignored and nothing is saved.
		if (mode < 0 || mode > 2)
			return;
		userMode = mode;
		UtilConfig.putInteger("UserMode",
				userMode);
		UtilConfig.save();
	}

	public void addConnectionListener(ConnectionChangedListener listener) {
		// The lists are created on first add and locked during every callback loop, so a listener
		// must not add or remove itself from inside a callback, which would change the list during
		// iteration.
		if (connectionListeners == null)
			connectionListeners = new ArrayList();
		synchronized (connectionListeners) {
			connectionListeners.add(listener);
		}
	}

	public void addRegistListener(RegistListener listener) {
		if (registListeners == null)
			registListeners = new ArrayList();
		synchronized (registListeners) {
			registListeners.add(listener);
		}
	}

	public void setService(KxService service) {
		this.service = service;
	}

	@Override
	public void onError(String message) {
		// The connected flag is cleared, on the service's connection manager too, before listeners
		// hear the error.
		setConnected(false);
		if (connectionListeners != null) {
			synchronized (connectionListeners) {
				Iterator<ConnectionChangedListener> it = connectionListeners
						.iterator();
				while (it.hasNext()) {
					ConnectionChangedListener listener = it.next();
					listener.onError(message);
				}
			}
		}

		KxLog.logVerbose(TAG, "OnDisConnected");
	}

	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
		UtilConfig.putBoolean("IsFirstRun", firstRun);
		UtilConfig.save();
	}

	/**
	 * Traces: IMSI equal to the stored number is re-saved and gives false unless still first run;
	 * an IMSI that differs, including no stored number, clears the account and gives true; no SIM
	 * with a stored number gives false; no SIM and none stored gives true.
	 */
	public boolean checkRegistration(Context context) {
		boolean bRet = true; // 返回true表示未注册
		String strImsi = DeviceUtil.creator()
				.getSimImsiNbr(context);
		String jid = getInstance().getOnlyNumber();
		if (strImsi != null && !strImsi.equals("")) {
			// no change. so this account is registered
			if (jid != null && !jid.equals("") && jid.equals(strImsi)) {
				UtilConfig.putString(
						"accountOnlyNumber", strImsi);
				UtilConfig.save();
				if (getInstance().isFirstRun() == false) {
					bRet = false;
				}
			} else {
				KxLog.logVerbose(TAG, "registered number has chanaged.");
				// Clearing also switches to SMS mode through switchToSmsMode.
				UserManager.getInstance().clearAccount();
			}
		} else {
			KxLog.logVerbose(TAG, "strImsi no card");
			if (jid != null && !jid.equals("")) {
				// no SIM card, but an account is already stored
				KxLog.logVerbose(TAG, "jid:" + jid);
				bRet = false;
			}
		}

		return bRet;
	}

	@Override
	public void onConnected() {
		setConnected(true);
		if (service != null) {
			// The connection manager is handed the live connection before listeners are told.
			service.getConnectionManager().setConnection(service.getConnection());
		}
		if (connectionListeners != null) {
			synchronized (connectionListeners) {
				Iterator<ConnectionChangedListener> it = connectionListeners
						.iterator();
				while (it.hasNext()) {
					ConnectionChangedListener listener = it.next();
					listener.onConnected();
				}
			}
		}

		KxLog.logVerbose(TAG, "OnConnected");
	}

	@Override
	public void onReconnecting(int count) {
		if (connectionListeners != null) {
			synchronized (connectionListeners) {
				Iterator<ConnectionChangedListener> it = connectionListeners
						.iterator();
				while (it.hasNext()) {
					ConnectionChangedListener listener = it.next();
					listener.onReconnecting(count);
				}
			}
		}
	}

	public void removeConnectionListener(ConnectionChangedListener listener) {
		if (connectionListeners != null) {
			synchronized (connectionListeners) {
				connectionListeners.remove(listener);
			}
		}
	}

	public void removeRegistListener(RegistListener listener) {
		if (registListeners != null) {
			synchronized (registListeners) {
				registListeners.remove(listener);
			}
		}
	}

	public void setAgreeKx(boolean agreeKx) {
		UtilConfig.putBoolean("isAgreeKx",
				agreeKx);
		UtilConfig.save();
	}

	public boolean isSimChanged(Context context) {
		String strImsi = DeviceUtil.creator()
				.getSimImsiNbr(context);
		String jid = getInstance().getOnlyNumber();
		// True when either value is missing or they differ; with no stored number the result is
		// true even when a SIM is present.
		boolean bRet = ((strImsi == null) || (jid == null) || (!strImsi
				.equals(jid)));
		return bRet;
	}

	public boolean isServiceReady(KxService service) {
		// A null service counts as not ready.
		return (service == null ? false : service.isRunning());
	}

	public int checkRegisterState(Context activity) {
		int retCode = INFO_ERROR;

		String strImsi = DeviceUtil.creator().getSimImsiNbr(activity);
		KxLog.logVerbose(TAG, "strImsi" + strImsi);
		// No IMSI maps to INFO_NOT_IN_WHITELIST, the same code as a server rejection.
		if (strImsi == null) {
			retCode = INFO_NOT_IN_WHITELIST;
		} else {
			LoginResponseParser getJidHander = getUserInfo(strImsi);
			if (getJidHander == null) {
				KxLog.logDebug(TAG, "isNeedSendSMS getJIDHandler is null");
				retCode = INFO_ERROR;
			} else if (getJidHander.getResultCode() == INFO_NOT_IN_WHITELIST) {
				// not register
				retCode = INFO_NOT_IN_WHITELIST;

			} else if (getJidHander.getResultCode() == INFO_OK) {
				// registed
				String jid = getJidHander.getJid();
				// On success here the account is saved and listeners are notified, but neither the
				// timer nor handleLoginState is touched.
				if (jid != null && !"".equals(jid)) {
					username = jid.substring(0, jid.indexOf("@"));
					saveAccount(jid, getJidHander.getPassword(), strImsi);
					setSendRegSms(true);
					if (registListeners != null) {
						synchronized (registListeners) {
							Iterator<RegistListener> it = registListeners
									.iterator();
							while (it.hasNext()) {
								RegistListener listener = it.next();
								listener.onRegistResult(REGIST_SUCCESS);
							}
						}
					}
				}
				// INFO_OK is returned even for an empty jid, in which case nothing is saved.
				retCode = INFO_OK;
			} else {
				retCode = INFO_ERROR;
			}
		}
		return retCode;
	}

	@Override
	public void onDisconnected() {
		if (connectionListeners != null) {
			synchronized (connectionListeners) {
				Iterator<ConnectionChangedListener> it = connectionListeners
						.iterator();
				while (it.hasNext()) {
					ConnectionChangedListener listener = it.next();
					listener.onDisconnected();
				}
			}
		}
	}

	public void setSendRegSms(boolean send) {
		// Saved at once; isRegistered rereads this stored flag rather than the field.
		sendRegSms = send;
		UtilConfig.putBoolean("IsSendRegSms",
				sendRegSms);
		UtilConfig.save();
	}

	@Override
	public void onLoggedIn() {
		setConnected(true);
		if (service != null) {
			// The session manager gets the user mode and connection before any listener is called.
			service.getSessionManager().setUserMode(userMode);
			service.getSessionManager().setConnection(service.getConnection());
		}
		if (connectionListeners != null) {
			synchronized (connectionListeners) {
				Iterator<ConnectionChangedListener> it = connectionListeners
						.iterator();
				while (it.hasNext()) {
					ConnectionChangedListener listener = it.next();
					// Each listener hears onConnected and then onLoggedIn, so one that handles
					// only onConnected still learns of the connection.
					listener.onConnected();
					listener.onLoggedIn();
				}
			}
		}

		KxLog.logVerbose(TAG, "LoginSuccess");
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
		// The local flag always changes; the connection manager is updated only when the service
		// and its manager exist.
		if (service != null && service.getConnectionManager()!=null) {
			service.getConnectionManager().setConnected(connected);
		}
	}

	public void setFirstSendRegSms(boolean firstSend) {
		UtilConfig.putBoolean(
				"FirstSendRegSms", firstSend);
		UtilConfig.save();
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public int getUserMode() {
		return userMode;
	}

	public boolean isAgreeKx() {
		return UtilConfig.getBoolean(
				"isAgreeKx", false);
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getOnlyNumber() {
		return onlyNumber;
	}

	public boolean isRegistered() {
		// Reread from UtilConfig on each call so a value saved elsewhere is seen; registration
		// needs both the flag and a non-empty username.
		sendRegSms = UtilConfig
				.getBoolean("IsSendRegSms");
		return sendRegSms && username != null && username.length() > 0;
	}

	public boolean isConnected() {
		return connected;
	}

	public KxService getService() {
		return service;
	}

	public boolean isFirstSendRegSms() {
		// Whether the SMS just be sent.
		return UtilConfig
				.getBoolean("FirstSendRegSms", false);
	}

	public void startRegist() {
		if (UtilConfig.getBoolean(
				"isAgreeKx", false)) {
			// At most one live RegistThread; a call while one runs is ignored.
			if (registThread == null || !registThread.isAlive()) {
				registThread = new RegistThread(this);
				registThread.start();
			}

		} else {
			// Without stored agreement listeners get REGIST_TIMEOUT at once and nothing is sent.
			if (registListeners != null) {
				synchronized (registListeners) {
					Iterator<RegistListener> it = registListeners.iterator();
					while (it.hasNext()) {
						RegistListener listener = it.next();
						listener.onRegistResult(REGIST_TIMEOUT);
					}
				}
			}
		}
	}

	public void handleLoginState() {
		// Does nothing without stored agreement, leaving any polling timer running.
		if (UtilConfig.getBoolean(
				"isAgreeKx", false)) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}// 已登录不需要检验，停止定时

			if (isConnected())
				onLoggedIn();
			else {
				onDisconnected();
				if (service != null) {
					// Listeners have already heard onDisconnected by the time this manager is
					// passed to service.connect.
					service.connect(this);
				}
			}
		}
	}

	public void stopService() {
		if (service != null)
			service.shutdown();
	}
	
	public void switchToSmsMode(){
		if (service != null){
			if (connectionListeners != null) {
				setConnected(false);
				Iterator<ConnectionChangedListener> it = connectionListeners
						.iterator();
				while (it.hasNext()) {
					ConnectionChangedListener listener = it.next();
					listener.onError("UserModeSMS");
				}
			}			
			// Listeners get onError with the message "UserModeSMS" before the service enters SMS
			// mode.
			service.enterSmsMode();
		}
	}
	
	public void restartService(){
		if (service != null){
			service.restart();
		}
	}	

	/**
	 * Resets the in-memory and stored account state, removes upload records and stored vcard
	 * files, then drops to SMS mode.
	 */
	public void clearAccount() {
		username = "";
		password = "";
		onlyNumber = null;
		sendRegSms = false;
		UtilConfig.remove("account_username");
		UtilConfig.remove("account_password");
		UtilConfig.remove("accountOnlyNumber");
		UtilConfig.remove("IsSendRegSms");
		UtilConfig.remove("FirstSendRegSms");
		// IsSendRegSms is removed and then written as false, so it ends up stored explicitly as
		// false.
		UtilConfig.putBoolean("IsSendRegSms", false);
		UtilConfig
				.remove("upload_vcard");
		UtilConfig
				.remove("upload_avatar");
		this.deleteFiles("/data/data/com.baidu.kx/baiducontacts/vcard");
		UtilConfig.save();
		ContactUploader.clearUploadRecord();
		// getInstance returns this same singleton, so this runs switchToSmsMode on this object.
		UserManager.getInstance().switchToSmsMode();
	}
}
