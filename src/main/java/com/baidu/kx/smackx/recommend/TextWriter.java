/*
 * Element body that appends one text value to the shared writer's builder.
 */
package com.baidu.kx.smackx.recommend;

import org.jivesoftware.smack.util.StringUtils;

class TextWriter implements ElementBody {
        
        final RecommendXmlWriter writer;
        final String text;
        
        TextWriter(RecommendXmlWriter writer, String text) {
            this.writer = writer;
            this.text = text;
        }
        
        @Override
        public void write() {
            // Trimming before escaping drops only surrounding whitespace, so " a&b " becomes
            // a&amp;b; text is never null here because writeTextElement skips null values.
            writer.builder.append(StringUtils.escapeForXML(text.trim()));
        }
        
    }
