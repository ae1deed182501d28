/*
 * Shared state for the Base64 coders: an output buffer and how many bytes were written to it.
 */
package com.baidu.sim.util;

abstract class Base64Coder {
    public byte[] output;
    public int outputLength;

    public abstract int getMaxOutputSize(int len);

    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

    Base64Coder() {
    }
}
