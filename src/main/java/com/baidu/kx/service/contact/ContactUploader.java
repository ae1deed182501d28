/*
 * Uploads a contact list once, on its own thread, sending only contacts whose key is neither
 * recorded as uploaded nor already in flight. run waits briefly and then collectNewContacts builds
 * entries keyed by a hash of each email plus name. sendContacts encodes them with the session
 * token and sends them in batches, and finishBatch moves the keys of successful batches into the
 * persisted record. The record set and the in-flight key set are static, so every uploader shares
 * them. rosterLock guards the record set: getRecordSet takes it and updateRecordSet releases it,
 * so the two calls must always be paired.
 */
package com.baidu.kx.service.contact;

import android.content.Context;

import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.smackx.packet.KxAuthPacket;
import android.util.Base64;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.UtilConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jivesoftware.smack.util.StringUtils;

public class ContactUploader extends Thread {

    private static final String TAG = "ContactUploader";

    /**
     * Private copy of the caller's list. It is null when none was given, which makes run do
     * nothing, and it is dropped after one run.
     */
    private List contacts;

    /**
     * Maps a batch sequence number to the keys in that batch until finishBatch settles it.
     */
    private HashMap pendingBatches = new HashMap();

    private KxXmppFacade xmppFacade = null;

    private String serverName = null;

    /**
     * Checked with >, so each full batch actually holds batchSize + 1 entries.
     */
    private int batchSize = 100;

    /**
     * Keys queued or being sent by any uploader, checked so a contact already in flight is not
     * queued twice.
     */
    private static HashSet sentKeys = new HashSet<String>();

    /**
     * Keys already uploaded. getRecordSet loads them lazily from disk, and all uploaders share
     * them.
     */
    private static HashSet recordSet;

    /**
     * One permit and not reentrant, so a thread holding it must release it before calling anything
     * that calls getRecordSet again.
     */
    private static Semaphore rosterLock = new Semaphore(1);

    private static Object fileLock = new Object();

    public ContactUploader(Context context, KxXmppFacade faced, List cs) {
        if (cs != null) {
            // Copying lets run clear its list without touching the caller's.
            contacts = new ArrayList<Contact>(cs.size());
            contacts.addAll(cs);
            xmppFacade = faced;
            String account = UtilConfig.getString("account_username");
            if (account != null) {
                // Keeps the server part of the account address, which sendContacts appends after
                // "@" to every uploaded address.
                serverName = StringUtils.parseServer(account);
            }
        }
    }

    /**
     * Reads one key per line into a new set. A missing or unreadable file yields an empty set,
     * never null.
     */
    private static HashSet readRecordFile(String recordPath) {
        HashSet set = new HashSet<String>(1024);
        synchronized (fileLock) {
            File recordFile = new File(recordPath);
            if (recordFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(recordFile);
                    DataInputStream dis = new DataInputStream(fis);
                    String line;
                    line = dis.readLine();
                    while (line != null) {
                        set.add(line);
                        line = dis.readLine();
                    }
                    dis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return set;
        }
    }

    /**
     * Deletes both record files and empties the shared sets, so the next collection treats every
     * contact as new.
     */
    public static void clearUploadRecord() {
        KxLog.logVerbose(TAG, "clearUploadRecord");
        synchronized (fileLock) {
            // delete record.
            File recordFile = new File("/data/data/com.baidu.kx/uploader" + "/record");
            if (recordFile.exists()) {
                recordFile.delete();
            }
            // delete roster cache file.
            recordFile = new File("/data/data/com.baidu.kx/roster" + "/record");
            if (recordFile.exists()) {
                recordFile.delete();
            }
            if (recordSet != null) {
                recordSet.clear();
            }
            if (sentKeys != null) {
                sentKeys.clear();
            }
        }
    }

    private void finishBatch(String seqNo, boolean allOk) {
        // Removing the entry first means an unknown or repeated seqNo does nothing.
        List sentList = (List) pendingBatches.remove(seqNo);
        if (sentList != null) {
            HashSet sentKeys = ContactUploader.sentKeys;
            HashSet recordSet = getRecordSet();
            Iterator i = sentList.iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                // Keys leave the in-flight set either way, but only a successful batch records
                // them, so failed contacts are picked up again by a later upload.
                sentKeys.remove(key);
                if (allOk) {
                    recordSet.add(key);
                }
            }
            // Each batch is finished right after it is sent, so the map is empty here and the file
            // is rewritten after every batch.
            if (pendingBatches.size() == 0) {
                writeRecordFile(recordSet, getRosterRecordPath());
            }
            updateRecordSet(recordSet);
            if (!allOk) {
                ContactService.getInstance().firstRun = true;
            }
        }
    }

    private static void updateRecordSet(HashSet set) {
        recordSet = set;
        rosterLock.release();
    }

    private static void writeRecordFile(HashSet set, String recordPath) {
        Object[] align = set.toArray();
        synchronized (fileLock) {
            FileOutputStream fos = null;
            try {
                // Opening the stream truncates the old file, so the file always holds the whole
                // set.
                fos = new FileOutputStream(recordPath);
                DataOutputStream dos = new DataOutputStream(fos);
                for (Object object : align) {
                    // writeBytes keeps only the low byte of each char, the same one-byte-per-char
                    // form that readLine reads back.
                    dos.writeBytes(object.toString());
                    dos.writeBytes("\n");
                }
                dos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private boolean sendContacts(List preBatch) {
        KxXmppFacade faced = xmppFacade;
        if (faced == null) {
            return false;
        }
        if ((preBatch == null) || (preBatch.isEmpty())) {
            return false;
        }
        int entryCount = 0;
        int sendBatch = batchSize;
        List currentBatch = new LinkedList();
        String serverName = this.serverName;
        String timeStamp = "";
        // Prefers the session token and falls back to the plain token. The chosen value is the XOR
        // key for every address and name.
        if (KxAuthPacket.INSTANCE.getSessionToken() == null) {
            if (KxAuthPacket.INSTANCE.getToken() != null) {
                timeStamp = KxAuthPacket.INSTANCE.getToken();
            } else {
                timeStamp = "";
            }
        } else {
            timeStamp = KxAuthPacket.INSTANCE.getSessionToken();
        }
        KxLog.logVerbose(TAG, "Contact.timeStamp:" + timeStamp);
        // Without a key nothing can be encoded. The entries are taken out of the in-flight set so
        // a later upload can retry them, and ContactService's firstRun is set. This check also
        // means xorEncode never receives an empty key from here.
        if (timeStamp.length() == 0) {
            for (Object obj : preBatch) {
                ContactUploader.sentKeys.remove(((ContactEntry) obj).key);
            }
            ContactService.getInstance().firstRun = true;
            return false;
        }

        HashMap pendingBatches = this.pendingBatches;

        Iterator arrIter = preBatch.iterator();
        ContactEntry entry;
        while (arrIter.hasNext()) {
            entry = (ContactEntry) arrIter.next();
            String userNum = entry.num + "@" + serverName;
            String userName = entry.name;
            // Keys are collected per batch so finishBatch can settle exactly the contacts sent
            // under one sequence number.
            currentBatch.add(entry.key);

            KxLog.logVerbose(TAG, "num:" + userNum + ",name:" + userName);
            String userNumEn = Base64.encodeToString(xorEncode(timeStamp, userNum), 2);
            String userNameEn = Base64.encodeToString(xorEncode(timeStamp, userName), 2);
            faced.addUploadContact(userNumEn, userNameEn);
            KxLog.logVerbose(TAG, "num:" + userNumEn + ",name:" + userNameEn);

            entryCount++;

            // Example: with batchSize 100 and 250 entries, two batches of 101 go out here and the
            // last 48 go out after the loop.
            if (entryCount > sendBatch) {
                // The current time in milliseconds serves as the sequence number that links
                // pendingBatches, sendUploadContacts and finishBatch.
                String seqNo = String.valueOf(System.currentTimeMillis());
                pendingBatches.put(seqNo, currentBatch);
                boolean allOk = faced.sendUploadContacts(seqNo);
                finishBatch(seqNo, allOk);
                currentBatch = new LinkedList();
                entryCount = 0;
            }
        }
        // Sends the remainder, and is skipped when the entry count is an exact multiple of
        // batchSize + 1.
        if (entryCount > 0) {
            String seqNo = String.valueOf(System.currentTimeMillis());
            pendingBatches.put(seqNo, currentBatch);
            boolean allOk = faced.sendUploadContacts(seqNo);
            finishBatch(seqNo, allOk);
        }
        KxLog.logVerbose(TAG, "sendNewContact");
        return true;
    }

    // XORs the bytes of the text with the key, repeating the key when it is shorter.
    private static byte[] xorEncode(String key, String stream) {
        if (key == null || stream == null) {
            return null;
        }
        byte[] result = stream.getBytes();
        byte[] streamBits = key.getBytes();
        int streamLength = result.length;
        // Example: key "ab" with text "xyz" gives key bytes a, b, a. A key longer than the text is
        // used as is, and only its first bytes matter.
        if (streamBits.length < streamLength) {
            int keyLength = streamBits.length;
            streamBits = new byte[streamLength];
            byte[] keyBits = key.getBytes();
            for (int i = 0; i < streamLength; i++) {
                streamBits[i] = (byte) keyBits[i % keyLength];
            }
        }
        for (int i = 0; i < streamLength; i++) {
            result[i] ^= streamBits[i];
        }
        return result;
    }

    /**
     * Returns null when the old uploader directory is absent, which tells getRecordSet there is
     * nothing to migrate.
     */
    private static String getRecordPath() {
        String recordPath = "/data/data/com.baidu.kx/uploader";
        File recordFile = new File(recordPath);
        if (!recordFile.exists()) {
            return null;
        }
        recordFile = new File(recordPath + "/record");
        return recordFile.getAbsolutePath();
    }

    private static boolean deleteUploadFiles() {
        // The file goes first because File.delete only removes an empty directory.
        File recordFile = new File("/data/data/com.baidu.kx/uploader" + "/record");
        if (recordFile.exists()) {
            recordFile.delete();
        }
        recordFile = new File("/data/data/com.baidu.kx/uploader");
        if (recordFile.exists()) {
            recordFile.delete();
        }
        return true;
    }

    private static String getRosterRecordPath() {
        String recordPath = "/data/data/com.baidu.kx/roster";
        File recordFile = new File(recordPath);
        // Ensures the roster directory exists, replacing a plain file of that name, so the record
        // file can be opened for writing.
        if (!recordFile.exists()) {
            recordFile.mkdir();
        } else {
            if (!recordFile.isDirectory()) {
                recordFile.delete();
                recordFile.mkdir();
            }
        }
        recordFile = new File(recordPath + "/record");
        return recordFile.getAbsolutePath();
    }

    // Takes rosterLock; callers hand the set back through updateRecordSet, which releases it.
    private static HashSet getRecordSet() {
        try {
            rosterLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The first caller loads the set. A record in the old uploader directory is copied to the
        // roster file and the old files are removed; otherwise the roster file is read.
        if (recordSet == null) {
            String recordPath = getRecordPath();
            if (recordPath != null) {
                recordSet = readRecordFile(recordPath);
                if (recordSet != null && recordSet.size() > 0) {
                    writeRecordFile(recordSet, getRosterRecordPath());
                }
                deleteUploadFiles();
            }
            if (recordSet == null) {
                recordSet = readRecordFile(getRosterRecordPath());
            }
        }
        return recordSet;
    }

    private void collectNewContacts() {
        Md5Util md5Util = new Md5Util();
        String contactsName;
        List contacts = this.contacts;
        List batch = new LinkedList();
        HashSet recordSet = getRecordSet();
        HashSet sentKeys = ContactUploader.sentKeys;
        Contact contact;
        for (Object obj : contacts) {
            contact = (Contact) obj;
            if (null == contact) {
                continue;
            } else {

                List emails = contact.getEmails();
                for (Object emailobj : emails) {
                    String email = (String) emailobj;
                    contactsName = contact.getName();
                    // The key hashes email and name together, so changing either counts as a new
                    // contact. The email also serves as the entry's address.
                    String key = md5Util.md5(email + contactsName);
                    // Skips contacts that are already uploaded or queued by any uploader, and
                    // adding the key marks it in flight at once.
                    if (recordSet.contains(key) || sentKeys.contains(key)) {
                        continue;
                    }
                    sentKeys.add(key);
                    ContactEntry entry = new ContactEntry(email, contactsName, key);
                    batch.add(entry);
                }
            }
        }
        // Releases the lock before sending, because finishBatch calls getRecordSet again and would
        // block this thread on the one-permit semaphore.
        updateRecordSet(recordSet);
        if (batch.size() > 0) {
            sendContacts(batch);
        }
    }

    @Override
    public void run() {
        // Registration only affects logging, and the upload runs either way.
        if (true == UserManager.getInstance().isRegistered()) {
            KxLog.logVerbose(TAG, "is isRegisted");
        }
        if (contacts != null && xmppFacade != null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            collectNewContacts();
            // Dropping the list makes each uploader one-shot.
            contacts.clear();
            contacts = null;
        }
    }

}
