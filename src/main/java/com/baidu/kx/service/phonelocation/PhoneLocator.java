/*
 * Maps a phone number to a city name using two asset tables: city.db, serialized pairs of short
 * key and name, and number.db, six-byte records of seven-digit prefix ranges. Numbers are cut to
 * their first seven digits. getLocation loads only the records whose three-digit head matches,
 * while init and startInit load the whole number table on a LoaderThread and report back through
 * the Handler and LocatorCallback. A lookup scans matchedEntries, the ranges that already hit,
 * before it binary-searches entries. The city table must be loaded before number records, because
 * each record's city name is resolved as it is read.
 */
package com.baidu.kx.service.phonelocation;

import android.content.Context;
import android.os.Handler;

import com.baidu.kx.service.contact.InitCompleteListener;
import com.baidu.sim.util.KxLog;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhoneLocator {

    private static final String TAG = "PhoneLocation";
    private static final String CITY_DB_FILE = "city.db";
    private static final String NUMBER_DB_FILE = "number.db";
    private static PhoneLocator instance;
    private final int numberDivisor;
    private final int recordSize;
    private final Map prefixOffsets;
    private Context context;
    private LoaderThread loaderThread;
    InitCompleteListener initListener;
    /**
     * Maps city.db keys, boxed from their short ids, to names; an empty map makes getLocation load
     * it.
     */
    Map cityNames;
    /**
     * Three-digit head of the block now held in entries, or 0 when getLocation has not chosen one
     * since construction or reset.
     */
    private int currentPrefix;
    /**
     * Ranges in file order; searchCity needs them ascending by startNumber. Adds and clears lock
     * on the list itself.
     */
    private List entries;
    /**
     * Ranges that produced a hit; neither clearEntries nor reset empties it, so hits survive a
     * block reload.
     */
    private List matchedEntries;
    boolean ready;
    /**
     * Built in the constructor, so it is bound to the Looper of the thread that first calls
     * getInstance.
     */
    Handler handler;
    private boolean started;

    private PhoneLocator() {
        numberDivisor = 10000;
        recordSize = 6;
        started = false;
        context = null;
        initListener = null;
        ready = false;
        handler = new Handler(new LocatorCallback(this));
        // record index of the first entry for each three-digit prefix in number.db
        prefixOffsets = new HashMap(27);
        prefixOffsets.put(Integer.valueOf(130), Integer.valueOf(0));
        prefixOffsets.put(Integer.valueOf(131), Integer.valueOf(3199));
        prefixOffsets.put(Integer.valueOf(132), Integer.valueOf(6712));
        prefixOffsets.put(Integer.valueOf(133), Integer.valueOf(10315));
        prefixOffsets.put(Integer.valueOf(134), Integer.valueOf(15247));
        prefixOffsets.put(Integer.valueOf(135), Integer.valueOf(16926));
        prefixOffsets.put(Integer.valueOf(136), Integer.valueOf(19068));
        prefixOffsets.put(Integer.valueOf(137), Integer.valueOf(23183));
        prefixOffsets.put(Integer.valueOf(138), Integer.valueOf(25191));
        prefixOffsets.put(Integer.valueOf(139), Integer.valueOf(26741));
        prefixOffsets.put(Integer.valueOf(145), Integer.valueOf(28511));
        prefixOffsets.put(Integer.valueOf(147), Integer.valueOf(28987));
        prefixOffsets.put(Integer.valueOf(150), Integer.valueOf(30036));
        prefixOffsets.put(Integer.valueOf(151), Integer.valueOf(31835));
        prefixOffsets.put(Integer.valueOf(152), Integer.valueOf(33465));
        prefixOffsets.put(Integer.valueOf(153), Integer.valueOf(35432));
        prefixOffsets.put(Integer.valueOf(155), Integer.valueOf(38752));
        prefixOffsets.put(Integer.valueOf(156), Integer.valueOf(40517));
        prefixOffsets.put(Integer.valueOf(157), Integer.valueOf(42799));
        prefixOffsets.put(Integer.valueOf(158), Integer.valueOf(43768));
        prefixOffsets.put(Integer.valueOf(159), Integer.valueOf(45579));
        prefixOffsets.put(Integer.valueOf(180), Integer.valueOf(47577));
        prefixOffsets.put(Integer.valueOf(182), Integer.valueOf(48709));
        prefixOffsets.put(Integer.valueOf(186), Integer.valueOf(49903));
        prefixOffsets.put(Integer.valueOf(187), Integer.valueOf(51374));
        prefixOffsets.put(Integer.valueOf(188), Integer.valueOf(53303));
        prefixOffsets.put(Integer.valueOf(189), Integer.valueOf(54461));
        cityNames = new HashMap(380);
        entries = new LinkedList();
        matchedEntries = new ArrayList(100);
    }

    public static PhoneLocator getInstance() {
        if (instance == null)
            synchronized (PhoneLocator.class) {
                instance = new PhoneLocator();
            }
        return instance;
    }

    /**
     * Binary search over ranges sorted by startNumber, with both ends inclusive. Example: prefix
     * 1380013 against a middle range 1380000..1380099 passes both bound tests, so that range's
     * city is returned and the range is cached. Returns null if no range holds prefix.
     */
    private String searchCity(int prefix, List rangeList) {
        String city = null;
        int low = 0;
        int high = rangeList.size() - 1;
        do {
            if (low > high)
                break;
            int middle = low + (high - low) / 2;
            RangeEntry entry = (RangeEntry) rangeList.get(middle);
            if (prefix < entry.startNumber) {
                if (prefix < entry.startNumber)
                    high = middle - 1;
            } else if (prefix > entry.endNumber)
                low = middle + 1;
            else {
                city = entry.city;
                matchedEntries.add(entry);
                break;
            }
        } while (true);
        return city;
    }

    /**
     * Appends records from number.db to entries. A prefixDiv of 0 reads every record. Otherwise
     * prefixDiv / 10000 is the head: the stream jumps to that head's first record through
     * prefixOffsets, keeps records with the same head and stops at the first larger head. Example:
     * 1380013 gives head 138 and offset 25191 records, so 151146 bytes are skipped.
     */
    void loadNumberDb(int prefixDiv) {
        InputStream inputStream = null;
        InputStream bis = null;
        ObjectInputStream objectInputStream = null;
        try {
            int div = prefixDiv / 10000;
            inputStream = context.getAssets().open(NUMBER_DB_FILE, 1);
            InputStream in = inputStream;
            bis = new BufferedInputStream(in);
            if (div != 0) {
                // The head must be a key of prefixOffsets, or unboxing the missing offset throws
                // NullPointerException; getLocation checks containsKey first.
                long skipBytes =
                        6 * ((Integer) prefixOffsets.get(Integer.valueOf(div))).intValue();
                // skip may move fewer bytes than asked, so the shortfall is read into a throwaway
                // buffer.
                long skipedBytes = in.skip(skipBytes);
                if (skipedBytes < skipBytes) {
                    byte skipBuf[] = new byte[(int) (skipBytes - skipedBytes)];
                    in.read(skipBuf);
                }
            }
            int startNumber;
            int currentDiv;
            // each record: 3-byte start number, 1-byte range length, 2-byte city key
            do {
                if (in.available() <= 0)
                    break;
                // Rebuilds the start prefix from three bytes, high byte first.
                startNumber =
                        in.read() << 16 & 0xff0000 | in.read() << 8 & 0xff00 | in.read() & 0xff;
                if (div == 0)
                    readEntry(in, startNumber);
                else {
                    currentDiv = startNumber / 10000;
                    // A record with a lower head has its other three bytes skipped; stopping at a
                    // higher head relies on the file being sorted by start prefix.
                    if (currentDiv < div)
                        in.skip(3L);
                    else if (currentDiv == div)
                        readEntry(in, startNumber);
                    else if (currentDiv > div)
                        break;
                }
            } while (true);
            KxLog.logVerbose(TAG, (new StringBuilder()).append(entries.size()).append(" read")
                    .toString());
        } catch (FileNotFoundException localFileNotFoundException) {
            // Read errors are only printed, and entries keeps the records added before the
            // failure.
            localFileNotFoundException.printStackTrace();
        } catch (StreamCorruptedException localStreamCorruptedException) {
            localStreamCorruptedException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        } finally {
            if (objectInputStream != null)
                try {
                    objectInputStream.close();
                } catch (IOException localIOException4) {
                    localIOException4.printStackTrace();
                }
            if (bis != null)
                try {
                    bis.close();
                } catch (IOException localIOException3) {
                    localIOException3.printStackTrace();
                }
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException localIOException2) {
                    localIOException2.printStackTrace();
                }
        }
    }

    /**
     * Reads the rest of a record. The length byte is added to startNumber to give the inclusive
     * end, for example 1380000 plus 99 gives 1380099. The two-byte key, high byte first, is
     * resolved against cityNames at once, so city is null if that table is not loaded yet or lacks
     * the key.
     */
    private void readEntry(InputStream inputStream, int startNumber) throws IOException {
        RangeEntry rangeEntry = new RangeEntry(this);
        rangeEntry.startNumber = startNumber;
        rangeEntry.endNumber = rangeEntry.startNumber + (inputStream.read() & 0xff);
        int cityKey = inputStream.read() << 8 & 0xff00 | inputStream.read() & 0xff;
        rangeEntry.city = (String) cityNames.get(Integer.valueOf(cityKey));
        // Same lock as clearEntries, so an add does not interleave with a clear.
        synchronized (entries) {
            entries.add(rangeEntry);
            return;
        }
    }

    /**
     * Returns the first seven characters as an int, e.g. "13800138000" gives 1380013. Null, fewer
     * than seven characters or an unparsable prefix gives 0, which callers treat as nothing to
     * look up.
     */
    private int parsePrefix(String number) {
        int prefixNumber = 0;
        if (number == null)
            return prefixNumber;
        try {
            String prefix = number.substring(0, 7);
            prefixNumber = Integer.parseInt(prefix);
        } catch (NumberFormatException numberformatexception) {
            ;
        } catch (IndexOutOfBoundsException indexoutofboundsexception) {
            prefixNumber = 0;
        }
        return prefixNumber;
    }

    /**
     * The binary search over entries runs only when the cache misses, and it caches its own hit.
     */
    private String lookupCity(int number) {
        String city = findCachedCity(number);
        if (city == null)
            city = searchCity(number, entries);
        return city;
    }

    /**
     * Linear scan of past hits with inclusive ends; returns the first matching city or null.
     */
    private String findCachedCity(int number) {
        String city = null;
        Iterator entryIterator = matchedEntries.iterator();
        do {
            if (!entryIterator.hasNext())
                break;
            RangeEntry rangeEntry = (RangeEntry) entryIterator.next();
            if (number < rangeEntry.startNumber || number > rangeEntry.endNumber)
                continue;
            city = rangeEntry.city;
            break;
        } while (true);
        return city;
    }

    /**
     * Fills cityNames from city.db, reading a short key and then a String name until available()
     * reports nothing left. Errors are printed and leave the pairs read so far; if the map stays
     * empty, getLocation tries again on its next call.
     */
    final void loadCityDb() {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            inputStream = context.getAssets().open(CITY_DB_FILE);
            InputStream in = inputStream;
            bufferedInputStream = new BufferedInputStream(in);
            objectInputStream = new ObjectInputStream(bufferedInputStream);
            do {
                if (objectInputStream.available() <= 0)
                    break;
                short id = objectInputStream.readShort();
                String city = (String) objectInputStream.readObject();
                cityNames.put(Integer.valueOf(id), city);
            } while (true);
            KxLog.logDebug(TAG, (new StringBuilder()).append("city read=").append(cityNames.size())
                    .toString());
        } catch (FileNotFoundException localFileNotFoundException) {
            localFileNotFoundException.printStackTrace();
        } catch (StreamCorruptedException localStreamCorruptedException) {
            localStreamCorruptedException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        } catch (ClassNotFoundException localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        } finally {
            if (objectInputStream != null)
                try {
                    objectInputStream.close();
                } catch (IOException localIOException5) {
                    localIOException5.printStackTrace();
                }
            if (bufferedInputStream != null)
                try {
                    bufferedInputStream.close();
                } catch (IOException localIOException4) {
                    localIOException4.printStackTrace();
                }
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException localIOException3) {
                    localIOException3.printStackTrace();
                }
        }
    }

    /**
     * Empties entries under its own lock; matchedEntries and cityNames are kept.
     */
    private void clearEntries() {
        if (entries != null)
            synchronized (entries) {
                Iterator it = entries.iterator();
                while (it.hasNext()) {
                    it.next();
                }
                entries.clear();
            }
    }

    /**
     * Synchronous lookup that loads the city table and the needed number block on demand. A
     * different head clears entries and reloads them, except while the full table that
     * LoaderThread loaded is still held.
     */
    public String getLocation(Context mContext, String number) {
        // This Context replaces any earlier one and is used by later asset reads, including those
        // of LoaderThread.
        context = mContext;
        if (cityNames.size() <= 0)
            loadCityDb();
        String city = null;
        int prefixNumber = parsePrefix(number);
        // Heads not listed in prefixOffsets return null without loading anything.
        if (prefixNumber != 0 && prefixOffsets.containsKey(Integer.valueOf(prefixNumber / 10000))) {
            int div = prefixNumber / 10000;
            // While LoaderThread's full table is held (ready, no head chosen, until reset) every
            // head is loaded already, so nothing is cleared.
            if (div != currentPrefix && !(ready && currentPrefix == 0 && !entries.isEmpty())) {
                // Example: after 1380013, a call with 1391234 has head 139, so the 138 block is
                // dropped and the 139 block is read.
                currentPrefix = div;
                clearEntries();
                loadNumberDb(prefixNumber);
            }
            city = lookupCity(prefixNumber);
        }
        return city;
    }

    /**
     * Lookup that loads nothing: it returns null until LoaderThread has set ready, then searches
     * cached hits and whatever entries holds, whatever currentPrefix is.
     */
    public String getLocationIfReady(String number) {
        String city = null;
        if (ready) {
            int prefixNumber = parsePrefix(number);
            if (prefixNumber != 0 &&
                    prefixOffsets.containsKey(Integer.valueOf(prefixNumber / 10000)))
                city = lookupCity(prefixNumber);
        }
        return city;
    }

    /**
     * Starts the full background load if no loader exists yet, leaving the listener and started
     * untouched, so a later startInit returns true but starts no second thread.
     */
    public void init(Context mContext) {
        context = mContext;
        if (loaderThread == null) {
            loaderThread = new LoaderThread(this);
            loaderThread.start();
        }
    }

    /**
     * Stores the listener and Context even when it returns false. It returns false if already
     * started since the last reset; otherwise it starts a minimum-priority loader unless one
     * exists, and returns true.
     */
    public boolean startInit(Context mContext, InitCompleteListener InitListener) {
        boolean flag = true;
        initListener = InitListener;
        context = mContext;
        if (started == true)
            flag = false;
        else {
            if (loaderThread == null) {
                loaderThread = new LoaderThread(this);
                loaderThread.setPriority(1);
                loaderThread.start();
            }
            started = true;
        }
        return flag;
    }

    /**
     * Drops the loaded block and the listener and lets startInit start a new loader; cityNames,
     * matchedEntries and ready are kept, so getLocationIfReady can still answer from cached hits.
     */
    public void reset() {
        clearEntries();
        currentPrefix = 0;
        initListener = null;
        started = false;
        loaderThread = null;
    }

}
