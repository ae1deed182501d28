/*
 * Describes one media attachment through plain getters and setters: a title, a subtitle, a path, a
 * uri, a count and a thumbnail. The thumbnail is held only through a soft reference, so its bitmap
 * can be freed under memory pressure and must be built again when that happens.
 */
package com.baidu.kx.chat;

import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.ref.SoftReference;

public class MediaAttachment
{
  private int count = 0;
  private String path;
  private String subtitle;
  /**
   * getThumbnail returns null until setThumbnail runs. After that, the reference's get() can
   * return null once the bitmap has been collected.
   */
  private SoftReference thumbnail;
  private String title;
  private Uri uri;

  /**
   * Title and subtitle start as empty strings rather than null; path, uri and thumbnail start as
   * null.
   */
  public MediaAttachment()
  {
    this.title = "";
    this.subtitle = "";
    this.path = null;
    this.uri = null;
    this.thumbnail = null;
  }

  public int getCount()
  {
    return this.count;
  }

  public String getPath()
  {
    return this.path;
  }

  public SoftReference getThumbnail()
  {
    return this.thumbnail;
  }

  public String getTitle()
  {
    return this.title;
  }

  public Uri getUri()
  {
    return this.uri;
  }

  public void setCount(int paramInt)
  {
    this.count = paramInt;
  }

  public void setPath(String paramString)
  {
    this.path = paramString;
  }

  public void setSubtitle(String paramString)
  {
    this.subtitle = paramString;
  }

  public void setThumbnail(Bitmap paramBitmap)
  {
    this.thumbnail = new SoftReference(paramBitmap);
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public void setUri(Uri paramUri)
  {
    this.uri = paramUri;
  }

  public String subtitle()
  {
    return this.subtitle;
  }
}
