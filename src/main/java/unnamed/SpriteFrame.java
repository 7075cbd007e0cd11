package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A Drawable that represents a single frame of a sprite sheet.
 */
public class SpriteFrame extends Drawable {
    /** Sprite sheet this frame belongs to */
    private final Engine sheet;
    /** Frame index within the sheet */
    private final short frameIndex;

    /** Frame bounding box X */
    public final short offsetX;
    /** Frame bounding box Y */
    public final short offsetY;
    /** Frame width in pixels */
    public final short width;
    /** Frame height in pixels */
    public final short height;

    /**
     * raw needs at least four entries, and each is stored as a short.
     */
    SpriteFrame(Engine sheet, int index, int[] raw) {
        this.sheet = sheet;
        frameIndex = (short) index;
        offsetX = (short) raw[0];
        offsetY = (short) raw[1];
        width = (short) raw[2];
        height = (short) raw[3];
    }

    /**
     * Bit 2 mirrors the box horizontally. Example: offsetX -5 and width 20 become 15 when flipped.
     */
    public int getOffsetX(int flags) { return (flags & 2) == 0 ? offsetX : -(offsetX + width); }
    /**
     * Bit 1 mirrors the box vertically in the same way; width and height are unchanged by the
     * flags.
     */
    public int getOffsetY(int flags) { return (flags & 1) == 0 ? offsetY : -(offsetY + height); }
    public int getWidth(int flags) { return width; }
    public int getHeight(int flags) { return height; }
    public void drawAt(Graphics g, int x, int y, int anchor) { sheet.drawFrame(g, frameIndex, x, y, anchor); }
    public int getPartBounds(int transform, int[] out, int part) { return sheet.getPartBounds(frameIndex, transform, out, part); }
    public int getKind() { return 1; }
}
