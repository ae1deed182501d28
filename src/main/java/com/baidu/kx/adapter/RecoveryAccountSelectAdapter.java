/*
 * Lists recovery accounts as rows with a display name, a number line formatted from item.type and
 * a radio button, keeping a single selection. selectedIndex and each AccountItem.selected flag are
 * changed together by two paths with the same logic: the list's item click and the radio button's
 * own click listener. Either path calls notifyDataSetChanged, so getView redraws the radio states
 * from the flags.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.contacts.AccountItem;
import com.baidu.contacts.R;
import com.baidu.kx.people.ContactUtil;

import java.util.List;

public class RecoveryAccountSelectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    final private String logTag = "RecoveryAccountSelectAdapter";

    Context context = null;

    LayoutInflater inflater = null;

    List accounts = null;

    /**
     * Starts at 0, so the first account already counts as selected: if its flag is false in the
     * list passed in, tapping it changes nothing. The value -1 means no selection and skips
     * clearing a previous flag.
     */
    int selectedIndex = 0;

    public RecoveryAccountSelectAdapter(Context context, List accounts) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    public AccountItem getAccount(int i) {
        return (AccountItem) accounts.get(i);
    }

    @Override
    public int getCount() {
        return (accounts != null) ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getAccount(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecoveryAccountViewHolder holder;
        AccountItem item = getAccount(i);
        if (view == null) {
            holder = new RecoveryAccountViewHolder();
            view = inflater.inflate(R.layout.recovery_account_select_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.text_account_name);
            holder.balanceText = (TextView) view.findViewById(R.id.text_account_balance);
            holder.selectRadio = (RadioButton) view.findViewById(R.id.radio_select);
            view.setTag(holder);
        } else {
            holder = (RecoveryAccountViewHolder) view.getTag();
        }

        // An item without an account is shown with an empty name passed to
        // ContactUtil.getAccountDisplayName.
        String name = "";
        if (item.account != null) {
            name = item.account.name;
        }
        holder.nameText.setText(ContactUtil.getAccountDisplayName(context, name));
        holder.balanceText.setText(context.getString(
                R.string.recovery_account_number, Integer.valueOf(item.type)));
        holder.selectRadio.setChecked(item.selected);
        holder.selectRadio.setSelected(item.selected);
        // The index tag and a fresh listener are set on each bind, since a recycled row may now
        // show a different account.
        holder.selectRadio.setTag(Integer.valueOf(i));
        holder.selectRadio.setOnClickListener(new RecoveryAccountClickListener(this));
        return view;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (i != selectedIndex) {
            // Clear the old flag before setting the new one so only one account stays selected.
            if (selectedIndex != -1) {
                ((AccountItem) accounts.get(selectedIndex)).selected = false;
            }
            ((AccountItem) accounts.get(i)).selected = true;
            selectedIndex = i;
            notifyDataSetChanged();
        }
    }
}
