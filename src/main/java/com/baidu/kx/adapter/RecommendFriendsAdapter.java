/*
 * Backs a list of recommendation and card-exchange messages: each row gets a holder, and the
 * message type plus its status code decide which of the exchange, agree or delete buttons or the
 * waiting text is visible. Every row control sends clicks to this adapter's onClick, which reads
 * the row position and holder back from view tags stored under two negative keys. An exchange tap
 * remembers the tapped view in currentView, and sendCurrentExchange and showExchangeAccepted later
 * act on that same view. Deleting stores a status, removes the item from the shared list, adjusts
 * trailingCount and finishes the hosting Activity once the list is empty. Avatars are decoded from
 * the photo directory, rounded and cached per key through soft references.
 */
package com.baidu.kx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.contacts.VCardDetailActivity;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.ContactCardMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.NoticeCardMessage;
import com.baidu.kx.chat.RecommendMessage;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFriendsAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "RecommendFriendsListAdapter";

    /**
     * Key under which every clickable row control stores its list position as an Integer; each
     * click handler reads it back.
     */
    private static final int TAG_KEY_POSITION = -1;

    /**
     * Key under which every clickable row control stores the row's holder, so click handlers can
     * change visibilities without searching the view tree.
     */
    private static final int TAG_KEY_HOLDER = -2;

    /**
     * Request code that openCardDetail passes to startActivityForResult.
     */
    public static int REQUEST_CODE_ONE = 100000;

    public static int REQUEST_CODE_TWO = 100001;

    public static int REQUEST_CODE_THREE = 100002;

    private Context context;

    private LayoutInflater inflater;

    /**
     * The list passed to the constructor, kept as the same reference; onDeleteClick removes items
     * from it directly.
     */
    private List messages;

    /**
     * Maps an avatar key (getAvatarMd5 or the vCard avatar URL) to a SoftReference holding the
     * rounded bitmap; a cleared reference makes loadAvatarBitmap decode the file again.
     */
    private Map bitmapCache = new HashMap();

    /**
     * Number of rows at the end of the list that show the bottom divider. For example, with 10
     * rows and trailingCount 3, positions 7, 8 and 9 show it; with 0, no row does.
     */
    private int trailingCount;

    /**
     * The toasts are created once and reused; each is cancelled before show, so a repeated tap
     * restarts it instead of queueing a second one.
     */
    private Toast networkToast = null;

    private Toast loginToast = null;

    private Toast deleteToast = null;

    /**
     * Loading dialog, created on the first exchange tap that passes the network and login checks;
     * it stays up until dismissExchangeDialog runs.
     */
    private Dialog exchangeDialog = null;

    /**
     * Static, so it outlives any single adapter instance: the card that VCardDetailActivity shows.
     */
    public static VCardInfo pendingContact = null;

    /**
     * Exchange button last tapped. Because getView rewrites tags on every bind, the position read
     * from it later is that of whatever row the view shows at that moment.
     */
    private View currentView;

    private Chat2 chatSession;

    public RecommendFriendsAdapter(List messages, Chat2 chatSession, Context context) {
        this.messages = messages;
        this.context = context;
        this.chatSession = chatSession;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the rounded avatar for a card message, or null for a null message, an empty key or a
     * missing file. The key names both the cache entry and the file pic_<key>.jpg in
     * Util.getPhotoDir(). A live cached bitmap is returned at once; otherwise the file is decoded,
     * rounded with ContactUtil.toRoundedBitmap(…, 15) and cached.
     */
    private Bitmap loadAvatarBitmap(KxVCardMessage kxVCardMessage) {
        String md5 = null;
        String picPath = null;
        Bitmap bitmap = null;
        if (kxVCardMessage != null) {
            if (kxVCardMessage instanceof RecommendMessage) {
                md5 = ((RecommendMessage) kxVCardMessage).getAvatarMd5();
            } else if (kxVCardMessage.getVCard() != null) {
                md5 = kxVCardMessage.getVCard().getAvatarUrl();
            }
            if (Util.isNotEmpty(md5)) {
                if (bitmapCache.containsKey(md5)) {
                    SoftReference reference = (SoftReference) bitmapCache.get(md5);
                    // A cleared reference falls through to decoding the file again.
                    if (reference.get() != null) {
                        return (Bitmap) reference.get();
                    }
                }
                picPath = Util.getPhotoDir() + "/pic_" + md5 + ".jpg";
            }
            if (Util.isNotEmpty(picPath)) {
                File outFile = new File(picPath);
                if (outFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(picPath);
                }
            }
        }

        if (bitmap != null) {
            SoftReference reference = new SoftReference(bitmap);
            Bitmap temp = (reference != null && reference.get() != null) ? (Bitmap) reference.get() : bitmap;
            // Only the rounded copy is cached and returned; temp keeps it strongly reachable, so
            // the reread two lines below still yields it.
            temp = ContactUtil.toRoundedBitmap(temp, 15);
            reference = new SoftReference(temp);
            bitmapCache.put(md5, reference);
            bitmap = (Bitmap) reference.get();
        }
        return bitmap;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casts assume every item is a ChatMessage, and bindItemView further assumes a
        // KxVCardMessage.
        ChatMessage chatMessage = (ChatMessage) messages.get(position);
        // Only createItemView sets the holder tag, so a convertView must come from this adapter.
        if (convertView == null) {
            convertView = createItemView();
        }
        RecommendViewHolder holder = (RecommendViewHolder) convertView.getTag();
        bindItemView(position, chatMessage, holder);
        // Tags are rewritten on every bind because a recycled row still carries the position of
        // the item it showed before.
        bindButtonTags(position, holder);
        return convertView;
    }

    /**
     * Sets the divider, avatar, texts and the visible action widget. NoticeCardMessage and
     * ContactCardMessage statuses not handled here leave the visibilities untouched, so a recycled
     * row keeps those of its previous item.
     */
    private void bindItemView(int position, ChatMessage chatMessage, RecommendViewHolder holder) {
        if (position >= getCount() - trailingCount) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }

        KxVCardMessage kxVCardMessage = (KxVCardMessage) chatMessage;
        holder.avatar.setImageBitmap(loadAvatarBitmap(kxVCardMessage));
        if (chatMessage instanceof RecommendMessage) {
            RecommendMessage recommendMessage = (RecommendMessage) chatMessage;
            holder.nameText.setText(recommendMessage.getName());
            holder.statusText.setText(recommendMessage.getReason());
            // 2048 is the status showExchangeAccepted stores, so a row already asked for exchange
            // shows only the waiting text on later binds.
            if (recommendMessage.getStatus() == 2048) {
                holder.waitingText.setVisibility(View.VISIBLE);
                holder.exchangeButton.setVisibility(View.GONE);
                holder.agreeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.exchangeButton.setVisibility(View.VISIBLE);
                holder.agreeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.waitingText.setVisibility(View.GONE);
            }
        } else if (chatMessage instanceof NoticeCardMessage) {
            NoticeCardMessage cardMessage = (NoticeCardMessage) chatMessage;
            holder.nameText.setText(cardMessage.getVCard().getName());
            // -1 shows the agree button for an incoming request; 512, stored by onAgreeClick,
            // shows the button that onClick routes to onDetailClick.
            if (cardMessage.getStatus() == -1) {
                holder.statusText.setText(R.string.exchange_card_inquire);
                holder.agreeButton.setVisibility(View.VISIBLE);
                holder.exchangeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.waitingText.setVisibility(View.GONE);
            } else if (cardMessage.getStatus() == 512) {
                holder.statusText.setText(context.getResources().getString(R.string.exchange_card_agree_inquire));
                holder.agreeButton.setVisibility(View.GONE);
                holder.exchangeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.waitingText.setVisibility(View.GONE);
            }
        } else if (chatMessage instanceof ContactCardMessage) {
            ContactCardMessage cardMessage = (ContactCardMessage) chatMessage;
            holder.nameText.setText(cardMessage.getVCard().getName());
            holder.statusText.setText(context.getResources().getString(R.string.exchange_card_agree_inquire));
            if (cardMessage.getStatus() == -1) {
                holder.agreeButton.setVisibility(View.GONE);
                holder.exchangeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.waitingText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All four controls carry position and holder and share this adapter as their listener;
     * onClick tells them apart by view id.
     */
    private void bindButtonTags(int position, RecommendViewHolder holder) {
        holder.contentLayout.setTag(TAG_KEY_POSITION, new Integer(position));
        holder.contentLayout.setTag(TAG_KEY_HOLDER, holder);
        holder.contentLayout.setOnClickListener(this);

        holder.exchangeButton.setTag(TAG_KEY_POSITION, new Integer(position));
        holder.exchangeButton.setTag(TAG_KEY_HOLDER, holder);
        holder.exchangeButton.setOnClickListener(this);

        holder.deleteButton.setTag(TAG_KEY_POSITION, new Integer(position));
        holder.deleteButton.setTag(TAG_KEY_HOLDER, holder);
        holder.deleteButton.setOnClickListener(this);

        holder.agreeButton.setTag(TAG_KEY_POSITION, new Integer(position));
        holder.agreeButton.setTag(TAG_KEY_HOLDER, holder);
        holder.agreeButton.setOnClickListener(this);
    }

    /**
     * Inflates the row with no parent, finds each widget once and stores them in a new holder set
     * as the row's tag, which getView reads back.
     */
    private View createItemView() {
        View convertView = inflater.inflate(R.layout.recommend_friends_list_item, null);
        RecommendViewHolder holder = new RecommendViewHolder(this);
        holder.avatar = (ImageView) convertView.findViewById(R.id.icon_avatar);
        holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.item_container);
        holder.deleteButton = (Button) convertView.findViewById(R.id.button_delete);
        holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
        holder.statusText = (TextView) convertView.findViewById(R.id.text_content);
        holder.bottomDivider = (ImageView) convertView.findViewById(R.id.line_divider);
        holder.exchangeButton = (Button) convertView.findViewById(R.id.button_exchange);
        holder.agreeButton = (Button) convertView.findViewById(R.id.button_agree);
        holder.waitingText = (TextView) convertView.findViewById(R.id.text_exchange);

        // The row root is not clickable; taps arrive through the item_container listener and the
        // buttons set in bindButtonTags.
        convertView.setClickable(false);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A tap on item_container runs onDeleteClick and a tap on button_delete runs
        // onDetailClick; any other id does nothing.
        switch (v.getId()) {
            case R.id.item_container:
                onDeleteClick(v);
                break;

            case R.id.button_exchange:
                onExchangeClick(v);
                break;

            case R.id.button_delete:
                onDetailClick(v);
                break;

            case R.id.button_agree:
                onAgreeClick(v);
                break;
        }
    }

    /**
     * The cast assumes the agree button belongs to a NoticeCardMessage row, the only type for
     * which bindItemView shows it (status -1). The row switches at once to the layout that status
     * 512 gives in bindItemView. The agreement is sent with the card's phone, the card is saved as
     * a contact and a toast names the person.
     */
    private void onAgreeClick(View v) {
        int pos = (Integer) v.getTag(TAG_KEY_POSITION);
        NoticeCardMessage message = (NoticeCardMessage) messages.get(pos);
        RecommendViewHolder holder = (RecommendViewHolder) v.getTag(TAG_KEY_HOLDER);
        holder.statusText.setText(context.getResources().getString(R.string.exchange_card_agree_inquire));
        holder.agreeButton.setVisibility(View.GONE);
        holder.exchangeButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.waitingText.setVisibility(View.GONE);
        MessageManager.getInstance().setMessageStatus(message, 512, null);
        MessageManager.getInstance().sendVCardAgree(chatSession, message.getFrid(),
                message.getVCard().getPhone());
        VCardInfo card = message.getVCard();
        // The avatar is attached before saveContact so the saved contact carries it; it may be
        // null when no avatar file exists.
        card.setPhoto(loadAvatarBitmap(message));

        ContactManager.getInstance().saveContact(card);

        KxLog.logVerbose(TAG, "doAgreeButtonClick  saveContactWithKxCard" + card);
        String agreeSuccessInfo = context.getResources().getString(
                R.string.exchange_card_inquire_success, ((NoticeCardMessage) message).getVCard()
                        .getName());
        Toast.makeText(context, agreeSuccessInfo, Toast.LENGTH_SHORT).show();

        KxLog.logDebug(TAG, "doAgreeButtonClick view pos = " + pos + " message = " + message);
    }

    private void onExchangeClick(View v) {
        // Set before the checks, so it changes even when a toast stops the exchange.
        currentView = v;
        if (!Util.isNetworkAvailable(context)) {
            if (networkToast == null) {
                networkToast = Toast.makeText(context, R.string.state_connect_nonetwork,
                        Toast.LENGTH_SHORT);
            }
            networkToast.cancel();
            networkToast.show();
        } else if (!UserManager.getInstance().isConnected()) {
            if (loginToast == null) {
                loginToast = Toast.makeText(context, R.string.msg_exchange_VCard_Ioffline,
                        Toast.LENGTH_SHORT);
            }
            loginToast.cancel();
            loginToast.show();
        } else {
            if (exchangeDialog == null) {
                exchangeDialog = Util.createLoadingDialog(context, R.string.exchange_card_uploading);
                exchangeDialog.setCancelable(true);
            }
            // Dismissing first means a dialog that is still showing is closed and shown again
            // rather than shown twice.
            dismissExchangeDialog();
            exchangeDialog.show();
            sendCurrentExchange();
            KxLog.logDebug(TAG, "doExchangeButtonClick ");
        }
    }

    /**
     * Stores status 4096, removes the item and keeps the divider on the same final rows. Example:
     * 5 rows with trailingCount 2; deleting position 4 leaves 4 rows with trailingCount 1, so only
     * position 3 shows the divider.
     */
    private void onDeleteClick(View v) {
        int pos = (Integer) v.getTag(TAG_KEY_POSITION);
        KxMessage m = (KxMessage) messages.get(pos);
        MessageManager.getInstance().setMessageStatus(m, 4096, null);
        // Checked before removal, because getCount drops by one afterwards.
        if (pos >= getCount() - trailingCount) {
            trailingCount -= 1;
        }
        messages.remove(pos);
        // context must be an Activity here, as it must in openCardDetail.
        if (messages.size() == 0) {
            ((Activity) context).finish();
        } else {
            notifyDataSetInvalidated();
        }

        if (deleteToast == null) {
            deleteToast = Toast.makeText(context, R.string.Suc_delete_mycard_item,
                    Toast.LENGTH_SHORT);
        }
        deleteToast.cancel();
        deleteToast.show();

        // The message is deleted after status 4096 is set, and the result is only logged.
        MessageManager.getInstance().deleteMessage(m, new DeleteMessageCallback(this));
    }

    /**
     * Opens the device contact when the card's phone already matches one, otherwise the card's own
     * detail screen. A NoticeCardMessage needs a vCard with a non-empty phone or nothing opens;
     * ContactCardMessage has no such check, and other types do nothing.
     */
    private void onDetailClick(View v) {
        int pos = (Integer) v.getTag(TAG_KEY_POSITION);
        ChatMessage message = (ChatMessage) messages.get(pos);
        if (message instanceof NoticeCardMessage) {
            NoticeCardMessage m = (NoticeCardMessage) message;
            if (m.getVCard() != null && Util.isNotEmpty(m.getVCard().getPhone())) {
                if (ContactManager.getInstance().findContactByPhone(m.getVCard().getPhone()) != null) {
                    Util.openContactDetail(context, m.getVCard().getPhone());
                } else {
                    openCardDetail(m.getVCard());
                }
            }
        } else if (message instanceof ContactCardMessage) {
            ContactCardMessage m = (ContactCardMessage) message;
            if (ContactManager.getInstance().findContactByPhone(m.getVCard().getPhone()) != null) {
                Util.openContactDetail(context, m.getVCard().getPhone());
            } else {
                openCardDetail(m.getVCard());
            }
        }
    }

    /**
     * A card whose number is not in the phone shows in VCardDetailActivity; its edit and reload
     * answer REQUEST_CODE_TWO and REQUEST_CODE_THREE.
     */
    private void openCardDetail(VCardInfo card) {
        // The Intent carries no extras; the card travels only through the static pendingContact,
        // which is set before the start.
        pendingContact = card;
        ((Activity) context).startActivityForResult(new Intent(context, VCardDetailActivity.class), REQUEST_CODE_ONE);
    }

    /**
     * Sends a vCard inquiry to the friend of the remembered row; it does nothing when no exchange
     * view is remembered or when that row's item is not a RecommendMessage.
     */
    public void sendCurrentExchange() {
        if (currentView == null) {
            KxLog.logVerbose(TAG, "mCurrentItemView = null");
            return;
        }

        int pos = (Integer) currentView.getTag(TAG_KEY_POSITION);
        Object message = messages.get(pos);
        if (message instanceof RecommendMessage) {
            RecommendMessage m = (RecommendMessage) message;
            MessageManager.getInstance().sendVCardInquire(chatSession, m.getFrid());
        }
    }

    /**
     * Takes effect on the next bind; no data-change notification is sent here.
     */
    public void setTrailingCount(int count) {
        trailingCount = count;
    }

    /**
     * Switches the remembered row to the waiting layout and stores status 2048, which bindItemView
     * renders the same way on later binds, then shows a toast with the friend's name. The cast
     * assumes the remembered row still holds a RecommendMessage.
     */
    public void showExchangeAccepted() {
        if (currentView == null) {
            KxLog.logVerbose(TAG, "mCurrentItemView = null");
            return;
        }

        int pos = (Integer) currentView.getTag(TAG_KEY_POSITION);
        KxMessage message = (KxMessage) messages.get(pos);
        RecommendViewHolder holder = (RecommendViewHolder) currentView.getTag(TAG_KEY_HOLDER);
        holder.waitingText.setVisibility(View.VISIBLE);
        holder.exchangeButton.setVisibility(View.GONE);
        holder.agreeButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);

        MessageManager.getInstance().setMessageStatus(message, 2048, null);
        String exchangingInfo = context.getResources().getString(
                R.string.exchange_card_inquired,
                ((RecommendMessage) message).getName());
        Toast.makeText(context, exchangingInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing if the dialog was never created or is not showing.
     */
    public void dismissExchangeDialog() {
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            exchangeDialog.dismiss();
        }
    }

    /**
     * False when no exchange has created the dialog yet.
     */
    public boolean isExchangeDialogShowing() {
        return exchangeDialog != null ? exchangeDialog.isShowing() : false;
    }


}
