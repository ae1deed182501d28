/*
 * Base class for one social site: it keeps the logged-in user, a users map keyed by Long id, a
 * sorted blog set, and request objects that SiteManager injects through the setters. Each network
 * call builds a fresh HttpRequest with this object as its listener, applies the proxy if one is
 * set, and executes the request that the matching request object builds, using that object's
 * parser. Outcomes reach registered SiteListeners through the notify methods, which skip entries
 * marked removed. Friends pages are fetched on a FriendsFetchThread, which shares pendingPages,
 * waiting, httpRequest and the static LOCK with this object. notifyListenersReady registers this
 * object for network changes, and every result or failure notification unregisters it.
 */
package com.baidu.kx.sns.site;

import android.content.Context;

import com.baidu.kx.service.KxService;
import com.baidu.kx.sns.net.HttpRequest;
import com.baidu.kx.sns.net.IHttpListener;
import com.baidu.kx.sns.request.CommentRequest;
import com.baidu.kx.sns.request.FollowRequest;
import com.baidu.kx.sns.request.FriendsRequest;
import com.baidu.kx.sns.request.PageRequest;
import com.baidu.kx.sns.request.RecentRequest;
import com.baidu.kx.sns.request.RefreshRequest;
import com.baidu.kx.sns.request.ShareRequest;
import com.baidu.kx.sns.request.TimelineRequest;
import com.baidu.kx.sns.request.UserInfoRequest;
import com.baidu.kx.sns.util.UserBlogDao;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class BaseSite implements KxService.NetWorkChangedListener, IHttpListener {
    private static final String TAG = "Site";

    public static final String HTTP_GET = "GET";

    public static final String HTTP_POST = "POST";

    /**
     * Static, so one monitor is shared by every site instance; FriendsFetchThread waits on it when
     * pendingPages has not changed since its last request.
     */
    protected final static Object LOCK = new Object();

    protected Context context;

    protected int type;

    protected String signKey = "YOUR_SIGN_KEY";

    /**
     * A TreeSet, so Blog must be Comparable; iteration follows Blog's ordering, and a blog that
     * compares equal to one already stored is not added.
     */
    protected Set blogs = new TreeSet();

    protected String ownerId;

    protected String ownerNick;

    protected String ownerAccount;
    protected String ownerToken;

    protected User currentUser;

    protected Map cache = new HashMap();

    /**
     * Stays null until the first addListener call, which is why each notify method checks it
     * before iterating.
     */
    protected List listeners;

    private String cacheData;

    /**
     * Replaced on every request, so cancelRequest aborts only the most recently started one;
     * FriendsFetchThread reads this field at each request it sends.
     */
    protected HttpRequest httpRequest;

    protected Set pending = new TreeSet();

    protected FollowRequest followRequest;

    protected FriendsRequest blogRequest;

    protected FriendsRequest friendRequest;

    protected TimelineRequest likeRequest;

    protected TimelineRequest unlikeRequest;

    private PageRequest pageRequest;

    private CommentRequest commentRequest;

    private ShareRequest shareRequest;

    protected RecentRequest recentRequest;

    // Set while the friends fetch thread waits on LOCK.
    protected boolean waiting;

    private RefreshRequest refreshRequest;

    protected UserInfoRequest userInfoRequest;

    protected String uid;

    protected String appKey;

    protected String proxyHost;

    protected int proxyPort;

    /**
     * Maps Long ids to User; values may be null, because loadUserBlogs stores a null for an
     * unknown id and buildSortedUsers skips null values.
     */
    protected HashMap users = new HashMap();

    /**
     * Null until buildSortedUsers runs, and set back to null by clearSortedUsers.
     */
    protected ArrayList sortedUsers = null;

    /**
     * Starts at -1; FriendsFetchThread resets it to -1 and keeps requesting until it reaches 0.
     */
    protected int pendingPages = -1;

    protected int requestLimit = -1;

    protected String nickname;

    protected String accountName;

    protected String accountKey;

    private final PinyinComparator comparator = new PinyinComparator();

    public BaseSite(Context context) {
        this.context = context;

        // init runs inside the superclass constructor, so a subclass's own field initializers have
        // not yet run when its init executes.
        init();
    }

    protected abstract void init();

    /**
     * Empties each user's blog list as well as the map, so any other holder of those lists also
     * sees them empty; the size check is made before taking the lock.
     */
    private void clearUsers() {
        if (users.size() != 0) {
            synchronized (users) {
                Iterator it = users.entrySet().iterator();
                while (it.hasNext()) {
                    User u = (User) ((Map.Entry) it.next()).getValue();
                    if ((u != null) && (u.getBlogs() != null)) {
                        u.getBlogs().clear();
                    }
                }

                users.clear();
            }
        }
    }

    private boolean isNetworkAvailable() {
        return (context != null) && Util.isNetworkAvailable(context);
    }

    /**
     * The second argument becomes the per-request count in FriendsFetchThread (loadFriends passes
     * 200). httpRequest is created before the thread starts because the thread sends through
     * site.httpRequest. With no network, a failure is reported and no thread is started.
     */
    private void fetchInBackground(long userId, int pageIndex, final FriendsRequest request) {
        if (request != null) {
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            if (hasProxy()) {
                httpRequest.setProxy(proxyHost, proxyPort);
            }
            if (!isNetworkAvailable()) {
                notifyResultWithMessage(10009, -1, userId, null);
            } else {
                FriendsFetchThread ffThread = new FriendsFetchThread(this, pageIndex, request, userId, this);
                ffThread.start();
            }
        }
    }

    private void fetchWithHandler(long userId, int pageIndex, TimelineRequest handler, boolean needNotify) {
        if (handler != null) {
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            if (hasProxy()) {
                httpRequest.setProxy(proxyHost, proxyPort);
            }
            // The parser key is the id as text for positive ids and null otherwise, so ids of 0 or
            // less give parsed results no user key.
            if (0L < userId) {
                handler.getParser().setKey(String.valueOf(userId));
            } else {
                handler.getParser().setKey(null);
            }
            if (!isNetworkAvailable()) {
                // needNotify separates fetchLikes, which reports the missing network, from
                // fetchUnlikes, which returns silently.
                if (needNotify) {
                    notifyResultWithMessage(10009, -1, userId, null);
                }
            } else {
                httpRequest.execute(handler.buildRequest(userId, pageIndex, this), handler.getParser());
            }
        }
    }

    // Upper-case first letter of the pinyin, or '#' when it does not start with a latin letter.
    public static char indexChar(String pinyin) {
        // Starts from ASCII space (32) so an empty string falls through to '#'. For example,
        // "zhang" gives 'z' (122), which is shifted by 32 to 'Z'; "Li" stays 'L'; "3d" gives '#'
        // (35).
        int index = 32;
        if (Util.isNotEmpty(pinyin)) {
            index = pinyin.charAt(0);
        }
        if ((index >= 97) && (index <= 122)) {
            index -= 32;
        } else if ((index < 65) || (index > 90)) {
            index = 35;
        }

        return (char) index;
    }

    public Iterator blogIterator() {
        return blogs.iterator();
    }

    public void clearBlogs() {
        blogs.clear();
    }

    public User getCurrentUser() {
        // Returns null whenever no user is logged in.
        return isLoggedIn() ? currentUser : null;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * Has no effect on requests sent through an HttpRequest that a later call has already
     * replaced.
     */
    public void cancelRequest() {
        if (httpRequest != null) {
            httpRequest.abort();
        }
    }

    @Override
    public void onNetWorkChanged(boolean isConnected) {
        KxLog.logVerbose(TAG, "notifyNetWorkChanged:" + isConnected);

        // The failure notification also unregisters this object, so only one disconnect is
        // reported until notifyListenersReady registers it again.
        if (!isConnected) {
            notifyResultWithMessage(10009, -1, 0L, "NoNetWork");
        }
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    protected boolean hasProxy() {
        return proxyHost != null;
    }

    public RefreshRequest getRefreshRequest() {
        return refreshRequest;
    }

    public void refresh() {
        if (refreshRequest != null) {
            // Unlike the friends and likes fetches, this does not check connectivity before
            // executing.
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            if (hasProxy()) {
                httpRequest.setProxy(proxyHost, proxyPort);
            }
            httpRequest.execute(refreshRequest.buildRequest(this), refreshRequest.getParser());
        }
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for ids of 0 or less, for an empty map, for an unknown id, and for an id that
     * was stored with a null value.
     */
    public User getUser(long userId) {
        return (0L < userId) && (!users.isEmpty()) ? (User) users.get(Long.valueOf(userId)) : null;
    }

    public List loadCachedUsers(Context context, int siteType) {
        return UserBlogDao.loadUsers(context, siteType);
    }

    /**
     * An unknown id is stored as a null entry before the DAO load, which receives the users map.
     */
    public List loadUserBlogs(Context context, long userId, int limit) {
        User user = (User) users.get(Long.valueOf(userId));
        // The current user takes precedence over any map entry with the same id.
        if (currentUser != null && userId == currentUser.getId()) {
            user = currentUser;
        }
        if (user == null) {
            synchronized (users) {
                users.put(Long.valueOf(userId), user);
            }
        }
        return UserBlogDao.loadBlogs(context, limit, user, userId, users);
    }

    @Override
    public void onStart() {
        // onStart is how the listener interface reaches notifyListenersReady, which registers this
        // object for network changes.
        notifyListenersReady();
    }

    public void setPendingPages(int v) {
        pendingPages = v;
    }

    public void requestPage(int pageIndex, int pageSize) {
        if (pageRequest != null) {
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            if (hasProxy()) {
                httpRequest.setProxy(proxyHost, proxyPort);
            }
            httpRequest.execute(pageRequest.buildRequest(pageIndex, pageSize, this), pageRequest.getParser());
        }
    }

    public void notifyResult(int action, int type, long param) {
        // Unregisters from network change callbacks before telling listeners, so a later
        // disconnect produces no failure until notifyListenersReady runs again.
        KxService.removeNetWorkChangedListener(this);

        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ListenerEntry entry = (ListenerEntry) it.next();

                if (!entry.removed)
                    entry.listener.onSuccess(action, type, param);
            }
        }
    }

    protected void notifyResultWithMessage(int action, int type, long param, String message) {
        KxService.removeNetWorkChangedListener(this);

        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ListenerEntry entry = (ListenerEntry) it.next();

                if (!entry.removed)
                    entry.listener.onFailure(action, type, param, message);
            }
        }
    }

    public void fetchBlogs(long userId, int pageSize) {
        fetchInBackground(userId, pageSize, blogRequest);
    }

    /**
     * Locks the map so writes do not interleave with clearUsers and loadUserBlogs, which lock on
     * the same object.
     */
    public void putUser(long id, User user) {
        synchronized (users) {
            users.put(Long.valueOf(id), user);
        }
    }

    public void logout(Context context) {
        clearBlogs();

        // DAO cleanup and the friends flag reset happen only when a user is logged in; listeners
        // are notified either way.
        if (currentUser != null) {
            UserBlogDao.deleteOauthUser(context, currentUser.getId());
            UserBlogDao.resetUserVer(context, 0);
            clearUsers();
            UtilConfig.putBoolean("hasweibofriends", false);
            UtilConfig.save();
        }

        // Listeners are notified before currentUser is cleared, so during the callback isLoggedIn
        // still reports the old state.
        notifyResult(1, 0, 0L);
        currentUser = null;
    }

    public void setRefreshRequest(RefreshRequest request) {
        refreshRequest = request;
    }

    public void setBlogRequest(FriendsRequest request) {
        blogRequest = request;
    }

    public void setPageRequest(PageRequest request) {
        pageRequest = request;
    }

    public void setUserInfoRequest(UserInfoRequest request) {
        userInfoRequest = request;
    }

    public void setRecentRequest(RecentRequest request) {
        recentRequest = request;
    }

    public void setShareRequest(ShareRequest request) {
        shareRequest = request;
    }

    public void setCommentRequest(CommentRequest request) {
        commentRequest = request;
    }

    public void setFollowRequest(FollowRequest request) {
        followRequest = request;
    }

    public void setLikeRequest(TimelineRequest request) {
        likeRequest = request;
    }

    public int getType() {
        return type;
    }

    public void addBlog(Blog blog) {
        blogs.add(blog);
    }

    /**
     * Scans the set in Blog order and stops at the first blog whose id equals the argument.
     */
    public Blog findBlog(long id) {
        Blog blog = null;

        Iterator it = blogs.iterator();
        while (it.hasNext()) {
            blog = (Blog) it.next();
            if (blog.getId() == id) {
                break;
            }
        }

        return blog;
    }

    public void addListener(SiteListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }

        // A listener that is already present (by equals) is revived by clearing its removed flag
        // rather than added again, so the list holds at most one entry per listener.
        boolean found = false;
        Iterator it = ((List) listeners).iterator();
        while (it.hasNext()) {
            ListenerEntry entry = (ListenerEntry) it.next();

            if (entry.listener.equals(listener)) {
                entry.removed = false;
                found = true;
            }
        }

        if (!found) {
            ListenerEntry entry = new ListenerEntry(this);
            entry.listener = listener;
            entry.removed = false;
            listeners.add(entry);
        }
    }

    /**
     * The check compares references, so setting the same User object again keeps the blog set; any
     * other object, null included, clears it.
     */
    public void setCurrentUser(User user) {
        if (user != currentUser) {
            currentUser = user;
            clearBlogs();
        }
    }

    public void saveCache(FileOutputStream fos) throws IOException {
        // Writes nothing unless cache data was set and a user is logged in; getBytes uses the
        // platform default charset.
        if ((cacheData != null) && (isLoggedIn())) {
            fos.write(cacheData.getBytes());
        }
    }

    public void setCacheData(String cache) {
        cacheData = cache;
    }

    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public void sendComment(String blogId, String content) throws IOException {
        // Nothing is sent when no comment request is set or isValid rejects the blog id and
        // content pair; an IOException from execute is printed and then rethrown as a new
        // IOException.
        if ((commentRequest != null) && (commentRequest.isValid(blogId, content))) {
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            try {
                httpRequest.execute(commentRequest.buildRequest(blogId, content, this), commentRequest.getParser());
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException("X");
            }
        }
    }

    /**
     * Calls onProgress on live listeners; unlike the result methods, it leaves the network change
     * registration unchanged.
     */
    protected void notifyComplete(int action, int type, long param) {
        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ListenerEntry entry = (ListenerEntry) it.next();
                if (!entry.removed)
                    entry.listener.onProgress(action, type, param);
            }
        }
    }

    public void setUsers(HashMap map) {
        users = map;
    }

    public void setRequestLimit(int v) {
        requestLimit = v;
    }

    public void shareText(int action, int type, long userId, String text) {
        if (shareRequest != null) {
            // Invalid text is reported as a failure that carries the caller's action, type and
            // userId, and no request is sent.
            if (shareRequest.isValid(text)) {
                httpRequest = new HttpRequest();
                httpRequest.setListener(this);
                httpRequest.execute(shareRequest.buildRequest(text, this), shareRequest.getParser());
            } else {
                notifyResultWithMessage(action, type, userId, ">140");
            }
        }
    }

    public void fetchFriends(long userId, int pageIndex) {
        fetchInBackground(userId, pageIndex, friendRequest);
    }

    public void saveUserData(Context context, int siteType) {
        if (isLoggedIn()) {
            UserBlogDao.saveOauthUser(context, siteType, currentUser);
        }
    }

    public void setFriendRequest(FriendsRequest request) {
        friendRequest = request;
    }

    public void setUnlikeRequest(TimelineRequest request) {
        unlikeRequest = request;
    }

    public void removeBlog(Blog blog) {
        blogs.remove(blog);
    }

    /**
     * Only reports progress with all-zero arguments; no page is requested.
     */
    protected void fetchFirstPage() {
        notifyComplete(0, 0, 0L);
    }

    public void follow(long userId) {
        if (followRequest != null) {
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            if (hasProxy()) {
                httpRequest.setProxy(proxyHost, proxyPort);
            }
            httpRequest.execute(followRequest.buildRequest(userId, this), followRequest.getParser());
        }
    }

    /**
     * Delegates to User.save, so the bytes written depend on User and not on cacheData.
     */
    public void saveCacheIfLoggedIn(FileOutputStream fos) throws IOException {
        if (isLoggedIn()) {
            currentUser.save(fos);
        }
    }

    /**
     * Uses likeRequest and reports a missing network; fetchUnlikes uses unlikeRequest and stays
     * silent.
     */
    public void fetchLikes(long userId, int pageNum) {
        fetchWithHandler(userId, pageNum, likeRequest, true);
    }

    public void fetchUnlikes(long userId, int pageNum) {
        fetchWithHandler(userId, pageNum, unlikeRequest, false);
    }

    public void requestUserInfo(long userId) {
        if (userInfoRequest != null) {
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            if (hasProxy()) {
                httpRequest.setProxy(proxyHost, proxyPort);
            }

            httpRequest.execute(userInfoRequest.buildRequest(userId, this), userInfoRequest.getParser());
        }
    }

    /**
     * Marks matching entries as removed instead of unlinking them, so the notify loops skip them
     * and a later addListener can revive them.
     */
    public void removeListener(SiteListener listener) {
        if ((listener != null) && (listeners != null)) {
            listeners.remove(listener);

            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ListenerEntry entry = (ListenerEntry) it.next();

                if (entry.listener.equals(listener))
                    entry.removed = true;
            }
        }
    }

    protected void notifyListenersReady() {
        // Registers for network changes before calling onFinish; notifyResult and
        // notifyResultWithMessage undo this registration.
        KxService.addNetWorkChangedListener(this);

        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ListenerEntry entry = (ListenerEntry) it.next();
                if (!entry.removed)
                    entry.listener.onFinish();
            }
        }
    }

    public Map getCache() {
        return cache;
    }

    /**
     * Sends the ids of the last five blogs at most, newest first. With 7 blogs that is indices
     * 6,5,4,3,2. Returns without a request when the user is unknown or has no blog list.
     */
    public void fetchRecent(long id) {
        if (recentRequest != null) {
            httpRequest = new HttpRequest();
            httpRequest.setListener(this);
            if (hasProxy()) {
                httpRequest.setProxy(proxyHost, proxyPort);
            }

            // The parser key is set and httpRequest is replaced even when the method then returns
            // without sending.
            recentRequest.getParser().setKey(String.valueOf(id));

            User user = getUser(id);
            // A current user who is missing from the users map is still found by id.
            if ((user == null) && isLoggedIn() && (id == getCurrentUser().getId())) {
                user = getCurrentUser();
            }
            if ((user == null) || user.getBlogs() == null) {
                return;
            }
            List list = user.getBlogs();
            int size = list.size();
            int howMany = 5 < size ? 5 : size;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < howMany; i++) {
                Blog blog = (Blog) list.get(size - 1 - i);
                sb.append(blog.getId());
                // Commas go only between ids, so with two blogs whose ids are 9 and 8 (newest
                // first) the list is "9,8".
                if (i < howMany - 1) {
                    sb.append(",");
                }
            }
            httpRequest.execute(recentRequest.buildRequest(sb.toString(), this), recentRequest.getParser());
        }
    }

    /**
     * Does nothing unless logged in with a positive id that resolves to a map entry or to the
     * current user.
     */
    public void clearUserBlogs(long id) {
        if (isLoggedIn()) {
            if ((0L < id) && (users != null)) {
                User user = (User) users.get(Long.valueOf(id));
                if (user == null) {
                    if (currentUser == null) {
                        return;
                    }
                    if (id == currentUser.getId()) {
                        user = currentUser;
                    }
                    if (user == null) {
                        return;
                    }
                }
                if (user.getBlogs() != null) {
                    List blogs = user.getBlogs();
                    Iterator it = blogs.iterator();
                    while (it.hasNext()) {
                        it.next();
                    }
                    user.getBlogs().clear();
                    // With the list set to null, fetchRecent afterwards returns without a request
                    // for this user.
                    user.setBlogs(null);
                }
            }
        }
    }

    public HashMap getUsers() {
        return users;
    }

    public String getSignKey() {
        return signKey;
    }

    public FollowRequest getFollowRequest() {
        return followRequest;
    }

    public FriendsRequest getBlogRequest() {
        return blogRequest;
    }

    public FriendsRequest getFriendRequest() {
        return friendRequest;
    }

    public TimelineRequest getLikeRequest() {
        return likeRequest;
    }

    public TimelineRequest getUnlikeRequest() {
        return unlikeRequest;
    }

    public PageRequest getPageRequest() {
        return pageRequest;
    }

    public UserInfoRequest getUserInfoRequest() {
        return userInfoRequest;
    }

    public RecentRequest getRecentRequest() {
        return recentRequest;
    }

    public String getUid() {
        return uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getPendingPages() {
        return pendingPages;
    }

    public int getRequestLimit() {
        return requestLimit;
    }

    public void clearSortedUsers() {
        // Requires a prior buildSortedUsers call; sortedUsers is null both before one and after
        // this method.
        sortedUsers.clear();
        sortedUsers = null;
    }

    /**
     * Builds a new list of the non-null users, sorts it with PinyinComparator, stores it in
     * sortedUsers and returns that same list.
     */
    public ArrayList buildSortedUsers() {
        sortedUsers = new ArrayList();
        Iterator it = getUsers().entrySet().iterator();
        while (it.hasNext()) {
            Object u = ((java.util.Map.Entry) it.next()).getValue();
            if (u != null) {
                sortedUsers.add(u);
            }
        }
        Collections.sort(sortedUsers, comparator);
        return sortedUsers;
    }

    public String getCurrentAccessToken() {
        // Returns an empty string instead of null when nobody is logged in; the secret getter
        // below does the same.
        return currentUser != null ? currentUser.getAccessToken() : "";
    }

    public String getCurrentAccessSecret() {
        return currentUser != null ? currentUser.getAccessSecret() : "";
    }

    public Set getBlogs() {
        return blogs;
    }

    public long getBlogCount() {
        return blogs.size();
    }
}
