/*
 * A TextView that labels a SIM slot. updateSimCard asks DeviceUtil's creator whether the name
 * lookup for the slot succeeded and what card text to show, passing 1 when isUMTS is true and 0
 * otherwise. applyStyle then picks the blue circle or the custom circle background and text color.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.sim.util.DeviceUtil;

public class SimCardTagView extends TextView {

    public SimCardTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 修改卡标签项,并使用不同的文字标识出来
     * 
     * @param slot
     *            卡槽
     * @param isUMTS
     *            选择卡标签文字的类型
     */
    public void updateSimCard(int slot, boolean isUMTS) {
        boolean isSysCard = DeviceUtil.creator().isGetNameSuccess(slot);

        String tagType = isUMTS ? DeviceUtil.creator().getPhoneCardRes(slot, 1) : DeviceUtil.creator()
                .getPhoneCardRes(slot, 0);
        // The style depends only on the name lookup result, not on isUMTS.
        applyStyle(isSysCard);
        this.setText(tagType);
    }

    private void applyStyle(boolean isSysCard) {
        if (isSysCard) {
            setBackgroundResource(R.drawable.blue_circle);
            setTextColor(getResources().getColor(R.color.blue));
        } else {
            setBackgroundResource(R.drawable.custom_circle);
            setTextColor(getResources().getColor(R.color.custom_color));
        }
    }
}
