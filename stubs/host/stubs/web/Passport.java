package stubs.web;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONObject;

import stubs.im.ImServer;

/**
 * Plain stand-in for the passport sign-in service, http://wap.passport.example/mobile/index.php:
 * pspLoginReq hands out a one-time nonce, pspLogin checks p = RSA(nonce + password) against the
 * account a test registered (Accounts) and opens a session (sid), pspReg adds an account; the
 * activation text that the app sends to 10690000000 gives the phone an IM account. After
 * three wrong passwords an account needs a captcha: the reply carries verifykey and verifyurl,
 * whose POST gives the code as a PNG (seven-segment digits); {@link #captchaCode} reads it as the
 * user would. p is decrypted with the private key under alias "passport" in keys.p12; the app
 * encrypts with its asset rsa_publickey.crt, which must hold the matching certificate.
 */
public final class Passport implements WebServers.Site {
    private static final int FREE_ATTEMPTS = 3;
    private static final String CAPTCHA_URL = "http://wap.passport.example/cgi-bin/genimage?";

    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> nonces = new HashMap<String, String>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private PrivateKey key;

    Passport(Accounts accounts) {
        this.accounts = accounts;
    }

    void useKey(KeyStore store) throws Exception {
        key = (PrivateKey) store.getKey("passport", WebServers.STORE_PASSWORD);
    }

    /** The code shown by the captcha image of this verifykey, or null. */
    public synchronized String captchaCode(String verifyKey) {
        return captchas.get(verifyKey);
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        if (req.path.startsWith("/cgi-bin/genimage")) {
            String code = captchas.get(req.rawQuery);
            return code == null ? WebServers.Res.status(404)
                    : WebServers.Res.bytes(200, "image/png", captchaImage(code));
        }
        Map<String, String> form = req.form();
        if (req.path.endsWith("/pspLoginReq")) {
            return WebServers.Res.json(loginRequest(form));
        } else if (req.path.endsWith("/pspLogin")) {
            return WebServers.Res.json(login(form));
        } else if (req.path.endsWith("/pspReg")) {
            return WebServers.Res.json(register(form));
        }
        return WebServers.Res.status(404);
    }

    /**
     * Receives the activation text (id=md5 of the IMSI&t=..&nn=..&v=..&p=..): the phone's id gets
     * an account with an IM identity id@domain, known to the running IM server, which getInfo
     * then answers for that id.
     */
    public synchronized void receiveSms(String text) {
        String id = WebServers.parseForm(text).get("id");
        if (id == null || accounts.find(id) != null) {
            return;
        }
        ImServer im = ImServer.running();
        String password = Long.toHexString(random.nextLong());
        Accounts.Account account = accounts.add(id, password);
        account.simId = id;
        account.jid = id + "@" + (im == null ? ImServer.DEFAULT_DOMAIN : im.getDomain());
        account.imPassword = password;
        if (im != null) {
            im.addUser(id, password);
        }
    }

    private JSONObject loginRequest(Map<String, String> form) throws Exception {
        String id = value(form, "id");
        if (accounts.find(id) == null) {
            return reply(-13, "no such account");
        }
        String nonce = Long.toHexString(random.nextLong());
        nonces.put(id, nonce);
        return reply(0, "").put("nonce", nonce);
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        String id = value(form, "id");
        Accounts.Account account = accounts.find(id);
        String nonce = nonces.remove(id);
        if (account == null) {
            return reply(-13, "no such account");
        }
        if (nonce == null || !nonce.equals(form.get("nonce"))) {
            return reply(-1, "nonce expired");
        }
        if (account.failedLogins >= FREE_ATTEMPTS && !captchaSolved(form.get("verifykey"),
                form.get("verifycode"))) {
            return withCaptcha(reply(-66, "captcha wrong"));
        }
        String plain = decrypt(value(form, "p"));
        if (plain == null || !plain.equals(nonce + account.password)) {
            account.failedLogins++;
            JSONObject reply = reply(-13, "wrong password");
            return account.failedLogins >= FREE_ATTEMPTS ? withCaptcha(reply) : reply;
        }
        account.failedLogins = 0;
        return reply(0, "").put("sid", accounts.openSession(account.name)).put("verifykey", "")
                .put("verifyurl", "");
    }

    private JSONObject register(Map<String, String> form) throws Exception {
        String clientId = value(form, "clientid");
        StringBuilder signed = new StringBuilder("clientid=" + clientId + "&login="
                + value(form, "login") + "&p=" + value(form, "p") + "&phone="
                + value(form, "phone") + "&un=" + value(form, "un") + "&v=" + value(form, "v"));
        if (form.containsKey("vcode")) {
            signed.append("&vcode=").append(form.get("vcode"));
        }
        if (form.containsKey("vcodestring")) {
            signed.append("&vcodestring=").append(form.get("vcodestring"));
        }
        String password = decrypt(value(form, "p"));
        if (!WebServers.md5(signed + clientId).equals(form.get("sig")) || password == null) {
            return reply(-10, "bad parameters");
        }
        if (form.containsKey("vcodestring")
                && !captchaSolved(form.get("vcodestring"), form.get("vcode"))) {
            return reply(-66, "captcha wrong");
        }
        String name = value(form, "un");
        if (name.length() == 0 || accounts.find(name) != null) {
            return reply(-59, "name taken");
        }
        Accounts.Account account = accounts.add(name, password);
        String phone = value(form, "phone");
        Accounts.Account holder = phone.length() > 0 ? accounts.find(phone) : account;
        if (holder == null || holder == account) {
            account.phone(phone.length() > 0 ? phone : null);
        }
        JSONObject reply = reply(0, "").put("userid", accounts.all().indexOf(account) + 1)
                .put("weakpass", password.length() < 6).put("vcodestring", "").put("verifyurl", "");
        return reply.put("sid", "1".equals(form.get("login")) ? accounts.openSession(name) : "");
    }

    private static JSONObject reply(int ret, String message) throws Exception {
        return new JSONObject().put("ret", ret).put("retmsg", message);
    }

    private static String value(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private JSONObject withCaptcha(JSONObject reply) throws Exception {
        String verifyKey = Long.toHexString(random.nextLong());
        captchas.put(verifyKey, String.format("%04d", random.nextInt(10000)));
        return reply.put("verifykey", verifyKey).put("verifyurl", CAPTCHA_URL + verifyKey);
    }

    private boolean captchaSolved(String verifyKey, String code) {
        String expected = verifyKey == null ? null : captchas.remove(verifyKey);
        return expected != null && expected.equals(code);
    }

    private String decrypt(String p) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(p)), WebServers.UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    // segments a b c d e f g of the digits 0-9, as bits 1..64
    private static final int[] DIGITS = {63, 6, 91, 79, 102, 109, 125, 7, 127, 111};
    private static final int[][] SEGMENTS = {{2, 0, 10, 2}, {12, 2, 2, 9}, {12, 13, 2, 9},
            {2, 22, 10, 2}, {0, 13, 2, 9}, {0, 2, 2, 9}, {2, 11, 10, 2}};

    private static byte[] captchaImage(String code) throws Exception {
        BufferedImage image = new BufferedImage(20 * code.length() + 6, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xffffff);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int mask = DIGITS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) == 0) {
                    continue;
                }
                int[] r = SEGMENTS[s];
                for (int x = 0; x < r[2]; x++) {
                    for (int y = 0; y < r[3]; y++) {
                        image.setRGB(6 + 20 * i + r[0] + x, 4 + r[1] + y, 0x202080);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
