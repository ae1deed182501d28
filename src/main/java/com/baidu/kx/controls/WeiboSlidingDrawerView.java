/*
 * Sliding drawer that shows a Weibo user's posts on a personal card screen or a contact detail
 * screen, the mode being chosen from the hosting Context's type. updateMode shows either the
 * drawer handle with the user's name, or an empty layout that leads to login or contact
 * association. Opening the drawer calls showBlogs, which shows cached posts and then either reads
 * them synchronously or asks the site to fetch them. SiteListener callbacks post state codes to a
 * Handler built on WeiboSlidingDrawerCallback, and blogUserId, indicatorShown, needsRefresh and
 * blogsMissing carry state between these steps.
 */
package com.baidu.kx.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.baidu.contacts.ContactDetailActivity;
import com.baidu.contacts.OAuthActivity;
import com.baidu.contacts.PersonalCardActivity;
import com.baidu.contacts.R;
import com.baidu.contacts.WeiboAssociateActivity;
import com.baidu.contacts.WeiboWebViewActivity;
import com.baidu.kx.adapter.BlogListAdapter;
import com.baidu.kx.people.ContactsDetail;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.SinaSite;
import com.baidu.kx.sns.site.SiteListener;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.kx.sns.util.SnsUserUtils;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.OverlayManager;
import com.baidu.sim.util.Util;

import java.util.List;
import android.widget.AbsListView;

/**
 * WEIBO滑动窗口实现
 */
public class WeiboSlidingDrawerView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener, SiteListener {
	/**
	 * Mode values set in initView from the hosting Activity type; any other Context keeps the
	 * personal default.
	 */
	private final int MODE_PERSONAL = 10000;
	private final int MODE_CONTACT = 10001;
	Context context;
	Dialog dialog;
	private final int MAX_RETRY = 10;
	/**
	 * These are the codes sent as Message.what to the handler. onFailure sends what = 1, the same
	 * value as STATE_LOADING, with the error text as obj.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_LOADING = 1;
	private final int STATE_LOADED = 2;
	private final int STATE_ERROR = 3;
	private final int STATE_EMPTY = 4;
	private static String TAG = "WeiboSlidingDrawerView";
	private LayoutInflater inflater = null;
	private View rootView = null;
	private SlidingDrawer drawer = null;
	private BlogListAdapter blogAdapter = null;
	private RelativeLayout emptyLayout = null;
	private RelativeLayout contentLayout = null;
	private TextView hintView;// 提示，例如提示已解绑，去绑定
	private TextView nameView;// 显示绑定微博的名字
	private ListView blogList;// 显示信息列表
	private ImageView indicatorView;// 标记状态的图标
	private Button unbindButton;
	public static final int REQUEST_BLOG_LIST = 1001;
	public static final int REQUEST_BLOG_DETAIL = 1002;
	private int mode = MODE_PERSONAL;
	/**
	 * The type-0 site is fetched once when the view is created; several methods below still check
	 * it for null.
	 */
	private BaseSite site = SiteManager.getInstance().getSiteByType(0);
	/**
	 * While this is true, onFinish posts STATE_IDLE; success or failure callbacks clear it.
	 */
	private boolean loadingBlogs = false;// 标记是否在拉取信息
	private boolean blogsMissing = false;// 标记是否需要异步拉取信息

	private boolean indicatorShown = false;// 标记是否显示了状态图标
	/**
	 * This value is passed inverted to showBlogs when the drawer opens, so true forces a load and
	 * false only redisplays.
	 */
	private boolean needsRefresh = true;// 打开滑动窗口时是否需要刷新

	private ContactsDetail contact = null;
	private long blogUserId = 0;// 当前信息的用户的ID，个人页，是当前登陆用户的；联系人页，是从联系人微博地址中解析出的ID
	/**
	 * The Handler is bound to the Looper of the thread constructing the view; listener callbacks
	 * post here instead of updating widgets themselves.
	 */
	private Handler handler = new Handler(new WeiboSlidingDrawerCallback(this));

	/**
	 * Every constructor ends in initView, so inflation and mode setup happen whichever inflation
	 * path is used.
	 */
	public WeiboSlidingDrawerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public WeiboSlidingDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WeiboSlidingDrawerView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 判断当前账号是否登录
	 */
	private Boolean isSiteLoggedIn(BaseSite site) {
		// A null site counts as logged out; otherwise the result is site.isLoggedIn().
		Boolean ret = false;
		if (null == site) {
			return ret;
		}
		ret = false;
		if (!site.isLoggedIn()) {
			return ret;
		}

		ret = true;

		return ret;
	}

	/**
	 * Inflates the layout, wires the listeners and picks the mode. When logged in with a user id
	 * set by updateMode, it primes that user's posts and may open the drawer automatically.
	 */
	private void initView(Context context) {// 初始化各个控件
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Inflating into this view makes the layout its children, so findViewById on this and on
		// rootView finds the same widgets.
		rootView = inflater.inflate(R.layout.sliding_drawer_weibo, this);
		drawer = (SlidingDrawer) rootView.findViewById(R.id.weibo_slide_drawer);
		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);
		drawer.setOnTouchListener(new WeiboSlidingDrawerTouchListener(this));

		indicatorView = (ImageView) rootView.findViewById(R.id.state_icon);

		hintView = (TextView) findViewById(R.id.hint_for_unbind);
		nameView = (TextView) findViewById(R.id.weibo_name);

		blogList = (ListView) rootView.findViewById(R.id.weibo_blog_list);
		blogList.setOnScrollListener(new WeiboSlidingDrawerView.WeiboListOnScrollListener(this));

		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
		emptyLayout.setOnClickListener(this);
		unbindButton = (Button) rootView.findViewById(R.id.unbind_button);
		unbindButton.setOnClickListener(this);

		// mode must be set before updateMode, which reads it; contact mode also casts the context
		// to ContactDetailActivity to read the contact.
		if (this.context instanceof PersonalCardActivity) {// 根据父Activity来初始化状态
			mode = MODE_PERSONAL;
		} else if (this.context instanceof ContactDetailActivity) {// 根据父Activity设置模式
			mode = MODE_CONTACT;
		}
		updateMode();

		if (isSiteLoggedIn(site)) {// 获取数据
			// blogUserId is still 0 when updateMode showed the empty view, so that path skips
			// preloading.
			if (0 != blogUserId) {
				User user = getBlogUser();
				// Posts are loaded via loadUserBlogs with source 0 only when the user is known and
				// has no posts attached.
				if (user != null && (user.getBlogs() == null || user.getBlogs().size() == 0)) {
					user.setBlogs(SiteManager.getInstance().getSiteByType(0).loadUserBlogs(context, blogUserId, 0));
				}
				// Verified users get the status icon right away; other users trigger a
				// fetchUnlikes request instead.
				if (SnsUserUtils.isVerifiedUser(blogUserId, 0)) {
					setIndicatorVisible(true);
				} else {
					SiteManager.getInstance().getSiteByType(0).fetchUnlikes(blogUserId, 1);
				}

				// The context is cast to Activity. The drawer opens by itself only when the
				// launching intent carries weibo_auto_show, and that opening then runs
				// onDrawerOpened.
				Intent intent = ((Activity) context).getIntent();
				if (intent != null && intent.hasExtra("weibo_auto_show")) {
					KxLog.logDebug(TAG, "WEIBO_AUTO_SHOW");
					drawer.animateOpen();
				}
			}
		}
	}

	/**
	 * 从本地加载指定用户的微博并显示，没有数据时发起拉取
	 * 
	 * @param context
	 * @param userId
	 * @param source
	 */
	private void showBlogsSync(Context context, long userId, int source) {
		// If nothing is stored, fetchLikes is requested and the method returns, leaving any
		// current adapter content on screen.
		KxLog.logDebug(TAG, "showBlogsSync:" + userId);
		List<Blog> blogs = site.loadUserBlogs(context, userId, source);
		if (blogs == null || blogs.size() == 0) {
			site.fetchLikes(userId, 5);
			return;
		}
		// The first result creates the adapter and the item click handler; later results replace
		// the adapter's list and set the adapter again before invalidating it.
		if (blogAdapter == null) {
			blogAdapter = new BlogListAdapter(blogs, getContext());
			blogList.setAdapter(blogAdapter);
			blogList.setOnItemClickListener(this);
		} else {
			blogAdapter.setBlogs(blogs);
			blogList.setAdapter(blogAdapter);
			blogAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * 设置被封图标的显示<br>
	 * 注意，如果被封标记显示了，则即使数据为空，拉数据也将采用异步版本。
	 * 
	 * @param show
	 */
	void setIndicatorVisible(boolean show) {
		// indicatorShown is recorded first because showBlogs reads it to choose an asynchronous
		// fetch over the synchronous path.
		indicatorShown = show;
		if (show) {
			indicatorView.setVisibility(View.VISIBLE);
			// Only an already open drawer fetches right away; a closed one waits for
			// onDrawerOpened to call showBlogs.
			if (drawer.isOpened()) {
				site.fetchLikes(blogUserId, 5);
			}
		} else {
			indicatorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示当前用户的微博，loadOnly为false时还会加载数据
	 */
	final void showBlogs(boolean loadOnly) {
		// Cached posts are displayed first, creating the adapter on first use, before any reload
		// decision is made.
		User user = getBlogUser();
		KxLog.logDebug(TAG, "showBlogs mBlogUserID:" + blogUserId);
		KxLog.logDebug(TAG, "showBlogs:" + blogAdapter + "," + user + "," + loadOnly);
		if (user != null && user.getBlogs() != null && user.getBlogs().size() >= 0) {
			KxLog.logDebug(TAG, "showBlogs blog size:" + user.getBlogs().size());
			if (blogAdapter == null) {
				blogAdapter = new BlogListAdapter(user.getBlogs(), getContext());
				blogList.setAdapter(blogAdapter);
				blogList.setOnItemClickListener(this);
			} else {
				if (user != null) {
					blogAdapter.setBlogs(user.getBlogs());
					blogAdapter.notifyDataSetChanged();
				}
			}
		}

		// With no user or no post list, the list is marked missing and a load is forced whatever
		// loadOnly was.
		if (null == user || user.getBlogs() == null) {
			blogsMissing = true;
			loadOnly = false;
		}

		// A display-only pass counts as fresh, so later opens only redisplay until needsRefresh is
		// set true again.
		if (loadOnly) {
			needsRefresh = false;
			if (indicatorShown) {
				setIndicatorVisible(false);// 隐藏被封图标
			}
		} else {
			loadingBlogs = true;
			KxLog.logDebug(TAG, "showBlogs blog load:" + blogsMissing + "," + indicatorShown);
			// For example, a user with cached posts and no status icon takes the last branch:
			// loadingBlogs is cleared at once and posts are read synchronously. A missing list or
			// a shown icon leaves loadingBlogs true until onSuccess or onFailure clears it.
			// blogsMissing is cleared once its fetch is sent.
			if (blogsMissing) {// 异步拉取信息
				site.fetchLikes(blogUserId, 5);
				blogsMissing = false;
			} else if (indicatorShown) {
				site.fetchLikes(user.getId(), 5);
			} else {// 否则，可以直接用同步方式更新
				// Source is 0 for a SinaSite and -1 for any other site type.
				int source = site instanceof SinaSite ? 0 : -1;
				loadingBlogs = false;
				showBlogsSync(context, user.getId(), source);
				needsRefresh = false;
			}
		}
	}

	/**
	 * 当用户绑定后，或者访问个人页面，或者访问联系人页面(绑定及未绑定)
	 */
	private void showDrawerHandle() {
		// Swaps the empty layout for the drawer and sets blogUserId, which later fetches, callback
		// filters and links all use.
		emptyLayout.setVisibility(View.GONE);
		drawer.setVisibility(View.VISIBLE);

		if (mode == MODE_PERSONAL) {
			// This requires site.getCurrentUser() to be non-null; updateMode calls this only after
			// isSiteLoggedIn returns true.
			blogUserId = site.getCurrentUser().getId();
			nameView.setText(site.getCurrentUser().getName());
			KxLog.logDebug(TAG, "site.getLoggedInUser().getName() " + site.getCurrentUser().getName());
		} else if (mode == MODE_CONTACT) {
			// The id is parsed from the contact's type-0 value, which updateMode checked for null
			// before calling here.
			blogUserId = SnsUserUtils.parseUserIdFromUrl(contact.getValueByType(0));
			User user = site.getUser(blogUserId);
			KxLog.logDebug(TAG, "showSlidingDrawerHandle:" + user);
			// An unknown user gets a fetchUnlikes request unless the status icon already shows; a
			// known blocked user turns the icon on.
			if (null == user) {
				if (!indicatorShown) {
					SiteManager.getInstance().getSiteByType(0).fetchUnlikes(blogUserId, 1);
				}
			} else {// 不为null的话，应该有名字
				nameView.setText(user.getScreenName());
				if (user.isBlocked()) {// 当然，如果有过标记的话
					setIndicatorVisible(true);
				}
			}
		}
	}

	/**
	 * 关联到已有联系人
	 */
	private void goToWeiboAssociate() {
		KxLog.logDebug(TAG, "go to WeiboAssociateActivity");
		Intent intent = new Intent(context, WeiboAssociateActivity.class);
		intent.putExtra("raw_contact_id", contact.contactId);
		intent.putExtra("display_name", contact.lookupKey);

		((Activity) context).startActivity(intent);
	}

	/**
	 * 去绑定
	 */
	private void goToOAuth() {
		if (site != null) {
			// blogsMissing is set before leaving, so the next showBlogs after returning fetches
			// asynchronously.
			blogsMissing = true;
			if (!isSiteLoggedIn(site)) {// 如果未登录，去oAuth认证
				KxLog.logDebug(TAG, "go to OAuthActivity");
				Intent intent = new Intent(context, OAuthActivity.class);
				intent.putExtra("siteID", site.getType());
				intent.putExtra("user", new User());

				// Contact ids are attached only in contact mode when the contact has no stored
				// type-0 value; contact here is the one updateMode read from the activity.
				if (mode == MODE_CONTACT && contact.getValueByType(0) == null) {
					intent.putExtra("rawId", contact.contactId);
					intent.putExtra("name", contact.lookupKey);
				}
				((Activity) context).startActivity(intent);

			} else if (mode == MODE_CONTACT) {
				goToWeiboAssociate(); // 如果已登录但未绑定，进行关联
			}
		}
	}

	/**
	 * 获取当前微博信息关联的用户，个人页面为当前登录用户<br>
	 * 处理时需要判空
	 * 
	 * @return
	 */
	private User getBlogUser() {
		// Either branch can yield null, so callers check the result.
		if (mode == MODE_PERSONAL) {
			return site.getCurrentUser();
		} else {
			return site.getUser(blogUserId);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSuccess(int requestType, int site, long userId) {
		// Posts state codes to the handler rather than updating widgets; the int parameter site
		// shadows the site field here. Request type 10004 clears loadingBlogs and posts
		// STATE_LOADED, 10007 posts STATE_ERROR only for the current blogUserId, 10006 posts
		// STATE_EMPTY, and any other type is ignored.
		KxLog.logDebug(TAG, "onResponsed:" + loadingBlogs + "," + requestType);
		if (10004 == requestType) {
			loadingBlogs = false;
			handler.sendEmptyMessage(STATE_LOADED);
		} else if (10007 == requestType && userId == blogUserId) {
			handler.sendEmptyMessage(STATE_ERROR);
		} else if (10006 == requestType) {
			handler.sendEmptyMessage(STATE_EMPTY);
		}

	}

	@Override
	public void onFailure(int requestType, int site, long userId, String errorText) {
		KxLog.logDebug(TAG, "onError:" + loadingBlogs + "," + requestType);
		// Failures for any user other than blogUserId are dropped, so a request for an earlier
		// user cannot update this view.
		if (userId != blogUserId) {
			return;
		}
		if (10004 == requestType || 10007 == requestType || 10005 == requestType) {
			loadingBlogs = false;

			// Types 10004, 10007 and 10005 send what = 1 with the error text as obj; 10009 is
			// forwarded with its own code as what.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = errorText;
			handler.sendMessage(msg);

		} else if (10009 == requestType) {
			handler.sendEmptyMessage(10009);
		}
	}

	public void updateMode() {
		// In personal mode the drawer handle shows when logged in, otherwise the empty view. In
		// contact mode the contact is read from the hosting ContactDetailActivity, and the handle
		// needs both a login and a stored type-0 value.
		switch (mode) {
		case MODE_PERSONAL:// 自己的情况为：已绑定，未绑定(含未登录的情况)
			if (isSiteLoggedIn(site)) {
				showDrawerHandle();
			} else {
				showEmptyView();
			}
			break;
		case MODE_CONTACT:// 联系人的情况为：已绑定、未绑定，未关联
			contact = ((ContactDetailActivity) context).getContactsDetail();
			if (isSiteLoggedIn(site)) {
				String url = contact.getValueByType(0);
				if (url != null) {
					showDrawerHandle();
				} else {
					showEmptyView();
					hintView.setText(R.string.weibo_associate);// 与已有帐号关联
					needsRefresh = true;
				}
			} else {// 去登录
				showEmptyView();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onProgress(int requestType, int progressType, long current) {
		KxLog.logDebug(TAG, "onUpdate:" + loadingBlogs);
		// Only progress type 10010 is acted on, reusing STATE_LOADED.
		if (10010 == progressType) {
			handler.sendEmptyMessage(STATE_LOADED);
		}
	}

	@Override
	public void onFinish() {
		KxLog.logDebug(TAG, "onBeginRequest:" + loadingBlogs);
		// STATE_IDLE is posted only while a fetch started by showBlogs is still pending.
		if (loadingBlogs) {
			handler.sendEmptyMessage(STATE_IDLE);
		}
	}

	public void showEmptyView() {
		// Closing first means a later showDrawerHandle reveals a closed drawer.
		closeDrawer();
		emptyLayout.setVisibility(View.VISIBLE);
		drawer.setVisibility(View.GONE);
		if (mode == MODE_PERSONAL) {
			hintView.setText(R.string.goto_unbind);
		} else if (mode == MODE_CONTACT) {
			if (contact.getValueByType(0) == null) {
				hintView.setText(R.string.go_login);
			} else {
				hintView.setText(R.string.goto_bind);
			}
		}
	}

	public void closeDrawer() {
		if (drawer.isOpened()) {
			drawer.close();
		}
	}

	/**
	 * 当前WEIBO滑动窗口是否已打开或正在滑动
	 * 
	 * @return
	 */
	public boolean isDrawerBusy() {
		// Returns true while the drawer is open or mid-animation.
		return drawer.isOpened() || drawer.isMoving();
	}

	public void openWeiboProfile() {
		// The link is built from the current user's id in personal mode, or from blogUserId in
		// contact mode, followed by /profile. For example, id 123 gives the base followed by
		// 123/profile.
		String weiboLink = "http://weibo.cn/";
		if (mode == MODE_PERSONAL) {
			// With a null site in personal mode, nothing is opened and nothing is counted.
			if (site == null) {
				return;
			}
			weiboLink += site.getCurrentUser().getId();
		} else if (mode == MODE_CONTACT) {
			weiboLink += blogUserId;
		}

		KxStatisticsLog.increment("showmoreblogct");
		final String weiboLinkThis = weiboLink + "/profile";

		// 使用WebView查看
		Intent mIntent = new Intent(context, WeiboWebViewActivity.class);
		mIntent.putExtra("start_type", 0);
		mIntent.putExtra("url", weiboLinkThis);
		((Activity) context).startActivity(mIntent);

	}

	public void clearBlogs() {
		// Clearing is skipped when blogUserId is -1 or there is no site.
		if (blogUserId != -1) {// 清除已有的微博信息
			if (site != null) {
				site.clearUserBlogs(blogUserId);
			}
		}
	}

	/**
	 * 去微博解绑
	 */
	public void goToUnbind() {
		KxLog.logDebug(TAG, "goToUnBind, mBlogUserID:" + blogUserId);
		if (blogUserId != -1) {// 仅在有效时才生效
			String weiboLinkThis = "http://weibo.cn/" + blogUserId + "/info";
			Intent mIntent = new Intent(context, WeiboWebViewActivity.class);
			mIntent.putExtra("start_type", 1);
			mIntent.putExtra("url", weiboLinkThis);
			// Contact mode adds the contact's id and lookup key and the cached Weibo name, which
			// is empty when the user is unknown; personal mode sends raw_id -1.
			long rawId = -1;
			if (mode == MODE_CONTACT) {
				rawId = contact.contactId;
				mIntent.putExtra("contact_name", contact.lookupKey);
				User user = site.getUser(blogUserId);
				mIntent.putExtra("weibo_name", user != null ? user.getName() : "");
			}
			mIntent.putExtra("raw_id", rawId);
			KxStatisticsLog.increment("rdweibcardct");
			((Activity) context).startActivity(mIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// Any overlay image showing from OverlayManager is hidden before the click is handled.
		if (OverlayManager.getInstance(context).isShowing()) {
			OverlayManager.getInstance(context).hideImage();
		}

		switch (v.getId()) {

		case R.id.empty_layout:// 去oAuth认证
			goToOAuth();
			break;
		case R.id.unbind_button:
			goToUnbind();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
		// A row with neither tag opens the profile; any other row's plain tag is cast to Blog.
		if (view.getTag(R.layout.wiki_entity_detail_activity) == null && view.getTag() == null) {// 更多--去个人页面
			openWeiboProfile();
		} else {// 微博正文
			KxStatisticsLog.increment("showsingleblogct");

			Blog blog = (Blog) view.getTag();
			KxLog.logVerbose(TAG, "id:" + blog.getId() + "," + blog.getUser().getId());

			String weiboLink = "http://weibo.cn/";
			// The comment link is built from the blog id after passing it through Util.encodeId.
			weiboLink = weiboLink + "comment/" + Util.encodeId(String.valueOf(blog.getId()));

			// 使用WebView查看
			Intent mIntent = new Intent(context, WeiboWebViewActivity.class);
			mIntent.putExtra("start_type", 0);
			mIntent.putExtra("url", weiboLink);
			((Activity) context).startActivity(mIntent);
		}
	}

	@Override
	public void onDrawerClosed() {
	}

	@Override
	public void onDrawerOpened() {
		KxLog.logDebug(TAG, "onDrawerOpened()");
		KxStatisticsLog.increment("rdweibct");
		// A pending refresh triggers a full load; otherwise the cached posts are only redisplayed.
		showBlogs(!needsRefresh);
	}

    /**
     * Scroll listener whose two callbacks are empty; it keeps a reference to the outer view but
     * reacts to no scroll events.
     */
    static class WeiboListOnScrollListener implements AbsListView.OnScrollListener {

    	final WeiboSlidingDrawerView view;

    	WeiboListOnScrollListener(WeiboSlidingDrawerView view) {
    		super();
    		this.view = view;
    	}

    	@Override
    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    	}

    	@Override
    	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	}

    }
}
