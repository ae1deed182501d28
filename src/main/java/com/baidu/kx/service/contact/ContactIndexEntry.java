/*
 * Plain record for one name group: its size, leading letter and start offset.
 */
package com.baidu.kx.service.contact;

/**
 * 索引值letter,count,startIndex的class
 */
public class ContactIndexEntry {
    public int count;
    public String letter;
    public int startIndex;
}
