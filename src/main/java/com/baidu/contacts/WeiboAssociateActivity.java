/*
 * Lets the user pick one friend from SiteManager's type-0 site to link to the contact given by the
 * raw_contact_id extra. Friends come from the site's cache when the hasweibofriends flag is set
 * and the site already holds users; otherwise they are fetched over the network behind a progress
 * dialog. siteFriends holds the full sorted list and contacts holds the filtered subset shown by
 * ContactIndexAdapter. Each edit of the search box filters again, and tapping a row opens a
 * confirm dialog. Site callbacks reach the UI through the Handler or runOnUiThread, and
 * bindContactAndFinish links the chosen user, starts a background blog fetch and closes the
 * screen.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.ContactIndexAdapter;
import com.baidu.kx.controls.WeiboAssociateListView;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.KxService.NetWorkChangedListener;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.SiteListener;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilPinyin;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import android.widget.AdapterView;

public class WeiboAssociateActivity extends Activity implements View.OnClickListener,
        KxService.NetWorkChangedListener, SiteListener {
    private static final String TAG = "WeiboAssociateActivity";
    /**
     * Message codes for handler, sent from onSuccess and onProgress.
     */
    private static final int MSG_SYNC_DONE = 0;
    private static final int MSG_SYNC_PROGRESS = 1;
    /**
     * Contact to bind, read from the raw_contact_id extra; it is -1 when the extra is absent, and
     * row taps are then ignored.
     */
    long rawContactId;
    WeiboAssociateListView listView;
    ContactIndexAdapter contactAdapter;
    private List siteFriends = null;//所有微博好友
    /**
     * filterContacts and clearFriendData clear and refill this same list object. Iterators over a
     * CopyOnWriteArrayList see a snapshot, so changing the list does not throw
     * ConcurrentModificationException in code that is iterating it.
     */
    List contacts = new CopyOnWriteArrayList();//过滤后的好友
    Dialog progressDialog;//搜索进度框

    Dialog loadingDialog = null;
    ImageView clearButton = null;//搜索框清除按钮
    private EditText searchEdit = null;//搜索输入框
    View emptyView = null;
    private String displayName = "";
    private BaseSite site = null;
    /**
     * User chosen for binding. onProgress binds once its profile image is present, and
     * bindContactAndFinish sets it back to null.
     */
    User currentUser = null;
    private Handler handler = new WeiboAssociateHandler(this);
    
    /**
     * Builds a confirm dialog from the logout layout whose message names displayName and the
     * chosen friend. index is a position in contacts, as passed by the list click. OK hands the
     * index to BlogUserClickListener, and Cancel dismisses the dialog.
     */
    void showConfirmDialog(int index) {
        View layout = getLayoutInflater().inflate(R.layout.logout, null);
        Dialog dialog = new Dialog(this, R.style.Theme_ContactsDialog);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        
        TextView titleTv = (TextView) dialog.findViewById(R.id.title);
        titleTv.setText(R.string.sns_binding_account);
        TextView msgTv = (TextView) dialog.findViewById(R.id.msg);
        String msg = getString(R.string.sns_setpref_bind_notifi, displayName) +
             getString(R.string.sns_setpref_bind_notifi1, ((User)contacts.get(index)).getName());
        msgTv.setText(msg);
        Button okBt = (Button)dialog.findViewById(R.id.ok);
        okBt.setOnClickListener(new BlogUserClickListener(this, dialog, index));
        Button cancelBt = (Button)dialog.findViewById(R.id.cancel);
        cancelBt.setOnClickListener(new DialogDismissListener(this, dialog));
    }
    
    /**
     * Rebuilds contacts from siteFriends. An empty query copies all friends; any other query keeps
     * those whose name contains it as a case-sensitive substring. The method then maps each index
     * character to its first position, switches between the list and the empty view, and creates
     * the adapter on first use or pushes the new data to it.
     */
    void filterContacts(String query) {
        int curChatIdx = 0;
        HashMap<Character, Integer> hash = new HashMap<Character, Integer>();
        KxLog.logDebug(TAG, "searchWeboContact:" + query);
        contacts.clear();
        // With siteFriends null, contacts stays empty and the empty view is shown.
        if (query.equals("") && siteFriends != null) {
            contacts.addAll(siteFriends);
        } else if (siteFriends != null) {
            for (User user : (List<User>) siteFriends) {
                if (user.getName().contains(query)) {
                    contacts.add(user);
                }
            }
        }

        if (contacts.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // preChar starts at '/', so the first friend records position 0 unless its index character
        // is '/'.
        char preChar = '/';
        for (curChatIdx = 0; contacts != null && curChatIdx < contacts.size(); curChatIdx++) {
            // put the index
            char keyChr = BaseSite.indexChar(UtilPinyin.toPinyin(((User)(contacts.get(curChatIdx))).getName()));
            // 如果不等于前一个字符，就插入
            if (preChar != keyChr) {
                // Only a change of character is recorded. Example: for index characters A, A, B,
                // C, C the map gets A->0, B->2 and C->3, the first row of each run.
                hash.put(Character.valueOf(keyChr), curChatIdx);
                preChar = keyChr;
            }
        }
        // The adapter and the item click listener are set only once; later calls reuse the
        // adapter.
        if (contactAdapter == null) {
            contactAdapter = new ContactIndexAdapter(this, contacts, hash);
            listView.setListAdapter(contactAdapter);
            listView.getListView().setOnItemClickListener(new WeiboAssociateActivity.WeiboListItemClickListener(this));
        } else {
            contactAdapter.updateData(contacts, hash);
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the cached friends when the flag is set and the site already has users. Otherwise it
     * asks the network, and the result arrives later through the site callbacks.
     */
    private void initContacts() {
        // 先从缓存中获取。
        if (UtilConfig.getBoolean("hasweibofriends")
                && !SiteManager.getInstance().getSiteByType(0).getUsers().isEmpty()) {
            refreshFriendList();
            filterContacts("");
        } else {
            requestSiteFriends();
        }
    }

    /**
     * Drops the old lists before taking the list from buildSortedUsers. contacts is left empty, so
     * callers follow this with filterContacts.
     */
    final void refreshFriendList() {
        clearFriendData();
        siteFriends = SiteManager.getInstance().getSiteByType(0).buildSortedUsers();
    }

    /**
     * Clears and nulls each user's blog list in both lists, then sets siteFriends to null and
     * tells the site to clear its sorted users. contacts is emptied but kept, because the adapter
     * was given that same list object.
     */
    private void clearFriendData() {
        if (siteFriends != null) {
            for (User user : (List<User>) siteFriends) {
                if (user != null && user.getBlogs()!= null) {
                    for (Blog blog : (List<Blog>) user.getBlogs()) {
                    }
                    user.getBlogs().clear();
                    user.setBlogs(null);
                }
            }
            siteFriends.clear();
            siteFriends = null;
            //清空备份的好友
            SiteManager.getInstance().getSiteByType(0).clearSortedUsers();
        }

        if (contacts != null) {
            for (User user : (List<User>)contacts) {
                if (user != null && user.getBlogs() != null) {
                    for (Blog blog : (List<Blog>) user.getBlogs()) {
                    }
                    user.getBlogs().clear();
                    user.setBlogs(null);
                }
            }
            contacts.clear();
        }
    }

    /**
     * Without network only a toast is shown. Otherwise it creates the progress dialog once, calls
     * fetchBlogs with the current user's id and 200, and shows the dialog; onNetWorkChanged
     * dismisses it if the network drops.
     */
    private void requestSiteFriends() {
        KxLog.logDebug(TAG, "beginRequestSiteFriends()");
        if (!Util.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            if (progressDialog == null) {
                progressDialog = Util.createProgressDialog(this, R.string.searching_sns_contact);
            }
            // Throws NullPointerException if the site has no current user.
            long uid = this.site.getCurrentUser().getId();
            this.site.fetchBlogs(uid, 200);
            progressDialog.show();
        }
    }
    private void initSearchBox() {
        this.searchEdit = ((EditText)findViewById(R.id.et_search));
        // Every text change filters the list again through SearchTextWatcher.
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    //添加绑定并返回联系人列表
    final void bindContactAndFinish() {
        // Links the chosen user to the contact and dismisses the loading dialog unless the
        // activity is already finishing. It starts FetchBlogTask on a new thread only for a
        // positive user id, then clears currentUser and closes. Because currentUser is cleared, a
        // later onProgress does not bind a second time.
        ContactManager.getInstance().connectSnsUser(rawContactId, this.currentUser);
        if ((!isFinishing()) && loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (this.currentUser != null && this.currentUser.getId() > 0) {
            long userId = this.currentUser.getId();
            new Thread(new FetchBlogTask(this, userId)).start();
        }
        this.currentUser = null;
        this.finish();
    }

    @Override
    public void onSuccess(int siteType, int opcode, long reqSeq) {
        // Other site types are ignored.
        KxLog.logDebug(TAG, "onResponsed:" + siteType);
        if (siteType == 10002
                || siteType == 10012) {
            handler.sendEmptyMessage(MSG_SYNC_DONE);
        }
    }
    

    @Override
    public void onFailure(int siteType, int errorCode, long reqSeq, String errorMsg) {
        KxLog.logVerbose(TAG, errorMsg + "type:" + siteType + "uid:" + reqSeq);
        // Failure handling moves to the UI thread in NetResultTask, which carries the site type
        // and the request sequence.
        runOnUiThread(new NetResultTask(this, siteType, reqSeq));
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onNetWorkChanged(boolean available) {
        // Only a loss of network matters: a showing progress dialog is closed and a toast is
        // shown. A restored network does nothing.
        if (!available) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onProgress(int siteType, int progressPercent, long reqSeq) {
        // For the same two site types it posts MSG_SYNC_PROGRESS and, once a chosen user has a
        // profile image, binds and finishes.
        if (siteType == 10002
                || siteType == 10012) {
            handler.sendEmptyMessage(MSG_SYNC_PROGRESS);
            if (this.currentUser != null
                    && this.currentUser.getProfileImage() != null) {
                bindContactAndFinish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_associate_back:
                this.finish();
                break;
            case R.id.top_bar_btn_refresh:
                // Setting the text fires SearchTextWatcher, so the list is filtered with the empty
                // query before the new request goes out.
                this.searchEdit.setText("");
                requestSiteFriends();
                KxStatisticsLog.increment("reweibcontactct");
                break;
            case R.id.iv_clear_search:
                this.searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sns_associate);
        KxService.addNetWorkChangedListener(this);

        Intent intent = getIntent();
        // -1 marks a missing id, and WeiboListItemClickListener then ignores row taps.
        this.rawContactId = intent.getLongExtra("raw_contact_id",
                -1L);
        if (intent.hasExtra("display_name")) {
            this.displayName = intent
                    .getStringExtra("display_name");
            // getStringExtra returns null when the key maps to null, so displayName falls back to
            // an empty string.
            if (this.displayName == null) {
                this.displayName = "";
            }
        }
        
        ((TextView) findViewById(R.id.tv_history_title)).setText(getString(R.string.weibo_bind_notifi, displayName));
        listView = (WeiboAssociateListView) findViewById(R.id.lv_contactlist);
        clearButton = (ImageView) findViewById(R.id.iv_clear_search);
        clearButton.setOnClickListener(this);
        initSearchBox();
        emptyView = (View) findViewById(R.id.empty_view);
        findViewById(R.id.btn_associate_back).setOnClickListener(this);
        findViewById(R.id.top_bar_btn_refresh).setOnClickListener(this);

        // The listener is added before initContacts so that a fetch started there reports back to
        // this activity.
        site = SiteManager.getInstance().getSiteByType(0);
        site.addListener(this);
        initContacts();
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations from onCreate, then releases the friend data.
        super.onDestroy();
        listView.dismissOverlay();
        SiteManager.getInstance().getSiteByType(0).removeListener(this);
        KxService.removeNetWorkChangedListener(this);
        clearFriendData();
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

    static class WeiboListItemClickListener implements AdapterView.OnItemClickListener {
        final WeiboAssociateActivity activity;

        WeiboListItemClickListener(WeiboAssociateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // position is used directly as an index into contacts.
            if (this.activity.rawContactId != -1) {
                this.activity.showConfirmDialog(position);
            }
        }
    }

    /**
     * Filters the friends on each edit of the search box; the clear button shows while there is
     * text.
     */
    static class SearchTextWatcher implements TextWatcher {
        final WeiboAssociateActivity activity;

        SearchTextWatcher(WeiboAssociateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This also runs for setText calls from code, so clearing the box shows all friends
            // again.
            String query = s.toString();
            activity.clearButton.setVisibility(query.length() > 0 ? View.VISIBLE : View.GONE);
            activity.filterContacts(query);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
