/*
 * Drives a dialpad grid and the number typed on it. getView shifts the bottom row by mode, so one
 * twelve-cell grid shows three key sets, and each key's tag holds its shifted index. onClick and
 * onLongClick edit the shared number according to mode, then bump numberVersion and start a
 * ContactMatchService task. onMatchResult forwards the results, together with lastKeyCode, to the
 * ClickMatchListener. After release nulls the context, listener and service, init must run again
 * before any further use.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.media.ToneGenerator;
import android.telephony.PhoneNumberUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.controls.DialerButton;
import com.baidu.kx.service.contact.ContactMatchService;
import com.baidu.kx.service.contact.ContactMatchService.ClickMatchListener;
import com.baidu.kx.service.contact.ContactMatchService.ContactMatchListener;
import com.baidu.kx.service.contact.MatchRequest;
import com.baidu.sim.util.KxLog;

import java.util.List;

public class MatchPanelAdapter extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener, ContactMatchListener {

    private static final String TAG = "MatchPanel_Adapter";

    /**
     * Twelve grid cells: nine shared digit keys plus one bottom row of three, which getView picks
     * by mode.
     */
    private static int itemCount = 12;

    /**
     * Takes the values 0, 1 or 2. It selects the bottom-row key set (indexes 9–11, 12–14 or 15–17)
     * and how onClick edits the number. Mode 2 requires the context to be a
     * Baidukx_NewMsgActivity.
     */
    private int mode = 0;

    Context context = null;

    protected ClickMatchListener clickListener = null;

    private String number = "";

    private ContactMatchService matchService;

    /**
     * Incremented on every match request and sent as that request's cookie; onMatchResult only
     * logs the cookie.
     */
    private int numberVersion = 0;

    /**
     * Key code of the last key handled, which is passed along with match results. setNumber sets
     * it to -1 when the number is set to an empty string.
     */
    private int lastKeyCode = 0;

    private LayoutInflater inflater = null;

    private ToneGenerator toneGenerator;

    private float buttonHeight = 54f;
    /**
     * Set only around the nested onClick call in onLongClick, so that the key appends "+" instead
     * of its label.
     */
    private boolean longPressed = false;

    public MatchPanelAdapter(Context ctx) {
        init(ctx);
    }

    public MatchPanelAdapter(Context ctx, int aMode) {
        mode = aMode;
        init(ctx);
    }

    public void release() {
        context = null;
        clickListener = null;
        matchService = null;
    }

    public void init(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        buttonHeight = context.getResources().getDimension(
                R.dimen.dial_panel_layer_height);
        // Each call to init creates a new ContactMatchService, with this adapter as its result
        // listener.
        matchService = new ContactMatchService(this);
    }

    public void setClickMatchListener(ClickMatchListener listener) {
        clickListener = listener;
    }

    public void setNumber(String newNumber) {
        if (newNumber != null && newNumber.equals("")) {
            lastKeyCode = -1;
        }

        // Only an actual change starts a match, so setting the same number twice issues one
        // request. Separators are stripped before matching.
        if (!newNumber.equals(number)) {
            number = newNumber;

            KxLog.logVerbose(TAG, "notifyNumChanaged: " + number);
            numberVersion++;
            MatchRequest request = new MatchRequest();
            request.number = PhoneNumberUtils.stripSeparators(number);
            request.cookie = numberVersion;
            matchService.startMatchTask(request);
        }

    }

    @Override
    public void onMatchResult(List result, String request,
                              int cookie) {
        KxLog.logDebug(TAG, "onMatchFinish:" + result + ",cookie:" + cookie);
        if (clickListener != null) {
            clickListener.onMatchClick(clickListener, result, request,
                    lastKeyCode);
        }
    }

    /**
     * Replaces only a generator that already exists; when there is none, onClick creates one on
     * the next key press.
     */
    public void refreshToneGenerator() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
            toneGenerator = CallLogUtil.createToneGenerator(context);
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Uses the unshifted position, so items 9–11 give the mode 0 labels whatever the mode.
        return DialerButton.labels[position][0]
                + DialerButton.labels[position][1];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Keys after the third row are shifted by the mode's own bottom row
        if (position > 8) {
            // Example: in mode 1 cell 10 becomes key 13, and in mode 2 it becomes 16; cells 0–8
            // keep their own index.
            position = position + mode * 3;
        }

        DialerButton dialerButton = (DialerButton) convertView;

        int layout;
        // Key 12 (left bottom key in mode 1) uses the zero-key layout, 14 and 17 the
        // disabled-style layout, 15 a second key layout, and every other key the default layout.
        if (position == 12) {
            layout = R.layout.dialpad_key_0;
        } else if (position == 14 || position == 17) {
            layout = R.layout.dialpad_key_disable_1;
        } else if (position == 15) {
            layout = R.layout.dialpad_key2;
        } else {
            layout = R.layout.dialpad_key;
        }

        // A recycled view is reused only if it was inflated from the same layout; otherwise a
        // newly inflated one replaces it.
        if (dialerButton == null || dialerButton.layoutId != layout) {
            dialerButton = (DialerButton) inflater.inflate(layout, null);
            dialerButton.layoutId = layout;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) buttonHeight);
        params.weight = 1.0f;

        dialerButton.setLayoutParams(params);
        // The tag carries the shifted index that onClick and onLongClick read back.
        dialerButton.setTag(new Integer(position));

        dialerButton.setOnClickListener(this);
        dialerButton.setKeyIndex(position);

        // Long press is wired for 14 and 17, which onLongClick treats as delete keys, and for 10,
        // 13 and 16, the middle bottom key of each mode.
        if (position == 14 || position == 17 || position == 10 || position == 13
                || position == 16) {
            dialerButton.setOnLongClickListener(this);
        }

        return dialerButton;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        KxLog.logVerbose(TAG, "matchedContacts onClick: " + position);

        //Except dialButton
        if (12 != position) {

            if (CallLogUtil.shouldVibrate(context)) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            if (toneGenerator == null) {
                toneGenerator = CallLogUtil.createToneGenerator(context);
            }

            CallLogUtil.playDialTone(toneGenerator, position);
        }

        String temp = null;
        // Keys 14 and 17 have no label read, so temp stays null for them. A ";" is dropped when
        // the number is empty or already ends with one, so a separator never leads or repeats.
        if (14 != position && 17 != position) {
            temp = DialerButton.labels[position][0];
            if (temp.equals(";") && (number.endsWith(";") || number.length() == 0)) {
                return;
            }

            //Long press
            if (longPressed) {
                temp = "+";
            }
        }

        switch (mode) {
            case 0:
                number += temp;
                break;
            case 1:
                if (14 == position) {
                    if (number.length() > 0) {
                        number = number.substring(0, number.length() - 1);
                    }
                } else if (12 == position) {
                    if (clickListener != null) {
                        KxLog.logDebug(TAG, "onClick,temp:" + temp
                                + ",mMatchNumber:" + number);
                        // Sends key code 18 with no result and returns before the secret-code
                        // check and any match request.
                        clickListener.onMatchClick(clickListener, null, "",
                                18);
                        return;
                    }
                } else {
                    number += temp;
                }
                break;
            case 2:
                if (17 == position) {
                    // Mode 2 reloads the whole number from the activity's recipient text.
                    number = ((Baidukx_NewMsgActivity) context).getRecipientText();
                } else if (15 == position) {
                    number = number + ";";
                } else {
                    Baidukx_NewMsgActivity activity = (Baidukx_NewMsgActivity) context;
                    // Inserts at the recipient count, clamped to the number's length. Example:
                    // number "12;34" with count 3 and key "5" gives "12;534", then
                    // removeRecipientAt(4) is called.
                    int start = activity.getRecipientCount();
                    if (start > number.length()) {
                        start = number.length();
                    }
                    number = number.substring(0, start) + temp
                            + number.substring(start);
                    activity.removeRecipientAt(start + 1);
                }
                break;
            default:
                break;
        }

        // A handled secret code clears the number
        if (CallLogUtil.handleSecretCode(context, temp, number)) {
            number = "";
        }

        // Every press that reaches this point starts a match, even when the number is unchanged.
        numberVersion++;
        MatchRequest request = new MatchRequest();
        request.number = PhoneNumberUtils.stripSeparators(number);
        request.cookie = numberVersion;
        matchService.startMatchTask(request);

        int key = DialerButton.keyCodes[position];
        // A long press in mode 0 records 81 in place of the key's own code.
        lastKeyCode = (longPressed && (mode == 0)) ? 81
                : key;
    }

    @Override
    public boolean onLongClick(View view) {

        int position = (Integer) view.getTag();

        // Clears the number and reports the key code to the listener, but starts no match request.
        // In mode 0 positions 14 and 17 are not on screen.
        if (mode != 0
                && (position == 14 || position == 17)) {// Long press on delete clears the number
            number = "";
            if (clickListener != null) {
                clickListener.onItemClick(clickListener,
                        DialerButton.keyCodes[position]);
            }
        }

        // Runs onClick with longPressed set so that it inserts "+", then clears the flag.
        // Returning true stops a separate click from following.
        if (position == 10 || position == 13 || position == 16) {
            longPressed = true;
            onClick(view);
            longPressed = false;
        }
        return true;
    }
}
