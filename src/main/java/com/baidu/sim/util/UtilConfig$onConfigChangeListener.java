package com.baidu.sim.util;

/**
 * Receives the key of a config entry that changed.
 */
public abstract interface UtilConfig$onConfigChangeListener {
    public abstract void onConfigChanged(String key);
}
