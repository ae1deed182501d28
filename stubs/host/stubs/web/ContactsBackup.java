package stubs.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the contact backup server, https://contacts-backup.example/roster/index.php:
 * saveroster stores the parts of a backup (gzipped {"type_contact":[..]}, the first also with
 * "type_group") at their place start..start+num, a part at start 0 beginning a new
 * backup; getrostercount gives the number stored; getroster answers a slice of the stored backup as
 * {code, vid, totle, tm, pkg} (gzipped when asked). Every call must carry the signature
 * md5(uid + sid + ver [+ start + num]) (else code 401) and a passport session (sid) of the uid's
 * account, the uid being its name or phone number (else code 403, the app's sign-in-again answer);
 * the backup is kept under the account's name.
 */
public final class ContactsBackup implements WebServers.Site {

    private static final class Backup {
        JSONArray groups = new JSONArray();
        final List<JSONObject> contacts = new ArrayList<JSONObject>();
        int version;
        long time;
    }

    private final Accounts accounts;
    private final Map<String, Backup> backups = new HashMap<String, Backup>();

    ContactsBackup(Accounts accounts) {
        this.accounts = accounts;
    }

    /** The contacts stored for the account (a copy), empty when there is no backup. */
    public synchronized List<JSONObject> contacts(String name) {
        Backup backup = backups.get(name);
        return backup == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(backup.contacts);
    }

    /** The groups stored for the account. */
    public synchronized JSONArray groups(String name) {
        Backup backup = backups.get(name);
        return backup == null ? new JSONArray() : backup.groups;
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        Map<String, String> q = req.query;
        String uid = q.get("uid");
        String sid = q.get("sid");
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        boolean paged = !op.equals("getrostercount");
        String signed = uid + sid + q.get("ver") + (paged ? q.get("start") + q.get("num") : "");
        if (uid == null || !WebServers.md5(signed).equals(q.get("sig"))) {
            return WebServers.Res.json(new JSONObject().put("code", 401).put("message", "bad signature"));
        }
        // a phone-number sign-in is a sign-in to the account of that number
        Accounts.Account account = accounts.find(uid);
        if (account == null || !account.name.equals(accounts.sessionUser(sid))) {
            return WebServers.Res.json(new JSONObject().put("code", 403).put("message", "session expired"));
        }
        uid = account.name;
        Backup backup = backups.get(uid);
        if (op.equals("saveroster")) {
            return WebServers.Res.json(save(uid, Integer.parseInt(q.get("start")),
                    new JSONObject(new String(req.body, WebServers.UTF8))));
        } else if (op.equals("getrostercount")) {
            return WebServers.Res.json(new JSONObject().put("code", 200)
                    .put("totle", backup == null ? 0 : backup.contacts.size()));
        } else if (op.equals("getroster")) {
            int start = Integer.parseInt(q.get("start"));
            int num = Integer.parseInt(q.get("num"));
            JSONObject pkg = new JSONObject();
            JSONArray slice = new JSONArray();
            for (int i = start; backup != null && i < Math.min(start + num, backup.contacts.size()); i++) {
                slice.put(backup.contacts.get(i));
            }
            if (start == 0 && backup != null) {
                pkg.put("type_group", backup.groups);
            }
            pkg.put("type_contact", slice);
            JSONObject answer = new JSONObject().put("code", 200)
                    .put("vid", backup == null ? 0 : backup.version)
                    .put("totle", backup == null ? 0 : backup.contacts.size())
                    .put("tm", backup == null ? 0 : backup.time).put("pkg", pkg.toString());
            String accept = req.header("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                return WebServers.Res.bytes(200, "application/json",
                        WebServers.gzip(answer.toString().getBytes(WebServers.UTF8)))
                        .header("Content-Encoding", "gzip");
            }
            return WebServers.Res.json(answer);
        }
        return WebServers.Res.status(404);
    }

    private JSONObject save(String uid, int start, JSONObject pkg) throws Exception {
        Backup backup = backups.get(uid);
        if (backup == null || start == 0) {
            Backup fresh = new Backup();
            fresh.version = backup == null ? 1 : backup.version + 1;
            backup = fresh;
            backups.put(uid, backup);
        }
        if (pkg.has("type_group")) {
            backup.groups = pkg.getJSONArray("type_group");
        }
        JSONArray contacts = pkg.optJSONArray("type_contact");
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            int at = start + i;
            contact.put("roster_id", at + 1);
            while (backup.contacts.size() <= at) {
                backup.contacts.add(null);
            }
            backup.contacts.set(at, contact);
        }
        backup.time = System.currentTimeMillis() / 1000;
        return new JSONObject().put("code", 200);
    }
}
