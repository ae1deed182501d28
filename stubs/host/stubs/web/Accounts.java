package stubs.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the user database behind the app's servers: passport accounts (name, password,
 * phone, email), the IM identity of a phone (IMSI, jid, IM password), the IMEIs on the client
 * white list, and the passport sessions that the backup server checks. A test registers what the
 * servers should know; pspReg adds accounts too.
 */
public final class Accounts {

    /** One person known to the servers; the setters return the account for chaining. */
    public static final class Account {
        public final String name;
        public String password;
        public String phone;
        public String email;
        /** The md5 of the phone's IMSI, the id that getInfo and the activation text carry. */
        public String simId;
        public String jid;
        public String imPassword;
        int failedLogins;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }

        public Account phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Account email(String email) {
            this.email = email;
            return this;
        }

        /** The phone's IMSI and the IM account that getInfo gives for it. */
        public Account im(String imsi, String jid, String imPassword) {
            this.simId = WebServers.md5(imsi);
            this.jid = jid;
            this.imPassword = imPassword;
            return this;
        }
    }

    private final List<Account> accounts = new ArrayList<Account>();
    private final List<String> whiteList = new ArrayList<String>();
    private final Map<String, String> sessions = new HashMap<String, String>();

    public synchronized Account add(String name, String password) {
        Account account = new Account(name, password);
        accounts.add(account);
        return account;
    }

    /** The account with this user name or phone number, or null. */
    public synchronized Account find(String id) {
        for (Account account : accounts) {
            if (account.name.equals(id) || id.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    synchronized List<Account> all() {
        return new ArrayList<Account>(accounts);
    }

    /** Puts a phone's IMEI on the client white list. */
    public synchronized void allowImei(String imei) {
        whiteList.add(imei);
    }

    synchronized boolean isAllowed(String imei) {
        return whiteList.contains(imei);
    }

    /** Opens a passport session for the account, as a login does; returns its sid. */
    public synchronized String openSession(String name) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, name);
        return sid;
    }

    /** The account name a session belongs to, or null. */
    synchronized String sessionUser(String sid) {
        return sid == null ? null : sessions.get(sid);
    }
}
