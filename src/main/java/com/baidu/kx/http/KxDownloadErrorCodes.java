/*
 * Holds int constants for download results: 0 for success, a set of negative codes and -1000 as a
 * generic code; nothing here maps a code to a cause.
 */
package com.baidu.kx.http;

public final class KxDownloadErrorCodes
{
    public static final int SUCCESS = 0;
    /**
     * The values are out of numeric order, and several, such as -50, -51 and -62, also occur in
     * KxErrorCodes under other names, so a code only has meaning together with its class.
     */
    public static final int ERROR_A = -18;
    public static final int ERROR_B = -21;
    public static final int ERROR_C = -22;

    public static final int ERROR_B50 = -50;
    public static final int ERROR_C51 = -51;
    public static final int ERROR_D52 = -52;
    public static final int ERROR_E53 = -53;
    public static final int ERROR_F54 = -54;
    public static final int ERROR_G55 = -55;
    public static final int ERROR_H56 = -56;
    public static final int ERROR_I57 = -57;
    public static final int ERROR_J58 = -58;
    public static final int ERROR_K59 = -59;
    public static final int ERROR_L60 = -60;
    public static final int ERROR_M61 = -61;
    public static final int ERROR_N62 = -62;
    public static final int ERROR_O63 = -63;
    public static final int ERROR_P64 = -64;
    public static final int ERROR_Q65 = -65;
    public static final int ERROR_R66 = -66;
    public static final int ERROR_S67 = -67;
    public static final int ERROR_T68 = -68;
    public static final int ERROR_U5 = -5;
    public static final int ERROR_V10 = -10;
    public static final int ERROR_W13 = -13;
    public static final int ERROR_X15 = -15;
    public static final int ERROR_Y16 = -16;
    public static final int ERROR_Z17 = -17;

    public static final int ERROR_GENERIC = -1000;

}
