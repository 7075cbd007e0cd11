package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The actor of a mode on the mode select screen: a background sprite and the floating sprites
 * around it, from a background and a float resource (sprite group and animation set).
 */
public abstract class Actor extends SpriteLayer {
    /** Number of kinds of floating sprites */
    protected int floatKinds;
    /** Number of floating sprites placed on the background */
    protected int floatCount;
    protected int backSprites;
    protected int backAnims;
    protected int floatSprites;
    protected int floatAnims;

    /** Places the actor's sprites around (x, y) */
    public abstract void arrange(int x, int y);

    public void setBackgroundRes(int sprites, int anims) {
        backSprites = sprites;
        backAnims = anims;
    }

    public void setFloatRes(int sprites, int anims) {
        floatSprites = sprites;
        floatAnims = anims;
    }

    public void render(Graphics g) {
        paintLayer(g);
    }
}
