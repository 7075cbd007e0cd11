package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable
{

    protected Drawable() {
    }

    public void paint(Graphics g) {
        // Draws at the origin with transform 0, so a subclass only has to supply drawAt.
        drawAt(g, 0, 0, 0);
    }

    public abstract void drawAt(Graphics g, int x, int y, int transform);

    public abstract int getWidth(int transform);

    public abstract int getHeight(int transform);

    /** 0 a sprite, 1 a frame of an animation set, 2 an animated sprite */
    public abstract int getKind();

    /** Fills out[0..4] with the rectangle of a part; answers 0 when there is no such part */
    public int getPartBounds(int transform, int[] out, int part) {
        return 0;
    }
}
