package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * The resources in use, kept by id until releaseAll().
 */
public class ImageStore {
    private IntHashMap entries = new IntHashMap();

    public byte[] getBytes(int resId) {
        ResourceEntry entry = (ResourceEntry) entries.get(resId);
        if (entry == null) {
            // Each resource is fetched once and kept, so repeated reads get the same entry until
            // releaseAll().
            entry = ResourceEntry.get(resId);
            entries.put(resId, entry);
        }
        return entry.data;
    }

    /** A stream of the resource; empty when the jar has no such resource */
    public DataInputStream openStream(int resId) {
        byte[] data = getBytes(resId);
        return ResourceArchive.byteStream(data, 0, data.length);
    }

    public byte getByte(int resId) {
        return getBytes(resId)[0];
    }

    /** The size of the resource in bytes */
    public int getSize(int resId) {
        return getBytes(resId).length;
    }

    /** The PNG image of the resource, with the palette patch applied; the blank image when the jar has none */
    public Image loadImage(int resId, byte[] palettePatch) {
        byte[] data = getBytes(resId);
        // Only an empty resource takes the blank image.
        if (data.length == 0) {
            data = getBytes(ResourceEntry.BLANK_IMAGE);
        }
        ResourceArchive.applyPatch(data, 0, palettePatch);
        return ResourceArchive.createImage(data, 0, data.length);
    }

    public void releaseAll() {
        // A new map drops every entry; later reads fetch each resource again.
        entries = new IntHashMap();
    }
}
