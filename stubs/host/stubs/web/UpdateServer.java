/*
 * Serves update checks and package downloads from what tests register. A check returns XML that
 * lists every package whose version name differs from the asking app's av, with the size and MD5
 * of its bytes, followed by any config pairs. Whole-file and numbered-part downloads both go
 * through ranged, and each download path is logged in order so tests can read it back.
 */
package stubs.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the update server, http://update.example/update/index.php/update?p&pd&av&ov&cn: its
 * XML names each package a test registered whose version name differs from the asking app's (av),
 * with the real size and lowercase-hex MD5 of its bytes, and the config entries a test set. The
 * package's url, http://update.example/update/download/NAME_VERSION.apk, serves the bytes (with
 * Range), and URL_0 .. URL_(part-1) serve the parts of a split download.
 */
public final class UpdateServer implements WebServers.Site {
    private static final String DOWNLOAD = "/update/download/";

    /** One package that the server offers. */
    public static final class Package {
        public final String name;
        public final int versionCode;
        public final String versionName;
        public final byte[] apk;
        public final long time = System.currentTimeMillis() / 1000;
        public int parts = 1;
        public boolean forceUpdate;
        public String link = "";
        public String detail = "";

        Package(String name, int versionCode, String versionName, byte[] apk) {
            this.name = name;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.apk = apk;
        }

        public String url() {
            return "http://update.example" + DOWNLOAD + name + "_" + versionName + ".apk";
        }
    }

    private final List<Package> packages = new ArrayList<Package>();
    private final Map<String, String> config = new LinkedHashMap<String, String>();
    private final List<String> downloads = new ArrayList<String>();

    /** Offers a package; set parts, forceUpdate, link and detail on the result. */
    public synchronized Package add(String name, int versionCode, String versionName, byte[] apk) {
        Package p = new Package(name, versionCode, versionName, apk);
        packages.add(p);
        return p;
    }

    /** A key and value that the update XML's config group hands to the app. */
    public synchronized void config(String key, String value) {
        config.put(key, value);
    }

    /** The download paths requested so far. */
    public synchronized List<String> downloads() {
        return new ArrayList<String>(downloads);
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        if (req.path.equals("/update/index.php/update")) {
            return WebServers.Res.text(200, "text/xml", xml(req.query.get("av")));
        }
        for (Package p : packages) {
            String file = DOWNLOAD + p.name + "_" + p.versionName + ".apk";
            if (req.path.equals(file)) {
                downloads.add(req.path);
                return ranged(p.apk, req.header("Range"));
            } else if (req.path.startsWith(file + "_")) {
                downloads.add(req.path);
                int piece = Integer.parseInt(req.path.substring(file.length() + 1));
                int size = (p.apk.length + p.parts - 1) / p.parts;
                int from = Math.min(p.apk.length, piece * size);
                int to = Math.min(p.apk.length, from + size);
                if (piece < 0 || piece >= p.parts) {
                    return WebServers.Res.status(404);
                }
                byte[] part = new byte[to - from];
                System.arraycopy(p.apk, from, part, 0, part.length);
                return ranged(part, req.header("Range"));
            }
        }
        return WebServers.Res.status(404);
    }

    private String xml(String askingVersion) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><update>");
        for (Package p : packages) {
            if (p.versionName.equals(askingVersion)) {
                continue;
            }
            sb.append("<product name=\"").append(p.name).append("\" vername=\"").append(p.versionCode)
                    .append("\" verName=\"").append(p.versionName).append("\" url=\"").append(p.url())
                    .append("\" md5=\"").append(WebServers.md5(p.apk)).append("\" size=\"")
                    .append(p.apk.length).append("\" time=\"").append(p.time).append("\" part=\"")
                    .append(p.parts).append("\" force_update=\"").append(p.forceUpdate ? 1 : 0)
                    .append("\"><desc><link><![CDATA[").append(p.link).append("]]></link><detail><![CDATA[")
                    .append(p.detail).append("]]></detail></desc></product>");
        }
        if (!config.isEmpty()) {
            sb.append("<config ver=\"1\"><group>");
            for (Map.Entry<String, String> e : config.entrySet()) {
                sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</")
                        .append(e.getKey()).append('>');
            }
            sb.append("</group></config>");
        }
        return sb.append("</update>").toString();
    }

    /** The bytes, or the bytes=FROM-[TO] range of them as 206. */
    private static WebServers.Res ranged(byte[] data, String range) {
        if (range == null || !range.startsWith("bytes=")) {
            return WebServers.Res.bytes(200, "application/vnd.android.package-archive", data)
                    .header("Accept-Ranges", "bytes");
        }
        // Only a single FROM-TO or FROM- range is read. A suffix range such as bytes=-500, which
        // HTTP defines as the last 500 bytes, or a list such as bytes=0-1,5-6, fails in parseInt.
        // Dispatch then answers 500 instead of a partial or full body.
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds[1].trim().length() == 0 ? data.length - 1
                : Math.min(data.length - 1, Integer.parseInt(bounds[1].trim()));
        if (from > to) {
            return WebServers.Res.status(416).header("Content-Range", "bytes */" + data.length);
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        return WebServers.Res.bytes(206, "application/vnd.android.package-archive", part)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
    }
}
