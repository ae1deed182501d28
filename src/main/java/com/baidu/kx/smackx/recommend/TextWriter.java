package com.baidu.kx.smackx.recommend;

/**
 * Body holding a single text value. Leading and trailing whitespace is removed.
 */
class TextWriter implements ElementBody {
        
        final RecommendXmlWriter writer;
        final String text;
        
        TextWriter(RecommendXmlWriter writer, String text) {
            this.writer = writer;
            this.text = text;
        }
        
        @Override
        public void write() {
            // text is non-null here because writeTextElement checks it.
            writer.builder.append(escape(text.trim()));
        }
        
        private static String escape(String s) {
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&apos;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }
        
    }
