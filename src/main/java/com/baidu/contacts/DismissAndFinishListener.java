/*
 * When an asynchronous message operation completes, finishes the chat activity; if asked to, it
 * first dismisses the dialog and posts message 7 to the activity's handler after 350 ms.
 */
package com.baidu.contacts;

import android.app.Dialog;

import com.baidu.kx.chat.MessageManager;

class DismissAndFinishListener
  implements MessageManager.AsyncListener
{
  final ChatActivity chatActivity;
  final boolean dismissDialog;
  final Dialog dialog;
  
  DismissAndFinishListener(ChatActivity activity, boolean dismiss, Dialog dialog)
  {
    this.chatActivity = activity;
    this.dismissDialog = dismiss;
    this.dialog = dialog;
  }
  
  @Override
  public void onResult(Object result)
  {
    if (this.dismissDialog)
    {
      this.dialog.dismiss();
      this.chatActivity.handler.sendEmptyMessageDelayed(7, 350L);
    }
    this.chatActivity.finish();
  }
}
