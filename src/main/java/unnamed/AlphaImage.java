/*
 * Holds a sprite's region as an ARGB pixel array that can be drawn with a global alpha and a
 * flag-driven transform. The pixels are read once at construction. paintAt first brings them to
 * the requested flags through retint, then to the requested alpha through applyAlpha, and then
 * calls drawRGB. tintKey and prevAlpha record what the array currently reflects, so each
 * adjustment runs only when the request changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class AlphaImage extends Sprite {
    private int[] pixels;
    private byte[] alphaChannel;
    private byte alpha;
    private byte prevAlpha;
    private byte tintKey;

    AlphaImage(Sprite sprite) {
        alpha = -1;
        sprite.copyTo(this);
        loadFrom(sprite);
    }

    private AlphaImage() {
        alpha = -1;
    }

    private void loadFrom(Sprite sprite) {
        ResourceArchive.touch();
        pixels = new int[width * height];
        sprite.image.getRGB(pixels, 0, width, sprite.srcX, sprite.srcY, width, height);
    }

    private void applyAlpha() {
        if (alpha == 0) {
            return;
        }
        if (prevAlpha == 0) {
            // A prevAlpha of 0 means prepareAlpha has not run yet. A fully opaque request then
            // needs no change, so the pixels are drawn as read.
            if ((alpha & 0xff) == 255) {
                return;
            }
            prepareAlpha();
            prevAlpha = -1;
        }
        if (alphaChannel != null) {
            // Scales each stored alpha a by (alpha+1)/256 into the top byte. For example, a=255
            // and alpha=127 give 255*128>>8 = 127.
            int alphaVal = (alpha & 0xff) + 1 << 16;
            for (int i = pixels.length - 1; i >= 0; i--) {
                pixels[i] = (alphaChannel[i] & 0xff) * alphaVal & ~0xffffff | pixels[i] & 0xffffff;
            }
        } else {
            // Here every pixel is either opaque or the 0xff00ff marker, so XOR of the old and new
            // alpha swaps the top byte directly. For example, prev 0xff and alpha 0x80 give
            // 0xff^0x7f = 0x80.
            int alphaVal = (alpha ^ prevAlpha) << 24;
            for (int i = pixels.length - 1; i >= 0; i--) {
                if (pixels[i] != 0xff00ff) {
                    pixels[i] ^= alphaVal;
                }
            }
        }
        prevAlpha = alpha;
    }

    private void prepareAlpha() {
        boolean hasPartialAlpha = false;
        for (int i = pixels.length - 1; i >= 0; i--) {
            int alphaVal = pixels[i] >>> 24;
            if (alphaVal != 0 && alphaVal != 255) {
                hasPartialAlpha = true;
                break;
            }
        }

        if (hasPartialAlpha) {
            alphaChannel = new byte[pixels.length];
            for (int i = pixels.length - 1; i >= 0; i--) {
                alphaChannel[i] = (byte) (pixels[i] >>> 24);
            }
        } else {
            for (int i = pixels.length - 1; i >= 0; i--) {
                int pixel = pixels[i];
                if ((pixel & 0xff000000) != 0) {
                    pixels[i] = 0xff000000 | pixel & 0xffffff;
                } else {
                    pixels[i] = 0xff00ff;
                }
            }
        }
    }

    public void drawAt(Graphics g, int x, int y, int flags) {
        if (alpha == 0) {
            return;
        }
        paintAt(g, x + getX(flags), y + getY(flags), flags);
    }

    private void paintAt(Graphics g, int x, int y, int flags) {
        if (tintKey != flags) {
            retint(flags);
        }
        if (alpha != prevAlpha) {
            applyAlpha();
        }
        g.drawRGB(pixels, 0, width, x, y, width, height, true);
    }

    public final boolean isStatic() {
        return true;
    }

    public void setAlpha(int value) {
        alpha = (byte) value;
    }

    public Sprite copy() {
        return this;
    }

    private void retint(int key) {
        // Passes the XOR of the current and requested keys, so the transform is relative to what
        // the array already holds. alphaChannel gets the same transform so it stays aligned with
        // pixels.
        Sprite.transform(pixels, width, height, tintKey ^ key);
        if (alphaChannel != null) {
            Sprite.transform(alphaChannel, width, height, tintKey ^ key);
        }
        tintKey = (byte) key;
    }
}
