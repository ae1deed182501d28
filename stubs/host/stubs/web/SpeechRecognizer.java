package stubs.web;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the speech recogniser, http://vse.example/echo.fcgi: no served package holds
 * a speech engine, so it recognises only the utterances a test registers (16-bit little-endian
 * PCM at 8 kHz, with the words to answer). Each multipart POST carries one chunk of an utterance
 * (identity, idx 1..n with the last as -n, product, global_key, encode, return_type, content);
 * a chunk is answered {"result":{"err_no":0}}. The last one waits for the others, joins them and
 * answers the words of the registered utterance that contains that audio as
 * {"result":{"err_no":0},"content":{"item":[..]}}, or err_no 1 when none does.
 */
public final class SpeechRecognizer implements WebServers.Site {
    private static final long WAIT_MS = 10000;

    private final List<byte[]> voices = new ArrayList<byte[]>();
    private final List<String[]> words = new ArrayList<String[]>();
    private final Map<String, TreeMap<Integer, byte[]>> sessions = new HashMap<String, TreeMap<Integer, byte[]>>();

    /** Registers an utterance: its audio as 16-bit PCM samples and the words it says. */
    public synchronized void register(short[] pcm, String... items) {
        byte[] bytes = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        voices.add(bytes);
        words.add(items);
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        if (!req.path.equals("/echo.fcgi") || !req.method.equals("POST")) {
            return WebServers.Res.status(404);
        }
        Map<String, WebServers.Part> parts = req.multipart();
        if (!parts.containsKey("global_key") || !parts.containsKey("idx") || !parts.containsKey("content")) {
            return WebServers.Res.json(new JSONObject().put("result", new JSONObject().put("err_no", 2)));
        }
        String key = parts.get("global_key").text();
        int idx = Integer.parseInt(parts.get("idx").text().trim());
        TreeMap<Integer, byte[]> chunks = sessions.get(key);
        if (chunks == null) {
            chunks = new TreeMap<Integer, byte[]>();
            sessions.put(key, chunks);
        }
        chunks.put(Math.abs(idx), parts.get("content").data);
        notifyAll();
        if (idx > 0) {
            return WebServers.Res.json(new JSONObject().put("result", new JSONObject().put("err_no", 0)));
        }
        long end = System.currentTimeMillis() + WAIT_MS;
        while (chunks.size() < -idx && System.currentTimeMillis() < end) {
            wait(end - System.currentTimeMillis());
        }
        sessions.remove(key);
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        for (byte[] chunk : chunks.values()) {
            audio.write(chunk);
        }
        String[] said = recognise(audio.toByteArray());
        JSONObject answer = new JSONObject().put("result", new JSONObject().put("err_no", said == null ? 1 : 0));
        if (said != null) {
            JSONArray items = new JSONArray();
            for (String item : said) {
                items.put(item);
            }
            answer.put("content", new JSONObject().put("item", items));
        }
        return WebServers.Res.json(answer);
    }

    private String[] recognise(byte[] audio) {
        for (int i = 0; i < voices.size(); i++) {
            if (audio.length > 0 && WebServers.indexOf(voices.get(i), audio, 0) >= 0) {
                return words.get(i);
            }
        }
        return null;
    }
}
