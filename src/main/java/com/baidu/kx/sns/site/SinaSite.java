/*
 * Sina microblog site that turns HTTP responses and errors into numbered results for listeners.
 * onResponse reads the body, un-gzips it when possible and hands the text to the parser. It then
 * reports a command code built by buildArgs, fetches recent statuses for a keyed timeline, or only
 * logs while friend pages remain. Friend-list parsers also wake a thread waiting on LOCK and,
 * through buildArgs, start a delayed save of the collected users. Errors reach listeners with a
 * message unless the parser is one of the two background parsers.
 */
package com.baidu.kx.sns.site;

import android.content.Context;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.parser.CurrentUserParser;
import com.baidu.kx.sns.parser.SinaBasicParser;
import com.baidu.kx.sns.parser.SinaFriendsBackgroundParser;
import com.baidu.kx.sns.parser.SinaFriendsParser;
import com.baidu.kx.sns.parser.SinaFriendshipsCreateParser;
import com.baidu.kx.sns.parser.SinaStatusesCountsParser;
import com.baidu.kx.sns.parser.SinaStatusesParser;
import com.baidu.kx.sns.parser.SinaUserShowParser;
import com.baidu.kx.sns.parser.SinaUserTimelineBackgroundParser;
import com.baidu.kx.sns.parser.SinaUserTimelineParser;
import com.baidu.sim.util.GzipUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.json.JSONException;

public class SinaSite extends BaseSite {
	public static final String PROFILE_URL_PREFIX = "m.weibo.cn/u";

	private static final String LOG_TAG = "SinaSite";

	public SinaSite(Context context) {
		super(context);
	}

	/**
	 * Starts a new thread on every call, and each run saves site.users after its own five-second
	 * wait, so repeated calls queue repeated saves of the same list.
	 */
	private void clearUsers() {
		// insert into db after 5s
		FriendsInsertTask task = new FriendsInsertTask(this);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Returns {command, arg1, arg2} boxed as Integer, Integer and Long so callers can cast them
	 * back. For example, a SinaUserShowParser that is not a SinaBasicParser and has key "42" gives
	 * {10006, -1, 42L}.
	 */
	private Object[] buildArgs(BaseParser parser) {
		int command = 0;
		int arg1 = -1;
		long arg2 = 0;
		// arg1 is 0 for SinaBasicParser instances and -1 otherwise, including for a null parser.
		if (parser != null
				&& parser instanceof SinaBasicParser) {
			arg1 = 0;
		}
		// A non-numeric key makes Long.parseLong throw NumberFormatException out of this method
		// and out of its callers.
		if (parser != null && parser.getKey()!=null) 
			arg2 = Long.parseLong(parser.getKey());

		// A null parser, or one matching none of the types below, leaves command at 0.
		if (parser == null) {
			command = 0;
		} else if (parser instanceof CurrentUserParser) {
			command = 10000;
		} else if (parser instanceof SinaFriendshipsCreateParser) {
			command = 10001;
		} else if (parser instanceof SinaFriendsParser) {
			command = 10002;
			// Both friend-list parsers schedule the delayed user save whenever their args are
			// built, on error as well as on success.
			clearUsers();
		} else if (parser instanceof SinaStatusesParser) {
			command = 10003;
		} else if (parser instanceof SinaStatusesCountsParser) {
			command = 10004;
		} else if (parser instanceof SinaUserTimelineParser) {
			command = 10005;
		} else if (parser instanceof SinaUserShowParser) {
			command = 10006;
		} else if (parser instanceof SinaUserTimelineBackgroundParser) {
			command = 10007;
		} else if (parser instanceof SinaFriendsBackgroundParser) {
			command = 10008;
			clearUsers();
		}
		return new Object[] { command, arg1, arg2 };
	}

	@Override
	public void onError(String msg, BaseParser parser) {
		Object[] objs = buildArgs(parser);

		// The delayed save scheduled by buildArgs just above can set this flag back to true five
		// seconds later if users is non-empty.
		if (parser instanceof SinaFriendsParser || parser instanceof SinaFriendsBackgroundParser) {
			UtilConfig.putBoolean("hasweibofriends", false);
			UtilConfig.save();
		}

		// not show
		if (parser instanceof SinaUserTimelineBackgroundParser
				|| parser instanceof SinaFriendsBackgroundParser) {
		} else {

			// The two background parsers fail silently, and every other parser gets the message
			// along with the built args.
			notifyResultWithMessage((int) objs[0], (int) objs[1],
					(long) objs[2], msg);
		}

	}

	@Override
	public void onResponse(StatusLine status, Header[] headers,
			HttpEntity entity, BaseParser parser) {
		// A 401 is reported before the body is read, so a 401 for a background parser is also
		// silent.
		if (status.getStatusCode() == 401) {
			onError("error parser", parser);
			return;
		} else if (parser != null) {

			// The body is copied into memory in 64-byte chunks until read returns -1.
			int bufferSize = 64;
			byte[] buffer = new byte[bufferSize];
			ByteArrayOutputStream out = null;
			InputStream in = null;
			String content = null;

			try {
				out = new ByteArrayOutputStream();

				
				in = entity.getContent();

				if (in == null) {
					onError("in of response is null.", parser);
					return;
				}
				int len = 0;
				while((len=in.read(buffer))!=-1) {
					out.write(buffer, 0, len);
				}
				
				content = GzipUtil.decompressToString(out.toByteArray());
				
				// When decompressToString returns null, the raw bytes are decoded with the
				// platform default charset instead.
				if (content == null ) {
					if (out.toByteArray()!=null) {
						content = new String (out.toByteArray());
					}
				}
				
				if (content == null ) {
					onError("content of response is null.", parser);
					return;
				}

				// A failed parse stops here only for the two background parsers, and other parsers
				// still fall through to notification.
				if (!parser.parse(content, this)
						&& (parser instanceof SinaUserTimelineBackgroundParser
						|| parser instanceof SinaFriendsBackgroundParser)) {
					return;
				}

			} catch (IllegalStateException e) {

				e.printStackTrace();
				onError("error", parser);
				return;
			} catch (JSONException e) {

				e.printStackTrace();
				onError("error", parser);
				return;
			} catch (IOException e) {

				e.printStackTrace();
				onError("error", parser);
				return;
			}finally {
				KxLog.logVerbose(LOG_TAG, "content:"+content);
				try {
					if (in != null) {
						in.close();
					}
					out.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			

			if (parser instanceof SinaFriendsParser || parser instanceof SinaFriendsBackgroundParser) {
				// Wakes one thread blocked on LOCK, but only when the waiting flag says a thread
				// is there.
				synchronized (LOCK) {
					if (waiting) {
						LOCK.notify();
					}
				}
			}

		}

		// While pendingPages is non-zero, a foreground friends response only logs and sends no
		// notification.
		if (parser != null && parser instanceof SinaFriendsParser && pendingPages != 0) {
			KxLog.logVerbose(LOG_TAG, "nextFriendsCursor:" + pendingPages);

		} else if ( parser!= null && parser instanceof SinaUserTimelineParser && parser.getKey() != null) {
			// The timeline parser's key is read as a status id, and a non-numeric key throws
			// NumberFormatException.
			long statusId = Long.parseLong(parser.getKey());
			fetchRecent(statusId);
		} else {
			// This branch is also reached when parser is null and the status is not 401, in which
			// case listeners get {0, -1, 0}.
			Object[] objs = buildArgs(parser);
			notifyResult((int) objs[0], (int) objs[1], (long) objs[2]);

		}

	}

	/**
	 * Fills the base fields that the OAuth flow reads: the account name, the API host, the
	 * request-token, authorize and access-token endpoints, the POST method and type 0.
	 */
	@Override
	protected void init() {
		this.accountName = "sina";
		this.accountKey = "http://api.t.sina.com.cn";
		this.uid = "YOUR_APP_KEY";

		this.appKey = "YOUR_APP_SECRET";

		this.ownerId = "http://api.t.sina.com.cn/oauth/request_token";
		this.ownerNick = "http://api.t.sina.com.cn/oauth/authorize";
		this.ownerToken = "http://api.t.sina.com.cn/oauth/access_token";
		this.ownerAccount = "POST";
		this.type = 0;
	}

}
