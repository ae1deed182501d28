/*
 * States passed to KxComposeStateListener when a chat's compose status changes.
 */
package com.baidu.kx.smackx;

public enum KxComposeState {
        composing,
        stop,
        cancle
}
