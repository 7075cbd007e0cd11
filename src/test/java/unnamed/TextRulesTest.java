/*
 * Starts the game once, then lays out WrappedText and rebuilds each line from its start-and-length
 * runs. It compares the pixels of a line-scrolled TextBox with a box that already starts at the
 * next line. It moves a menu cursor past both ends of its option list. It reads five text
 * resources and requires the listed strings to be non-empty.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text rules: the line breaking of wrapped text, line scrolling, the menu cursor's wrap, and every language's texts. */
public class TextRulesTest {
    /**
     * Runs once before all tests, so Game.font and DataStream.app exist for every test in the
     * class.
     */
    @BeforeClass
    public static void startTheGame() {
        start();
    }

    /**
     * lineRuns stores two shorts per line, its start and its length; for "aaa bbb ccc" the runs
     * {0,7,8,3} yield "aaa bbb" and "ccc", and the space at 7 belongs to neither line.
     */
    static String[] lines(String text, int width) {
        WrappedText wrapped = new WrappedText(DataStream.app);
        wrapped.layout(Game.font, text, width);
        short[] runs = (short[]) get(wrapped, "lineRuns");
        String[] lines = new String[runs.length / 2];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text.substring(runs[2 * i], runs[2 * i] + runs[2 * i + 1]);
        }
        return lines;
    }

    @Test(timeout = 20000)
    public void wrappedTextBreaksAtSpacesHyphensAndNewLines() {
        BitmapFont font = Game.font;
        // The width holds one letter past the last space, so the break falls at that space rather
        // than inside "ccc".
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, lines("aaa bbb ccc", font.stringWidth("aaa bbb c")));
        // The hyphen ends the first line and stays on it.
        assertArrayEquals(new String[] {"well-", "known"}, lines("well-known", font.stringWidth("well-kn")));
        // "keys 4-" would fit, yet the break comes at the space, so this hyphen is not used to
        // break.
        assertArrayEquals(new String[] {"keys", "4-6"}, lines("keys 4-6", font.stringWidth("keys 4-")));
        // Both "\n" and "\r\n" end a line, and "\r\n" gives no empty line.
        assertArrayEquals(new String[] {"one", "two", "three"}, lines("one\ntwo\r\nthree", 200));
        // At width 0 each character still gets its own line, so the layout keeps advancing; the
        // timeout bounds the test otherwise.
        assertArrayEquals(new String[] {"a", "b"}, lines("ab", 0));
    }

    /**
     * The text is drawn on a 240x320 image, and 300 rows starting at y 20 are read back for
     * comparison.
     */
    static int[] drawn(TextBox box) {
        Image image = Image.createImage(240, 320);
        box.drawText(image.getGraphics());
        int[] pixels = new int[240 * 300];
        image.getRGB(pixels, 0, 240, 0, 20, 240, 300);
        return pixels;
    }

    @Test
    public void scrollingALineBringsTheNextLineToTheTop() {
        TextBox scrolled = new TextBox();
        scrolled.lineScroll = true;
        // The area is one font height tall, so one scrollDown moves exactly one line.
        scrolled.setTextArea("one\ntwo\nthree\nfour", 10, 20, 200, Game.font.getHeight());
        scrolled.scrollDown();
        TextBox next = new TextBox();
        next.setTextArea("two\nthree\nfour", 10, 20, 200, Game.font.getHeight());
        assertArrayEquals(drawn(next), drawn(scrolled));
    }

    @Test
    public void theCursorWrapsAroundTheOptions() {
        TextBox menu = new TextBox();
        // A clip 20 pixels high holds one option, which gives a window size of 1.
        menu.setClip(0, 0, 240, 20);
        menu.setOptions(new int[] {13, 16, 17, 18, 19});
        menu.layout();
        assertEquals(1, menu.windowSize);
        // Up from the first option wraps to the last one, and the window jumps to index 4.
        menu.navigateUp();
        assertEquals(19, menu.getSelectedOption());
        assertEquals(4, menu.firstVisible);
        menu.navigateDown();
        assertEquals(13, menu.getSelectedOption());
        assertEquals(0, menu.firstVisible);
        menu.setOptions(new int[] {38, 39});
        menu.layout();
        // With two options the window is 2, and two moves down go 0 to 1 and back to 0.
        assertEquals(2, menu.windowSize);
        menu.navigateDown();
        menu.navigateDown();
        assertEquals(38, menu.getSelectedOption());
    }

    @Test
    public void everyLanguageHoldsEveryTextTheGameReads() {
        int[] ids = {0, 2, 6, 8, 9, 10, 12, 13, 16, 17, 18, 19, 25, 27, 29, 30, 31, 32, 33, 34, 35, 38, 39, 41, 45, 49, 63, 67, 68, 129};
        // Five readers, from 18432 to 18436 inclusive, must each hold every text in ids.
        for (int palette = 18432; palette <= 18436; palette++) {
            ResourceReader texts = ResourceArchive.openReader(palette);
            for (int i = 0; i < ids.length; i++) {
                assertTrue(palette + ": " + ids[i], texts.getString(ids[i]).length() > 0);
            }
            // Between 55 and 135 every text must be non-empty, except 64 to 66, 69 to 79, 94, 95,
            // 128, 130 and 131.
            for (int id = 55; id <= 135; id++) {
                assertTrue(palette + ": " + id, texts.getString(id).length() > 0 || id == 64 || id == 65 || id == 66
                    || (id > 68 && id < 80) || id == 94 || id == 95 || id == 128 || id == 130 || id == 131);
            }
        }
    }
}
