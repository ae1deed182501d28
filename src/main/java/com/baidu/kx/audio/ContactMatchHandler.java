/*
 * Forwards each contact-match result, with its query and type, to every listener registered on the
 * shared VoiceSearchManager, in list order.
 */
package com.baidu.kx.audio;

import com.baidu.kx.service.contact.ContactMatchService;
import com.baidu.sim.util.KxLog;

import java.util.Iterator;
import java.util.List;

class ContactMatchHandler
  implements ContactMatchService.ContactMatchListener
{
  /**
   * The manager whose listener list receives the results; it is set once in the constructor.
   */
  final VoiceSearchManager manager;

  ContactMatchHandler(VoiceSearchManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onMatchResult(List matches, String query, int type)
  {
    KxLog.logVerbose("VoiceSearchManager", "time.onMatchFinish");
    Iterator iterator = this.manager.listeners.iterator();
    while (iterator.hasNext())
      ((IVoiceSearchManagerListener)iterator.next()).onMatchFinish(matches, query, type);
  }
}
