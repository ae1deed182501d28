package stubs.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the feedback server, http://feedback.example/update/index.php/feedback: it stores
 * each multipart POST (text fields p, ov, cn, av, ph, co and an optional file part) and answers 200,
 * or 400 when the feedback text co is missing.
 */
public final class Feedback implements WebServers.Site {

    /** One feedback as received: its text fields, and its file part if any. */
    public static final class Entry {
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public String fileName;
        public byte[] file;
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    /** The feedback received so far. */
    public synchronized List<Entry> entries() {
        return new ArrayList<Entry>(entries);
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        if (!req.path.equals("/update/index.php/feedback") || !req.method.equals("POST")) {
            return WebServers.Res.status(404);
        }
        Entry entry = new Entry();
        for (WebServers.Part part : req.multipart().values()) {
            if (part.fileName != null) {
                entry.fileName = part.fileName;
                entry.file = part.data;
            } else {
                entry.fields.put(part.name, part.text());
            }
        }
        if (entry.fields.get("co") == null || entry.fields.get("co").length() == 0) {
            return WebServers.Res.status(400);
        }
        entries.add(entry);
        return WebServers.Res.status(200);
    }
}
