/*
 * Fills a KxRecommend's items list from a parsed DOM document; parse is the entry point and only
 * runs parseItems. Every item element in the document, at any depth, becomes one RecommendItem.
 * Items are appended after any already in the list, so parsing twice into one object duplicates
 * entries.
 */
package com.baidu.kx.smackx.recommend;

import org.jivesoftware.smack.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class RecommendDomReader {
        private final KxRecommend recommend;
        private final Document document;
        
        public RecommendDomReader(KxRecommend recommend, Document document) {
            this.recommend = recommend;
            this.document = document;
        }
        
        private void parseItems() {
            // getElementsByTagName returns matches in document order, so items keep the server's
            // order.
            NodeList itemNodes = document.getElementsByTagName("item");
            if (null == itemNodes || itemNodes.getLength() == 0) {
                return;
            }
            int length = itemNodes.getLength();
            for (int i = 0; i < length; i++) {
                // Each child lookup below also searches all descendants, and only the first
                // match's first child node is read; an element with no content leaves that field
                // unset.
                Element node = (Element) itemNodes.item(i);
                RecommendItem newItem = new RecommendItem();
                NodeList currentNodes = null;
                currentNodes = node.getElementsByTagName("jid");
                if (null != currentNodes && currentNodes.getLength() > 0) {
                    if (null != currentNodes.item(0).getFirstChild()) {
                        // parseName keeps the part of an XMPP address before the '@', so
                        // u1@host/res is stored as u1.
                        newItem.setJid(StringUtils.parseName(currentNodes.item(0)
                                .getFirstChild().getNodeValue()));
                    }
                }
                currentNodes = node.getElementsByTagName("fr-id");
                if (null != currentNodes && currentNodes.getLength() > 0) {
                    if (null != currentNodes.item(0).getFirstChild()) {
                        // fr-id gets the same address trimming as jid.
                        newItem.setFrId(StringUtils.parseName(currentNodes.item(0)
                                .getFirstChild().getNodeValue()));
                    }
                }
                currentNodes = node.getElementsByTagName("name");
                if (null != currentNodes && currentNodes.getLength() > 0) {
                    if (null != currentNodes.item(0).getFirstChild()) {
                        // name, avatar and both reason fields are stored verbatim, surrounding
                        // whitespace included.
                        newItem.setName(currentNodes.item(0).getFirstChild()
                                .getNodeValue());
                    }
                }
                currentNodes = node.getElementsByTagName("avatar");
                if (null != currentNodes && currentNodes.getLength() > 0) {
                    if (null != currentNodes.item(0).getFirstChild()) {
                        newItem.setAvatar(currentNodes.item(0).getFirstChild()
                                .getNodeValue());
                    }
                }
                currentNodes = node.getElementsByTagName("reason-code");
                if (null != currentNodes && currentNodes.getLength() > 0) {
                    if (null != currentNodes.item(0).getFirstChild()) {
                        newItem.setReasonCode(currentNodes.item(0).getFirstChild()
                                .getNodeValue());
                    }
                }
                currentNodes = node.getElementsByTagName("reason-param");
                if (null != currentNodes && currentNodes.getLength() > 0) {
                    if (null != currentNodes.item(0).getFirstChild()) {
                        newItem.setReasonParam(currentNodes.item(0).getFirstChild()
                                .getNodeValue());
                    }
                }
                // The item is added even when none of its fields were found, leaving an entry with
                // every field unset.
                recommend.items.add(newItem);
            }
        }
        
        public void parse() {
            parseItems();
        }
    }
