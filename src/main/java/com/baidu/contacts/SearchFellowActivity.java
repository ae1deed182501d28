/*
 * Search screen driven by a SearchFellowManager's state callbacks. Starting a search swaps the
 * search button for a progress view, and finishing or failing swaps it back. On finish the
 * manager's results fill the list through a SearchResultAdapter, which also handles item clicks; a
 * null or empty result shows the empty view instead. Key presses, text changes, list touches and
 * button clicks go to separate listener objects built in onCreate.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.SearchResultAdapter;
import com.baidu.kx.searchfellow.SearchFellowManager;
import com.baidu.kx.searchfellow.SearchStateListener;
import com.baidu.sim.util.StatisticsAgent;

import java.util.List;

public class SearchFellowActivity extends Activity implements SearchStateListener {
    /**
     * Source of the results read in onSearchFinished.
     */
    SearchFellowManager searchManager;
    EditText searchInput;
    Button searchButton;
    ListView resultList;
    private SearchResultAdapter resultAdapter;
    private TextView emptyView, statusView;

    @Override
    public void onSearchStarted() {
        searchButton.setVisibility(View.GONE);
        findViewById(R.id.search_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchProgress(int progress) {
    }

    @Override
    public void onSearchFinished() {
        searchButton.setVisibility(View.VISIBLE);
        findViewById(R.id.search_progress).setVisibility(View.GONE);
        // The whole button area is hidden after a finished search, while the failure path leaves
        // it showing.
        findViewById(R.id.search_button_layout).setVisibility(View.GONE);
        List results = searchManager.getResults();
        // Null and an empty list are treated alike and both show the empty view.
        if (results != null && results.size() > 0) {
            resultList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is made on every finished search, replacing earlier results.
            resultAdapter = new SearchResultAdapter(this, results);
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(resultAdapter);
        } else {
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchFailed(int errCode) {
        searchButton.setVisibility(View.VISIBLE);
        findViewById(R.id.search_progress).setVisibility(View.GONE);
        // The error code is not shown; every failure gives the same toast.
        Toast.makeText(this, R.string.search_csfnresult_errtext, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.serach_fellow);
        emptyView = (TextView) findViewById(R.id.empty);
        statusView = (TextView) findViewById(R.id.status_text);
        searchInput = (EditText) findViewById(R.id.search_keyword);
        searchInput.setOnKeyListener(new SearchEnterKeyListener(
                this));
        searchInput.addTextChangedListener(new SearchInputWatcher(this));
        resultList = (ListView) findViewById(R.id.search_result);
        resultList.setOnTouchListener(new HideKeyboardTouchListener(this));
        findViewById(R.id.back).setOnClickListener(new FinishActivityClickListener(this));
        searchButton = (Button) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new SearchClickListener(this));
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
