/*
 * A Button tied to one SIM card. setSimCardType stores the card type, labels the button with the
 * name DeviceUtil gives for that card, and picks the text colour from the theme. setBgMode swaps
 * the background drawable and enables the button for every mode except BG_DISABLED.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.baidu.contacts.R;
import com.baidu.sim.util.DeviceUtil;

/**
 * A send button of a dual-SIM phone, one per card: it carries its card's label and type, and
 * takes the background of the send state (1000 nothing to send, 1001 a text message, 1002 a
 * message to several numbers).
 */
public class DoubleSimCardSendBtn extends Button {

    public static final int BG_DISABLED = 1000;
    public static final int BG_SMS = 1001;
    public static final int BG_MULTI_SMS = 1002;

    /**
     * -1000 until setSimCardType is called; getSimCardType returns it as it is.
     */
    private int simCardType = -1000;

    public DoubleSimCardSendBtn(Context context) {
        super(context);
    }

    public DoubleSimCardSendBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the button to a card: its label is the card's name; in the text-message theme (2) the
     * label is written dark on the light buttons, else light.
     */
    public void setSimCardType(int simType, int themeType) {
        this.simCardType = simType;
        String label = DeviceUtil.creator().getPhoneCardRes(simType, 0);
        // When no name is found, the card type is shown as digits, for example "1".
        setText(label != null ? label : String.valueOf(simType));
        // Theme 2 gets dark grey text; every other theme gets white.
        setTextColor(themeType == 2 ? 0xFF333333 : 0xFFFFFFFF);
    }

    public int getSimCardType() {
        return simCardType;
    }

    public void setBgMode(int mode) {
        switch (mode) {
        case BG_DISABLED:
            setBackgroundResource(R.drawable.ic_smschat_send_disable);
            break;
        case BG_SMS:
            setBackgroundResource(R.drawable.ic_smschat_send_enable);
            break;
        case BG_MULTI_SMS:
            setBackgroundResource(R.drawable.ic_multi_sms_send_enable);
            break;
        // An unknown mode keeps the current background but still enables the button, since only
        // BG_DISABLED disables it.
        default:
            break;
        }
        setEnabled(mode != BG_DISABLED);
    }
}
