/*
 * Base for the manager's background tasks. Subclasses do their work in doInBackground against the
 * manager's service, and the result reaches the listener once, on the UI thread.
 */
package com.baidu.kx.chat;

import android.os.AsyncTask;

public abstract class ServiceAsyncTask
  extends AsyncTask
{
  final MessageManager manager;
  private MessageManager.AsyncListener target;

  public ServiceAsyncTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener)
  {
    this.manager = paramMessageManager;
    this.target = paramAsyncListener;
  }

  @Override
  protected void onCancelled()
  {
    // A cancelled task reports null to the listener, the same result as when no service is bound.
    onPostExecute(null);
  }

  @Override
  protected void onPostExecute(Object paramObject)
  {
    if (this.target != null)
    {
      this.target.onResult(paramObject);
      // Clearing the listener makes sure it is called at most once and is not held afterwards.
      this.target = null;
    }
  }
}
