package stubs.web;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the IM operator's account services, answering from Accounts:
 * - http://api.example/mobile/index.php/getInfo (id = md5 of the IMSI): XML root/rc, msg, jid, pwd
 *   of the account that a test or the activation text (Passport) registered for that IMSI; rc -2
 *   while none is;
 * - http://wap.im.example/search/index.php/search (keyword = phone number or email):
 *   {"ret":0,"fellows":[{"name","number"}]} of the matching accounts;
 * - http://wap.sync.example/roster/index.php/clientWhiteList-IMEI: 200 for an allowed IMEI, else 403;
 * - http://wap.sync.example/rosterold/index.php/roster: action put (gzipped body, credentials in
 *   headers), get and check_pwd of an account's stored roster.
 */
public final class ImServices implements WebServers.Site {
    private final Accounts accounts;
    private final Map<String, byte[]> rosters = new HashMap<String, byte[]>();

    ImServices(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public WebServers.Res handle(WebServers.Req req) throws Exception {
        if (req.host.equals("api.example") && req.path.endsWith("/getInfo")) {
            return getInfo(req.form());
        } else if (req.host.equals("wap.im.example") && req.path.endsWith("/search")) {
            return search(req.form().get("keyword"));
        } else if (req.host.equals("wap.sync.example") && req.path.contains("/clientWhiteList-")) {
            String imei = req.path.substring(req.path.indexOf("/clientWhiteList-") + 17);
            return WebServers.Res.status(accounts.isAllowed(imei) ? 200 : 403);
        } else if (req.host.equals("wap.sync.example") && req.path.endsWith("/rosterold/index.php/roster")) {
            return roster(req);
        }
        return WebServers.Res.status(404);
    }

    private WebServers.Res getInfo(Map<String, String> form) {
        String id = form.get("id");
        for (Accounts.Account account : accounts.all()) {
            if (account.simId != null && account.simId.equals(id)) {
                return WebServers.Res.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<root><rc>0</rc><msg>ok</msg><jid>" + account.jid + "</jid><pwd>"
                        + account.imPassword + "</pwd></root>");
            }
        }
        return WebServers.Res.text(200, "text/xml",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><rc>-2</rc><msg>user not exist</msg></root>");
    }

    private WebServers.Res search(String keyword) throws Exception {
        if (keyword == null || keyword.trim().length() == 0) {
            return WebServers.Res.json(new JSONObject().put("ret", -1));
        }
        keyword = keyword.trim();
        JSONArray fellows = new JSONArray();
        for (Accounts.Account account : accounts.all()) {
            if (keyword.equals(account.phone) || keyword.equalsIgnoreCase(account.email)) {
                fellows.put(new JSONObject().put("name", account.name)
                        .put("number", account.phone == null ? "" : account.phone));
            }
        }
        return WebServers.Res.json(new JSONObject().put("ret", 0).put("fellows", fellows));
    }

    private WebServers.Res roster(WebServers.Req req) {
        Map<String, String> form = "put".equals(req.header("action")) ? new HashMap<String, String>()
                : req.form();
        String action = form.containsKey("action") ? form.get("action") : req.header("action");
        String name = form.containsKey("username") ? form.get("username") : req.header("username");
        String password = form.containsKey("password") ? form.get("password") : req.header("password");
        Accounts.Account account = name == null ? null : accounts.find(name);
        if (account == null || !account.password.equals(password)) {
            return WebServers.Res.status(401);
        }
        synchronized (rosters) {
            if ("put".equals(action)) {
                rosters.put(account.name, req.body);
                return WebServers.Res.status(200);
            } else if ("get".equals(action)) {
                byte[] stored = rosters.get(account.name);
                return stored == null ? WebServers.Res.status(404)
                        : WebServers.Res.bytes(200, "application/octet-stream", stored);
            }
        }
        return WebServers.Res.status("check_pwd".equals(action) ? 200 : 400);
    }
}
