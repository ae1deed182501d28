/*
 * When enabled, sends verbose messages to logcat and also keeps them as timestamped lines in a
 * shared buffer. Once the buffer reaches 500 lines, it is appended to one of two files on /sdcard.
 * When the current file reaches 5 MB, writing switches to the other file, which is emptied first.
 * Debug messages go to logcat only. The logging and flushing methods check enabled first, so
 * nothing is kept or written while it is false.
 */
package com.baidu.sim.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class KxLog {
  private static final int MAX_BUFFER_LINES = 500;
  private static final int MAX_LINE_LENGTH = 256;
  private static final int MAX_FILE_BYTES = 5 * 1024 * 1024; // 5M
  /**
   * Monitor shared by appendToBuffer and flush so buffer appends and file writes do not
   * interleave.
   */
  private static Integer lock = 0;
  /**
   * Always 1 or 2; set once from file times by loadLogFileState and flipped by writeLogFile on
   * rotation.
   */
  private static int currentFileIndex = 1;
  private static boolean initialized = false;
  private static ArrayList<String> logBuffer = new ArrayList<String>();
  private static Calendar calendar = Calendar.getInstance();
  private static boolean enabled = false;


  private static void appendToBuffer(String line) {
    synchronized (KxLog.lock) {
    	KxLog.logBuffer.add(KxLog.formatTimestamp() + "\t" + line + "\r\n");
      // flush takes the same monitor again, which Java allows for the thread already holding it;
      // it writes and empties the buffer, so the buffer is emptied at 500 lines.
      if (KxLog.logBuffer.size() >= MAX_BUFFER_LINES) {
        KxLog.flush();
        KxLog.logBuffer.clear();
      }
    }
  }

  public static void logVerbose(String tag, String message) {
    if (KxLog.isEnabled()) {
      Log.v(tag, message);
      // The cut happens after the logcat output, so only the file copy is limited to 256
      // characters.
      if (message.length() > MAX_LINE_LENGTH) {
        message = message.substring(0, MAX_LINE_LENGTH);
      }
      KxLog.appendToBuffer(tag + "\t" + message);
    }
  }

  public static boolean isEnabled() {
    return KxLog.enabled;
  }

  public static void flush() {
    if (KxLog.isEnabled()) {
      synchronized (KxLog.lock) {
        KxLog.writeLogFile();
        KxLog.logBuffer.clear();
      }
    }
  }

  public static void logDebug(String tag, String message) {
    if (KxLog.isEnabled()) {
      Log.d(tag, message);
    }
  }

  /**
   * Runs once: the more recently modified file becomes current, and a tie, including both files
   * missing (both times 0), selects file 2.
   */
  private static void loadLogFileState() {
    // 初始化当前要写入的文件序号
    if (!KxLog.initialized) {
      File file1 = new File("/sdcard/kxLog1.txt");
      File file2 = new File("/sdcard/kxLog2.txt");
      long time1 = 0;
      try {
        if (file1.exists()) {
          time1 = file1.lastModified();
        }
      } catch (SecurityException e) { }
      
      long time2 = 0;
      try {
        if (file2.exists()) {
          time2 = file2.lastModified();
        }
      } catch (SecurityException e) { }

      if (time2 >= time1) {
        KxLog.currentFileIndex = 2;
      }
      KxLog.initialized = true;
    }
  }

  private static void writeLogFile() {
    KxLog.loadLogFileState();
    try {
      if (Environment.getExternalStorageState() != null) {
        File file;
        if (KxLog.currentFileIndex == 1) {
          file = new File("/sdcard/kxLog1.txt");
          // File.length() is 0 for a missing file, so rotation needs a real 5 MB file; the other
          // file is deleted so writing starts it empty.
          if (file.length() >= MAX_FILE_BYTES) {
            file = new File("/sdcard/kxLog2.txt");
            file.delete();
            KxLog.currentFileIndex = 2;
          }
        } else {
          file = new File("/sdcard/kxLog2.txt");
          if (file.length() >= MAX_FILE_BYTES) {
            file = new File("/sdcard/kxLog1.txt");
            file.delete();
            KxLog.currentFileIndex = 1;
          }
        }

        if (!file.exists()) {
          file.createNewFile();
        }
        // Append mode, so each flush adds the whole buffer after the earlier lines.
        FileOutputStream fos = new FileOutputStream(file, true);
        for (String line : KxLog.logBuffer) {
          fos.write(line.getBytes());
        }
        fos.close();
      }
    } catch (Exception e) {
      // Failures are only printed; flush still empties the buffer afterwards, so those lines are
      // dropped.
      e.printStackTrace();
    }
  }

  /**
   * Synchronized on the class because the shared Calendar is changed here; only month and day are
   * zero-padded, e.g. 9 h 5 min 2 s 41 ms gives "9:5:2 41 ".
   */
  private synchronized static String formatTimestamp() {
    KxLog.calendar.setTime(new Date(System.currentTimeMillis()));
    StringBuffer sb = new StringBuffer(20);

    int month = KxLog.calendar.get(Calendar.MONTH) + 1;
    sb.append(month < 10 ? "0" + month : month).append("-");

    int day = KxLog.calendar.get(Calendar.DAY_OF_MONTH);
    sb.append(day < 10 ? "0" + day : day).append(" ");

    int hour = KxLog.calendar.get(Calendar.HOUR_OF_DAY);
    sb.append(hour + ":");

    int minute = KxLog.calendar.get(Calendar.MINUTE);
    sb.append(minute + ":");

    int second = KxLog.calendar.get(Calendar.SECOND);
    sb.append(second + " ");

    int millisecond = KxLog.calendar.get(Calendar.MILLISECOND);
    sb.append(millisecond + " ");

    return sb.toString();
  }
}
