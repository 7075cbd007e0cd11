/*
 * Keeps a fixed-capacity list of drawables, with each slot backed by parallel arrays for cache
 * group, set, frame and position, plus optional filled rectangles and a background fill. The add
 * methods append at spriteCount, and later calls address slots by index for position, frame and
 * bounds. paintLayer draws the fill, then the rectangles, then the slots in index order, so later
 * slots cover earlier ones. Entries whose getKind() is 2 keep their position and frame inside an
 * AnimatedSprite held in animSprites; the others use offsets and frameIndices. Cache entries
 * selected when adding are handed back through Cache.release in clearSprites and removeSprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteLayer extends Actor2 {
    
    protected int spriteCount;
    protected int capacity;
    protected Drawable[] sprites;
    protected int[] groupIndices;
    protected int[] setIndices;
    protected int[] frameIndices;
    /**
     * Per-slot x,y. This stays 0,0 for animated entries, whose position lives in their
     * AnimatedSprite.
     */
    protected int[][] offsets;
    protected AnimatedSprite[] animSprites;
    /**
     * Rectangles as x, y, width, height, with any extra elements ignored. They are filled in index
     * order before any sprite is drawn.
     */
    protected int[][] rects;
    protected int[] rectColors;
    protected boolean fillBackground;
    protected int backColor;
    
    public SpriteLayer() {
        spriteCount = 0;
        capacity = 0;
        fillBackground = false;
        backColor = 0xfff4b4;
    }
    
    public void allocRects(int n) {
        rects = new int[n][];
        rectColors = new int[n];
    }
    
    /**
     * Copies rect, so later writes to the caller's array, such as a reused bounds buffer, do not
     * move the rectangle. allocRects must have run first.
     */
    public void setRect(int idx, int[] rect, int color) {
        rects[idx] = new int[rect.length];
        for (int i = 0; i < rects[idx].length; i++) {
            rects[idx][i] = rect[i];
        }
        rectColors[idx] = color;
    }
    
    /**
     * Replaces every slot array without resetting spriteCount, so call it before any add on this
     * layer.
     */
    public void setCapacity(int n) {
        capacity = n;
        sprites = new Drawable[capacity];
        groupIndices = new int[capacity];
        setIndices = new int[capacity];
        animSprites = new AnimatedSprite[capacity];
        offsets = new int[capacity][2];
        frameIndices = new int[capacity];
    }
    
    public int getCapacity() {
        return capacity;
    }
    
    /**
     * Each add writes slot spriteCount with no capacity check, so adding past capacity throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addSprite(int group) {
        Cache.select(group, -1);
        // Cache.select chooses the entry, and the resolved indices are read back from Cache rather
        // than taken from the arguments.
        groupIndices[spriteCount] = Cache.currentGroup();
        setIndices[spriteCount] = Cache.currentSet();
        // Shows frame 0 of the group; setSpriteFrame can later swap in another frame of the same
        // group.
        sprites[spriteCount] = Cache.groups[groupIndices[spriteCount]][0];
        offsets[spriteCount][0] = 0;
        offsets[spriteCount][1] = 0;
        frameIndices[spriteCount] = 0;
        spriteCount++;
    }
    
    public void addSpriteAt(int group, int set, int frame, int x, int y) {
        Cache.select(group, set);
        groupIndices[spriteCount] = Cache.currentGroup();
        setIndices[spriteCount] = Cache.currentSet();
        sprites[spriteCount] = Cache.sets[setIndices[spriteCount]].getFrame(frame);
        offsets[spriteCount][0] = x;
        offsets[spriteCount][1] = y;
        frameIndices[spriteCount] = frame;
        spriteCount++;
    }
    
    public void addAnimSprite(int group, int set, int frame, int x, int y) {
        Cache.select(group, set);
        groupIndices[spriteCount] = Cache.currentGroup();
        setIndices[spriteCount] = Cache.currentSet();
        // The AnimatedSprite keeps its own x and y, so offsets stay 0 and getSpriteBounds does not
        // count the position twice.
        animSprites[spriteCount] = new AnimatedSprite();
        animSprites[spriteCount].setEngine(Cache.sets[setIndices[spriteCount]]);
        animSprites[spriteCount].setFrame(frame);
        animSprites[spriteCount].setX(x);
        animSprites[spriteCount].setY(y);
        sprites[spriteCount] = animSprites[spriteCount];
        offsets[spriteCount][0] = 0;
        offsets[spriteCount][1] = 0;
        frameIndices[spriteCount] = frame;
        spriteCount++;
    }
    
    /**
     * Out-of-range or empty slots are ignored. Animated entries move their AnimatedSprite, and
     * others move their offsets.
     */
    public void setSpritePos(int idx, int x, int y) {
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            if (sprites[idx].getKind() == 2) {
                animSprites[idx].setX(x);
                animSprites[idx].setY(y);
            } else {
                offsets[idx][0] = x;
                offsets[idx][1] = y;
            }
        }
    }
    
    public void setSpriteFrame(int idx, int frame) {
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            switch (sprites[idx].getKind()) {
                default:
                break;

                case 0:
                // Replaces the drawable with the requested frame, and frameIndices tracks it for
                // bounds and frame queries.
                sprites[idx] = Cache.groups[groupIndices[idx]][frame];
                frameIndices[idx] = frame;
                break;

                case 1:
                sprites[idx] = Cache.sets[setIndices[idx]].getFrame(frame);
                frameIndices[idx] = frame;
                break;

                case 2:
                animSprites[idx].setFrame(frame);
                frameIndices[idx] = frame;
                break;
            }
        }
    }
    
    public int getSpriteX(int idx) {
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            if (sprites[idx].getKind() == 2) {
                return animSprites[idx].getX();
            }
            return offsets[idx][0];
        }
        return 0;
    }
    
    public int getSpriteY(int idx) {
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            if (sprites[idx].getKind() == 2) {
                return animSprites[idx].getY();
            }
            return offsets[idx][1];
        }
        return 0;
    }
    
    public int getSpriteWidth(int idx) {
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            return sprites[idx].getWidth(0);
        }
        return 0;
    }
    
    public int getSpriteHeight(int idx) {
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            return sprites[idx].getHeight(0);
        }
        return 0;
    }
    
    /**
     * Returns -1 for group-based entries, for empty or out-of-range slots and for unknown kinds.
     */
    public int getSpriteFrame(int idx) {
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            switch (sprites[idx].getKind()) {
                default:
                 break;

                case 0:
                 return -1;

                case 1:
                 return frameIndices[idx];

                case 2:
                 return animSprites[idx].getFrameId();
            }
        }
        return -1;
    }

    /**
     * Returns x, y, width, height of the given part in rect[0..3], relative to the layer. rect[4]
     * holds only what getPartBounds writes, otherwise 0, and an empty slot yields all zeros. For
     * example, an animated slot at (30,0) whose part lies at (10,20) gives rect[0]=40, rect[1]=20.
     */
    public int[] getSpriteBounds(int idx, int part) {
        int[] rect = new int[5];
        if ((sprites.length > idx) && (sprites[idx] != null)) {
            switch (sprites[idx].getKind()) {
                default:
                break;

                case 0:
                // Group entries ignore part and report the clip of frame 0 of the group.
                rect[0] = Cache.groups[groupIndices[idx]][0].offsetX + Cache.groups[groupIndices[idx]][0].posX;
                rect[1] = Cache.groups[groupIndices[idx]][0].offsetY + Cache.groups[groupIndices[idx]][0].posY;
                rect[2] = Cache.groups[groupIndices[idx]][0].clipWidth;
                rect[3] = Cache.groups[groupIndices[idx]][0].clipHeight;
                break;

                case 1:
                Cache.sets[setIndices[idx]].getPartBounds(frameIndices[idx], 0, rect, part);
                break;

                case 2:
                animSprites[idx].getPartBounds(rect, part);
                rect[0] += animSprites[idx].getX();
                rect[1] += animSprites[idx].getY();
                break;
            }
            rect[0] += offsets[idx][0];
            rect[1] += offsets[idx][1];
        }
        return rect;
    }
    
    public void setFillBackground(boolean fill) {
        fillBackground = fill;
    }
    
    public void setBackColor(int color) {
        backColor = color;
    }
    
    public void paintLayer(Graphics graphics) {
        if (fillBackground) {
            graphics.setColor(backColor);
            graphics.fillRect(0, 0, 240, 320);
        }
        if (rects != null) {
            for (int i = 0; i < rects.length; i++) {
                if (rects[i] != null) {
                    graphics.setColor(rectColors[i]);
                    graphics.fillRect(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
                }
            }
        }
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i] != null) {
                // Flag 0 is passed to every drawable, and each draws at its slot offsets.
                sprites[i].drawAt(graphics, offsets[i][0], offsets[i][1], 0);
            }
        }
    }
    
    public void reset() {
    }
    
    public void updateAnimations() {
        if (isPaused()) {
            return;
        }
        for (int i = 0; i < spriteCount; i++) {
            if ((sprites[i] != null) && (sprites[i].getKind() == 2)) {
                // Chooses the time step: frameDelta once the intro is done for stages below 17,
                // and frameTime otherwise.
                if (GameData.introDone && GameData.stage < 17) {
                    animSprites[i].advance(Anchor.screen.frameDelta);
                } else {
                    animSprites[i].advance(Anchor.screen.frameTime);
                }
                // When an animation runs out of loops, the slot's frame index is incremented and
                // handed to the AnimatedSprite as is.
                if (animSprites[i].getLoopsLeft() == 0) {
                    frameIndices[i]++;
                    animSprites[i].setFrame(frameIndices[i]);
                }
            }
        }

    }
    
    /**
     * Unlike release, this also hands each slot's group and set back to Cache before marking the
     * indices -1. It loops up to capacity, not spriteCount.
     */
    public void clearSprites() {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = null;
            }
        }
        if (animSprites != null) {
            for (int i = 0; i < animSprites.length; i++) {
                animSprites[i] = null;
            }
        }
        if ((setIndices != null) && (groupIndices != null)) {
            for (int i = 0; i < groupIndices.length; i++) {
                Cache.release(groupIndices[i], setIndices[i]);
                setIndices[i] = -1;
                groupIndices[i] = -1;
            }
        }
    }
    
    /**
     * Leaves a hole in the list: spriteCount is unchanged, so later adds still go to the end.
     */
    public void removeSprite(int idx) {
        if (sprites[idx] != null) {
            Cache.release(groupIndices[idx], setIndices[idx]);
            switch (sprites[idx].getKind()) {
                // Kind 2 clears its AnimatedSprite and then falls through to reset the indices, as
                // kinds 0 and 1 do. Other kinds keep their indices.
                case 2:
                animSprites[idx] = null;
                // falls through

                case 0:
                case 1:
                setIndices[idx] = -1;
                groupIndices[idx] = -1;
                break;
            }
            sprites[idx] = null;
        }
    }
    
    /**
     * Drops references and resets indices without calling Cache.release.
     */
    public void release() {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = null;
            }
        }
        if (animSprites != null) {
            for (int i = 0; i < animSprites.length; i++) {
                animSprites[i] = null;
            }
        }
        if ((setIndices != null) && (groupIndices != null)) {
            for (int i = 0; i < groupIndices.length; i++) {
                setIndices[i] = -1;
                groupIndices[i] = -1;
            }
        }
    }
}
