// Stand-in for the app's server (XMPP side): the small XML reader and writer its sessions use.
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One XML element of a stanza, and the pull reader that cuts an XMPP stream into them. */
final class Xml {

    final String name;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Xml> children = new ArrayList<>();
    final StringBuilder text = new StringBuilder();

    Xml(String name) {
        this.name = name;
    }

    String attr(String key) {
        return attrs.get(key);
    }

    /** The first child with this local name, or null. */
    Xml child(String localName) {
        for (Xml c : children) {
            if (local(c.name).equals(localName)) {
                return c;
            }
        }
        return null;
    }

    String text() {
        return text.toString();
    }

    static String local(String name) {
        int i = name.indexOf(':');
        return i < 0 ? name : name.substring(i + 1);
    }

    /** Text content: only what XML demands, so the app's parser reads one text event. */
    static String escText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** Pull reader over a client stream: stream headers, stanzas (whole), and the stream end. */
    static final class Reader2 {
        /** Returned by next() for an opening stream header and for the closing tag. */
        static final Xml STREAM_END = new Xml("/stream");

        private final Reader in;
        private int peeked = -2;

        Reader2(Reader in) {
            this.in = in;
        }

        /**
         * The next top-level item: a "stream:stream" element (its attributes only) for a stream
         * header, STREAM_END for the closing tag, else a whole stanza. Null at the end of input.
         */
        Xml next() throws IOException {
            while (true) {
                int c = read();
                if (c < 0) {
                    return null;
                }
                if (c != '<') {
                    continue; // white space between stanzas
                }
                c = read();
                if (c == '?' || c == '!') {
                    skipTo('>');
                    continue;
                }
                if (c == '/') {
                    readName(-1);
                    skipTo('>');
                    return STREAM_END;
                }
                Xml e = new Xml(readName(c));
                boolean empty = readAttrs(e);
                if (local(e.name).equals("stream")) {
                    return e;
                }
                if (!empty) {
                    readContent(e);
                }
                return e;
            }
        }

        private void readContent(Xml e) throws IOException {
            while (true) {
                int c = read();
                if (c < 0) {
                    throw new IOException("stream ended inside <" + e.name + ">");
                }
                if (c == '&') {
                    e.text.append(readEntity());
                } else if (c != '<') {
                    e.text.append((char) c);
                } else {
                    c = read();
                    if (c == '/') {
                        readName(-1);
                        skipTo('>');
                        return;
                    }
                    if (c == '!') { // CDATA or comment
                        StringBuilder b = new StringBuilder();
                        while (!(b.length() >= 2 && b.charAt(b.length() - 1) == '>'
                                && (b.toString().endsWith("]]>") || b.toString().endsWith("-->")))) {
                            int d = read();
                            if (d < 0) throw new IOException("eof");
                            b.append((char) d);
                        }
                        String s = b.toString();
                        if (s.startsWith("[CDATA[")) {
                            e.text.append(s, 7, s.length() - 3);
                        }
                        continue;
                    }
                    if (c == '?') {
                        skipTo('>');
                        continue;
                    }
                    Xml child = new Xml(readName(c));
                    e.children.add(child);
                    if (!readAttrs(child)) {
                        readContent(child);
                    }
                }
            }
        }

        /** Reads attributes up to '>' and tells whether the tag was self-closing. */
        private boolean readAttrs(Xml e) throws IOException {
            while (true) {
                int c = skipSpace();
                if (c == '>') {
                    return false;
                }
                if (c == '/') {
                    skipTo('>');
                    return true;
                }
                String key = readName(c);
                int q = skipSpace();
                if (q == '=') {
                    q = skipSpace();
                }
                StringBuilder v = new StringBuilder();
                while (true) {
                    int d = read();
                    if (d < 0) throw new IOException("eof");
                    if (d == q) break;
                    if (d == '&') v.append(readEntity()); else v.append((char) d);
                }
                e.attrs.put(key, v.toString());
            }
        }

        private String readName(int first) throws IOException {
            StringBuilder b = new StringBuilder();
            int c = first < 0 ? read() : first;
            while (c >= 0 && !Character.isWhitespace(c) && c != '>' && c != '/' && c != '=') {
                b.append((char) c);
                c = read();
            }
            peeked = c;
            return b.toString();
        }

        private String readEntity() throws IOException {
            StringBuilder b = new StringBuilder();
            int c;
            while ((c = read()) >= 0 && c != ';') {
                b.append((char) c);
            }
            String n = b.toString();
            switch (n) {
                case "lt": return "<";
                case "gt": return ">";
                case "amp": return "&";
                case "quot": return "\"";
                case "apos": return "'";
                default:
                    if (n.startsWith("#x")) return new String(Character.toChars(Integer.parseInt(n.substring(2), 16)));
                    if (n.startsWith("#")) return new String(Character.toChars(Integer.parseInt(n.substring(1))));
                    return "&" + n + ";";
            }
        }

        private int skipSpace() throws IOException {
            int c;
            do {
                c = read();
            } while (c >= 0 && Character.isWhitespace(c));
            if (c < 0) throw new IOException("eof");
            return c;
        }

        private void skipTo(int end) throws IOException {
            int c;
            do {
                c = read();
            } while (c >= 0 && c != end);
        }

        private int read() throws IOException {
            if (peeked != -2) {
                int c = peeked;
                peeked = -2;
                return c;
            }
            return in.read();
        }
    }
}
