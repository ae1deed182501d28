/*
 * Declares only two int constants, 100 and -100.
 */
package com.baidu.kx.http;

public final class KxStatusCodes
{
    public static final int STATUS_POSITIVE = 100;
    public static final int STATUS_NEGATIVE = -100;
}
