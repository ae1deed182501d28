/*
 * Callback contract for roster updates: lists of added, deleted or changed entries, and single
 * presence changes.
 */
package com.baidu.kx.kxservice;

import java.util.List;

public abstract interface IRosterListener
{
  public abstract void onEntriesAdded(List paramList);
  
  public abstract void onEntriesDeleted(List paramList);
  
  public abstract void onPresenceChanged(Presence paramPresence);
  
  public abstract void onRosterChanged(List paramList);
}
