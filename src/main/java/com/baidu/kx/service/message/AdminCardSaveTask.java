/*
 * Downloads the avatar picture named by a vCard message on a background thread and, for contact
 * card messages, decodes it and sets it as the card's photo. After that, on the UI thread, contact
 * card messages first have the frid's stored vCard messages deleted, then the message is delivered
 * through the service, and last the card is saved as a contact.
 */
package com.baidu.kx.service.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.baidu.kx.chat.ContactCardMessage;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.FileTransferUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

class AdminCardSaveTask extends AsyncTask<Object, Void, Object> {

  final MessageService service;
  final KxVCardMessage message;

  AdminCardSaveTask(MessageService service, KxVCardMessage message) {
    this.service = service;
    this.message = message;
  }

  @Override
  protected Object doInBackground(Object... params) {
    String pictureDir = Util.getPictureDir() + "/";
    String fileName = pictureDir + "pic_";
    SoftReference<Bitmap> mBitmap = null;

    // Without a non-empty avatar URL nothing is downloaded, but onPostExecute still runs and
    // delivers the message.
    if (message == null || message.getVCard() == null
        || message.getVCard().getAvatarUrl() == null || "".equals(message.getVCard().getAvatarUrl())) {
      return null;
    }

    // get the file name
    fileName = fileName + message.getVCard().getAvatarUrl() + ".jpg";
    // The URL goes into the file name as it is, so the resolved path must stay under the picture
    // directory before anything is written.
    if (!isInsideDir(pictureDir, fileName)) {
      return null;
    }
    // download the pic from url
    FileTransferUtil.downloadFile(service.getContext(), message.getVCard().getAvatarUrl(),
        "image/jpg", fileName);
    // decode the downloaded picture
    mBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeFile(fileName));
    if (mBitmap != null && mBitmap.get() != null) {
      if (message instanceof ContactCardMessage) {
        message.getVCard().setPhoto(mBitmap.get());
      }
    }
    return null;
  }

  /**
   * Compares canonical paths, which resolve ".." segments and symlinks; the added trailing
   * separator keeps a sibling such as /pics2/a.jpg from matching base /pics. An IOException counts
   * as outside.
   */
  private static boolean isInsideDir(String dir, String path) {
    try {
      String base = new File(dir).getCanonicalPath();
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return new File(path).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  protected void onPostExecute(Object result) {
    if (message instanceof ContactCardMessage) {
      service.deleteVCardMessagesByFrid(message.getFrid());
    }

    service.deliverAdminRecommend(message);
    
    if (message instanceof ContactCardMessage) {
      // saveContact is called inside the log message, so this line is what saves the contact.
      KxLog.logVerbose("MessageService","save contact with kxCard contact id:"+ContactManager.getInstance().saveContact(message.getVCard())
          + message);
    }
  }

}
