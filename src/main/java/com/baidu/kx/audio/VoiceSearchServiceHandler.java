/*
 * Turns raw recorder and worker events into calls on VoiceSearchManager's listeners. Some
 * callbacks first end the session through manager.stop and then send a mapped event to every
 * listener. onResult parses the server JSON into MatchRequest objects. A non-empty list ends the
 * session and starts a ContactMatchService, whose results return through the manager's
 * contactListener. Parse failures go through the manager's serviceListener.onPartialResult, which
 * stops the session and reports onOtherError.
 */
package com.baidu.kx.audio;

import com.baidu.kx.service.contact.ContactMatchService;
import com.baidu.kx.service.contact.MatchRequest;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VoiceSearchServiceHandler
  implements IVoiceSearchServiceListener
{
  final VoiceSearchManager manager;

  VoiceSearchServiceHandler(VoiceSearchManager manager)
  {
    this.manager = manager;
  }

  // Turns the server response into match requests; digit items are matched as numbers, others as names.
  private List<MatchRequest> parseResponse(String response)
  {
    List<MatchRequest> requests = new ArrayList<MatchRequest>();
    if (response == null)
    {
      // Every parse failure goes through onPartialResult, which stops the session and notifies
      // onOtherError.
      this.manager.serviceListener.onPartialResult("voice search has error:response is null.");
      return requests;
    }
    try
    {
      JSONObject json = new JSONObject(response);
      if (json == null)
      {
        this.manager.serviceListener.onPartialResult("voice search has error:jsonObject is null.");
        return requests;
      }
      if (!json.has("result"))
      {
        this.manager.serviceListener.onPartialResult("voice search has error:jsonObject has no result.");
        return requests;
      }
      JSONObject result = json.getJSONObject("result");
      if (result == null)
      {
        this.manager.serviceListener.onPartialResult("voice search has error:jsobResult is null.");
        return requests;
      }
      // A missing err_no counts as -1, so parsing continues only when the server sends an explicit
      // 0.
      int errorNo = -1;
      if (result.has("err_no"))
        errorNo = result.getInt("err_no");
      if (errorNo != 0)
      {
        this.manager.serviceListener.onPartialResult("voice search has error:" + errorNo);
        return requests;
      }
      // If there is no content while err_no is 0, the result is an empty list with no error
      // callback, so onResult returns and the session keeps running.
      if (!json.has("content"))
        return requests;
      JSONObject content = json.getJSONObject("content");
      if (content == null)
      {
        this.manager.serviceListener.onPartialResult("voice search has error:jsobContent is null.");
        return requests;
      }
      // With logging enabled, the raw content goes to onFailed, which passes it to listeners as
      // onPartialResult text.
      if (KxLog.isEnabled())
        this.manager.serviceListener.onFailed(content.toString());
      if (!content.has("item"))
        return requests;
      JSONArray items = content.getJSONArray("item");
      if ((items == null) || (items.length() == 0))
        return requests;
      boolean hasMobileNumber = false;
      boolean allDigits = true;
      boolean noDigits = true;
      for (int i = 0; i < items.length(); i++)
      {
        // Inner spaces are removed as well, so an item "12 345" becomes "12345" before the digit
        // test.
        String text = items.getString(i).trim().replace(" ", "");
        boolean isDigits = Util.isDigits(text);
        MatchRequest request = new MatchRequest();
        if (isDigits)
        {
          request.matchType = 2;
          // An 11-character digit string that starts with 1 marks a recognized mobile number for
          // the filter below.
          if ((text.length() == 11) && (text.startsWith("1")))
            hasMobileNumber = true;
          noDigits = false;
        }
        else
        {
          request.matchType = 1;
          allDigits = false;
        }
        request.number = text;
        requests.add(request);
      }
      if (items.length() > 0)
      {
        // The statistics key depends on the mix: no digit items, only digit items, or both.
        if (noDigits)
        {
          KxStatisticsLog.increment("vc_respy");
        }
        else if (allDigits)
        {
          KxStatisticsLog.increment("vc_resdigit");
        }
        else
        {
          // Mixed result: drop digit fragments that are too short to match.
          Iterator<MatchRequest> iterator = requests.iterator();
          while (iterator.hasNext())
          {
            MatchRequest request = iterator.next();
            if ((request.matchType == 2) && (request.number.length() < 3))
              iterator.remove();
          }
          KxStatisticsLog.increment("vc_resmix");
        }
        // Once a full mobile number was recognized, keep only 11-character items.
        Iterator<MatchRequest> iterator = requests.iterator();
        while (iterator.hasNext())
        {
          MatchRequest request = iterator.next();
          // Name items are removed too. With items "abc" and an 11-digit number starting with 1,
          // only the number remains.
          if ((hasMobileNumber) && (request.number.length() != 11))
          {
            KxLog.logDebug("VoiceSearchManager", request.number);
            iterator.remove();
          }
        }
      }
    }
    catch (JSONException e)
    {
      // Requests added before the exception are still returned, so onResult can go on to match
      // them.
      this.manager.serviceListener.onPartialResult("voice search has error:e." + e.toString());
      e.printStackTrace();
    }
    return requests;
  }

  @Override
  public void onDuration(long duration)
  {
    // Maps the reported value to a level between 55 and 255.
    long scaled = duration / 10000L;
    // Example: a duration of 500000 gives scaled 50 and level 50/25+55 = 57. A duration of
    // 60000000 gives scaled 6000, which is above 5000, so the level is 255.
    int level = scaled > 5000L ? 255 : (int)(scaled / 25L) + 55;
    Iterator iterator = this.manager.listeners.iterator();
    while (iterator.hasNext())
      ((IVoiceSearchManagerListener)iterator.next()).onProgress(level);
  }

  @Override
  public void onError(int status)
  {
    // Status 2 stops the session before listeners get onOtherError; status 1 only reports searching.
    if (status == 2)
    {
      KxLog.logVerbose("VoiceSearchManager", "onSendStatus.stop");
      this.manager.stop();
    }
    Iterator iterator = this.manager.listeners.iterator();
    while (iterator.hasNext())
    {
      IVoiceSearchManagerListener listener = (IVoiceSearchManagerListener)iterator.next();
      // Any status other than 1 or 2 reaches no listener.
      switch (status)
      {
      default:
        break;
      case 1:
        listener.onStartSearch();
        break;
      case 2:
        listener.onOtherError();
      }
    }
  }

  @Override
  public void onFailed(String content)
  {
    Iterator iterator = this.manager.listeners.iterator();
    while (iterator.hasNext())
    {
      IVoiceSearchManagerListener listener = (IVoiceSearchManagerListener)iterator.next();
      // The text goes to listeners as it is, and the session is not stopped here.
      listener.onPartialResult(content);
    }
  }

  @Override
  public void onPartialResult(String error)
  {
    KxLog.logVerbose("VoiceSearchManager", "onOtherError.error:" + error);
    // Any error here ends the session and every listener sees onOtherError.
    this.manager.stop();
    Iterator iterator = this.manager.listeners.iterator();
    while (iterator.hasNext())
      ((IVoiceSearchManagerListener)iterator.next()).onOtherError();
  }

  @Override
  public void onRecording(boolean connected)
  {
    // Only a disconnect ends the session. When connected, listeners are just told.
    if (!connected)
    {
      KxLog.logVerbose("VoiceSearchManager", "onNetWorkChanged.stop");
      this.manager.stop();
    }
    Iterator iterator = this.manager.listeners.iterator();
    while (iterator.hasNext())
      ((IVoiceSearchManagerListener)iterator.next()).onNetworkChanged(connected);
  }

  @Override
  public void onResult(String response)
  {
    KxLog.logVerbose("VoiceSearchManager", "time.response:" + response);
    List<MatchRequest> requests = parseResponse(response);
    // An empty list means no stop and no matching. If the cause was an error, parseResponse has
    // already stopped the session; otherwise recording goes on.
    if (requests.size() == 0)
      return;
    KxLog.logVerbose("VoiceSearchManager", "time.onFinish.stop");
    KxStatisticsLog.increment("vc_res");
    // The session ends before matching begins. Each result creates its own ContactMatchService
    // bound to the manager's contactListener.
    this.manager.stop();
    new ContactMatchService(this.manager.contactListener).loadContacts(requests);
  }

  @Override
  public void onStateChanged(int status)
  {
    // Statuses 3 and 4 stop the session before listeners get onNoSpeechStop or onTooShortStop.
    // Status 2 reports a stop and a search start without calling stop here.
    if ((status == 3) || (status == 4))
    {
      KxLog.logVerbose("VoiceSearchManager", "onRecordStatus.stop");
      this.manager.stop();
    }
    Iterator iterator = this.manager.listeners.iterator();
    while (iterator.hasNext())
    {
      IVoiceSearchManagerListener listener = (IVoiceSearchManagerListener)iterator.next();
      switch (status)
      {
      default:
        break;
      case -1:
        listener.onIdle();
        break;
      case 0:
        listener.onRecordStart();
        break;
      case 2:
        listener.onRecordStop();
        listener.onStartSearch();
        break;
      case 3:
        listener.onNoSpeechStop();
        break;
      case 4:
        listener.onTooShortStop();
      }
    }
  }
}
