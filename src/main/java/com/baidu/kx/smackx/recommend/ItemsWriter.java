/*
 * Supplies the query element's body by delegating to RecommendXmlWriter.writeItems, which emits
 * items only for SET packets.
 */
package com.baidu.kx.smackx.recommend;

/**
 * recommend items xml walker
 */
class ItemsWriter implements ElementBody {
        
        final RecommendXmlWriter writer;
        ItemsWriter(RecommendXmlWriter writer) {
            this.writer = writer;
        }
        
        @Override
        public void write() {
            this.writer.writeItems();
        }
        
    }
