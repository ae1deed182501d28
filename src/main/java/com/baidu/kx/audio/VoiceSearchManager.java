/*
 * Runs one voice-search session at a time as a lazily created singleton. init stores the paths and
 * worker count and prepares the JNI engine, so it must come before start. start checks the
 * network, then launches threadCount AudioPoster workers and an AudioRecorder thread. stop halts
 * the workers first and then the recorder. The recorder and the workers report through
 * serviceListener, which stops the session when needed and relays events to the registered
 * listeners. Contact-match results come back through contactListener.
 */
package com.baidu.kx.audio;

import android.content.Context;

import cn.thinkit.libtmfe.test.JNI;

import com.baidu.kx.service.KxService;
import com.baidu.kx.service.contact.ContactMatchService;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchManager
  implements KxService.NetWorkChangedListener
{
  private static final int DEFAULT_THREAD_COUNT = 3;
  private static final String KEY_BACKEND = "backend";
  private static final String KEY_CONTENT = "content";
  private static final String KEY_ERROR = "error";
  private static final String KEY_ERR_NO = "err_no";
  private static final String KEY_ITEM = "item";
  private static final String KEY_RESULT = "result";
  private static final int PHONE_NUMBER_LENGTH = 11;
  private static final String TAG = "VoiceSearchManager";
  private static VoiceSearchManager instance = null;
  /**
   * Both handlers iterate this list directly to broadcast events; addListener keeps out null and
   * duplicate entries.
   */
  List<IVoiceSearchManagerListener> listeners = new ArrayList();
  ContactMatchService.ContactMatchListener contactListener = new ContactMatchHandler(this);
  protected String configPath;
  private JNI engine = new JNI();
  private String resourcePath;
  AudioRecorder recorder = null;
  /**
   * This list is static, so one list serves every instance, and each clear here synchronizes on
   * the list itself.
   */
  static List results = new ArrayList();
  /**
   * The recorder and every worker receive this same listener, so all session events pass through
   * one handler.
   */
  IVoiceSearchServiceListener serviceListener = new VoiceSearchServiceHandler(this);
  /**
   * Stays 3 until init replaces it with a validated count.
   */
  private int threadCount = 3;
  private AudioPoster[] workers = null;

  private VoiceSearchManager()
  {
  }

  public static VoiceSearchManager getInstance()
  {
    if (instance == null)
      synchronized (VoiceSearchManager.class)
      {
        instance = new VoiceSearchManager();
      }
    return instance;
  }

  private void startRecorder()
  {
    this.recorder = new AudioRecorder(this.engine, this.serviceListener);
    this.recorder.setRecording(true);
    new Thread(this.recorder).start();
  }

  private void stopRecorder()
  {
    // Only the flags are cleared; the recorder stays referenced, so a later resumeRecorder still
    // sets resumed on this old instance.
    if (this.recorder != null)
    {
      this.recorder.setRecording(false);
      this.recorder.setResumed(false);
    }
  }

  private synchronized void startWorkers()
  {
    synchronized (results)
    {
      results.clear();
    }
    // Each session gets a new array of new workers; workers from an earlier session are never
    // reused.
    this.workers = new AudioPoster[this.threadCount];
    for (int i = 0; i < this.threadCount; i++)
    {
      this.workers[i] = new AudioPoster(this.resourcePath, this.configPath, this.serviceListener);
      this.workers[i].start();
    }
  }

  private synchronized void stopWorkers()
  {
    if ((this.workers != null) && (this.workers.length > 0))
    {
      for (int i = 0; i < this.workers.length; i++)
      {
        AudioPoster worker = this.workers[i];
        // Only running workers are told to stop; null entries and workers that have already
        // stopped are skipped.
        if ((worker != null) && (worker.getRunning()))
          worker.setRunning(false);
      }
    }
    // With the array dropped, a second stop finds nothing to do, because of the null check above.
    this.workers = null;
  }

  @Override
  public void onNetWorkChanged(boolean connected)
  {
    // On a disconnect the handler stops the session before listeners get onNetworkChanged(false).
    this.serviceListener.onRecording(connected);
  }

  public void addListener(IVoiceSearchManagerListener listener)
  {
    if ((listener != null) && (!this.listeners.contains(listener)))
    {
      this.listeners.add(listener);
      return;
    }
    // Reached when the listener is null or already present; nothing is added.
    KxLog.logVerbose("VoiceSearchManager", "addVoiceSearchManagerListener:The listener is null or listeners contains this listener.");
  }

  public void destroyEngine()
  {
    // Close runs first, then exit. Nonzero codes are only logged, and exit still runs when close
    // failed.
    int i = this.engine.mfeClose();
    if (i != 0)
      KxLog.logVerbose("VoiceSearchManager", "MFE Engine close failed. Error code is " + i);
    i = this.engine.mfeExit();
    if (i != 0)
      KxLog.logVerbose("VoiceSearchManager", "MFE Engine exit failed. Error code is " + i);
  }

  public void init(String resourcePath, String configPath, int threadCount)
  {
    // The check comes first, so a count of 0 throws before any setting or engine call changes.
    if (threadCount < 1)
      throw new IllegalArgumentException("thread nums must be over 0!");
    this.threadCount = threadCount;
    this.resourcePath = resourcePath;
    this.configPath = configPath;
    // Parameters are set before mfeInit and mfeOpen, and none of these return codes is checked.
    this.engine.mfeSetParam(10, 0);
    this.engine.mfeSetParam(5, 40);
    this.engine.mfeSetParam(3, 38);
    this.engine.mfeInit(8000, 0);
    this.engine.mfeOpen();
  }

  public void removeListener(IVoiceSearchManagerListener listener)
  {
    if (listener == null)
    {
      KxLog.logVerbose("VoiceSearchManager", "removerVoiceSerachManagerListener:listener is null.");
      return;
    }
    // Removing a listener that was never added leaves the list unchanged.
    this.listeners.remove(listener);
  }

  public void resumeRecorder()
  {
    if (this.recorder != null)
      this.recorder.setResumed(true);
  }

  public void start(Context context)
  {
    KxLog.logVerbose("VoiceSearchManager", "time.start record.");
    // Without a network, no worker or recorder starts. The handler's onRecording(false) calls stop
    // and tells listeners.
    if (!Util.isNetworkAvailable(context))
    {
      this.serviceListener.onRecording(false);
      return;
    }
    this.serviceListener.onRecording(true);
    // The list is cleared here and again in startWorkers, so no results from an earlier session
    // remain.
    synchronized (results)
    {
      results.clear();
    }
    startWorkers();
    startRecorder();
  }

  public void stop()
  {
    // Works even before any start, because both helpers check for null first.
    stopWorkers();
    stopRecorder();
  }
}
