/*
 * Acts as both the adapter and the item click listener of a results list, so it has to be passed
 * to setAdapter and to setOnItemClickListener. getView inflates fellow_item only when no row is
 * recycled, and writes the name and number on every call. A click builds a new QuickContactPopup
 * anchored at the row view and fills it with the tapped result.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.controls.QuickContactPopup;
import com.baidu.kx.searchfellow.SearchFellowInfo;

import java.util.List;

/**
 * Lists the SearchFellowInfo results of a fellow search; a click on a row opens the quick contact
 * popup (call, call by kx, message) for that fellow.
 */
public class SearchResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * getCount treats null as empty, so the other methods are reached only for a non-null list.
     */
    private final List results;

    private final LayoutInflater inflater;

    public SearchResultAdapter(Context context, List results) {
        this.results = results;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fellow_item, null);
        }
        // No holder is kept, so each bind looks up both TextViews again.
        SearchFellowInfo info = (SearchFellowInfo) results.get(position);
        ((TextView) convertView.findViewById(R.id.linkmanname)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.linkmanphone)).setText(info.number);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new popup is built on every click, anchored at the clicked row.
        QuickContactPopup popup = new QuickContactPopup(view);
        popup.setInfo((SearchFellowInfo) results.get(position));
        popup.show();
    }
}
