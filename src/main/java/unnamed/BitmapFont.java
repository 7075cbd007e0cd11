package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's font: glyph sprites for the characters from ' ' on, when Game hands it the glyphs of a
 * font resource; the device font when it has none (the font art is absent).
 */
public class BitmapFont {
    private Sprite[] glyphs;
    private final Font font = Font.getDefaultFont();

    public void setSprites(Sprite[] sprites) {
        glyphs = sprites;
    }

    public boolean usesSprites() {
        return glyphs != null;
    }

    public Sprite[] getGlyphSprites() {
        return glyphs;
    }

    private Sprite glyph(char c) {
        // Glyph i is the character ' ' + i: 'A' (65) takes glyph 33. Characters below ' ' or
        // beyond the glyphs fall back to the device font one by one.
        return glyphs != null && c >= ' ' && c - ' ' < glyphs.length ? glyphs[c - ' '] : null;
    }

    public int getHeight() {
        // The height of glyph 0, the space, stands for every glyph.
        return glyphs != null && glyphs.length > 0 ? glyphs[0].getHeight(0) : font.getHeight();
    }

    /**
     * Measuring makes the same choice as drawing, so widths and positions agree when the two fonts
     * are mixed.
     */
    public int charWidth(char c) {
        Sprite glyph = glyph(c);
        return glyph != null ? glyph.getWidth(0) : font.charWidth(c);
    }

    public int substringWidth(String s, int offset, int length) {
        int width = 0;
        for (int i = offset; i < offset + length; i++) {
            width += charWidth(s.charAt(i));
        }
        return width;
    }

    public int stringWidth(String s) {
        return substringWidth(s, 0, s.length());
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        drawSubstring(g, s, 0, s.length(), x, y, anchor);
    }

    /** Draws with the top left corner placed by the anchor's horizontal (LEFT, HCENTER, RIGHT) and vertical (TOP, BOTTOM) bits */
    public void drawSubstring(Graphics g, String s, int offset, int length, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= substringWidth(s, offset, length) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= substringWidth(s, offset, length);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= getHeight();
        }
        // Set for the device-font characters drawn with drawChar.
        g.setFont(font);
        for (int i = offset; i < offset + length; i++) {
            char c = s.charAt(i);
            Sprite glyph = glyph(c);
            if (glyph != null) {
                glyph.drawAt(g, x, y, 0);
            } else {
                g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth(c);
        }
    }
}
