/*
 * Compresses strings and byte arrays to GZIP and decompresses GZIP back to a string, all in
 * memory. Each method copies its input through a 1024-byte buffer between a GZIP stream and a
 * byte-array stream, then closes the streams on every path. I/O failures are logged verbose
 * through KxLog and returned as null, not thrown, while the compress methods rethrow any other
 * Throwable after closing. No state is shared between calls.
 */
package com.baidu.sim.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    private static final String logTag = "UtilZip";

    /**
     * Null or empty text returns null, the same value returned when compression throws an
     * IOException.
     */
    public static final byte[] compressString(String text) {
        ByteArrayOutputStream out = null;
        GZIPOutputStream gout = null;
        byte[] zipped = null;
        ByteArrayInputStream is = null;
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            is = new ByteArrayInputStream(text.getBytes());
            out = new ByteArrayOutputStream();
            gout = new GZIPOutputStream(out);
            byte[] buf = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of input.
            while (true) {
                int sz = is.read(buf);
                if (sz == -1) {
                    break;
                }
                gout.write(buf, 0, sz);
            }
            // finish writes the remaining deflated data and the GZIP trailer. Without it
            // toByteArray would return an incomplete stream.
            gout.finish();
            zipped = out.toByteArray();
            // The streams are closed only after the bytes are taken. Closing a
            // ByteArrayOutputStream or ByteArrayInputStream has no effect, so only the GZIP
            // stream's close matters here.
            try {
                if (gout != null) {
                    gout.close();
                }
                if (out != null) {
                    out.close();
                }
                if (out != null) {
                    is.close();
                }
                if (gout != null) {
                    gout.close();
                }
            } catch (IOException e) {
                KxLog.logVerbose(logTag, e.toString());
            }
        } catch (IOException e2) {
            KxLog.logVerbose(logTag, e2.toString());
            try {
                if (gout != null) {
                    gout.close();
                }
                if (out != null) {
                    out.close();
                }
                if (out != null) {
                    is.close();
                }
                if (gout != null) {
                    gout.close();
                }
            } catch (IOException e3) {
                KxLog.logVerbose(logTag, e3.toString());
            }
        } catch (Throwable th) {
            try {
                if (gout != null) {
                    gout.close();
                }
                if (out != null) {
                    out.close();
                }
                if (out != null) {
                    is.close();
                }
                if (gout != null) {
                    gout.close();
                }
            } catch (IOException e4) {
                KxLog.logVerbose(logTag, e4.toString());
            }
            throw th;
        }
        return zipped;
    }

    /**
     * Unlike compressString, only null is rejected: an empty array still produces a valid GZIP
     * stream that holds zero bytes.
     */
    public static final byte[] compressBytes(byte[] bytes) {
        ByteArrayOutputStream out = null;
        GZIPOutputStream gout = null;
        byte[] zipped = null;
        ByteArrayInputStream is = null;
        if (bytes == null) {
            return null;
        }
        try {
            is = new ByteArrayInputStream(bytes);
            out = new ByteArrayOutputStream();
            gout = new GZIPOutputStream(out);
            byte[] buf = new byte[1024];
            while (true) {
                int sz = is.read(buf);
                if (sz == -1) {
                    break;
                }
                gout.write(buf, 0, sz);
            }
            gout.finish();
            zipped = out.toByteArray();
            try {
                if (gout != null) {
                    gout.close();
                }
                if (out != null) {
                    out.close();
                }
                if (out != null) {
                    is.close();
                }
                if (gout != null) {
                    gout.close();
                }
            } catch (IOException e) {
                KxLog.logVerbose(logTag, e.toString());
            }
        } catch (IOException e2) {
            KxLog.logVerbose(logTag, e2.toString());
            try {
                if (gout != null) {
                    gout.close();
                }
                if (out != null) {
                    out.close();
                }
                if (out != null) {
                    is.close();
                }
                if (gout != null) {
                    gout.close();
                }
            } catch (IOException e3) {
                KxLog.logVerbose(logTag, e3.toString());
            }
        } catch (Throwable th) {
            try {
                if (gout != null) {
                    gout.close();
                }
                if (out != null) {
                    out.close();
                }
                if (out != null) {
                    is.close();
                }
                if (gout != null) {
                    gout.close();
                }
            } catch (IOException e4) {
                KxLog.logVerbose(logTag, e4.toString());
            }
            throw th;
        }
        return zipped;
    }

    /**
     * A null array returns null without decoding. Any non-null array, even an empty one, goes to
     * GZIPInputStream.
     */
    public static final String decompressToString(byte[] bytes) {
        GZIPInputStream zinstream = null;
        String outStr = null;
        if (bytes != null && bytes.length >= 0) {
            ByteArrayInputStream bis = null;
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                bis = new ByteArrayInputStream(bytes);
                zinstream = new GZIPInputStream(bis);
                byte[] buf = new byte[1024];
                while (true) {
                    int num = zinstream.read(buf);
                    if (num == -1) {
                        break;
                    }
                    bos.write(buf, 0, num);
                }
                // Bytes become text through the platform default charset, which matches the
                // encoding used by compressString.
                outStr = bos.toString();
            } catch (IOException e) {
                // Invalid or truncated data yields null.
            } finally {
                // Each stream is closed in its own try, so one failed close does not stop the
                // others.
                if (zinstream != null) {
                    try {
                        zinstream.close();
                    } catch (IOException e2) {
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e3) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e4) {
                    }
                }
            }
        }
        return outStr;
    }
}
