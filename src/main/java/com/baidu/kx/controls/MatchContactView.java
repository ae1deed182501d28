/*
 * A LinearLayout that inflates a number-matching panel and reacts to a digit grid whose adapter
 * calls back into onItemClick and onMatchClick. For each typed digit string it shows the string,
 * then either a list of matched contacts or an empty-result row offering call, SMS and add-contact
 * actions for that string. setPanelShow shows or hides the grid and toggles the main bottom bar.
 * It also flips panelShown, which hidePanelIfShown and resetMatch read. Construction registers
 * this view with ContactManager, and the host must call unregisterContactListener to undo that;
 * setRelatedAcitvity must be called before setOthersVisible has any effect.
 */
package com.baidu.kx.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.adapter.MatchContact_Adapter;
import com.baidu.kx.adapter.MatchPanelAdapter;
import com.baidu.kx.people.ContactChangedListener;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.contact.ContactMatchService.ClickMatchListener;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.util.List;
import java.util.Set;

public class MatchContactView extends LinearLayout implements View.OnClickListener, ContactChangedListener,
        ClickMatchListener {
    
    private static String TAG = "MatchContactView";
    
    private Context context;
    
    private LayoutInflater inflater = null;
    
    private TextView matchHintText = null;//显示输入的匹配数字
    
    private View resultView = null;//联系人匹配结果界面入口
    
    private ListView contactList = null;//联系人列表
    
    private MatchPanelAdapter panelAdapter = null;//Grid按键盘Adapter
    
    private GridDialPanelView dialPanel = null; //匹配按数字键盘
    
    MatchContact_Adapter matchAdapter = null;
    
    private View rootView = null;
    
    private View othersView = null;//主界面按钮      
    
    private Activity relatedActivity = null;
    
    private TextView callText = null;
    
    private TextView smsText = null;
    
    private TextView addContactText = null;
    
    /**
     * Assigned only in onMatchClick when the list is empty, so it stays null until the first match
     * with no results, and the call, SMS and add-contact clicks pass null before then.
     */
    private String matchedNum = null;//当未匹配到联系人时，拨打姓名匹配出的电话号码
    
    /**
     * 
     * 是否已显示数字匹配盘界面
     */
    private boolean panelShown = false;   
    
    /**
     * Created at construction, so it binds to the constructing thread; onSyncStart sends it
     * message 3001.
     */
    private Handler handler = new MatchContactHandler(this);
    
    public MatchContactView(Context context) {
        super(context);
        this.initView(context);
    }
    
    public MatchContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }
    
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // With this view as root, inflate attaches the layout's children to this view and returns
        // this view, so rootView.findViewById and this.findViewById search the same tree.
        rootView = inflater.inflate(R.layout.match_contact_pnl, this);
        
        rootView.findViewById(R.id.btn_call).setOnClickListener(this);
        rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
        resultView = rootView.findViewById(R.id.contact_result);
        matchHintText = (TextView) rootView.findViewById(R.id.contact_hint);
        contactList = (ListView) rootView.findViewById(R.id.match_contact);
        panelAdapter = new MatchPanelAdapter(this.context, 1);
        
        //注册回调接口
        panelAdapter.setClickMatchListener(this);
        
        dialPanel = (GridDialPanelView) findViewById(R.id.match_number_panel);
        
        dialPanel.setAdapter(panelAdapter);
        // Starts hidden to agree with panelShown being false.
        dialPanel.setVisibility(View.GONE); 
        matchAdapter = new MatchContact_Adapter(context);
        contactList.setOnTouchListener(new MatchContactTouchListener(this));
        callText = (TextView) findViewById(R.id.call_text);
        callText.setOnClickListener(this);
        smsText = (TextView) findViewById(R.id.gotosms_text);
        smsText.setOnClickListener(this);
        addContactText = (TextView) findViewById(R.id.add_contact_text);
        addContactText.setOnClickListener(this);
        
        // Holds this view in ContactManager until unregisterContactListener is called.
        ContactManager.getInstance().addListener(this);
    }
    
    /**
     * 
     * 恢复默认显示状态，隐藏匹配结果
     *  
     */
    private void showDefaultState() {
        resultView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        contactList.setVisibility(View.INVISIBLE);
        this.findViewById(R.id.number_match_empty).setVisibility(View.GONE);
        this.setOthersVisible(true);
    }
    
    /**
     * 
     * 当删除键时，将数字匹配框内文字还原为空
     *  
     */
    @Override
    public void onItemClick(ClickMatchListener mcl, int itemIndex) {
        // Only item index 67 clears the typed number; every other index is ignored here.
        if (itemIndex == 67) {
            panelAdapter.setNumber("");
        }
    }
    
    /**
     * 
     * @param matchList 匹配出的联系人名
     *   @param matchNum 用户在数字匹配盘上输入的数字
     */
    @Override
    public void onMatchClick(ClickMatchListener mcl, List matchList, String matchNum, int itemIndex) {
        // Index 18 toggles the grid without reading matchList or matchNum.
        if (itemIndex == 18) {
            setPanelShow();//隐藏或显示数字匹配盘
        } else {
            // matchNum must be non-null here; an empty string returns to the default state.
            if (matchNum.length() == 0) {//当输入的匹配数字为空时，恢复默认显示
                this.showDefaultState();
            } else {
                matchHintText.setText(matchNum);//匹配结果入口当匹配数不为空时显示
                resultView.setVisibility(View.VISIBLE);
                setOthersVisible(false);
                // Example: digits "5" with no matches shows "5" in the hint, shows the empty row
                // and stores "5" in matchedNum for the action clicks.
                if (matchList.size() == 0) {
                   this.findViewById(R.id.number_match_empty).setVisibility(View.VISIBLE);
                    contactList.setVisibility(View.INVISIBLE);
                    KxLog.logDebug(TAG, "matchNum:" + matchNum);
                    matchedNum = matchNum;
                } else {
                    // The same adapter is refilled and reattached for each new non-empty result.
                    matchAdapter.setData(matchList, matchNum);
                    contactList.setAdapter(matchAdapter);
                    contactList.setVisibility(View.VISIBLE);
                    this.findViewById(R.id.number_match_empty).setVisibility(View.GONE);
                }
            }
        }
    }
    
    @Override
    public void onContactsChanged(Set added, Set deleted, Set updated) {
        
    }
    
    public boolean isPanelShown() {
        return panelShown;
    }
    
    public void unregisterContactListener() {
        ContactManager.getInstance().removeListener(this);
    }
    
    /**
     * Clears the typed digits first, then hides the grid only if it is currently shown.
     */
    public void resetMatch() {
        panelAdapter.setNumber("");
        hidePanelIfShown();
    }
    
    public void hidePanelIfShown() {
        if (panelShown) {
            setPanelShow();// hide panel
        }
    }
    
    @Override
    public void onSyncStart() {
        KxLog.logVerbose(TAG, "onKxChanged");
        // Work is posted as message 3001 rather than done inside the callback.
        handler.sendEmptyMessage(3001);
    }
    
    @Override
    public void onSyncEnd() {
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //点击清除联系人匹配框内内容
            case R.id.btn_delete:
                panelAdapter.setNumber("");
                break;
            //点击拨打匹配框中的号码
            case R.id.btn_call:
                //暂使用设置显示文本内容作为所要呼出电话号码               
                String number = matchHintText.getText().toString();  
                // Dials the hint text, i.e. the last non-empty digit string shown, whether or not
                // any contacts matched.
                Util.call(context, number);
                break;

            //立刻拨打所匹配出的电话号码
            case R.id.call_text:                
                Util.call(context, matchedNum);               
                break;
            
            //去短信界面，编写给此电话号码发送短信
            case R.id.gotosms_text:
                Util.sendSms(context, matchedNum);
                break;
                
            //跳转通讯录界面，添加新联系人
            case R.id.add_contact_text:
                KxLog.logDebug(TAG,"mNum:"+matchedNum);
                // -1L is passed with the number to the add-contact call.
                Util.addContact(context, -1L,matchedNum);
                break;
            
            default:
                break;
        }
        
    }
    
    /**
     * 
     * @param visibleFlag 当显示数字匹配盘界面时，组件不显示
     */
    public void setOthersVisible(boolean visibleFlag)
    {       
        // Does nothing until setRelatedAcitvity supplies an activity. The bar view is looked up
        // once and cached; if the lookup returns null, it is retried on the next call.
        if(relatedActivity!=null)
        {
            if (othersView == null) {
                othersView = relatedActivity.findViewById(R.id.accbar_frame_main);
            }
            if (visibleFlag) {
                if(othersView != null)
                {
                    othersView.setVisibility(View.VISIBLE);
                }                
            } else {
                if(othersView != null)
                {
                    othersView.setVisibility(View.GONE);
                }                
            }
        }        
    }
    /**
     * 
     * 切换数字匹配盘的显示状态，并同步主界面底部栏的显示
     */
    public void setPanelShow() {
        if (panelShown) {
            dialPanel.setVisibility(View.GONE);
        } else {
            dialPanel.setVisibility(View.VISIBLE);
            KxStatisticsLog.increment("contmtchct");
        }       
            
        // Passes the state from before the toggle. Opening the grid (panelShown was false) hides
        // the bottom bar, and closing it (was true) shows the bar again.
        Baidukx.setBottomVisible(panelShown);
        
        // Flipped only after the visibility and bar updates, which depend on the old value.
        panelShown = panelShown ? false : true;
    }
    
    public void setRelatedAcitvity(Activity activity)
    {
        relatedActivity = activity;
    }
}
