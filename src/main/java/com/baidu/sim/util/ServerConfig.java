/*
 * Holds the fixed host names, port, numbers and endpoint URLs that the client contacts. The values
 * are compile-time constants, so the compiler copies them into every class that reads them, and
 * changing one means rebuilding those classes as well.
 */
package com.baidu.sim.util;

/**
 * 服务端统一配置类
 */
public class ServerConfig {
	public static final String SERVICE_NUMBER = "10690000000";
	/**
	 * The two host names are bare names without a scheme, unlike the URL constants below, which
	 * carry full http paths.
	 */
	public static final String CHAT_HOST = "chat.im.example";
	public static final String HOST = "im.example";
	/**
	 * 5222 is the standard XMPP client-to-server port.
	 */
	public static final int XMPP_PORT = 5222;
	public static final String GET_INFO_URL = "http://wap.im.example/mobile/index.php/getInfo";
	public static final String UPDATE_URL = "http://wap.im.example/update/index.php/update";
	public static final String OLD_ROSTER_URL = "http://wap.im.example/rosterold/index.php/roster";
	public static final String RELAY_URL = "http://relay.im.example";
	public static final String CLIENT_WHITE_LIST_URL = "http://wap.im.example/roster/index.php/clientWhiteList";
	public static final String FEEDBACK_URL = "http://wap.im.example/update/index.php/feedback";
	public static final String SEARCH_URL = "http://wap.im.example/search/index.php/search";
	public static final String SAVE_ROSTER_URL = "http://wap.im.example/roster/index.php/saveroster";
	public static final String GET_ROSTER_URL = "http://wap.im.example/roster/index.php/getroster";
	public static final String GET_ROSTER_COUNT_URL = "http://wap.im.example/roster/index.php/getrostercount";
	public static final String PSP_REG_URL = "http://wap.im.example/mobile/index.php/pspReg";
	public static final String PSP_LOGIN_REQ_URL = "http://wap.im.example/mobile/index.php/pspLoginReq";
	public static final String PSP_LOGIN_URL = "http://wap.im.example/mobile/index.php/pspLogin";
	public static final String STATISTICS_URL = "http://wap.im.example/statistics/index.php/index";
	/**
	 * Global configuration
	 */
	public static final String SHORT_CODE = "112";
	public static final String ECHO_URL = "http://echo.example/echo.fcgi" ;
}
