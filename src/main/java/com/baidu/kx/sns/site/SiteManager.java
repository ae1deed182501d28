/*
 * Holds the process-wide list of sites as a singleton. init clears the list, creates the type-0
 * site (a SinaSite) wired with one request and parser pair per operation, then calls loadFriends.
 * If no user is logged in, loadFriends restores the saved OAuth user and cached users, may start a
 * background friends fetch, and starts the alarm manager. When the saved user cannot be loaded,
 * currentUser goes back to null so the site reads as logged out.
 */
package com.baidu.kx.sns.site;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.baidu.kx.service.WeiboAlarmManager;
import com.baidu.kx.sns.parser.CurrentUserParser;
import com.baidu.kx.sns.parser.SinaFriendsBackgroundParser;
import com.baidu.kx.sns.parser.SinaFriendsParser;
import com.baidu.kx.sns.parser.SinaFriendshipsCreateParser;
import com.baidu.kx.sns.parser.SinaStatusCreateParser;
import com.baidu.kx.sns.parser.SinaStatusShowParser;
import com.baidu.kx.sns.parser.SinaStatusesCountsParser;
import com.baidu.kx.sns.parser.SinaStatusesParser;
import com.baidu.kx.sns.parser.SinaUserShowParser;
import com.baidu.kx.sns.parser.SinaUserTimelineBackgroundParser;
import com.baidu.kx.sns.parser.SinaUserTimelineParser;
import com.baidu.kx.sns.request.SinaCommentRequest;
import com.baidu.kx.sns.request.SinaFollowRequest;
import com.baidu.kx.sns.request.SinaFriendsRequest;
import com.baidu.kx.sns.request.SinaPageRequest;
import com.baidu.kx.sns.request.SinaRecentRequest;
import com.baidu.kx.sns.request.SinaRefreshRequest;
import com.baidu.kx.sns.request.SinaShareRequest;
import com.baidu.kx.sns.request.SinaTimelineRequest;
import com.baidu.kx.sns.request.SinaUserInfoRequest;
import com.baidu.kx.sns.util.UserBlogDao;
import com.baidu.sim.util.UtilConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SiteManager {
	public static final int TYPE_NONE = -1;

	public static final int TYPE_DEFAULT = 0;

	public static final int TYPE_OTHER = 1;

	private static SiteManager instance = null;

	private List sites = new ArrayList(1);

	private SiteManager() {
	}

	private BaseSite createSite(Context context, int siteType) {
		BaseSite site = null;

		// Only type 0 builds a site; any other type returns null.
		switch (siteType) {
		case 0:
			site = new SinaSite(context);
			site.setPageRequest(new SinaPageRequest(new SinaStatusShowParser()));
			site.setCommentRequest(new SinaCommentRequest(new SinaStatusShowParser()));
			site.setRefreshRequest(new SinaRefreshRequest(new SinaStatusesParser()));
			site.setUserInfoRequest(new SinaUserInfoRequest(new CurrentUserParser()));
			site.setRecentRequest(new SinaRecentRequest(new SinaStatusesCountsParser()));
			site.setBlogRequest(new SinaFriendsRequest(new SinaFriendsParser()));
			site.setLikeRequest(new SinaTimelineRequest(new SinaUserTimelineParser()));
			site.setFollowRequest(new SinaFollowRequest(new SinaFriendshipsCreateParser()));
			site.setShareRequest(new SinaShareRequest(new SinaStatusCreateParser()));
			site.setUnlikeRequest(new SinaTimelineRequest(
					new SinaUserTimelineBackgroundParser()));
			site.setFriendRequest(new SinaFriendsRequest(
					new SinaFriendsBackgroundParser()));
			break;
		}

		return site;
	}

	public static SiteManager getInstance() {
		// Lazily creates the single instance on first use.
		if (instance == null) {
			synchronized (SiteManager.class) {
				instance = new SiteManager();
			}
		}

		return instance;
	}

	private void applyProxy(Context context, BaseSite site) {
		if ((context != null) && (site.isLoggedIn())
				&& ((site instanceof SinaSite))) {
		}

		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService("connectivity");

			NetworkInfo info = cm.getActiveNetworkInfo();
			if ((site != null) && (info != null)) {
				// Type 1 is ConnectivityManager.TYPE_WIFI, so the system default proxy is applied
				// only on non-Wi-Fi networks whose extra info contains "wap".
				if (info.getType() != 1) {
					if (info.getExtraInfo().toLowerCase()
							.contains("wap")) {
						site.setProxy(Proxy.getDefaultHost(),
								Proxy.getDefaultPort());
					}
				}
			}
		}
	}

	private void loadFriends(Context context, BaseSite site) {
		if ((context != null) && (!site.isLoggedIn())) {
			int type = -1;
			if ((site instanceof SinaSite)) {
				type = 0;
			}

			// A blank User is created so the DAO has an object to fill; it is discarded if loading
			// fails.
			if (site.currentUser == null) {
				site.currentUser = new User();
			}
			if (UserBlogDao.loadOauthUser(context, type, site.currentUser)) {
				List list = UserBlogDao.loadUsers(context, type);
				Iterator it = list.iterator();
				while (it.hasNext()) {
					User user = (User) it.next();
					if (user != null) {
						site.putUser(user.getId(), user);
					}
				}

				// A friends fetch of 200 per request starts when there are no cached users or the
				// hasweibofriends flag is false, which logout sets.
				if ((list.size() == 0)
						|| (!UtilConfig.getBoolean("hasweibofriends"))) {
					site.fetchFriends(site.getCurrentUser().getId(), 200);
				}

				WeiboAlarmManager manager = WeiboAlarmManager
						.getInstance("com.baidu.kx.weibo.action",
								1800000L);
				manager.start(context);
			} else {
				site.currentUser = null;
			}
		}
	}

	public BaseSite getSiteByType(int siteType) {
		// Linear search that returns the first site of the requested type, or null.
		if (!sites.isEmpty()) {
			for (int i = 0; i < sites.size(); i++) {
				if (((BaseSite) sites.get(i)).getType() == siteType)
					return (BaseSite) sites.get(i);
			}
		}
		return null;
	}

	public boolean init(Context context) {
		sites.clear();

		sites.add(createSite(context, 0));
		loadFriends(context, (BaseSite) sites.get(0));

		return true;
	}

	public final List getSites() {
		return sites;
	}

	public void clearCacheFiles(Context context) {
		if (context != null) {
			Iterator it = sites.iterator();
			while (it.hasNext()) {
				BaseSite site = (BaseSite) it.next();
				// Deletes the account's .cfg file in the app files directory only for sites with
				// no logged-in user.
				if (!site.isLoggedIn()) {
					File oauthFile = new File(context.getFilesDir()
							.getAbsolutePath()
							+ "/" + site.getAccountName() + ".cfg");

					oauthFile.delete();
				}
			}
		}
	}
}
