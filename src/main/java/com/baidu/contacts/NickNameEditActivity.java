/*
 * Edits the nicknames of the contacts found from the phone_num string list in the launching
 * intent. onCreate looks up those contacts, starts a background load operation on them, and adds
 * one NickNameEditAdapter row per contact to a LinearLayout. cacheNickNames keeps each non-blank
 * nickname by list index. On Save, after adapter.saveAllNickNames(), buildRecord compares each
 * contact's nickname with its cached value and its name, and changed ones are saved by a
 * background NickNameOperateTask. Both buttons set a result code and finish.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.kx.adapter.NickNameEditAdapter;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.contact.ContactRecord;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NickNameEditActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NickNameEditActivity";

	/**
	 * Passed to NickNameOperateTask as its Integer parameter to choose between loading and saving.
	 */
	private static final int OPERATION_LOAD       = 0;
	private static final int OPERATION_SAVE       = 1;

	NickNameEditAdapter adapter;
	private List phoneNumbers = null;
	List contacts = null;
	
	// 缓存nickname原始数据
	// key : contacts 索引值， value：对应nickname, 如果当前没有nickname,则不保存
	private HashMap nickNameMap = new HashMap();
	
	// 昵称有改动时生成更新记录，否则返回null
	private ContactRecord buildRecord(Contact n, int index) {
	    // The nickname is compared against this name; a nickname equal to it produces no record.
	    String number = n.getName();
        String nickName = n.getNickname();
        // Keyed by list index, as cacheNickNames stores it, so the lookup relies on contacts
        // keeping its order between caching and saving.
        String oldNickName = (String)nickNameMap.get(new Integer(index));
        // A cleared nickname yields a record from the old value to an empty string: old "x" now
        // blank gives (id, "x", ""). With no old nickname it yields nothing.
        if ((nickName == null) || (nickName.length() == 0)) {
            if (oldNickName != null && oldNickName.length() != 0) {
                return new ContactRecord(n.getId(), oldNickName, "");
            }
            return null;
        }
        // nickname与姓名及原始nickname都不同时才需要更新
        if (!nickName.equals(number)
                && !nickName.equals(oldNickName)) {
            return new ContactRecord(n.getId(), oldNickName, nickName);
        }
        return null;
	}
	
	private void saveNickNames() {
        if (adapter != null) {
            adapter.saveAllNickNames();
            List checkList = new ArrayList();
            if ((contacts != null) && (contacts.size() != 0)) {
                for (int i = 0; i < contacts.size(); i++) {
                    Contact n = (Contact)contacts.get(i);
                    // Contacts with id -1 get no record.
                    if (n.getId() == -1) {
                        continue;
                    }
                    ContactRecord cr = buildRecord(n, i);
                    if (cr != null) {
                        checkList.add(cr);
                    }
                }
                
                if (checkList.size() != 0) {
                    // The save task runs only when at least one record differs.
                    runNickNameOperation(checkList, OPERATION_SAVE);
                }
            }
        }
	}
	
	// 缓存原始nickname
	final void cacheNickNames(List contacts) {
	    if ((contacts == null) || (contacts.size() == 0)) {
            return;
        }

        for (int i = 0; i < contacts.size(); i++) {
            Contact n = (Contact)contacts.get(i);
            String nickName = n.getNickname();
            if ((nickName == null) || (nickName.length() == 0)) {
                continue;
            }
            nickNameMap.put(new Integer(i), nickName);
        }
	}
	
	/**
	 * Each call starts a new task; operationType selects loading or saving.
	 */
	private void runNickNameOperation(List items, int operationType) {
		NickNameOperateTask task = new NickNameOperateTask(this, items);
		task.execute(new Integer(operationType));
	}
	
	/**
	 * Cancel sets result 1010 and Save sets 1009 after starting the save. Any click that reaches
	 * here closes the screen.
	 */
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Cancel: {
                setResult(1010);
                break;
            }
            case R.id.Save: {
                saveNickNames();
                setResult(1009);
                break;
            }
        }
        finish();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		KxLog.logDebug(TAG, "NickNameEditActivity onCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_nickname);

        findViewById(R.id.Cancel).setOnClickListener(this);
        findViewById(R.id.Save).setOnClickListener(this);
        
        Intent intent = getIntent();
		if (intent != null) {
            phoneNumbers = intent.getStringArrayListExtra("phone_num");
            contacts = ContactManager.getInstance().getSingleContactsByPhones(phoneNumbers);

            // Keeps the keyboard hidden when the screen opens and resizes the layout when it
            // appears.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            if (contacts != null) {
                // 获得老的nickname
                runNickNameOperation(contacts, OPERATION_LOAD);
                adapter = new NickNameEditAdapter(this, contacts);
                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.NicknameList);
                // Every row is built once with no recycled view and added to the layout directly,
                // not placed in a ListView.
                for (int i = 0; i < adapter.getCount(); i++) {
                    linearLayout.addView(adapter.getView(i, null, null));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KxLog.logDebug(TAG, "onKeyDown:"+keyCode+","+event.getAction()+","+event.getKeyCode());
        return super.onKeyDown(keyCode, event);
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
