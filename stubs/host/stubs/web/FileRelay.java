package stubs.web;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the file relay, http://relay.sync.example/file-ID?s1&s&t[&sc]&ua&k&d[&th], whose
 * URLs are signed: d = md5(md5(ID_s1_s_t_sc_ua_k) + "kxXXXX"). A POST stores its body (X-FILE-SIZE
 * must be its length) under ID and answers 201. A GET of a stored file answers 200 (404 when none):
 * with s = 0 as a probe without body, else the bytes s1..s1+s, with X-FILE-SIZE (whole file),
 * X-TRANS-SIZE (bytes of that range) and X-FILE_MD5; th=1 asks for a thumbnail, which for an image
 * larger than THUMB pixels is a scaled-down JPEG of it.
 */
public final class FileRelay implements WebServers.Site {
    private static final int THUMB = 120;

    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** The stored bytes of a file, or null. */
    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    /** Stores a file as another client's upload would. */
    public synchronized void put(String id, byte[] data) {
        files.put(id, data);
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        Map<String, String> q = req.query;
        if (!req.path.startsWith("/file-")) {
            return WebServers.Res.status(404);
        }
        String id = WebServers.decode(req.path.substring(6));
        String sc = q.containsKey("sc") ? q.get("sc") : "";
        String base = id + "_" + q.get("s1") + "_" + q.get("s") + "_" + q.get("t") + "_" + sc + "_"
                + q.get("ua") + "_" + q.get("k");
        if (!WebServers.md5(WebServers.md5(base) + "kxXXXX").equals(q.get("d"))) {
            return WebServers.Res.status(403);
        }
        if (req.method.equals("POST") || req.method.equals("PUT")) {
            String size = req.header("X-FILE-SIZE");
            if (size != null && Long.parseLong(size) != req.body.length) {
                return WebServers.Res.status(400);
            }
            files.put(id, req.body);
            return WebServers.Res.status(201);
        }
        byte[] file = files.get(id);
        if (file == null) {
            return WebServers.Res.status(404);
        }
        long s = Long.parseLong(q.get("s"));
        int from = (int) Math.min(file.length, Long.parseLong(q.get("s1")));
        int to = (int) Math.min(file.length, from + s);
        byte[] range = new byte[to - from];
        System.arraycopy(file, from, range, 0, range.length);
        byte[] body = s == 0 ? null : "1".equals(q.get("th")) ? thumbnail(range) : range;
        WebServers.Res res = WebServers.Res.bytes(200, "application/octet-stream", body);
        return res.header("X-FILE-SIZE", String.valueOf(file.length))
                .header("X-TRANS-SIZE", String.valueOf(range.length))
                .header("X-FILE_MD5", WebServers.md5(file));
    }

    private static byte[] thumbnail(byte[] data) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null || Math.max(image.getWidth(), image.getHeight()) <= THUMB) {
            return data;
        }
        double scale = (double) THUMB / Math.max(image.getWidth(), image.getHeight());
        BufferedImage thumb = new BufferedImage(Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }
}
