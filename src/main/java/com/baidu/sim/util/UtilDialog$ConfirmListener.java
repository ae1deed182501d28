package com.baidu.sim.util;

/**
 * Callback taking the object a confirm dialog was opened with.
 */
public abstract interface UtilDialog$ConfirmListener {
    public abstract void onConfirm(Object object);
}
