package com.baidu.kx.settings;

public class SettingItem {
   final SettingGroup group;
   public String title;
   public String key;
   public String summary;
   /**
    * Default used when the key has no stored value: Boolean for check boxes, the checked index as
    * Integer for radio groups.
    */
   public Object value;

   public SettingItem(SettingGroup owner, String title, String summary, String key, Object value) {
       this.group = owner;
       this.title = title;
       this.summary = summary;
       this.key = key;
       this.value = value;
   }
}
