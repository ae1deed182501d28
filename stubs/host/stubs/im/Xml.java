/*
 * Part of the stand-in for the app's IM server (see ImServer): a small XML element tree, with a
 * reader that takes the stanzas of an XMPP stream one by one as they arrive (the JDK's parsers
 * want a whole document) and a writer.
 */
package stubs.im;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Xml {

    final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();
    /** Child elements (Xml) and texts (String) in document order. */
    final List<Object> content = new ArrayList<>();

    Xml(String name) {
        this.name = name;
    }

    /** Sets an attribute; null removes it. */
    Xml set(String attribute, String value) {
        if (value == null) {
            attributes.remove(attribute);
        } else {
            attributes.put(attribute, value);
        }
        return this;
    }

    String get(String attribute) {
        return attributes.get(attribute);
    }

    Xml add(Object child) {
        if (child != null) {
            content.add(child);
        }
        return this;
    }

    /** Adds a child element holding only the text, if the text is not null. */
    Xml addText(String element, String text) {
        return text == null ? this : add(new Xml(element).add(text));
    }

    List<Xml> children() {
        List<Xml> children = new ArrayList<>();
        for (Object child : content) {
            if (child instanceof Xml) {
                children.add((Xml) child);
            }
        }
        return children;
    }

    /** The first child element of this name (and namespace, if one is given). */
    Xml child(String element, String namespace) {
        for (Xml child : children()) {
            if (child.name.equals(element)
                    && (namespace == null || namespace.equals(child.get("xmlns")))) {
                return child;
            }
        }
        return null;
    }

    String text() {
        StringBuilder text = new StringBuilder();
        for (Object child : content) {
            if (child instanceof String) {
                text.append(child);
            }
        }
        return text.toString();
    }

    /** The trimmed text of the first child of this name; null if there is none or it is empty. */
    String childText(String element) {
        Xml child = child(element, null);
        String text = child == null ? "" : child.text().trim();
        return text.isEmpty() ? null : text;
    }

    Xml copy() {
        Xml copy = new Xml(name);
        copy.attributes.putAll(attributes);
        for (Object child : content) {
            copy.content.add(child instanceof Xml ? ((Xml) child).copy() : child);
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }

    private void write(StringBuilder out) {
        out.append('<').append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"")
                    .append(escape(attribute.getValue())).append('"');
        }
        if (content.isEmpty()) {
            out.append("/>");
            return;
        }
        out.append('>');
        for (Object child : content) {
            if (child instanceof Xml) {
                ((Xml) child).write(out);
            } else {
                out.append(escape((String) child));
            }
        }
        out.append("</").append(name).append('>');
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** Replaces the five named entities and character references. */
    static String unescape(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            if (end < 0) {
                out.append(c);
                continue;
            }
            String entity = text.substring(i + 1, end);
            switch (entity) {
                case "lt": out.append('<'); break;
                case "gt": out.append('>'); break;
                case "amp": out.append('&'); break;
                case "quot": out.append('"'); break;
                case "apos": out.append('\''); break;
                default:
                    if (entity.startsWith("#x")) {
                        out.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
                    } else if (entity.startsWith("#")) {
                        out.appendCodePoint(Integer.parseInt(entity.substring(1)));
                    } else {
                        out.append('&').append(entity).append(';');
                    }
            }
            i = end;
        }
        return out.toString();
    }

    /**
     * Reads the top-level elements (the stanzas) of a stream whose opening tag has already been
     * read, each as soon as its end tag has arrived.
     */
    static final class StanzaReader {
        private final Reader in;
        private int peeked = -2;

        StanzaReader(Reader in) {
            this.in = in;
        }

        /** The next stanza; null when the stream is closed (</stream:stream> or end of input). */
        Xml next() throws IOException {
            while (true) {
                int c = read();
                if (c == -1) {
                    return null;
                }
                if (c != '<') {
                    continue; // whitespace between stanzas
                }
                c = peek();
                if (c == '/') {
                    return null;
                }
                if (c == '?' || c == '!') {
                    skipPast(">");
                    continue;
                }
                return element();
            }
        }

        private int read() throws IOException {
            if (peeked != -2) {
                int c = peeked;
                peeked = -2;
                return c;
            }
            return in.read();
        }

        private int peek() throws IOException {
            if (peeked == -2) {
                peeked = in.read();
            }
            return peeked;
        }

        private int readOrFail() throws IOException {
            int c = read();
            if (c == -1) {
                throw new IOException("The stream ended inside an element");
            }
            return c;
        }

        private void skipSpace() throws IOException {
            while (peek() != -1 && Character.isWhitespace(peek())) {
                read();
            }
        }

        private void skipPast(String end) throws IOException {
            StringBuilder seen = new StringBuilder();
            while (seen.length() < end.length() || !seen.toString().endsWith(end)) {
                seen.append((char) readOrFail());
            }
        }

        private String readName() throws IOException {
            StringBuilder name = new StringBuilder();
            int c;
            while ((c = peek()) != -1 && !Character.isWhitespace(c) && c != '>' && c != '/'
                    && c != '=') {
                name.append((char) read());
            }
            return name.toString();
        }

        /** Reads an element whose '<' has been read. */
        private Xml element() throws IOException {
            Xml element = new Xml(readName());
            while (true) {
                skipSpace();
                int c = readOrFail();
                if (c == '/') {
                    skipPast(">");
                    return element;
                }
                if (c == '>') {
                    break;
                }
                peeked = c;
                String attribute = readName();
                skipSpace();
                if (readOrFail() != '=') {
                    throw new IOException("Attribute without value: " + attribute);
                }
                skipSpace();
                int quote = readOrFail();
                StringBuilder value = new StringBuilder();
                while ((c = readOrFail()) != quote) {
                    value.append((char) c);
                }
                element.set(attribute, unescape(value.toString()));
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int c = readOrFail();
                if (c != '<') {
                    text.append((char) c);
                    continue;
                }
                if (text.length() > 0) {
                    element.add(unescape(text.toString()));
                    text.setLength(0);
                }
                c = peek();
                if (c == '/') {
                    skipPast(">");
                    return element;
                } else if (c == '?') {
                    skipPast(">");
                } else if (c == '!') {
                    read();
                    if (peek() == '[') {
                        skipPast("[CDATA[");
                        StringBuilder data = new StringBuilder();
                        while (data.length() < 3 || !data.toString().endsWith("]]>")) {
                            data.append((char) readOrFail());
                        }
                        element.add(data.substring(0, data.length() - 3));
                    } else {
                        skipPast("-->");
                    }
                } else {
                    element.add(element());
                }
            }
        }
    }
}
