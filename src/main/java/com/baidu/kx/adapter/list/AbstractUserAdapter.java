/*
 * Base list adapter for User rows. It holds the user list and a letter-to-position map, answers
 * count and item lookups from the list, and sends each getView call to the subclass's getItemView.
 * Callers swap data with setData and jump to a section through getPositionForLetter.
 */
package com.baidu.kx.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.contacts.R;
import com.baidu.kx.sns.site.User;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractUserAdapter extends BaseAdapter {

    protected Context context;

    protected LayoutInflater inflater;

    protected List items;

    protected HashMap letterIndex;

    /**
     * Read from a resource in the constructor; subclasses pass it on when scaling avatars.
     */
    protected int columnCount = -1;

    public AbstractUserAdapter(Context context, List items, HashMap letterIndex) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.letterIndex = letterIndex;
        columnCount = context.getResources().getInteger(R.integer.phone_book_item_max_column_count);
    }

    /**
     * Looks the letter up as a Character key whose value is an Integer row position. A letter with
     * no entry gives -1, so callers must check the result before scrolling.
     */
    public int getPositionForLetter(char letter) {
        if (letterIndex.containsKey(Character.valueOf(letter))) {
            return ((Integer) letterIndex.get(Character.valueOf(letter))).intValue();
        } else {
            return -1;
        }
    }

    public User getUser(int position) {
        return (User) items.get(position);
    }

    /**
     * Subclasses build or refill the row view here; getView returns whatever it gives back.
     */
    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Replaces both references without calling notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void setData(List items, HashMap letterIndex) {
        this.items = items;
        this.letterIndex = letterIndex;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getUser(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
