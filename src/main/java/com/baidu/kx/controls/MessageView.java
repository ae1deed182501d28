package com.baidu.kx.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.MessageBaseAdapter;
import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.MsgUnreadChangeListener;
import com.baidu.kx.people.ContactChangedListener;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Message list screen with two modes (all and stranger) and five tabs per mode. Each mode/tab pair
 * has a view key; one ListView per key is cached in listHolders and loaded through MessageManager.
 */
public class MessageView extends RelativeLayout implements View.OnClickListener,MessageBaseAdapter.MessageListCountListener,
        ContactChangedListener {
    private static final int MODE_NONE = 0;

    private static final int MODE_ALL = 1;

    private static final int MODE_RECEIVE = 2;

    /**
     * Same value as MODE_ALL.
     */
    private static final int MODE_DRAFT = 1;

    private static final int MODE_SEND = 4;

    private static final int MODE_MEM = 5;
    
    private static final String DEFAULT_KEY = "0";

    static String TAG = "MessageView";

    View emptyView;

    IAdapterScrollListener scrollListener;

    AnimationDrawable loadingAnimation;

    Context context;
    
    int listPosition = 0;

    LayoutInflater inflater = null;

    private MessageBaseAdapter allAdapter = null;
    
    private MessageBaseAdapter strangerAdapter = null;

    ListView allList = null;
    
    ListView strangerList = null;
    
    private AbsListView.OnScrollListener listScrollListener;

    private FrameLayout allContainer = null;
    
    private FrameLayout strangerContainer = null;
    
    private Button leftTab = null;

    private Button rightTab = null;

    private Button leftBadge = null;

    private Button rightBadge = null;
    
    private RelativeLayout rootLayout = null;

    private LinearLayout bottomBar = null;

    private ScrollView sideScroll = null;

    private Button tabAll = null, tabMem = null, tabSend = null, tabDraft = null, tabReceive = null;

    private ImageButton toggleButton = null;

    private boolean expanded = true;

    /**
     * True means the "all" side is showing; false means stranger. Every key lookup below maps true
     * to the non-stranger key.
     */
    private boolean strangerMode = true;
    
    private ImageView shadowView;
    
    private ImageView closeView;
    
    // the current view
    String currentViewKey = "msg_all_view";
    
    private MsgUnreadChangeListener unreadListener;
    
    // keep last viewKey
    private String lastViewKey = currentViewKey;

    int currentTabId = R.id.button_all;
    
    // keep last tabType selected
    private int lastTabId = R.id.button_all;
    
    // Tab's View
    HashMap tabButtons = new HashMap();
    
    // 未读总数
    private int unreadCount = 0;
    
    // 陌生人未读消息总数
    private int strangerUnreadCount = 0;

    /**
     * cache listview
     */
    HashMap listHolders = new HashMap();
    
    /**
     * popup menu view
     */
    View popupMenu = null;
    
    private LayerDialog popupHelper = new LayerDialog();
    
    AlertDialog dialog = null;
    
    /**
     * Tab button id to Button; updateTabSelection and dismissPopup look up the current and last
     * tab here.
     */
    int pending = 0;
    
    /**
     * touch listener of the popup menu
     */
    View.OnTouchListener popupTouchListener = new MessageTouchListener(this);

    /**
     * 主线程消息处理
     */
    Handler handler = new MessageViewHandler(this);
    
    /**
     * 会话列表变化监听
     */
    MessageManager.MessageListListener messageListener = new MessageListChangeListener(this);
    
    /**
     * 
     * the popwindow click listener
     */
    View.OnClickListener popupClickListener = new PopupClickListener(this);

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.listScrollListener = new MessageViewScrollListener(this);
        this.initView(context);
    }
    
    /**
     * 获取某个列表，不存在时创建并加载
     */
    private ListHolder getListHolder(String key){
    	ListHolder holder = (ListHolder) listHolders.get(key);
		if (holder == null) {
			TabAdapterLoadListener listener =null;
			
			int[] params = null;
			
			holder = new ListHolder();
			
			holder.listView = new ListView(this.context);
			
			holder.listView.setDividerHeight(0);
			holder.listView.setCacheColorHint(Color.TRANSPARENT);
			holder.listView.setFadingEdgeLength(0);
			holder.listView.setFastScrollEnabled(true);
			holder.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			holder.listView.setOnScrollListener(listScrollListener);
			
			// loadMessages writes the list type into slot 0 and the tab type into slot 1; tab type
			// 0 goes to allContainer, 1 to strangerContainer.
			params = new int[2];
			listener = new TabAdapterLoadListener(this, holder, params, key);
			
			params = this.loadMessages(key, params, listener);
			
			// Cached before the load can finish, so a second call with the same key returns this
			// holder instead of starting another load.
			this.listHolders.put(key, holder); //cache
			
			if (params[1] == 0) { //Aside
				this.allContainer.addView(holder.listView);
			} else { //stranger
				this.strangerContainer.addView(holder.listView);
			}
		}
		
		return holder;
    }
    
    /**
	 * 初始化界面和默认列表
	 */
    private void initView(Context context) {
    	this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.rootLayout = (RelativeLayout) this.inflater.inflate(R.layout.message_view, this);

        this.allList = (ListView) this.rootLayout.findViewById(R.id.list_all);
        this.strangerList = (ListView) this.rootLayout.findViewById(R.id.list_stranger);
        strangerList.setVisibility(View.GONE);
        
        allContainer = (FrameLayout) this.rootLayout.findViewById(R.id.allview_container);
        strangerContainer = (FrameLayout) this.rootLayout.findViewById(R.id.strangerview_container);
        
        this.leftBadge = (Button) this.rootLayout.findViewById(R.id.btn_left_weibo_num);
        this.rightBadge = (Button) this.rootLayout.findViewById(R.id.btn_right_weibo_num);
        this.leftBadge.setOnClickListener(this);
        this.rightBadge.setOnClickListener(this);

        this.bottomBar = (LinearLayout) this.rootLayout.findViewById(R.id.layout_bottom_bar);
        this.sideScroll = (ScrollView) this.rootLayout.findViewById(R.id.sidebar_scroll);
        // top bar buttons
        this.toggleButton = (ImageButton) this.rootLayout.findViewById(R.id.btn_toggle);
        this.toggleButton.setOnClickListener(this);

        this.leftTab = (Button) this.rootLayout.findViewById(R.id.btn_left_tab);
        this.leftTab.setOnClickListener(this);

        this.rightTab = (Button) this.rootLayout.findViewById(R.id.btn_right_tab);
        this.rightTab.setOnClickListener(this);
        
        leftTab.setSelected(true);
        
        this.rootLayout.findViewById(R.id.btn_sidebar_action).setOnClickListener(this);

        // bottom bar buttons
        this.tabAll = (Button) this.rootLayout.findViewById(R.id.button_all);
        this.tabAll.setOnClickListener(this);
        this.tabButtons.put(R.id.button_all, this.tabAll);

        this.tabDraft = (Button) this.rootLayout.findViewById(R.id.button_draft);
        this.tabDraft.setOnClickListener(this);
        this.tabButtons.put(R.id.button_draft, this.tabDraft);

        this.tabMem = (Button) this.rootLayout.findViewById(R.id.button_mem);
        this.tabMem.setOnClickListener(this);
        this.tabButtons.put(R.id.button_mem, this.tabMem);

        this.tabSend = (Button) this.rootLayout.findViewById(R.id.button_send);
        this.tabSend.setOnClickListener(this);
        this.tabButtons.put(R.id.button_send, this.tabSend);

        this.tabReceive = (Button) this.rootLayout.findViewById(R.id.button_receive);
        this.tabReceive.setOnClickListener(this);
        this.tabButtons.put(R.id.button_receive, this.tabReceive);
        
        //初始化为空消息提示框
        this.emptyView = Util.createEmptyView(this.context, R.string.message_empty_hint, false);
        this.emptyText = (TextView) this.emptyView.findViewById(R.id.empty_text);
        FrameLayout parentLayout = (FrameLayout) this.findViewById(R.id.empty_container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        parentLayout.addView(this.emptyView, layoutParams);
        
        MessageManager.getInstance().addMessageListListener(messageListener);
        // Caches the two preset lists under the all and stranger keys, so getListHolder reuses
        // them instead of creating new ListViews.
        this.initListHolders();//初始化Listview
        this.updateTabSelection(this.tabAll);//刷新列表
        ContactManager.getInstance().addListener(this);
    }

    private TextView emptyText;

    /**
	 * 切换显示的列表并刷新tab状态
	 */
    private void updateTabSelection(View buttonView) {
        
    	// hide last selected list
    	ListHolder holder = this.getListHolder(this.lastViewKey);
    	if (holder != null) {
    		
    		// A pending "show empty" message (4) belongs to the old list, so drop it when the key
    		// changes.
    		if(!this.lastViewKey.equals(this.currentViewKey)){
    			handler.removeMessages(4);
    			emptyView.setVisibility(View.GONE);
    		}
    		
    		holder.listView.setVisibility(View.GONE);
    	}

        // show the current selected list
        holder = this.getListHolder(this.currentViewKey);
        if (holder != null) {
        	 
        	 if(holder.adapter == null || holder.adapter.getDataList() == null){
         		//发消息设置空白消息文本
         		handler.sendEmptyMessageDelayed(4, 200);//延时200ms后绘制空消息         		
         	
         		this.emptyText.setText(R.string.message_empty_hint);
         	}        	
        	
            holder.listView.setVisibility(View.VISIBLE);
        }

        if (buttonView != null) {
            Button lastButton = (Button) this.tabButtons.get(this.lastTabId);
            lastButton.setSelected(false);
            lastButton.setTextColor(this.getResources().getColor(R.color.tab_button_normal));
            lastButton.setShadowLayer(0F, 0, 0, Color.TRANSPARENT);

            Button currentButton = ((Button) buttonView);
            currentButton.setSelected(true);
            currentButton.setTextColor(this.getResources().getColor(R.color.tab_button_pressed));
        }

    }

    /**
     * 根据变化的列表类型重新加载或刷新列表
     */
    void updateListData(BoxChangeCallback cb) {
        KxLog.logVerbose(TAG, "update data " + cb);
    	Set keys = listHolders.keySet();

    	ListHolder holder = null;

    	int rt = 0;
    	
    	Iterator it = keys.iterator();
        while (it.hasNext()) {
        	String key = (String) it.next();
        	holder = (ListHolder) this.listHolders.get(key);

        	if (cb.changed) {
        		// getListType returns 0 for the all and stranger keys, so they follow
        		// cb.allChanged.
        		rt = this.getListType(key);

        		// 0:全部 1:收件 2:发件 3:草稿 4:收藏
        		if ((rt == 0 && cb.allChanged) || (rt == 2 && cb.sendChanged)
        				|| (rt == 1 && cb.receiveChanged) || (rt == 3 && cb.draftChanged)
        				|| (rt == 4 && cb.memChanged)) {
        			this.loadList(holder, key);
        		} else {
        			KxLog.logDebug(TAG, "skip get list for " + key);

        			if (holder.adapter != null) {
        				holder.adapter.notifyDataSetChanged();
        			}        	
        		}
        	} else {
        		if (holder.adapter != null) {
        			holder.adapter.notifyDataSetChanged();
        		}
        	}
        }
    }

    /**
     * load messages list
     */
    private void loadList(ListHolder holder, String key) {
    	TabLoadListener ll = new TabLoadListener(this, key, holder);

        this.loadMessages(key, null, ll);
    }

    /**
     * 加载某个列表的消息；params不为空时写入列表类型和tab类型
     * @return params，未知的key返回null
     */
    private int[] loadMessages(String key, int[] params, MessageManager.AsyncListener listener) {
    	int tabType, listType;
    	
        if (key.equals("msg_all_view")) {
        	listType = 0;
        	tabType = 0;
        } else if (key.equals("msg_stranger_view")) {
        	listType = 0;
        	tabType = 1;
        } else if (key.equals("msg_receive_view")) {
        	listType = 1;
        	tabType = 0;
        } else if (key.equals("msg_strangerreceive_view")) {
        	listType = 1;
        	tabType = 1;
        } else if (key.equals("msg_send_view")) {
        	listType = 2;
        	tabType = 0;
        } else if (key.equals("msg_strangersend_view")) {
        	listType = 2;
        	tabType = 1;
        } else if (key.equals("msg_draft_view")) {
        	listType = 3;
        	tabType = 0;
        } else if (key.equals("msg_strangerdraft_view")) {
        	listType = 3;
        	tabType = 1;
        } else if (key.equals("msg_mem_view")) {
        	listType = 4;
        	tabType = 0;
        } else if (key.equals("msg_strangermem_view")) {
        	listType = 4;
        	tabType = 1;
        } else {
            KxLog.logDebug(TAG, "getListHolder ERROR: unhandled key: " + key);
            return null;
        }
        
        if (params != null && params.length > 1) {
            params[0] = listType;
            params[1] = tabType;
        }

        // 全部会话列表与其它列表使用不同的加载接口
        if (listType == 0) {
            // Passes true for the normal side and false for the stranger side.
            MessageManager.getInstance().loadAllMessages(tabType == 0, listener);
        } else {
            MessageManager.getInstance().loadMessages(listType, tabType == 0, listener);
        }

        return params;
    }

    /**
     * get message list
     */
    List getMessageList(String key) {

    	ListHolder holder = (ListHolder) this.listHolders.get(key);
    	
        // Throws if the key is not cached or its adapter has not been set yet.
        return holder.adapter.getDataList();
    }

    /**
     * create popup
     */
    private void showPopupMenu(View buttonView) {
    	
    	GroupButton tmp = (GroupButton)buttonView;
    	tmp.settwiceselected(true);
    	
    	// The popup is built once and reused on later calls.
    	if(popupMenu == null){
	        //初始化PopupWindow窗体
	        popupMenu = this.popupHelper.showLayer(buttonView, this, (Activity) context, R.layout.message_menu_delete, R.id.layout_root);
	        popupMenu.setOnTouchListener(popupTouchListener);
	        /** delete **/
	        this.popupMenu.findViewById(R.id.message_delete_view).setOnClickListener(popupClickListener);
	        
	        /** 多条删除 **/
	        this.popupMenu.findViewById(R.id.message_multi_view).setOnClickListener(popupClickListener);
    	}else{
    		this.popupHelper.updateLayer(buttonView, this);
    	}
    }

    /**
     * the list type of a view key
     * 
     */
    int getListType(String lstKey) {
    	int listType = 0;
    	String key = lstKey;
    	
    	if (key.equals("msg_draft_view") || key.equals("msg_strangerdraft_view")) {
    		listType = 3;
    	} else if (key.equals("msg_mem_view") || key.equals("msg_strangermem_view")) {
    		listType = 4;
    	} else if (key.equals("msg_receive_view") || key.equals("msg_strangerreceive_view")) {
    		listType = 1;
    	} else if (key.equals("msg_send_view") || key.equals("msg_strangersend_view")) {
    		listType = 2;
    	}
    	
    	return listType;
    }

    private String getViewKeyForTab(int tabId) {
    	// Returns null for an unknown tab id.
    	String key = null;
    	
        switch (tabId) {
        	case R.id.button_all:
        		key = this.strangerMode ? "msg_all_view" : "msg_stranger_view";
        		break;
        		
        	case R.id.button_receive:
        		key = this.strangerMode ? "msg_receive_view" : "msg_strangerreceive_view";
        		break;
        		
        	case R.id.button_send:
        		key = this.strangerMode ? "msg_send_view" : "msg_strangersend_view";
        		break;
        		
        	case R.id.button_draft:
        		key = this.strangerMode ? "msg_draft_view" : "msg_strangerdraft_view";
        		break;
        		
        	case R.id.button_mem:
        		key = this.strangerMode ? "msg_mem_view" : "msg_strangermem_view";
        		break;
        		
        	default:
        		break;
        }

        return key;
    }
    
    void reloadAll(boolean reload) {
    	Set keys = listHolders.keySet();
    	
    	ListHolder holder = null;
    	
    	Iterator it = keys.iterator();
        while (it.hasNext()) {
        	String key = (String) it.next();
    		holder = (ListHolder) this.listHolders.get(key);
    		
    		if (reload) {
    			this.loadList(holder, key);
    		} else {
    			if (holder.adapter != null) {
    				holder.adapter.notifyDataSetChanged();
    			}
    		}
        }
    }

    /**
     * 更新未读数角标
     */
    void setUnreadBadge(boolean stranger, int count) {
        if (stranger) {
            this.rightBadge.setText(String.valueOf(count));
            if (count > 0 && this.strangerContainer.getVisibility() == View.GONE) {
                this.rightBadge.setVisibility(View.VISIBLE);
            } else {
                this.rightBadge.setVisibility(View.GONE);
            }
            this.strangerUnreadCount = count;
        } else {
            this.leftBadge.setText(String.valueOf(count));
            if (count > 0 && this.allContainer.getVisibility() == View.GONE) {
                this.leftBadge.setVisibility(View.VISIBLE);
            } else {
                this.leftBadge.setVisibility(View.GONE);
            }
            this.unreadCount = count;
        }
    }

    final void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
    }

    private void syncViewKey() {
    }

    final void openNewMessage() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.Baidukx_NewMsgActivity"));
        context.startActivity(intent);
    }

    public void notifyAdaptersChanged() {
        
        if (allAdapter != null) {
            allAdapter.notifyDataSetChanged();
        }
        
        if (strangerAdapter != null) {
        	strangerAdapter.notifyDataSetChanged();
        }       
    }
    
    public void onUnreadCountChanged(int position) {
        if(unreadListener != null){
        	unreadListener.onUnreadCountChanged(position);
    	}
    }
    
    /**
     * An adapter tells whether its list is empty: the empty hint shows for an empty list.
     */
    @Override
    public void onListCountChanged(boolean empty) {
        if (empty) {
            handler.sendEmptyMessage(4);
        } else {
            handler.removeMessages(4);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContactsChanged(Set added, Set deleted, Set updated) {
        
    }

    public void setOverlayVisible(boolean show) {
        if (!show) {
            if (this.shadowView != null) {
                this.shadowView.setVisibility(View.GONE);
                this.closeView.setVisibility(View.GONE);
            }
        } else {
            if (this.shadowView == null) {
                this.shadowView = new ImageView(this.context);
                this.shadowView.setImageResource(R.drawable.translucent_shadow);
                
                this.closeView = new ImageView(this.context);
                this.closeView.setOnClickListener(new CloseClickListener(this));

                this.closeView.setImageResource(R.drawable.tab_mask_close_selector);
                
                FrameLayout parentLayout = (FrameLayout) this.findViewById(R.id.empty_container);
                
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT);
                
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                
				parentLayout.addView(this.shadowView, layoutParams);
				parentLayout.addView(this.closeView, layoutParams);
            }
            this.shadowView.setVisibility(View.VISIBLE);
            this.closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
	 * 在后台线程加载会话
	 */
    public void loadInBackground(boolean all, boolean stranger) {
        UnreadCountThread thread = new UnreadCountThread(this, all, stranger);
        thread.start();
    }
    
    /**
	 * 初始化全部和陌生人列表
	 */
    public void initListHolders() {
        // 全部
        if (!this.listHolders.containsKey("msg_all_view")) {
            KxLog.logVerbose(TAG, "initListHolder, mListHolderMap not contain msg_all");
            ListHolder holder = new ListHolder();

            holder.listView = this.allList;        
			// These loads run before ListHolder views are visible; AllLoadListener and
			// StrangerLoadListener receive the holder they fill.
			MessageManager.getInstance().loadAllMessages(true, new AllMessagesLoadListener(this, holder));
            this.allList.setOnScrollListener(this.listScrollListener);
            this.listHolders.put("msg_all_view", holder);
        }
        // 陌生人
        if (!this.listHolders.containsKey("msg_stranger_view")) {
            KxLog.logVerbose(TAG, "initListHolder, mListHolderMap not contain msg_stranger");
            ListHolder holder = new ListHolder();

            holder.listView = this.strangerList;        
			MessageManager.getInstance().loadAllMessages(false, new StrangerMessagesLoadListener(this, holder));
            this.strangerList.setOnScrollListener(this.listScrollListener);
            this.listHolders.put("msg_stranger_view", holder);
        }
    }

    public void onMenuItemSelected(int itemId) {

        switch (itemId) {

        	/** 删除*/
	        case R.id.message_menu_delete: {
	    		KxStatisticsLog.increment("msg_mn_del");

	    		List list = this.getMessageList(this.currentViewKey);
	
	    		if (list == null || list.size() == 0) {
	                Toast.makeText(this.context, R.string.message_delete_invalid_nothing, Toast.LENGTH_SHORT).show();
	    		} else {
	        		Intent intent = new Intent();
	        		intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.MultiChooseDelActivity"));
	        		
	        		intent.putExtra("blinkman", this.strangerMode);
	        		intent.putExtra("multi_type", this.getListType(this.currentViewKey));
	        		intent.putExtra("lst_pos", this.listPosition);
	        		// The result arrives in the host activity under request code 1013, so context
	        		// must be an Activity.
	        		intent.putExtra("multi_tab", 2);
	        		(    (Activity) context).startActivityForResult(intent, 1013);
	    		}
	    		
	    		break;
	        }
	        
            /** 重置全部会话未读数 **/
	        case R.id.message_menu_reset_view: {
	        	KxStatisticsLog.increment("msg_mn_rdall");
	
	        	// Skips the wait dialog when both unread totals are zero.
	        	if ((this.strangerUnreadCount + this.unreadCount) == 0) {
	                Toast.makeText(this.context, this.context.getString(R.string.message_reset_invalid_nothing), Toast.LENGTH_SHORT).show();
	        	} else {
	        		
	        		Dialog dialog = Util.createWaitDialog(this.context, R.string.kx_setmepaass_wait);
	        		
	                dialog.show();
	                
	        		MessageManager.getInstance().markAllRead(new DeleteCompleteListener(this, dialog));
	        	}
	
	        	break;
	        }
        }
    }

    /**
     * 陌生人和全部切换
     */
    public void switchMode(boolean stranger) {
    	
    	if (!stranger) {
    		this.leftBadge.setVisibility(View.GONE);
    		// An empty badge is checked first so parseInt never sees "".
    		if (!this.rightBadge.getText().equals("")&&Integer.parseInt(this.rightBadge.getText().toString()) > 0) {
    			this.rightBadge.setVisibility(View.VISIBLE);
    		}
    	} else {
    		this.rightBadge.setVisibility(View.GONE);
    		
    		if (!this.leftBadge.getText().equals("")&&Integer.parseInt(this.leftBadge.getText().toString()) > 0) {
    			this.leftBadge.setVisibility(View.VISIBLE);
    		}
    	}
    	
        // update strangerMode
        this.strangerMode = !stranger;
        
        // update listview
        this.currentViewKey = this.getViewKeyForTab(this.currentTabId);
        
        // Hides the old list before the new key's list is shown, then passes null to
        // updateTabSelection so the tab highlight stays as it is.
        ListHolder holder = this.getListHolder(this.lastViewKey);
		holder.listView.setVisibility(View.GONE);   
        
        holder = this.getListHolder(this.currentViewKey);
        holder.listView.setVisibility(View.VISIBLE);

        // update tab
        this.allContainer.setVisibility(stranger ? View.GONE : View.VISIBLE);
        this.strangerContainer.setVisibility(stranger ? View.VISIBLE : View.GONE);

        // update selected
        this.leftTab.setSelected(stranger ? false : true);
        this.rightTab.setSelected(stranger);
        
        this.updateTabSelection(null);
        
        //save settings
        this.openSettings();
    }
    
    /**
     * whether the popup menu is showing
     */
    public boolean isPopupShowing() {
        return this.popupMenu != null && this.popupMenu.getVisibility() == View.VISIBLE;
    }
    
    /**
     * hide the popup menu and reset the selected tab button
     */
    public void dismissPopup() {
        // Call only when isPopupShowing is true; popupMenu is null until the first showPopupMenu.
        this.popupMenu.setVisibility(View.GONE);
        
        GroupButton tmp = ((GroupButton)this.tabButtons.get(currentTabId));
        if ( tmp != null ) {
        	tmp.settwiceselected(false);
        }
    }

    /**
     * 持久化设置
     * 
     */
    public void openSettings() {
        // Saves true when the stranger side is showing.
        UtilConfig.putBoolean("setting_message_stranger_tab", !this.strangerMode);
        UtilConfig.save();
    }
    
    /**
     * 解除联系人监听
     */
    public void unregisterContactListener() {
        ContactManager.getInstance().removeListener(this);
    }
    
    @Override
    public void onSyncStart() {
        // Message 1 is posted so the handler updates the view on the main thread.
        handler.sendEmptyMessage(1);
    }
    
    @Override
    public void onSyncEnd() {
        
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

	        case R.id.btn_sidebar_action:
	        	this.openNewMessage();
	        	
	        	break;
		
	        case R.id.btn_toggle:
	        	
	        	ListHolder holder;
	        	
	            if (this.expanded) {
	            	holder = this.getListHolder(this.currentViewKey);
	            	
	            	if (holder != null) {
	            		holder.listView.setVisibility(View.VISIBLE);
	            	}
	
	                this.bottomBar.setVisibility(View.VISIBLE);
	                this.sideScroll.setVisibility(View.VISIBLE);
	                
	                v.setSelected(true);
	                
	                this.currentTabId = R.id.button_all;
	                this.currentViewKey = this.strangerMode ? "msg_all_view" : "msg_stranger_view";
	                this.updateTabSelection(this.tabAll);
	            } else {
	            	holder = this.getListHolder(this.currentViewKey);
	            	
	            	if (holder != null) {
	            		holder.listView.setVisibility(View.GONE);
	            	}
	            	
	                // tab all selected
	                this.currentTabId = R.id.button_all;
	                this.currentViewKey = this.strangerMode ? "msg_all_view" : "msg_stranger_view";
	                
	                holder = this.getListHolder(this.currentViewKey);
	                
	                if (holder != null) {
	            		holder.listView.setVisibility(View.VISIBLE);
	            	}
	                
	                this.updateTabSelection(this.tabAll);
	                
	                if (this.strangerMode) {
	                	this.allList.setVisibility(View.VISIBLE);
	                } else {
	                	this.strangerList.setVisibility(View.VISIBLE);
	                }
	
	                this.bottomBar.setVisibility(View.GONE);
	                this.sideScroll.setVisibility(View.GONE);
	                v.setSelected(false);
	            }
	
	            this.expanded = !this.expanded;
	            
	            this.requestLayout();
	            break;
	
	        case R.id.btn_left_tab:
	        case R.id.btn_left_weibo_num:
	        	this.switchMode(false);
	            break;
	
	        case R.id.btn_right_tab:
	        case R.id.btn_right_weibo_num:
	        	this.switchMode(true);
	            break;
	
	        case R.id.button_all:
	
	            // These checks use ==, so they rely on the key holding the same string literal; a
	            // second tap on the active tab opens the popup instead of switching.
	            if ((this.currentViewKey == "msg_all_view") || (this.currentViewKey == "msg_stranger_view")) {
	                this.showPopupMenu(v);
	            } else {
	            	this.currentViewKey = this.strangerMode ? "msg_all_view" : "msg_stranger_view";
	            	this.updateTabSelection(v);
	            }
	
	            this.currentTabId = R.id.button_all;
	            break;
	
	        case R.id.button_receive:
	
	            if ((this.currentViewKey == "msg_receive_view") || (this.currentViewKey == "msg_strangerreceive_view")) {
	                this.showPopupMenu(v);
	            } else {
	            	this.currentViewKey = this.strangerMode ? "msg_receive_view" : "msg_strangerreceive_view";
	                this.updateTabSelection(v);
	            }
	            
	            this.currentTabId = R.id.button_receive;
	            break;
	
	        case R.id.button_send:
	
	            if ((this.currentViewKey == "msg_send_view") || (this.currentViewKey == "msg_strangersend_view")) {
	                this.showPopupMenu(v);
	            } else {
	
	            	this.currentViewKey = this.strangerMode ? "msg_send_view" : "msg_strangersend_view";
	                this.updateTabSelection(v);
	            }
	
	            this.currentTabId = R.id.button_send;
	            break;
	
	        case R.id.button_draft:
	
	            if ((this.currentViewKey == "msg_draft_view") || (this.currentViewKey == "msg_strangerdraft_view")) {
	                this.showPopupMenu(v);
	            } else {
	
	            	this.currentViewKey = this.strangerMode ? "msg_draft_view" : "msg_strangerdraft_view";
	                this.updateTabSelection(v);
	            }
	
	            this.currentTabId = R.id.button_draft;
	            break;
	
	        case R.id.button_mem:
	
	            if ((this.currentViewKey == "msg_mem_view") || (this.currentViewKey == "msg_strangermem_view")) {
	                this.showPopupMenu(v);
	            } else {
	                this.currentViewKey = this.strangerMode ? "msg_mem_view" : "msg_strangermem_view";
	                this.updateTabSelection(v);
	            }
	
	            this.currentTabId = R.id.button_mem;
	            break;

	        default:
	            break;
		}

        // The last key and tab are recorded after every click, so the next updateTabSelection
        // hides the list shown now.
        this.lastViewKey = this.currentViewKey;
        this.lastTabId = this.currentTabId;
    }
    
    /**
     * set the msg unread change event listener
     */
    public void setOnUnreadChangeListener(MsgUnreadChangeListener listener){
    	this.unreadListener = listener;
    }

    /**
     * The close image on the overlay hides the overlay.
     */
    static class CloseClickListener implements View.OnClickListener {
        final MessageView view;

        CloseClickListener(MessageView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            this.view.setOverlayVisible(false);
        }
    }
}
