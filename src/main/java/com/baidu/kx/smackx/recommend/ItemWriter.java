/*
 * Writes one recommendation item's fields as child text elements in the fixed order jid, name,
 * reason, avatar, skipping any that are null; RecommendXmlWriter wraps the output in an item
 * element.
 */
package com.baidu.kx.smackx.recommend;

/**
 * recommend item xml walker
 */
class ItemWriter implements ElementBody {
   
   final RecommendXmlWriter writer;
   final RecommendItem item;

   ItemWriter(RecommendXmlWriter writer, RecommendItem item) {
       this.writer = writer;
       this.item = item;
   }

   @Override
   public void write() {
       // An item with only jid and avatar set yields a jid element followed directly by an avatar
       // element.
       if (null != item.getJid()) {
           writer.writeTextElement("jid", item.getJid());
       }
       if (null != item.getName()) {
           writer.writeTextElement("name", item.getName());
       }
       if (null != item.getReason()) {
           writer.writeTextElement("reason", item.getReason());
       }
       if (null != item.getAvatar()) {
           writer.writeTextElement("avatar", item.getAvatar());
       }
   }
    }
