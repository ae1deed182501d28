/*
 * load() reads the whole stream as ISO-8859-1 text, decrypts it and hands the plain text to
 * Properties.load. store() lets Properties write into memory, pads that text to whole 8-byte
 * blocks, then encrypts it and writes the Base64 form. put() turns every value into its String
 * form, so getProperty and the stored file always see text.
 */
package com.baidu.sim.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Properties;

/**
 * Properties kept on disk DES-encrypted (DesCipher, keyed with AppConstants.SECRET_GUID): store
 * writes the Base64 of the encrypted properties text, load reads it back. Values are kept as
 * strings, so numbers put here can be read with getProperty and stored.
 */
public class EncryptProperties extends Properties {
    private static final long serialVersionUID = 1L;
    /**
     * DES takes an 8-byte key, so only the first eight characters of the GUID are used.
     */
    private static final String KEY = AppConstants.SECRET_GUID.substring(0, 8);
    private static final int BLOCK_SIZE = 8;

    @Override
    public synchronized Object put(Object key, Object value) {
        // String.valueOf turns a null value into the text "null" rather than letting Hashtable
        // reject it.
        return super.put(key, String.valueOf(value));
    }

    @Override
    public synchronized void load(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        // trim drops surrounding whitespace such as a trailing newline; a blank or empty stream
        // leaves the current entries unchanged instead of failing.
        String encrypted = bytes.toString("ISO-8859-1").trim();
        if (encrypted.length() == 0) {
            return;
        }
        try {
            super.load(new StringReader(DesCipher.decrypt(encrypted, KEY, null)));
        } catch (Exception e) {
            // Any decryption or parse failure reaches callers as a single IOException.
            throw new IOException("cannot decrypt properties: " + e);
        }
    }

    @Override
    public void store(OutputStream out, String comments) throws IOException {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        super.store(plain, comments);
        // the cipher takes whole blocks; the padding is blank lines, which load skips
        while (plain.size() % BLOCK_SIZE != 0) {
            plain.write('\n');
        }
        try {
            // ISO-8859-1 maps each byte to one char, so the bytes survive the round trip through
            // String unchanged.
            String encrypted = DesCipher.encrypt(plain.toString("ISO-8859-1"), KEY, null);
            out.write(encrypted.getBytes("ISO-8859-1"));
        } catch (Exception e) {
            throw new IOException("cannot encrypt properties: " + e);
        }
        out.flush();
    }
}
