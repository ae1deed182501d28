/*
 * Keeps apps, users, statuses, follows and OAuth tokens in memory. Every call except the avatar
 * and authorize paths must carry a valid HMAC-SHA1 signature. A request token is issued first,
 * then bound to a user and a verifier by the login form. It is swapped once for an access token
 * whose user answers the API calls, and those calls build their JSON from the stored lists.
 */
package stubs.web;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the weibo API, http://api.t.sina.com.cn, with its OAuth 1.0 sign-in: apps,
 * users (with password), statuses and follows are what a test registers, or what the app posts.
 * request_token, the authorize page (a login form whose POST redirects to the callback with
 * oauth_token and oauth_verifier) and access_token hand out tokens; every call is checked against
 * its HMAC-SHA1 signature. The API answers from the stored data: account/verify_credentials,
 * users/show, statuses/user_timeline, statuses/friends_timeline, statuses/friends (cursor pages),
 * statuses/counts, statuses/update, statuses/comment and friendships/create (.json), and
 * /avatar/ID serves a user's picture.
 */
public final class Weibo implements WebServers.Site {
    private static final String BASE = "http://api.t.sina.com.cn";

    /** A weibo user; set the public fields before the app reads them. */
    public static final class User {
        public final long id;
        public final String screenName;
        final String password;
        public String name;
        public String location = "";
        public String description = "";
        public String gender = "m";
        public boolean verified;
        public byte[] avatar;
        final long created = System.currentTimeMillis();
        final Set<Long> follows = new LinkedHashSet<Long>();

        User(long id, String screenName, String password) {
            this.id = id;
            this.screenName = screenName;
            this.name = screenName;
            this.password = password;
        }
    }

    /** A status, or a comment when it comments on another. */
    public static final class Status {
        public final long id;
        public final long userId;
        public final String text;
        public final Status retweeted;
        public final Status commented;
        final long created = System.currentTimeMillis();

        Status(long id, long userId, String text, Status retweeted, Status commented) {
            this.id = id;
            this.userId = userId;
            this.text = text;
            this.retweeted = retweeted;
            this.commented = commented;
        }
    }

    private static final class Token {
        String key;
        String secret;
        String consumer;
        String verifier;
        long userId;
        boolean access;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new HashMap<String, String>();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final List<Status> statuses = new ArrayList<Status>();
    private final Map<String, Token> tokens = new HashMap<String, Token>();
    private long nextStatusId = 1001;

    /** Registers an app's consumer key and secret. */
    public synchronized void addApp(String consumerKey, String consumerSecret) {
        apps.put(consumerKey, consumerSecret);
    }

    public synchronized User addUser(long id, String screenName, String password) {
        User user = new User(id, screenName, password);
        users.put(id, user);
        return user;
    }

    public synchronized Status addStatus(long userId, String text) {
        return post(userId, text, null, null);
    }

    /** The user reposts the original with a text of his own. */
    public synchronized Status addRepost(long userId, String text, Status original) {
        return post(userId, text, original, null);
    }

    /** The follower follows the followed. */
    public synchronized void follow(long follower, long followed) {
        users.get(follower).follows.add(followed);
    }

    /** The statuses and comments posted by the user, newest first. */
    public synchronized List<Status> statuses(long userId) {
        List<Status> list = new ArrayList<Status>();
        for (Status s : statuses) {
            if (s.userId == userId) {
                list.add(0, s);
            }
        }
        return list;
    }

    private Status post(long userId, String text, Status retweeted, Status commented) {
        Status status = new Status(nextStatusId++, userId, text, retweeted, commented);
        statuses.add(status);
        return status;
    }

    @Override
    public synchronized WebServers.Res handle(WebServers.Req req) throws Exception {
        String path = req.path;
        if (path.startsWith("/avatar/")) {
            User user = users.get(Long.parseLong(path.substring(8)));
            return user == null || user.avatar == null ? WebServers.Res.status(404)
                    : WebServers.Res.bytes(200, "image/jpeg", user.avatar);
        }
        Map<String, String> form = req.method.equals("POST") ? req.form() : new HashMap<String, String>();
        if (path.equals("/oauth/authorize")) {
            return authorize(req.method.equals("POST") ? form : req.query);
        }
        Map<String, String> oauth = new HashMap<String, String>();
        String auth = req.header("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            for (String field : auth.substring(6).split(",")) {
                String[] kv = field.trim().split("=", 2);
                oauth.put(kv[0], WebServers.decode(kv[1].replace("\"", "")));
            }
        }
        Map<String, String> params = new HashMap<String, String>(req.query);
        params.putAll(form);
        // Every Authorization field lands in the signed parameters, including realm, which OAuth
        // 1.0 leaves out of the signature base string. A client that sends a realm therefore gets
        // a 401 here.
        params.putAll(oauth);
        Token token = tokens.get(params.get("oauth_token"));
        String consumerSecret = apps.get(params.get("oauth_consumer_key"));
        boolean opening = path.equals("/oauth/request_token");
        if (consumerSecret == null || (!opening && (token == null
                || !token.consumer.equals(params.get("oauth_consumer_key"))))
                || !signatureMatches(req.method, BASE + path, params, consumerSecret,
                opening ? "" : token.secret)) {
            return error(401, "signature or token rejected");
        }
        if (opening) {
            Token t = issue(params.get("oauth_consumer_key"));
            return WebServers.Res.text(200, "text/plain", "oauth_token=" + t.key
                    + "&oauth_token_secret=" + t.secret + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/access_token")) {
            if (token.access || token.verifier == null || !token.verifier.equals(params.get("oauth_verifier"))) {
                return error(401, "verifier rejected");
            }
            tokens.remove(params.get("oauth_token"));
            Token t = issue(token.consumer);
            t.userId = token.userId;
            t.access = true;
            return WebServers.Res.text(200, "text/plain", "oauth_token=" + t.key
                    + "&oauth_token_secret=" + t.secret + "&user_id=" + t.userId);
        } else if (!token.access) {
            return error(401, "not an access token");
        }
        return api(path, params, users.get(token.userId));
    }

    private WebServers.Res api(String path, Map<String, String> p, User me) throws Exception {
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 20;
        if (path.equals("/account/verify_credentials.json")) {
            return WebServers.Res.json(userJson(me, me));
        } else if (path.equals("/users/show.json")) {
            User user = users.get(Long.parseLong(p.get("user_id")));
            return user == null ? error(400, "User does not exist") : WebServers.Res.json(userJson(user, me));
        } else if (path.equals("/statuses/user_timeline.json")) {
            long id = p.containsKey("user_id") ? Long.parseLong(p.get("user_id")) : me.id;
            return timeline(0, count, id, null, me);
        } else if (path.equals("/statuses/friends_timeline.json")) {
            int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
            return timeline(Math.max(0, page - 1) * count, count, me.id, me.follows, me);
        } else if (path.equals("/statuses/friends.json")) {
            User user = users.get(Long.parseLong(p.get("user_id")));
            if (user == null) {
                return error(400, "User does not exist");
            }
            List<Long> follows = new ArrayList<Long>(user.follows);
            int start = Math.max(0, Integer.parseInt(p.get("cursor")));
            int end = Math.min(follows.size(), start + count);
            JSONArray list = new JSONArray();
            for (int i = start; i < end; i++) {
                list.put(userJson(users.get(follows.get(i)), me));
            }
            return WebServers.Res.json(new JSONObject().put("users", list)
                    .put("previous_cursor", Math.max(0, start - count))
                    .put("next_cursor", end < follows.size() ? end : 0));
        } else if (path.equals("/statuses/counts.json")) {
            JSONArray list = new JSONArray();
            for (String id : p.get("ids").split(",")) {
                long statusId = Long.parseLong(id.trim());
                int comments = 0;
                int reposts = 0;
                for (Status s : statuses) {
                    comments += s.commented != null && s.commented.id == statusId ? 1 : 0;
                    reposts += s.retweeted != null && s.retweeted.id == statusId ? 1 : 0;
                }
                list.put(new JSONObject().put("id", statusId).put("comments", comments).put("rt", reposts));
            }
            return WebServers.Res.text(200, "application/json", list.toString());
        } else if (path.equals("/statuses/update.json")) {
            String text = p.get("status");
            if (text == null || text.trim().length() == 0 || text.length() > 140) {
                return error(400, "text too long or empty");
            }
            return WebServers.Res.json(statusJson(post(me.id, text, null, null), me));
        } else if (path.equals("/statuses/comment.json")) {
            Status target = find(Long.parseLong(p.get("id")));
            String text = p.get("comment");
            if (target == null || text == null || text.trim().length() == 0 || text.length() > 140) {
                return error(400, "no such status or bad comment");
            }
            JSONObject comment = statusJson(post(me.id, text, null, target), me);
            return WebServers.Res.json(comment.put("status", statusJson(target, me)));
        } else if (path.equals("/friendships/create.json")) {
            User user = users.get(Long.parseLong(p.get("user_id")));
            if (user == null || user == me) {
                return error(400, "cannot follow");
            }
            me.follows.add(user.id);
            return WebServers.Res.json(userJson(user, me));
        }
        return error(404, "no such call");
    }

    /** Statuses (not comments) of the user and of the ones followed, newest first. */
    private WebServers.Res timeline(int skip, int count, long userId, Set<Long> followed, User me)
            throws Exception {
        JSONArray list = new JSONArray();
        for (int i = statuses.size() - 1; i >= 0 && list.length() < count; i--) {
            Status s = statuses.get(i);
            if (s.commented == null && (s.userId == userId || (followed != null && followed.contains(s.userId)))
                    && skip-- <= 0) {
                list.put(statusJson(s, me));
            }
        }
        return WebServers.Res.text(200, "application/json", list.toString());
    }

    private Status find(long id) {
        for (Status s : statuses) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private WebServers.Res authorize(Map<String, String> form) throws Exception {
        Token token = tokens.get(form.get("oauth_token"));
        if (token == null || token.access) {
            return error(401, "no such request token");
        }
        String login = form.get("userId");
        for (User user : users.values()) {
            if (login != null && (login.equals(user.screenName) || login.equals(String.valueOf(user.id)))
                    && user.password.equals(form.get("passwd"))) {
                token.userId = user.id;
                token.verifier = String.valueOf(100000 + random.nextInt(900000));
                String callback = form.containsKey("oauth_callback") ? form.get("oauth_callback") : "http://auth";
                return WebServers.Res.status(302).header("Location", callback
                        + (callback.contains("?") ? "&" : "?") + "oauth_token=" + form.get("oauth_token")
                        + "&oauth_verifier=" + token.verifier);
            }
        }
        String callback = form.containsKey("oauth_callback") ? form.get("oauth_callback") : "";
        return WebServers.Res.text(200, "text/html", "<html><body><form method=\"post\" action=\""
                + BASE + "/oauth/authorize\">" + (login == null ? "" : "<p>Wrong user or password</p>")
                + "<input name=\"userId\"/><input type=\"password\" name=\"passwd\"/>"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + form.get("oauth_token") + "\"/>"
                + "<input type=\"hidden\" name=\"oauth_callback\" value=\"" + callback + "\"/>"
                + "<input type=\"submit\"/></form></body></html>");
    }

    private Token issue(String consumer) {
        Token t = new Token();
        t.consumer = consumer;
        t.secret = Long.toHexString(random.nextLong());
        t.key = Long.toHexString(random.nextLong());
        tokens.put(t.key, t);
        return t;
    }

    private static boolean signatureMatches(String method, String url, Map<String, String> params,
            String consumerSecret, String tokenSecret) throws Exception {
        TreeSet<String> signed = new TreeSet<String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("oauth_signature")) {
                // Values go through URLEncoder, which writes a space as + and leaves * bare while
                // encoding ~. OAuth 1.0 signing instead uses %20 and %2A and leaves ~ as is, so
                // text containing these signs fails here even when signed by the standard. Names
                // are not encoded, and a repeated name keeps only one value because params is a
                // map.
                signed.add(e.getKey() + "=" + URLEncoder.encode(e.getValue()));
            }
        }
        StringBuilder joined = new StringBuilder();
        for (String item : signed) {
            joined.append(joined.length() == 0 ? "" : "&").append(item);
        }
        String base = method + "&" + URLEncoder.encode(url) + "&" + URLEncoder.encode(joined.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((URLEncoder.encode(consumerSecret) + "&" + tokenSecret).getBytes(), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes()));
        return expected.equals(params.get("oauth_signature"));
    }

    private JSONObject userJson(User u, User viewer) throws Exception {
        int followers = 0;
        int posted = 0;
        for (User other : users.values()) {
            followers += other.follows.contains(u.id) ? 1 : 0;
        }
        for (Status s : statuses) {
            posted += s.userId == u.id && s.commented == null ? 1 : 0;
        }
        return new JSONObject().put("id", u.id).put("screen_name", u.screenName).put("name", u.name)
                .put("location", u.location).put("description", u.description).put("url", "")
                .put("profile_image_url", u.avatar == null ? "" : BASE + "/avatar/" + u.id)
                .put("gender", u.gender).put("followers_count", followers)
                .put("friends_count", u.follows.size()).put("statuses_count", posted)
                .put("favourites_count", 0).put("created_at", date(u.created))
                .put("following", viewer != null && viewer.follows.contains(u.id)).put("verified", u.verified);
    }

    private JSONObject statusJson(Status s, User viewer) throws Exception {
        JSONObject json = new JSONObject().put("created_at", date(s.created)).put("id", s.id)
                .put("text", s.text).put("source", "web").put("favorited", false).put("truncated", false)
                .put("user", userJson(users.get(s.userId), viewer));
        return s.retweeted == null ? json : json.put("retweeted_status", statusJson(s.retweeted, viewer));
    }

    private static String date(long time) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(time));
    }

    private static WebServers.Res error(int status, String message) throws Exception {
        WebServers.Res res = WebServers.Res.json(new JSONObject().put("error", message).put("error_code", status));
        res.status = status;
        return res;
    }
}
