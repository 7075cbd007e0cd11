package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One animation set: tiles (a frame's bounds, the rectangles of its parts and the sprites it is drawn
 * with) and the animations that run over them. Read from its resource, in big-endian order:
 * <pre>
 * short n, int animations[n]     low 10 bits frame count, bits 10-15 loop count (-1 forever), high 16 bits first frame
 * short n, int frames[n]         bits 22-31 tile, 12-21 x step, 2-11 y step, 0-1 interpolation
 *          byte frameFlags[n]    bits 0-5 duration index, 6-7 priority
 * short n, char durations[n]     ms
 * short n, n tiles of:           short x, y, w, h; byte parts, short x, y, w, h each;
 *                                byte pieces, short sprite, x, y each (sprites of the group loaded with the set)
 * </pre>
 * A set that has no resource of its own is read from the blank placeholder.
 */
public class Engine {
    public int[] animations;
    public int[] frames;
    public byte[] frameFlags;
    public char[] durations;
    /** The sprite group that Cache loaded with the set */
    public Sprite[] sprites;
    /** Per tile: its bounds, then the x, y, w, h of each part */
    private short[][] tiles;
    /** Per tile: sprite, x, y of each piece */
    private short[][] pieces;

    public Engine(int resId) {
        if (ResourceArchive.getSize(resId) == 0) {
            resId = ResourceEntry.BLANK_ANIMATIONS;
        }
        try {
            read(ResourceArchive.openStream(resId));
        } catch (IOException e) {
            throw new IllegalArgumentException("animation set " + resId + ": " + e);
        }
    }

    private void read(DataInputStream in) throws IOException {
        animations = new int[in.readShort()];
        for (int i = 0; i < animations.length; i++) {
            animations[i] = in.readInt();
        }
        frames = new int[in.readShort()];
        frameFlags = new byte[frames.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = in.readInt();
        }
        // The flags follow all frames as one block, so they are read after the frame loop.
        in.readFully(frameFlags);
        durations = new char[in.readShort()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = in.readChar();
        }
        tiles = new short[in.readShort()][];
        pieces = new short[tiles.length][];
        for (int i = 0; i < tiles.length; i++) {
            // Tile: 4 bounds shorts, then a byte count of parts, 4 shorts each; a tile with 2
            // parts holds 12 shorts. Pieces: a byte count, 3 shorts each.
            tiles[i] = readShorts(in, 4, 4);
            pieces[i] = readShorts(in, 0, 3);
        }
    }

    private static short[] readShorts(DataInputStream in, int head, int each) throws IOException {
        short[] values = new short[head];
        for (int i = 0; i < head; i++) {
            values[i] = in.readShort();
        }
        // The count byte is signed: lists must hold at most 127 entries.
        short[] all = new short[head + in.readByte() * each];
        System.arraycopy(values, 0, all, 0, head);
        for (int i = head; i < all.length; i++) {
            all[i] = in.readShort();
        }
        return all;
    }

    public void drawFrame(Graphics g, int tile, int x, int y, int transform) {
        short[] p = pieces[tile];
        for (int i = 0; i < p.length; i += 3) {
            // Under transform bit 2 x offsets are negated, under bit 1 y offsets, mirroring the
            // piece positions around the anchor.
            sprites[p[i]].drawAt(g, x + ((transform & 2) == 0 ? p[i + 1] : -p[i + 1]),
                y + ((transform & 1) == 0 ? p[i + 2] : -p[i + 2]), transform);
        }
    }

    /** Fills out[0..4] with the rectangle of a part of a tile; answers 0 when the tile has no such part */
    public int getPartBounds(int tile, int transform, int[] out, int part) {
        short[] t = tiles[tile];
        // Part 0 starts after the 4 bounds shorts.
        int i = 4 + part * 4;
        if (i + 4 > t.length) {
            return 0;
        }
        // Mirroring flips the rectangle, not just its corner: x 3, w 10 covers 3..13 and becomes x
        // -13, covering -13..-3.
        out[0] = (transform & 2) == 0 ? t[i] : -(t[i] + t[i + 2]);
        out[1] = (transform & 1) == 0 ? t[i + 1] : -(t[i + 1] + t[i + 3]);
        out[2] = t[i + 2];
        out[3] = t[i + 3];
        // out must hold at least 5 entries.
        out[4] = -1;
        return 1;
    }

    public SpriteFrame getFrame(int tile) {
        short[] t = tiles[tile];
        return new SpriteFrame(this, tile, new int[] {t[0], t[1], t[2], t[3]});
    }
}
