/*
 * Serializes a KxRecommend's query element by nesting ElementBody callbacks: writeQuery opens
 * query, ItemsWriter calls writeItems, each item goes through ItemWriter and each text value
 * through TextWriter, all appending to one shared builder in call order.
 */
package com.baidu.kx.smackx.recommend;

import org.jivesoftware.smack.packet.IQ.Type;

/**
 * Appends the recommend query XML to the supplied builder. Text is trimmed and escaped.
 */
class RecommendXmlWriter {
        
        final KxRecommend recommend;
        final StringBuilder builder;
        
        RecommendXmlWriter(KxRecommend recommend, StringBuilder builder) {
            this.recommend = recommend;
            this.builder = builder;
        }
        
        /**
         * An element without attributes, so no count or firstTime is ever added to it.
         */
        void writeElement(String element, ElementBody body) {
            writeAttributeElement(element, null, null, body);
        }
        
        /**
         * Null text writes nothing, not even an empty element.
         */
        void writeTextElement(String element, String text) {
            if (text != null) {
                writeElement(element, new TextWriter(this, text));
            }
        }
        
        /**
         * Only an element with an attribute gets the GET extras; a GET with count 10 and firstTime
         * set produces <query xmlns='jabber:iq:recommend' count='10' firstTime='1'></query>.
         */
        private void writeAttributeElement(String element, String attrName,
                String attrValue, ElementBody body) {
            builder.append('<').append(element);
            if (attrName != null) {
                builder.append(' ').append(attrName).append('=').append('\'')
                        .append(attrValue).append('\'');
                if (Type.GET == recommend.getType()) {
                    builder.append(' ').append("count").append('=').append('\'')
                            .append(String.valueOf(recommend.count))
                            .append('\'');
                    if (recommend.firstTime) {
                        builder.append(" firstTime='1'");
                    }
                }
            }
            builder.append('>');
            // The body writes into the same builder between the tags, so nesting follows the order
            // of calls.
            body.write();
            builder.append("</").append(element).append(">");
        }
        
        final void writeItems() {
            // Items belong only in SET packets; a GET or an empty list yields an empty query
            // element.
            if (Type.SET != recommend.getType() || recommend.items.size() <= 0) {
                return;
            }
            for (RecommendItem item : recommend.items) {
                writeElement("item", new ItemWriter(this, item));
            }
        }
        
        public void writeQuery() {
            writeAttributeElement("query", "xmlns", "jabber:iq:recommend",
                    new ItemsWriter(this));
        }
        
    }
