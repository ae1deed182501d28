package com.baidu.kx.service.message;

import com.baidu.kx.chat.BoxChangeCallback;

/**
 * Callbacks raised when SysMessageModule's data or one of its message boxes changes.
 */
public interface SysMessageModuleListener {
    public void onModuleUpdated(SysMessageModule smm);

    public void onBoxChanged(SysMessageModule smm, BoxChangeCallback callback);
}
