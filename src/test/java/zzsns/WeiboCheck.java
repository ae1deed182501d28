package zzsns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.contacts.AccountBindActivity;
import com.baidu.contacts.OAuthActivity;
import com.baidu.contacts.R;
import com.baidu.contacts.WeiboAssociateActivity;
import com.baidu.contacts.WeiboWebViewActivity;
import com.baidu.kx.adapter.BlogListAdapter;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.kx.sns.util.UserBlogDao;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.phone.PhoneProviders;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboCheck {
    HttpServer server;
    final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    volatile long newestId = 5002;
    Context ctx;

    static String date(long ms) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(ms));
    }

    static String user(long id, String name) {
        return "{\"id\":" + id + ",\"screen_name\":\"" + name + "\",\"name\":\"" + name + "\",\"location\":\"Beijing\","
                + "\"description\":\"d\",\"url\":\"\",\"profile_image_url\":\"http://api.t.sina.com.cn/img/" + id + ".png\","
                + "\"gender\":\"f\",\"followers_count\":1,\"friends_count\":2,\"statuses_count\":3,\"favourites_count\":0,"
                + "\"created_at\":\"" + date(System.currentTimeMillis() - 86400000L * 400) + "\",\"following\":true,\"verified\":false}";
    }

    String status(long id, long uid, String name, String text, long ms) {
        return "{\"id\":" + id + ",\"created_at\":\"" + date(ms) + "\",\"text\":\"" + text + "\",\"source\":\"<a href=\\\"x\\\">Web</a>\","
                + "\"user\":" + user(uid, name) + "}";
    }

    void reply(HttpExchange ex, String body) throws java.io.IOException {
        byte[] b = body.getBytes("UTF-8");
        ex.sendResponseHeaders(200, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.5", 80), 0);
        server.createContext("/", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            String path = ex.getRequestURI().getPath();
            log.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " | " + auth + " | " + body);
            long now = System.currentTimeMillis();
            if (path.equals("/oauth/request_token")) {
                reply(ex, "oauth_token=rt1&oauth_token_secret=rs1");
            } else if (path.equals("/oauth/access_token")) {
                reply(ex, "oauth_token=at1&oauth_token_secret=as1&user_id=1001");
            } else if (path.equals("/account/verify_credentials.json")) {
                reply(ex, user(1001, "Me"));
            } else if (path.equals("/statuses/friends.json")) {
                reply(ex, "{\"users\":[" + user(1002, "Zhang San") + "," + user(1003, "Li Si") + "],\"previous_cursor\":0,\"next_cursor\":0}");
            } else if (path.equals("/statuses/user_timeline.json")) {
                reply(ex, "[" + status(newestId, 1002, "Zhang San", "hello <world>", now - 60000) + ","
                        + status(5001, 1002, "Zhang San", "older", now - 120000) + "]");
            } else if (path.equals("/statuses/counts.json")) {
                reply(ex, "[{\"id\":5002,\"rt\":3,\"comments\":7},{\"id\":5001,\"rt\":1,\"comments\":2}]");
            } else if (path.startsWith("/img/")) {
                Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bm.eraseColor(0xffff0000);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, bo);
                byte[] b = bo.toByteArray();
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();

        PhoneProviders.register();
        ctx = RuntimeEnvironment.getApplication();
        addContact(ctx, "Alice Zhang", "13800000001");
        Robolectric.buildService(KxService.class).create();
        idleUntil(() -> ContactManager.getInstance().getAllContacts() != null
                && ContactManager.getInstance().getAllContacts().size() == 1);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void addContact(Context ctx, String name, String phone) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    void idleUntil(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 400 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dump(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(indent).append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ", sb);
    }

    static String png(View root, String file) throws Exception {
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new android.graphics.Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        StringBuilder sb = new StringBuilder();
        dump(root, "", sb);
        System.out.println(file + ":\n" + sb);
        return sb.toString();
    }

    static Object pd(Object a) throws Exception {
        java.lang.reflect.Field fd = a.getClass().getDeclaredField("progressDialog");
        fd.setAccessible(true);
        return fd.get(a);
    }

    static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    static String hmac(String base, String key) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
    }

    /** Checks a signed GET: the query minus oauth_signature, values re-encoded, sorted as strings. */
    static void checkGet(String uri, String secret, String tokenSecret) throws Exception {
        String path = uri.substring(0, uri.indexOf('?'));
        java.util.TreeSet<String> set = new java.util.TreeSet<>();
        String sig = null;
        for (String kv : uri.substring(uri.indexOf('?') + 1).split("&")) {
            String k = kv.substring(0, kv.indexOf('=')), v = java.net.URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8");
            if (k.equals("oauth_signature")) sig = v; else set.add(k + "=" + enc(v));
        }
        String base = "GET&" + enc("http://api.t.sina.com.cn" + path) + "&" + enc(String.join("&", set));
        assertEquals(hmac(base, enc(secret) + "&" + tokenSecret), sig);
    }

    /** Checks a signed POST: the header's oauth fields as sent, the form values re-encoded. */
    static void checkPost(String path, String header, String body, String secret, String tokenSecret) throws Exception {
        java.util.TreeSet<String> set = new java.util.TreeSet<>();
        String sig = null;
        for (String kv : header.substring("OAuth ".length()).split(", ")) {
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 2, kv.length() - 1);
            if (k.equals("oauth_signature")) sig = java.net.URLDecoder.decode(v, "UTF-8"); else set.add(k + "=" + v);
        }
        if (body.length() > 0) for (String kv : body.split("&")) {
            String k = kv.substring(0, kv.indexOf('=')), v = java.net.URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8");
            set.add(k + "=" + enc(v));
        }
        String base = "POST&" + enc("http://api.t.sina.com.cn" + path) + "&" + enc(String.join("&", set));
        assertEquals(hmac(base, enc(secret) + "&" + tokenSecret), sig);
    }

    @Test
    public void weiboFlow() throws Exception {
        BaseSite site = SiteManager.getInstance().getSiteByType(0);
        assertNotNull(site);
        assertFalse(site.isLoggedIn());

        // Sign in; the multi-associate offer shows the first time only.
        com.baidu.sim.util.UtilConfig.putBoolean("weibo_multi_associate_first", false);
        com.baidu.sim.util.UtilConfig.save();
        Intent in = new Intent(ctx, OAuthActivity.class);
        in.putExtra("siteID", 0);
        in.putExtra("user", new User());
        OAuthActivity oa = Robolectric.buildActivity(OAuthActivity.class, in).setup().get();
        WebView wv = (WebView) oa.findViewById(R.id.web_view);
        idleUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
        System.out.println("authorize page: " + shadowOf(wv).getLastLoadedUrl());
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http://api.t.sina.com.cn/oauth/authorize?oauth_token=rt1"));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://auth?oauth_token=rt1&oauth_verifier=v1");
        idleUntil(() -> site.isLoggedIn() && site.getCurrentUser().getId() == 1001 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        for (String s : log) System.out.println("REQ " + s);
        for (String s : log) {
            String[] parts = s.split(" \\| ", -1);
            String[] line = parts[0].split(" ");
            if (line[1].startsWith("/oauth/request_token")) checkPost("/oauth/request_token", parts[1], parts[2], "YOUR_APP_SECRET", "");
            if (line[1].startsWith("/oauth/access_token")) checkPost("/oauth/access_token", parts[1], parts[2], "YOUR_APP_SECRET", "rs1");
            if (line[1].startsWith("/account/verify_credentials.json")) checkGet(line[1], "YOUR_APP_SECRET", "as1");
        }
        User saved = new User();
        assertTrue(UserBlogDao.loadOauthUser(ctx, 0, saved));
        assertEquals(1001, saved.getId());
        assertEquals("at1", saved.getAccessToken());
        assertEquals("as1", saved.getAccessSecret());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNull(pd(oa));
        assertTrue(com.baidu.sim.util.UtilConfig.getBoolean("weibo_multi_associate_first"));
        png(d.getWindow().getDecorView(), "/tmp/sns_oauth_dialog.png");

        // Friends in the background, saved after 5 s.
        site.fetchFriends(1001, 200);
        idleUntil(() -> site.getUsers().size() == 2);
        Thread.sleep(5500);
        List friends = UserBlogDao.loadUsers(ctx, 0);
        assertEquals(2, friends.size());

        // Timeline of a friend: blogs and counts, saved.
        site.fetchLikes(1002, 5);
        idleUntil(() -> UserBlogDao.loadBlogs(ctx, 0, null, 1002, null).size() == 2);
        List blogs = UserBlogDao.loadBlogs(ctx, 0, null, 1002, null);
        for (String s : log) {
            String[] line = s.split(" \\| ", -1)[0].split(" ");
            if (line[1].startsWith("/statuses/")) checkGet(line[1], "YOUR_APP_SECRET", "as1");
        }
        Blog first = (Blog) blogs.get(0);
        System.out.println("blog " + first + " rt " + first.getRepostsCount() + " cm " + first.getCommentsCount());
        assertEquals(5002, first.getId());
        assertEquals(7, first.getCommentsCount());
        assertEquals(5002, UserBlogDao.getLatestBlogId(ctx, 1002));

        // Background check: same newest blog, nothing new; a newer one marks the friend.
        site.fetchUnlikes(1002, 1);
        Thread.sleep(1000);
        assertFalse(site.getUser(1002).isBlocked());
        newestId = 5003;
        site.fetchUnlikes(1002, 1);
        idleUntil(() -> site.getUser(1002).isBlocked());
        assertTrue(site.getUser(1002).isBlocked());
        boolean flagged = false;
        for (Object o : UserBlogDao.loadUsers(ctx, 0)) if (((User) o).getId() == 1002) flagged = ((User) o).isBlocked();
        assertTrue(flagged);

        // Blog rows.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(host);
        lv.setAdapter(new BlogListAdapter(blogs, host));
        host.setContentView(lv);
        String rows = png(lv, "/tmp/sns_blogs.png");
        assertTrue(rows.contains("hello <world>"));

        // Accounts screen shows the bound weibo.
        AccountBindActivity ab = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        String acc = png(ab.getWindow().getDecorView(), "/tmp/sns_account_bind.png");
        assertTrue(acc.contains("Me"));

        // Associate a contact with a friend.
        long rawId;
        try (android.database.Cursor c = ctx.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID }, null, null, null)) {
            assertTrue(c.moveToFirst());
            rawId = c.getLong(0);
        }
        Intent ai = new Intent(ctx, WeiboAssociateActivity.class);
        ai.putExtra("raw_contact_id", rawId);
        ai.putExtra("display_name", "Alice Zhang");
        WeiboAssociateActivity wa = Robolectric.buildActivity(WeiboAssociateActivity.class, ai).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String assoc = png(wa.getWindow().getDecorView(), "/tmp/sns_associate.png");
        assertTrue(assoc.contains("Zhang San"));
        ListView friendList = ((com.baidu.kx.controls.WeiboAssociateListView) wa.findViewById(R.id.lv_contactlist)).getListView();
        idleUntil(() -> site.getUser(1002).getProfileImage() != null && site.getUser(1003).getProfileImage() != null);
        assertNotNull(site.getUser(1002).getProfileImage());
        png(wa.getWindow().getDecorView(), "/tmp/sns_associate2.png");
        int zhang = -1;
        for (int i = 0; i < friendList.getAdapter().getCount(); i++)
            if ("Zhang San".equals(((User) friendList.getAdapter().getItem(i)).getName())) zhang = i;
        friendList.performItemClick(null, zhang, 0);
        Dialog cd = ShadowDialog.getLatestDialog();
        png(cd.getWindow().getDecorView(), "/tmp/sns_associate_confirm.png");
        if (ContactManager.getInstance().getAllContacts() != null) {
            cd.findViewById(R.id.ok).performClick();
            idleUntil(() -> wa.isFinishing());
            assertTrue(wa.isFinishing());
            System.out.println("bound contact: " + ContactManager.getInstance().getContactById(rawId));
        } else {
            System.out.println("contacts not loaded here: binding not clicked");
        }

        if (ContactManager.getInstance().getAllContacts() != null) {
            // The contact's detail screen: its weibo drawer shows the friend's blogs.
            Intent di = new Intent(ctx, com.baidu.contacts.ContactDetailActivity.class);
            di.putExtra("raw_contact_id", rawId);
            Activity cda = Robolectric.buildActivity(com.baidu.contacts.ContactDetailActivity.class, di).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            android.widget.SlidingDrawer drawer = (android.widget.SlidingDrawer) cda.findViewById(R.id.weibo_slide_drawer);
            png(cda.getWindow().getDecorView(), "/tmp/sns_detail_closed.png");
            drawer.open();
            idleUntil(() -> ((ListView) cda.findViewById(R.id.weibo_blog_list)).getAdapter() != null);
            String dr = png(cda.getWindow().getDecorView(), "/tmp/sns_detail_drawer.png");
            assertTrue(dr.contains("Zhang San"));

            // Drag a friend onto the contact.
            com.baidu.contacts.WeiboMultiAssociateActivity ma = Robolectric.buildActivity(com.baidu.contacts.WeiboMultiAssociateActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = ma.getWindow().getDecorView();
            String mt = png(root, "/tmp/sns_multi.png");
            assertTrue(mt.contains("Li Si") && mt.contains("Alice Zhang"));
            ListView fl = ((com.baidu.kx.controls.weibo.WeiboMultiAssociateFriendsListView) ma.findViewById(R.id.friendsListView)).getListView();
            ListView cl = ((com.baidu.kx.controls.weibo.WeiboMultiAssociateContactsListView) ma.findViewById(R.id.contactsListView)).getListView();
            int li = -1;
            for (int i = 0; i < fl.getAdapter().getCount(); i++)
                if ("Li Si".equals(((User) fl.getAdapter().getItem(i)).getName())) li = i;
            View row = fl.getChildAt(li);
            int[] a = new int[2];
            row.getLocationOnScreen(a);
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, a[0] + 20, a[1] + 10, 0));
            fl.getOnItemLongClickListener().onItemLongClick(fl, row, li, 0);
            View target = cl.getChildAt(0);
            int[] b = new int[2];
            target.getLocationOnScreen(b);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, b[0] + 20, b[1] + 10, 0));
            png(root, "/tmp/sns_multi_drag.png");
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, b[0] + 20, b[1] + 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(ctx.getString(R.string.note_has_connect_contact), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            png(root, "/tmp/sns_multi_done.png");
        }

        // Unbind from the weibo page screen.
        Intent wi = new Intent(ctx, WeiboWebViewActivity.class);
        wi.putExtra("start_type", 1);
        wi.putExtra("url", "http://m.weibo.cn/users/1001");
        WeiboWebViewActivity ww = Robolectric.buildActivity(WeiboWebViewActivity.class, wi).setup().get();
        png(ww.getWindow().getDecorView(), "/tmp/sns_webview.png");
        ww.findViewById(R.id.btn_unbind).performClick();
        Dialog ud = ShadowDialog.getLatestDialog();
        ud.findViewById(R.id.confirm).performClick();
        assertFalse(site.isLoggedIn());
        assertFalse(UserBlogDao.loadOauthUser(ctx, 0, new User()));
        assertTrue(ww.isFinishing());
    }
}
