/*
 * Reads a text resource of the given byte size, decodes it as UTF-8 and splits it at each newline
 * into texts indexed by line number.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The text table of one language: text n is line n of the resource, in UTF-8.
 */
public class ResourceReader {
    private String[] texts;

    public ResourceReader(DataInputStream stream, int size) {
        Vector lines = new Vector();
        byte[] data = new byte[size];
        try {
            stream.readFully(data);
            String all = new String(data, "UTF-8");
            int start = 0;
            for (int end = all.indexOf('\n'); end >= 0; end = all.indexOf('\n', start)) {
                lines.addElement(all.substring(start, end));
                start = end + 1;
            }
            // The text after the last newline is always kept, even when empty, so "a\nb\n" gives
            // three texts: "a", "b" and "".
            lines.addElement(all.substring(start));
        } catch (IOException e) {
            // On a failed read or decode the table ends up empty, so every getString call then
            // throws an index error.
            lines.removeAllElements();
        }
        texts = new String[lines.size()];
        lines.copyInto(texts);
    }

    public String getString(int n) {
        return texts[n];
    }
}
