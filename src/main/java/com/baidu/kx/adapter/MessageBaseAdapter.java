/*
 * Shared base for message list adapters. getView inflates or reuses a message_list_item row,
 * caches its views, label texts and colours in a MessageViewHolder, and hands it to the subclass's
 * bindHolder. The adapter is also the list's item click, long click and checkbox listener, and
 * forwards each event to an abstract hook: onItemClicked, onItemLongPressed or onItemChecked. A
 * long press opens a MessageActionDialog only when multi-select is off. onScrollStarted and
 * onScrollFinished toggle the scrolling flag, and a finished scroll redraws the list.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.controls.IAdapterScrollListener;
import com.baidu.kx.controls.SimCardTagView;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;

import java.lang.ref.SoftReference;
import java.util.List;

public abstract class MessageBaseAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CompoundButton.OnCheckedChangeListener, IAdapterScrollListener {

    private static String TAG = "MessageBaseAdapter";

    protected Context context;

    protected LayoutInflater inflater;

    /**
     * Left to subclasses; this class never changes it.
     */
    protected int selectedCount = 0;

    /**
     * Fixed at construction. It decides whether rows get a checkbox listener and whether a long
     * press opens the action dialog.
     */
    private boolean multiSelectEnabled = false;

    protected OnSelectedChangedListener selectedListener;

    /**
     * Set through setSelectAllMode; this class never reads it.
     */
    private boolean selectAllMode = false;

    /**
     * Optional; notifyListCount does nothing while it is null.
     */
    private MessageBaseAdapter.MessageListCountListener countListener;

    /**
     * True between onScrollStarted and onScrollFinished; subclasses can read it while binding
     * rows.
     */
    protected boolean scrolling = false;

    public void notifyListCount(boolean show) {
        if (countListener != null) {
            countListener.onListCountChanged(show);
        }
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        selectedListener = listener;
    }

    /**
     * Reports this adapter as the source; does nothing without a listener.
     */
    public void notifySelectionChanged(Object data, boolean selected,
            int selectedCount, int totalCount) {
        if (selectedListener != null) {
            selectedListener.onSelectionChanged(this, data, selected,
                    selectedCount, totalCount);
        }
    }

    /**
     * Subclass hook that attaches the row's menu to the dialog.
     */
    protected abstract void bindHolderMenu(View convertView,
            MessageActionDialog actionDialog);

    public MessageBaseAdapter(Context context, boolean multiSelected) {
        this(context, multiSelected, null);
    }

    /**
     * multiSelected cannot be changed later, and the listener may be null.
     */
    public MessageBaseAdapter(Context context,
            boolean multiSelected, MessageBaseAdapter.MessageListCountListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        multiSelectEnabled = multiSelected;
        countListener = listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Subclass hook that fills a row for its position; the holder is never null here.
     */
    protected abstract void bindHolder(View convertView, MessageViewHolder holer, int position);

    // Message type 5 uses the subtitle label, all others the status label.
    protected void bindLabel(MessageViewHolder holder, int messageType, int status, int box) {
        switch (messageType) {
            case 5:
                bindSubtitle(holder, status, box);
                break;

            default:
                bindStatusLabel(holder, status, box);
                break;
        }
    }

    /**
     * Unless status is 1, the box code picks the label: 0 plain text, 16 sent, 32 muted, 128
     * warning in the warning colour, and 256 failed. Box 8 and unknown codes leave the text empty,
     * which hides the label. Status 1 hides it whatever the box is.
     */
    protected void bindSubtitle(MessageViewHolder holder, int status, int box) {
        String str = "";
        int color = 0;
        if (status != 1) {
            switch (box) {

                case 0:
                    str = holder.textPlain;
                    color = holder.colorDefault;
                    break;

                case 8:
                    color = holder.colorPlain;
                    break;

                case 16:
                    str = holder.textSent;
                    color = holder.colorDefault;
                    break;

                case 32:
                    str = holder.textMuted;
                    color = holder.colorDefault;
                    break;

                case 128:
                    str = holder.textWarning;
                    color = holder.colorWarning;
                    break;

                case 256:
                    str = holder.textFailed;
                    color = holder.colorDefault;
                    break;

                default:
                    break;
            }
        }
        // Empty text hides the label, so a reused row does not keep an old one.
        if (str.length() > 0) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setTextColor(color);

            holder.labelView.setText(str);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    /**
     * Status 3 shows the draft label in the draft colour and status 5 the warning label in the
     * warning colour; any other status hides it. box is not read here.
     */
    protected void bindStatusLabel(MessageViewHolder holder, int status, int box) {
        String str = "";
        int color = 0;
        switch (status) {
            case 3:
                str = holder.textDraft;
                color = holder.colorDraft;
                break;

            case 5:
                str = holder.textWarning;
                color = holder.colorWarning;
                break;

            default:
                break;
        }
        if (str.length() > 0) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setTextColor(color);

            holder.labelView.setText(str);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    public void setSelectAllMode(boolean flag) {
        selectAllMode = flag;
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    public abstract List getDataList();

    public abstract void setDataList(List dataList);

    public abstract List getSelectedItems();

    public abstract int getItemCount();

    /**
     * Views and resource strings are looked up only when a new row is inflated; reused rows take
     * them from the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;
        MessageViewHolder holder;
        if (convertView == null) {
            contentView = inflater.inflate(R.layout.message_list_item, null);
            holder = new MessageViewHolder();
            holder.titleView = (TextView) contentView.findViewById(R.id.text_title);
            holder.subtitleView = (TextView) contentView.findViewById(R.id.text_subtitle);
            holder.dateView = (TextView) contentView.findViewById(R.id.text_date);
            holder.statusView = (TextView) contentView.findViewById(R.id.text_status);
            holder.simCardTag = (SimCardTagView) contentView.findViewById(R.id.sim_card_tag);
            holder.menuButton = (ImageButton) contentView
                    .findViewById(R.id.button_menu);
            holder.summaryView = (TextView) contentView
                    .findViewById(R.id.text_summary);
            holder.labelView = (TextView) contentView.findViewById(R.id.text_label);
            holder.iconView = (ImageView) contentView.findViewById(R.id.button_contact);
            holder.statusIcon = (ImageView) contentView.findViewById(R.id.contact_status_icon);
            holder.typeIconView = (ImageView) contentView.findViewById(R.id.msgtimage);
            // Only multi-select rows get their checkbox and listener; otherwise holder.checkBox
            // stays null, which bindHolder must allow for.
            if (multiSelectEnabled) {
                holder.checkBox = (CheckBox) contentView.findViewById(R.id.message_checkbox);
                holder.checkBox.setOnCheckedChangeListener(this);
            }
            // Label texts and colours are read once per inflated row, so the bind methods can use
            // them without resource lookups.
            Resources resources = context.getResources();
            holder.textPlain = resources.getString(R.string.mms_secret_text);
            holder.textMuted = resources.getString(R.string.mms_muted_text);
            holder.textFailed = resources.getString(R.string.mms_failed_text);
            holder.textWarning = resources.getString(R.string.mms_warning_text);
            holder.textDraft = resources.getString(R.string.mms_draft_text);
            holder.textSent = resources.getString(R.string.mms_sent_text);
            holder.textUnused = resources.getString(R.string.mms_unused_text);
            holder.colorPlain = resources.getColor(R.color.color_blackplane);
            holder.colorWarning = resources.getColor(R.color.mms_warning);
            holder.colorDefault = resources.getColor(R.color.default_text_color);
            holder.colorDraft = resources.getColor(R.color.mms_draft);
            holder.count = resources.getString(R.string.msg_type_mms);
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (MessageViewHolder) contentView.getTag();
        }

        bindHolder(contentView, holder, position);

        return contentView;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every row checkbox shares this listener, so onItemChecked must tell rows apart by the
        // button passed to it.
        onItemChecked(buttonView, isChecked);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(view, position);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode it returns false, so the long press is not consumed and no dialog
        // opens.
        if (!isMultiSelectEnabled()) {
            KxStatisticsLog.increment("msg_longmn");
            MessageActionDialog actionDialog = new MessageActionDialog(this);
            // The subclass fills the dialog for this position before it is shown.
            onItemLongPressed(actionDialog, position);
            actionDialog.show();
            return true;
        }
        return false;
    }

    public abstract void selectAll(boolean selected);

    @Override
    public void onScrollStarted() {
        KxLog.logVerbose(TAG, "onScrollStateFling");
        scrolling = true;
    }

    @Override
    public void onScrollFinished() {
        KxLog.logVerbose(TAG, "onScrollStateIdle");
        scrolling = false;
        // Redraws the rows once scrolling stops, so rows bound during the scroll are bound again
        // with scrolling false.
        notifyDataSetChanged();
    }

    protected abstract void onItemClicked(View view, int position);

    protected abstract void onItemLongPressed(MessageActionDialog actionDialog, int position);

    protected abstract void onItemChecked(CompoundButton button, boolean checked);

    /**
     * The views of one message or conversation row, looked up once in getView and kept as the
     * row's tag, with the label texts and colours.
     */
    public static class MessageViewHolder {
        TextView titleView, subtitleView, dateView, statusView, summaryView, labelView;
        SimCardTagView simCardTag;
        ImageButton menuButton;
        ImageView iconView, statusIcon, typeIconView;
        CheckBox checkBox;
        /**
         * Label texts that bindSubtitle and bindStatusLabel choose from.
         */
        String textPlain, textMuted, textFailed, textWarning, textDraft, textSent, textUnused;
        /**
         * Colours paired with those labels.
         */
        int colorPlain, colorWarning, colorDefault, colorDraft;
        /**
         * The avatar shown in iconView, soft so that it can be reclaimed.
         */
        SoftReference imageRef;
        /**
         * What an MMS row without a subject shows.
         */
        String count;
    }

    /**
     * Receives the flag passed to notifyListCount, which says whether the list count should be
     * shown.
     */
    public interface MessageListCountListener {
        void onListCountChanged(boolean count);
    }
}
