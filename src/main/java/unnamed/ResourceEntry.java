package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource of the jar: the file /res/{id}, or no bytes when the jar has none. The game's art and
 * music are absent; a blank placeholder of each kind stands for every id of that kind without a file.
 */
public class ResourceEntry {
    /** The placeholder sprite table: sprites of no size */
    public static final int BLANK_SPRITES = 0;
    /** The placeholder image: one transparent pixel */
    public static final int BLANK_IMAGE = 1;
    /** The placeholder animation set: blank tiles and animations that end */
    public static final int BLANK_ANIMATIONS = 2;
    /** The placeholder music: a silent MIDI file */
    public static final int BLANK_SOUND = 3;

    public final byte[] data;

    private ResourceEntry(byte[] data) {
        this.data = data;
    }

    public static ResourceEntry get(int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ResourceEntry.class.getResourceAsStream("/res/" + id);
        if (in != null) {
            try {
                byte[] buffer = new byte[1024];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } catch (IOException e) {
                out.reset();
            }
        }
        return new ResourceEntry(out.toByteArray());
    }
}
