/*
 * Shows two lists in a scroll view: favourite contacts packed into rows of four, and labels from
 * the latest call logs with an empty-state text. Each setter creates and binds its adapter on the
 * first call, and on later calls swaps the data and notifies; it remeasures the list height every
 * time. Call-log changes reach onCallLogChanged and are posted as message 1 to FavContactHandler.
 * The handler then calls reloadContacts, which fetches the latest logs again. The listener
 * registered in initViews stays until unregisterCallLogListener runs.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.ContactsAdapter;
import com.baidu.kx.adapter.FavContactAdapter;
import com.baidu.kx.calllog.CallLogChangedListener;
import com.baidu.kx.calllog.CallLogManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FavContactView extends ScrollView implements CallLogChangedListener {
    private static final String TAG = "FavContactView";
    /**
     * Must equal the case value that FavContactHandler handles, or posted updates are dropped.
     */
    private static final int MSG_UPDATE = 1;
    public static final int COLUMN_COUNT = 4;
    private View rootView;
    private ListView favListView;
    private ListView contactListView;
    private FavContactAdapter favAdapter;
    private ContactsAdapter contactAdapter;
    /**
     * Created by the field initializer, which runs before the constructor body calls initViews, so
     * the handler exists before the call-log listener is registered.
     */
    private Handler handler = new FavContactHandler(this);
    private TextView emptyView;
    private Context context;

    public FavContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    public FavContactView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    @Override
    public void onCallLogChanged() {
        // Posting instead of reloading here moves the reload onto the handler's thread, whichever
        // thread the manager notifies from.
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    /**
     * 方法描述：将联系人按每行4个分组，并刷新常用联系人列表
     */
    public void setFavoriteContacts(List list) {
        KxLog.logDebug(TAG, "updateFavContacts:" + (list == null ? 0 : list.size()));
        List rows = new ArrayList();
        int size = 0;
        if (list != null) {
            size = list.size();
            // A null list leaves favCount unchanged, an empty one sets it to 0, and any other size
            // stores one less than the size.
            if (size == 0) {
                KxStatisticsLog.favCount = 0;
            } else {
                KxStatisticsLog.favCount = size - 1;
            }
            // Example: 10 contacts give n = 2 full rows (items 0-3 and 4-7), and the check below
            // adds a third row holding items 8 and 9.
            int n = size / COLUMN_COUNT;
            // 计算出可以被4整除的联系人，保存在rows中
            for (int i = 0; i < n; i++) {
                List row = new ArrayList();
                for (int j = 0; j < COLUMN_COUNT; j++) {
                    Object curObject = list.get(i * COLUMN_COUNT + j);
                    row.add(curObject);
                }
                rows.add(row);
            }
            // 将size%4的余数放到最后一组保存。
            if (n * COLUMN_COUNT < size) {
                List row = new ArrayList();
                for (int i = n * COLUMN_COUNT; i < list.size(); i++) {
                    Object curObject = list.get(i);
                    row.add(curObject);
                }
                rows.add(row);
            }
        }
        if (favAdapter == null) {
            // The adapter gets the grouped rows plus the total contact count; a null list yields
            // no rows and a count of 0.
            favAdapter = new FavContactAdapter(getContext(), rows, size);
            favListView.setAdapter(favAdapter);
            favAdapter.setListView(favListView);
            // The list height is recomputed after the first binding here and after each data swap
            // below.
            Util.updateListViewHeight(favListView);
        } else {
            favAdapter.setContacts(rows, size);
            favAdapter.notifyDataSetChanged();
            Util.updateListViewHeight(favListView);
        }
    }

    /**
     * 方法描述：初始化视图，并注册通话记录的监听
     */
    public void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fav_contact, this);
        favListView = (ListView) rootView.findViewById(R.id.fav_contact_list);
        contactListView = (ListView) rootView.findViewById(R.id.contact_list);
        emptyView = (TextView) rootView.findViewById(R.id.no_recent_call);
        CallLogManager.getInstance().addListener(this);
    }

    /**
     * 方法描述：更新通话记录联系人列表
     */
    public void setRecentCallLogs(List list) {
        List contactList = new ArrayList();
        // A null list behaves like an empty one; each element is cast to String, so any other
        // element type throws ClassCastException.
        for (int i = 0; list != null && i < list.size(); i++) {
            GroupItem contact = new GroupItem();
            contact.label = (String) list.get(i);
            contactList.add(contact);
        }
        if (contactAdapter == null) {
            contactAdapter = new ContactsAdapter(getContext(), contactList);
            contactListView.setAdapter(contactAdapter);
            contactAdapter.setListView(contactListView);
            Util.updateListViewHeight(contactListView);
            contactListView.setOnItemClickListener(contactAdapter);
            contactListView.setOnItemLongClickListener(contactAdapter);
        } else {
            contactAdapter.setContacts(contactList);
            contactAdapter.notifyDataSetChanged();
            Util.updateListViewHeight(contactListView);
        }

        // The empty-state text appears only when the given list is null or empty.
        if (list != null && list.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 方法描述：更新Adapter,可以取消选中状态
     */
    public void refreshAdapters() {
        // Remeasuring and notifying happen only when the adapter's clear call returns true; the
        // favourite list follows the same rule with clearExpanded.
        if (contactAdapter != null && contactAdapter.clearSelection()) {
            Util.updateListViewHeight(contactListView);
            contactAdapter.notifyDataSetChanged();
        }

        if (favAdapter != null && favAdapter.clearExpanded()) {
            Util.updateListViewHeight(favListView);
            favAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 方法描述：更新列表
     */
    public void reloadContacts() {
        // Runs on the handler's thread when reached through message 1.
        setRecentCallLogs(CallLogManager.getInstance().getLatestCallLogs());
    }

    public void unregisterCallLogListener() {
        // Undoes the registration made in initViews.
        CallLogManager.getInstance().removeListener(this);
    }
}
