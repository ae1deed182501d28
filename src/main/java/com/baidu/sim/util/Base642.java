/*
 * Static Base64 encoding and decoding that sizes an output buffer, passes the whole input to a
 * Base64Encoder or Base64Decoder in one process call with finish set, and returns that coder's
 * output. The int constants are bit flags, combined with OR and handed to the coders unchanged.
 * Decoding a String converts it with the platform default charset, while encoded bytes become a
 * String through US-ASCII.
 */
package com.baidu.sim.util;

import java.io.UnsupportedEncodingException;

public class Base642 {
    public static final int CRLF = 4;
    public static final int DEFAULT = 0;
    public static final int NO_CLOSE = 16;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int URL_SAFE = 8;

    private Base642() {
    }

    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // The buffer holds three bytes per four input characters, rounded down: len 8 gives 6.
        // Padding makes the real count smaller, so the result is trimmed to outputLength below.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[((len * 3) / 4)]);
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        } else if (decoder.outputLength == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] temp = new byte[decoder.outputLength];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
            return temp;
        }
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is a charset every Java platform must support, so this branch does not
            // occur.
            throw new AssertionError(e);
        }
    }

    public static String encodeToString(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encode(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        int i;
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // The exact output size is computed up front: 4 characters per full 3-byte group, then the
        // tail. For len 5 that is 4 + 4 = 8 with padding, or 4 + 3 = 7 without.
        int output_len = (len / 3) * 4;
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }
        // One line terminator per 57 input bytes (76 output characters).
        if (encoder.doNewline && len > 0) {
            if (encoder.doCr) {
                i = 2;
            } else {
                i = 1;
            }
            // Rounds up: len 100 gives (99 / 57) + 1 = 2 terminators, each 2 bytes when doCr is
            // set.
            output_len += ((((len - 1) / 57) + 1) * i) + 0;
        }
        // The encoder fills this exact-size array, and the assert checks that the size computed
        // above matched.
        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);
        assert encoder.outputLength == output_len;
        return encoder.output;
    }
}
