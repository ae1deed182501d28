/*
 * A plain holder of public fields with no behaviour; callers set and read each field directly.
 */
package com.baidu.kx.chat;

import java.util.ArrayList;

public class ChatInfo
{
  public String name;
  public String path;
  public int count;
  public ArrayList items;
  public float score;
  public String tag;
  public int size;
  public String label;
}
