package stubs.web;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the statistics server, http://wap.stats.example/statistics/index.php/index: it
 * decodes each upload (form fields public = base64 of the device line, content = base64 of the
 * gzipped counter lines, both XORed with the app's AppConstants.SECRET_GUID; version) into the
 * key=value pairs they carry, stores them and answers 200 (400 when they can't be read).
 */
public final class Statistics implements WebServers.Site {
    private static final byte[] KEY = "{25E70921-A4CC-4822-892E-0F53999C0568}".getBytes(WebServers.UTF8);

    private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();

    /** Each upload's pairs, device and counters together, plus "version". */
    public synchronized List<Map<String, String>> uploads() {
        return new ArrayList<Map<String, String>>(uploads);
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        if (!req.path.equals("/statistics/index.php/index")) {
            return WebServers.Res.status(404);
        }
        Map<String, String> form = req.form();
        Map<String, String> upload = new LinkedHashMap<String, String>();
        try {
            read(xor(Base64.getMimeDecoder().decode(form.get("public"))), upload);
            read(xor(WebServers.gunzip(Base64.getMimeDecoder().decode(form.get("content")))), upload);
        } catch (Exception e) {
            return WebServers.Res.status(400);
        }
        upload.put("version", form.get("version"));
        uploads.add(upload);
        return WebServers.Res.status(200);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    // "key=value key=value\nkey=value ..."
    private static void read(byte[] text, Map<String, String> into) {
        for (String pair : new String(text, WebServers.UTF8).split("[ \n]+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }
}
