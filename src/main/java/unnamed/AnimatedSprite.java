/*
 * Plays a frame animation whose data lives in packed tables owned by an Engine, and moves the
 * sprite as it plays. setFrame unpacks an animation entry and resets to its first frame. advance
 * then spends elapsed time against each frame's duration and turns the change in each frame's
 * stored offset into movement of posX and posY, mirrored or axis-swapped by transform. It also
 * records which frame is shown, and paint draws that frame's tile. setEngine has to be called
 * before setFrame, advance or the size queries, because they read the engine's tables without a
 * null check.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite
extends Drawable {
    public byte flags = -1;
    private Engine engine;
    private SpriteFrame frameSet;
    private short frameId = -1;
    private char frameCount;
    /**
     * Index of the animation's first entry in the engine's frames and frameFlags tables; every
     * frame lookup adds the current frame index to it.
     */
    private char frameBase;
    /**
     * Milliseconds already spent in the current frame, carried from one advance call to the next.
     */
    private char subFrameRemainder;
    private short frameCurrent;
    /**
     * Frame that is drawn; it can lag frameCurrent when catching up skips frames of lower
     * priority.
     */
    private short seqIndex;
    /**
     * Offset already applied to the position, so each advance moves the sprite only by the
     * difference to the new offset.
     */
    private short dxPrev;
    private short dyPrev;
    private byte loopCount;
    /**
     * Priority (bits 6..7 of frameFlags) of the shown frame; a frame reached during catch-up
     * replaces it only with equal or higher priority, and paint resets it to 0.
     */
    private byte priorityLevel;
    public short posX;
    public short posY;
    public short prevX;
    public short prevY;
    public byte transform;

    public int getKind() {
        return 2;
    }

    @Override
    public int getPartBounds(int transform, int[] out, int part) {
        int result = 0;
        if (frameCount > 0)
            result = engine.getPartBounds(getFrameTile(), transform, out, part);

        return result;
    }

    public int getPartBounds(int[] out, int part) {
        return getPartBounds(transform, out, part);
    }

    public void setFrame(int id) {
        frameId = (short)id;
        frameSet = null;
        // packed animation entry: low 10 bits frame count, high 16 bits first frame, bits 10..15 loop count
        int animation = engine.animations[id];
        frameCount = (char)(animation & 0x3FF);
        frameBase = (char)(animation >>> 16);
        // Bits 10..15 are sign-extended to -32..31; a negative count loops forever and 0 keeps the
        // sprite still.
        loopCount = (byte)(animation << 16 >> 26);
        loadSegment(0);
        // Cleared after loadSegment, so the first advance moves the sprite by frame 0's whole
        // offset.
        dxPrev = 0;
        dyPrev = 0;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getSeqIndex() {
        return seqIndex;
    }

    public void loadSegment(int segment) {
        // packed frame entry: signed 10-bit x offset at bits 12..21, signed 10-bit y offset at bits 2..11
        int frame = engine.frames[frameBase + segment];
        int offsetX = frame << 10 >> 22;
        int offsetY = frame << 20 >> 22;
        subFrameRemainder = 0;
        dxPrev = (short)offsetX;
        dyPrev = (short)offsetY;
        frameCurrent = (short)segment;
        seqIndex = frameCurrent;
        priorityLevel = (byte)(engine.frameFlags[frameBase + seqIndex] >> 6 & 3);
    }

    public int getLoopsLeft() {
        return loopCount < 0 ? -1 : loopCount;
    }

    public boolean advance(int elapsedTime) {
        if (loopCount == 0) {
            prevX = posX;
            prevY = posY;
            return false;
        }
        if (frameCount == 0)
            return false;

        int elapsed = elapsedTime + subFrameRemainder;
        short shownFrame = frameCurrent;
        char duration;
        // Catches up over every frame whose duration the elapsed time covers; the duration comes
        // from a table indexed by the low 6 bits of the frame's flags.
        while (elapsed >= (duration = engine.durations[engine.frameFlags[frameBase + frameCurrent] & 0x3F])) {
            elapsed -= duration;
            if (++frameCurrent == frameCount) {
                // On the last loop it stays on the final frame, with elapsed equal to its
                // duration, instead of wrapping.
                if (loopCount > 0 && --loopCount == 0) {
                    --frameCurrent;
                    elapsed = duration;
                    break;
                }
                frameCurrent = 0;
                // Offsets accumulate within a cycle, so on a wrap the last frame's offset becomes
                // the new origin and the sprite keeps travelling: a last offset of 10 with dxPrev
                // at 10 leaves dxPrev 0, and a frame 0 offset of 2 then moves it by 2.
                int lastFrame = engine.frames[frameBase + (frameCount - 1)];
                dxPrev -= lastFrame << 10 >> 22;
                dyPrev -= lastFrame << 20 >> 22;
            }
            int priority = engine.frameFlags[frameBase + frameCurrent] >> 6 & 3;
            if (priorityLevel > priority)
                continue;

            priorityLevel = (byte)priority;
            shownFrame = frameCurrent;
            // A priority 3 frame stops the catch-up so that it gets shown; leftover time stays in
            // the remainder for the next call.
            if (priority == 3)
                break;
        }
        int frame = engine.frames[frameBase + frameCurrent];
        int offsetX = frame << 10 >> 22;
        int offsetY = frame << 20 >> 22;
        // interpolated frames move smoothly towards the next frame's offset
        if ((frame & 3) > 0 && loopCount != 0 && (frameCurrent + 1 != frameCount || loopCount != 1)) {
            int baseX;
            int baseY;
            int nextIndex;
            if (frameCurrent + 1 == frameCount) {
                baseX = offsetX;
                baseY = offsetY;
                nextIndex = 0;
            } else {
                baseX = 0;
                baseY = 0;
                nextIndex = frameCurrent + 1;
            }
            int next = engine.frames[frameBase + nextIndex];
            int targetX = baseX + (next << 10 >> 22);
            int targetY = baseY + (next << 20 >> 22);
            // Fraction of the frame that has elapsed, in 12-bit fixed point where 4096 is one:
            // offset 0, target 8 and 30 of 60 ms elapsed give ratio 2048 and offset 4.
            int ratio = (elapsed << 12) / duration;
            offsetX += (targetX - offsetX) * ratio >> 12;
            offsetY += (targetY - offsetY) * ratio >> 12;
        }
        int moveX = offsetX - dxPrev;
        int moveY = offsetY - dyPrev;
        subFrameRemainder = (char)elapsed;
        dxPrev = (short)offsetX;
        dyPrev = (short)offsetY;
        seqIndex = (short)shownFrame;
        prevX = posX;
        prevY = posY;
        // Transform bit 4 swaps the axes, bit 2 negates the horizontal move and bit 1 the vertical
        // move; after a swap the x move comes from moveY.
        if (transform == 0) {
            posX = (short)(posX + moveX);
            posY = (short)(posY + moveY);
        } else if ((transform & 4) == 0) {
            posX = (short)(posX + ((transform & 2) == 0 ? moveX : -moveX));
            posY = (short)(posY + ((transform & 1) == 0 ? moveY : -moveY));
        } else {
            posX = (short)(posX + ((transform & 1) == 0 ? moveY : -moveY));
            posY = (short)(posY + ((transform & 2) == 0 ? moveX : -moveX));
        }
        // Returns true while loops remain, endless ones included.
        if (loopCount != 0)
            return true;

        return false;
    }

    @Override
    public void paint(Graphics graphics) {
        if (engine != null && frameCount != 0) {
            // The top 10 bits of the frame entry select the tile.
            int tile = engine.frames[frameBase + seqIndex] >>> 22;
            engine.drawFrame(graphics, tile, posX, posY, transform);
            priorityLevel = 0;
        }
    }

    @Override
    public void drawAt(Graphics graphics, int dx, int dy, int extraTransform) {
        posX += dx;
        posY += dy;
        // Applying the XOR a second time restores the transform, so the temporary shift and flip
        // last only for this paint.
        transform = (byte)(transform ^ extraTransform);
        paint(graphics);
        posX -= dx;
        posY -= dy;
        transform = (byte)(transform ^ extraTransform);
    }

    public SpriteFrame getFrameSet() {
        // Fetched lazily and kept until setFrame clears it.
        if (frameSet == null)
            frameSet = engine.getFrame(frameId);

        return frameSet;
    }

    public int getWidth(int anchor) {
        return getFrameSet().getWidth(anchor);
    }

    public int getHeight(int anchor) {
        return getFrameSet().getHeight(anchor);
    }

    public int getFrameTile() {
        return engine.frames[frameBase + seqIndex] >>> 22;
    }

    public int getX() {
        return posX;
    }

    public void setX(int x) {
        posX = (short)x;
    }

    public int getY() {
        return posY;
    }

    public void setY(int y) {
        posY = (short)y;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }
}
