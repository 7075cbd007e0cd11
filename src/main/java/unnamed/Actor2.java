package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item of a screen: a layer of sprites or a text box. The screen updates its visible items each frame,
 * paints them in the order of their depth and clears them when it is released.
 */
public abstract class Actor2 {
    /** The canvas, which clips a text box to its frame */
    public DataStream canvas = Game.canvas;
    /** An inactive item takes no cursor input and runs no animations */
    public boolean active = true;
    /** Set by refresh(): the screen calls animate() on the next frame */
    public boolean animating = false;
    private boolean visible = true;
    private int depth = 0;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPaused() {
        return !active;
    }

    /** Items below depth 40 are painted before the screen's own painting, the others after it */
    public int getDepth() {
        return depth;
    }

    public void setLayer(int depth) {
        this.depth = depth;
    }

    /**
     * Every frame update advances the animations; animate() is the one extra step that refresh()
     * asks for.
     */
    public void update() {
        updateAnimations();
    }

    public void refresh() {
        animating = true;
    }

    /**
     * Called by the screen after refresh(): one animation step, then the flag is cleared so it is
     * not called again until the next refresh().
     */
    public void animate() {
        updateAnimations();
        animating = false;
    }

    /** Advances the item's animations by one frame; an item without animations has nothing to do */
    public void updateAnimations() {
    }

    public abstract void paintLayer(Graphics g);

    /** Releases what the item holds in the sprite cache */
    public abstract void clearSprites();

    public abstract void release();
}
