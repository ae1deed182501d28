/*
 * Callback that receives a new call-log setting mode as an int.
 */
package com.baidu.kx.calllog;

public interface CalllogSettingChangedListener {
    void onSettingChanged(int mode);
}
