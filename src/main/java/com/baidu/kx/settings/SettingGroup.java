package com.baidu.kx.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of SettingItem rows shown under one optional title; an empty or null title shows
 * no header.
 */
public class SettingGroup {
    public String title;
    public List items;
    public SettingGroup(String title) {
        this.title = title;
        this.items = new ArrayList();
    }

    public void addItem(String title, String summary, String key, Object value) {
        SettingItem item = new SettingItem(this, title, summary, key, value);
        items.add(item);
    }
}
