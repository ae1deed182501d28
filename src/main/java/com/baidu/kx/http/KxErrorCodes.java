/*
 * Holds int result codes: 0 for success, -1 for failure, a set of negative codes and -1000 as a
 * generic code.
 */
package com.baidu.kx.http;

public final class KxErrorCodes
{
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    /**
     * No two constants here share a value, but many overlap with KxDownloadErrorCodes.
     */
    public static final int ERROR_NETWORK_C = -51;
    public static final int ERROR_NETWORK_D = -50;
    public static final int ERROR_NETWORK_E = -5;
    public static final int ERROR_NETWORK_F = -62;
    public static final int ERROR_NETWORK_G = -70;
    public static final int ERROR_NETWORK_H = -71;
    public static final int ERROR_NETWORK_I = -7;
    public static final int ERROR_NETWORK_J = -8;
    public static final int ERROR_NETWORK_K = -11;
    public static final int ERROR_NETWORK_L = -13;
    public static final int ERROR_NETWORK_M = -55;
    public static final int ERROR_NETWORK_N = -66;
    public static final int ERROR_NETWORK_O = -68;
    public static final int ERROR_NETWORK_P = -23;
    public static final int ERROR_NETWORK_Q = -24;
    
    public static final int ERROR_GENERIC = -1000;
}
