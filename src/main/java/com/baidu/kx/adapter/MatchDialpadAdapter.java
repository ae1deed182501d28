/*
 * Backs the dialpad match list. setItems loads matched ContactMatchItem rows and the typed
 * keyword; getView binds each row with highlighting, a status icon and a photo; the click handlers
 * act on the row's contact. The scroll callbacks toggle a shared scrolling flag that getView reads
 * to skip photos while the list moves, and finishing a scroll redraws the rows with photos. A long
 * press opens an option dialog whose taps go to ContactOptionClickListener, which reads this
 * adapter's context field.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.controls.IAdapterScrollListener;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MatchDialpadAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        IAdapterScrollListener {
    private static final String TAG = "MatchDialpadAdapter";

    private LayoutInflater inflater = null;
    /**
     * Raw list whose entries getView and both click handlers cast to ContactMatchItem, so it must
     * hold nothing else.
     */
    private List items = null;
    /**
     * Package-visible so ContactOptionClickListener can reach it.
     */
    Context context = null;
    /**
     * True between onScrollStarted and onScrollFinished; while it is set, getView shows the
     * placeholder instead of the contact photo.
     */
    protected boolean scrolling = false;

    private int highlightColor;
    private String keyword;

    private Drawable placeholderDrawable;

    public MatchDialpadAdapter(Context ct) {
        inflater = LayoutInflater.from(ct);
        context = ct;
        items = new ArrayList();

        Resources resources = context.getResources();
        placeholderDrawable = resources
                .getDrawable(R.drawable.contact_listview_head_portrait);

        highlightColor = context.getResources().getColor(
                R.color.focused_highlight_text_dark);
    }

    /**
     * Copies newItems so later changes to the caller's list do not reach the adapter; null clears
     * the current list instead. This method does not call notifyDataSetChanged itself.
     */
    public void setItems(List newItems, String keyword) {
        if (newItems != null) {
            items = new ArrayList(newItems);
        } else {
            items.clear();
        }

        this.keyword = keyword;
    }

    @Override
    public void onScrollStarted() {
        KxLog.logVerbose(TAG, "onScrollStateFling");
        scrolling = true;
    }

    @Override
    public void onScrollFinished() {
        KxLog.logVerbose(TAG, "onScrollStateIdle");
        scrolling = false;
        // Rebinds the visible rows so the photos skipped during the scroll are now shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, return null rather than throwing.
        if (position >= 0 && items.size() > position) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialer_match_list_item,
                    null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.actionButton = (ImageButton) convertView
                    .findViewById(R.id.action);

            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.icon_status);

            // The holder is stored under the R.id.action key, and the else branch reads recycled
            // views back with that same key.
            convertView.setTag(R.id.action, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.action);
        }

        ContactMatchItem item = (ContactMatchItem) items.get(position);

        // rank tells which field the keyword matched: rank 1 highlights the name and rank 2
        // highlights the number below; any other rank shows both as plain text.
        if (1 == ((ContactMatchItem) items.get(position)).rank) {
            holder.nameView.setText(item.buildHighlight(keyword, highlightColor));
        } else {
            holder.nameView.setText(item.getName());
        }

        String number;
        if (2 == item.rank) {
            SpannableStringBuilder ssb = item.buildHighlight(keyword,
                    highlightColor);
            // The plain text of the highlighted span is kept so that the contact manager lookup
            // below gets a String without spans.
            number = "" + ssb;
            holder.numberView.setText(ssb);
        } else {
            number = item.getPinyin();
            holder.numberView.setText(number);
        }

        // The status icon depends on how the number is known to the contact manager
        holder.statusIcon.setVisibility(View.INVISIBLE);
        // A count of 1 shows the dou icon and 2 the qian icon; any other count leaves the icon
        // hidden. Resetting it to INVISIBLE first stops a recycled row from keeping the previous
        // row's icon.
        int i = ContactManager.getInstance().getCountByPhone(number);
        switch (i) {
            case 1:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.dou);
                break;
            case 2:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.qian);
                break;
            default:
                break;
        }

        Bitmap photo = item.getPhoto(context);
        // While scrolling, the photo is fetched but not shown. The placeholder background with a
        // null bitmap stays until onScrollFinished rebinds the row.
        if (!scrolling && photo != null) {
            holder.actionButton.setImageBitmap(photo);
        } else {
            holder.actionButton.setBackgroundDrawable(placeholderDrawable);
            holder.actionButton.setImageBitmap(null);
        }

        return convertView;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View arg1, int pos,
                                   long id) {

        // Every path returns true, which consumes the long press so onItemClick does not also fire
        // for it.
        ContactMatchItem contact = (ContactMatchItem) items.get(pos);
        if (contact == null || contact.getName() == null) {
            return true;
        }
        LayoutInflater from = LayoutInflater.from(context);
        View view = from.inflate(R.layout.contact_option_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.ContactDetailDialog);
        dialog.setContentView(view);
        dialog.show();

        TextView name = (TextView) view.findViewById(R.id.dialog_title);
        name.setText(contact.getName());

        String[] optional = null;

        // The array order must match the switch in ContactOptionClickListener. A selected contact
        // gets a remove-favorite label at index 3 and a fifth entry for call forwarding.
        if (!contact.isSelected()) {
            optional = new String[]{context.getString(R.string.sms),
                    context.getString(R.string.call),
                    context.getString(R.string.contact_detail),
                    context.getString(R.string.add_favorites)};

        } else {
            optional = new String[]{context.getString(R.string.sms),
                    context.getString(R.string.call),
                    context.getString(R.string.contact_detail),
                    context.getString(R.string.contact_un_collect),
                    context.getString(R.string.contact_call_forwarding)};
        }

        view.findViewById(R.id.list_divider).setVisibility(View.GONE);
        view.findViewById(R.id.list_container).setVisibility(View.VISIBLE);

        ListView list = (ListView) view.findViewById(R.id.list_view);
        list.setAdapter(new ArrayAdapter<String>(context,
                R.layout.dialog_item_layout, R.id.item_title, optional));
        list.setOnItemClickListener(new ContactOptionClickListener(this,
                contact, dialog));

        dialog.findViewById(R.id.confirm_btn).setOnClickListener(
                new ContactOptionConfirmClickListener(this, dialog));
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View arg1, int pos, long id) {
        ContactMatchItem contact = (ContactMatchItem) items.get(pos);
        // A null pinyin is logged but is still passed to Util.sendSms.
        String pinyin = contact.getPinyin();
        if (pinyin == null) {
            KxLog.logVerbose(TAG, "open contact detail failed!");
        }
        Util.sendSms(context, pinyin);

    }

}
