/*
 * Builds the call tab from the dialer_pad layout and wires its parts together. The dial grid
 * reports key presses through onMatchClick, and typed changes reach DialerSearcher through the
 * text watcher. Both paths end in onSearchResult, which swaps the call-log lists for the contact
 * match list and back again. currentNumber is shared with DialerTextWatcher so that a number set
 * from the grid is not searched a second time. Changes from CallLogManager and ContactManager are
 * forwarded to the handler as message codes. release() must be called to unregister this view from
 * those singletons.
 */
package com.baidu.kx.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.DialpadCallLogAdapter;
import com.baidu.kx.adapter.MatchDialpadAdapter;
import com.baidu.kx.adapter.MatchPanelAdapter;
import com.baidu.kx.calllog.CallLogChangedListener;
import com.baidu.kx.calllog.CallLogManager;
import com.baidu.kx.calllog.CalllogItemClickListener;
import com.baidu.kx.people.ContactChangedListener;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.contact.ContactMatchService.ClickMatchListener;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.List;
import java.util.Set;

/**
 * The call tab: the number field, the dial grid, the call log (all or missed calls) and, while a
 * number is typed, the contacts that match it.
 */
public class DialerPadView extends LinearLayout implements View.OnClickListener, ClickMatchListener,
        CallLogChangedListener, ContactChangedListener, CalllogItemClickListener, AbsListView.OnScrollListener {

    /**
     * It is cast to Activity in onMenuItemClick, so the delete menu needs the view to be inflated
     * with an Activity context.
     */
    Context context;

    EditText numberField;

    /**
     * DialerTextWatcher calls this without a null check from afterTextChanged.
     */
    DialerSearcher searcher;

    /**
     * The list of matched contacts.
     */
    ListView contactList;

    /**
     * It is package-visible because DialerSearcher hands it the current number. It is released in
     * release().
     */
    MatchPanelAdapter panelAdapter;

    private GridDialPanelView dialPanel;

    private ListView callLogList;

    private ListView missedList;

    private Button allTab;

    private Button missedTab;

    private View emptyView;

    /**
     * There are two adapters of the same type, one per call-log tab. clearResults fills them from
     * getCallLogs and getMissedCallLogs.
     */
    private DialpadCallLogAdapter callLogAdapter;

    private DialpadCallLogAdapter missedAdapter;

    /**
     * Feeds contactList, which is shown only while matches exist.
     */
    private MatchDialpadAdapter matchAdapter;

    /**
     * True while the missed-calls tab is selected.
     */
    private boolean missedMode = false;

    /**
     * The number the field holds, so a change made here is not searched twice.
     */
    String currentNumber = "";

    /**
     * The last match list, kept so that showResults can redraw without a new search. It is null
     * after clearResults.
     */
    private List matchResults;

    /**
     * Never null, because onSearchResult maps a null number to "".
     */
    private String matchNumber = "";

    /**
     * DialerHandler receives the integer codes this view posts (2000, 2002, 2008, 3001); what each
     * one does is decided there.
     */
    Handler handler = new DialerHandler(this);

    /**
     * This is the only constructor, so the view is built with attributes, as when inflated from
     * XML.
     */
    public DialerPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated into this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.dialer_pad, this);

        numberField = (EditText) findViewById(R.id.edit_number);
        // The grid is the keyboard, so no soft keyboard opens; hardware keys still type.
        numberField.setInputType(InputType.TYPE_NULL);
        // Hardware key presses go to DialerKeyListener, while text changes go to the watcher added
        // next.
        numberField.setOnKeyListener(new DialerKeyListener(this));
        // Tapping the number field brings the grid back after scrolling has hidden it (see
        // onClick).
        numberField.setOnClickListener(this);
        numberField.addTextChangedListener(new DialerTextWatcher(this));

        View deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(new DialerClearLongClickListener(this));
        findViewById(R.id.btn_call).setOnClickListener(this);

        allTab = (Button) findViewById(R.id.btn_allcall_tab);
        allTab.setOnClickListener(this);
        missedTab = (Button) findViewById(R.id.btn_missedcall_tab);
        missedTab.setOnClickListener(this);

        callLogAdapter = new DialpadCallLogAdapter(context);
        callLogList = (ListView) findViewById(R.id.dialpadChooser);
        // initList also makes this view the scroll listener, so scrolling any of the three lists
        // can hide the grid.
        initList(callLogList, callLogAdapter);
        // Each adapter handles its own row clicks and long clicks. setItemClickListener makes it
        // call back onItemClicked here.
        callLogAdapter.setItemClickListener(this);
        callLogList.setOnItemClickListener(callLogAdapter);
        callLogList.setOnItemLongClickListener(callLogAdapter);

        emptyView = findViewById(R.id.calllog_empty);

        missedAdapter = new DialpadCallLogAdapter(context);
        missedList = (ListView) findViewById(R.id.missedcalllistview);
        initList(missedList, missedAdapter);
        missedAdapter.setItemClickListener(this);
        missedList.setOnItemClickListener(missedAdapter);
        missedList.setOnItemLongClickListener(missedAdapter);

        matchAdapter = new MatchDialpadAdapter(context);
        contactList = (ListView) findViewById(R.id.dialpadMatchChooser);
        initList(contactList, matchAdapter);
        contactList.setOnItemClickListener(matchAdapter);
        contactList.setOnItemLongClickListener(matchAdapter);

        panelAdapter = new MatchPanelAdapter(context, 0);
        // Grid key presses come back through onMatchClick, and the delete long press through
        // onItemClick.
        panelAdapter.setClickMatchListener(this);
        dialPanel = (GridDialPanelView) findViewById(R.id.dialer_pad_grid);
        dialPanel.setAdapter(panelAdapter);
        // The setting decides whether the grid shows when the tab opens.
        setPanelVisible(UtilConfig.getBoolean("setting_dialer_showpanel", true));

        // Created after the watcher is attached. Nothing set in between changes the field's text,
        // so the watcher does not run before the searcher exists.
        searcher = new DialerSearcher(this);

        // The tab opens on all calls, so missed calls are not cleared at start.
        selectCallLogTab(false);
        // From here the managers may call back, so release() must undo both registrations.
        CallLogManager.getInstance().addListener(this);
        ContactManager.getInstance().addListener(this);
        // Hides the match list and loads both call-log lists. The tab therefore opens on the call
        // log whatever visibilities the layout sets.
        clearResults();
    }

    private void initList(ListView list, ListAdapter adapter) {
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
    }

    private void setPanelVisible(boolean visible) {
        dialPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the all-calls or the missed-calls list; opening the missed calls marks them read.
     */
    private void selectCallLogTab(boolean missed) {
        missedMode = missed;
        allTab.setSelected(!missed);
        missedTab.setSelected(missed);
        // clearCallLogs runs only when switching to the missed tab while the service is available.
        if (missed && CallLogManager.getInstance().isServiceAvailable()) {
            CallLogManager.getInstance().clearCallLogs();
        }
        // While matches are shown, the tab choice is only recorded; its list appears when
        // clearResults later calls showCallLogList.
        if (contactList.getVisibility() != View.VISIBLE) {
            showCallLogList();
        }
    }

    /**
     * Shows the list of the selected call-log tab, or the empty hint when it has no calls.
     */
    private void showCallLogList() {
        // Exactly one of the two call-log lists is visible, chosen by missedMode.
        callLogList.setVisibility(missedMode ? View.GONE : View.VISIBLE);
        missedList.setVisibility(missedMode ? View.VISIBLE : View.GONE);
        ListAdapter adapter = missedMode ? missedAdapter : callLogAdapter;
        // The hint follows the selected adapter only. For example, with no missed calls the missed
        // tab shows the hint even if the all-calls list has entries.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Results of a match, from the grid or from the searcher.
     */
    void onSearchResult(List results, String number) {
        matchResults = results;
        // Null and "" are treated the same. Deleting the last digit gives "", so clearResults
        // brings the call log back.
        matchNumber = number == null ? "" : number;
        if (matchNumber.length() == 0) {
            clearResults();
        } else {
            // Every new result scrolls the match list to its top.
            showResults(true);
        }
    }

    /**
     * Shows the matched contacts in place of the call log.
     */
    void showResults(boolean scrollToTop) {
        // The adapter is given the number along with the list, and must be notified so the list
        // redraws.
        matchAdapter.setItems(matchResults, matchNumber);
        matchAdapter.notifyDataSetChanged();
        callLogList.setVisibility(View.GONE);
        missedList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        contactList.setVisibility(View.VISIBLE);
        if (scrollToTop) {
            // The scroll is left to the handler's 2000 message, which runs only after this call
            // has returned.
            handler.sendEmptyMessage(2000);
        }
    }

    /**
     * Drops the matches and shows the call log again, reloaded from the call-log service.
     */
    void clearResults() {
        matchResults = null;
        matchAdapter.setItems(null, "");
        matchAdapter.notifyDataSetChanged();
        contactList.setVisibility(View.GONE);

        CallLogManager manager = CallLogManager.getInstance();
        // Without the service, the adapters keep their previous items but are still notified and
        // shown.
        if (manager.isServiceAvailable()) {
            callLogAdapter.setItems(manager.getCallLogs());
            missedAdapter.setItems(manager.getMissedCallLogs());
        }
        callLogAdapter.notifyDataSetChanged();
        missedAdapter.notifyDataSetChanged();
        showCallLogList();
    }

    /**
     * Reloads what the tab shows, e.g. after call logs were deleted.
     */
    public void refresh() {
        // Posts the same code as onCallLogChanged, so both paths share one reload in the handler.
        handler.sendEmptyMessage(2008);
    }

    /**
     * Handles the call tab's option menu (index_calllog_menu).
     */
    public void onMenuItemClick(int id) {
        switch (id) {
            case R.id.menu_delete: {
                // The call-log multi-delete answers the host activity with request 1013.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.MultiChooseDelActivity"));
                intent.putExtra("multi_tab", 0);
                // The chosen tab goes with the request: 1 for missed calls, 0 for all calls.
                intent.putExtra("multi_calllog_type", missedMode ? 1 : 0);
                ((Activity) context).startActivityForResult(intent, 1013);
                break;
            }
            case R.id.menu_clear_all:
                // The negative button has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(context).setTitle(R.string.menu_clear_all)
                        .setMessage(R.string.calllog_clear)
                        .setPositiveButton(R.string.confirm, new DialerClearAllListener(this))
                        .setNegativeButton(R.string.cancel, null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the listeners this view registered with the singletons.
     */
    public void release() {
        // Only after this do the singletons stop holding this view; messages already posted to the
        // handler are not removed.
        CallLogManager.getInstance().removeListener(this);
        ContactManager.getInstance().removeListener(this);
        panelAdapter.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteButton: {
                String number = numberField.getText().toString();
                if (number.length() > 0) {
                    // Drops only the last character, whatever the cursor position, then moves the
                    // cursor to the end. The watcher then searches the shorter number.
                    numberField.setText(number.substring(0, number.length() - 1));
                    numberField.setSelection(numberField.length());
                }
                break;
            }
            case R.id.btn_call: {
                String number = numberField.getText().toString();
                // An empty field places no call; the number is passed on exactly as the field
                // shows it, separators included.
                if (number.length() > 0) {
                    Util.call(context, number);
                }
                break;
            }
            case R.id.edit_number:
                setPanelVisible(true);
                break;
            case R.id.btn_allcall_tab:
                selectCallLogTab(false);
                break;
            case R.id.btn_missedcall_tab:
                selectCallLogTab(true);
                break;
            default:
                break;
        }
    }

    /**
     * A key of the dial grid changed the number: the field takes it and the matches show.
     */
    @Override
    public void onMatchClick(ClickMatchListener listener, List matchList, String matchNum, int keyCode) {
        if (matchNum == null) {
            return;
        }
        // Compares with separators stripped, so a field showing "138-1" is not rewritten for
        // matchNum "1381". currentNumber is set before setText, so DialerTextWatcher finds them
        // equal and starts no second search.
        if (!PhoneNumberUtils.stripSeparators(numberField.getText().toString()).equals(matchNum)) {
            currentNumber = matchNum;
            numberField.setText(matchNum);
            numberField.setSelection(numberField.length());
        }
        // The results are shown even when the field was left unchanged.
        onSearchResult(matchList, matchNum);
    }

    @Override
    public void onItemClick(ClickMatchListener listener, int keyCode) {
        // The delete key's long press clears the number.
        if (keyCode == 67) {
            // The empty text reaches the watcher, which starts a search for the empty number.
            numberField.setText("");
        }
    }

    @Override
    public void onCallLogChanged() {
        // None of these listener callbacks touch views themselves. Contact changes and sync end
        // both post 2002, and sync start posts 3001.
        handler.sendEmptyMessage(2008);
    }

    @Override
    public void onContactsChanged(Set added, Set deleted, Set updated) {
        handler.sendEmptyMessage(2002);
    }

    @Override
    public void onSyncStart() {
        handler.sendEmptyMessage(3001);
    }

    @Override
    public void onSyncEnd() {
        handler.sendEmptyMessage(2002);
    }

    /**
     * Keeps an expanded call-log row in sight.
     */
    @Override
    public void onItemClicked(int position, int count) {
        ListView list = missedMode ? missedList : callLogList;
        // Rows at or past the second-to-last visible row are scrolled to the top. For example,
        // with rows 3-9 visible, clicking row 8 selects it (8 >= 9 - 1), while clicking row 7 does
        // nothing.
        if (position >= list.getLastVisiblePosition() - 1) {
            list.setSelection(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // Lists whose adapter lacks IAdapterScrollListener return here, so scrolling them does not
        // hide the grid either.
        if (!(adapter instanceof IAdapterScrollListener)) {
            return;
        }
        // Any state other than idle, whether a touch scroll or a fling, hides the grid and reports
        // that scrolling has started.
        if (scrollState == SCROLL_STATE_IDLE) {
            ((IAdapterScrollListener) adapter).onScrollFinished();
        } else {
            // Scrolling the list puts the grid away to show more rows.
            setPanelVisible(false);
            ((IAdapterScrollListener) adapter).onScrollStarted();
        }
    }

    /**
     * Left empty; only scroll-state changes matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
