/*
 * Stand-in for org.jivesoftware.smack.util.LocalRoster of the modified Smack that the app was
 * written against (no published artifact has it): the roster kept on the phone between sessions.
 * Roster writes the bare addresses of its entries here whenever the server sends the roster or a
 * change of it; the app reads the accounts back before it is connected.
 */
package org.jivesoftware.smack.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * One static lock keeps reads and stores in this process apart: store rewrites the whole file with
 * one address per line, and getLocalRosters reads it back into a set of account names, skipping
 * empty ones. I/O failures are only printed, and store returns without writing anything when the
 * directory cannot be made.
 */
public class LocalRoster {

    /** One bare address per line. */
    private static final String ROSTER_DIR = "/data/data/com.baidu.kx/roster";
    private static final String ROSTER_FILE = ROSTER_DIR + "/entries";
    private static final Object LOCK = new Object();

    public LocalRoster() {
    }

    /**
     * The accounts (the user part of each stored address) of the last roster the server sent;
     * empty when none has been stored.
     */
    public Set<String> getLocalRosters() {
        Set<String> accounts = new HashSet<String>();
        synchronized (LOCK) {
            File file = new File(ROSTER_FILE);
            if (!file.exists()) {
                return accounts;
            }
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    String account = StringUtils.parseName(line.trim());
                    if (account.length() > 0) {
                        accounts.add(account);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return accounts;
    }

    /**
     * Replaces the stored roster with these bare addresses.
     */
    public static void store(Collection<String> users) {
        synchronized (LOCK) {
            File dir = new File(ROSTER_DIR);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            Writer out = null;
            try {
                out = new OutputStreamWriter(new FileOutputStream(ROSTER_FILE), "UTF-8");
                for (String user : users) {
                    out.write(user);
                    out.write('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
