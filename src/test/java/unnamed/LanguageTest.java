/*
 * Picks a language before the sound question, then a second one from Options. Each choice must
 * reach the menus shown after it, and leaving the language list with '*' keeps the last choice.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import org.junit.Test;

/** The language chosen gives its texts to the screens after it; first the sound question, later the main menu. */
public class LanguageTest {
    @Test
    public void aLanguageChosenTextsTheScreensAfterIt() {
        start();
        press(FIRE);
        choose(16);
        assertEquals(18433, Game.language);
        assertArrayEquals(new int[] {39, 38}, options());
        assertEquals(ResourceArchive.openReader(18433).getString(25), Anchor.screen.overlaySprite.header);
        choose(39);
        choose(6);
        choose(12);
        choose(17);
        assertArrayEquals(new int[] {2, 6, 8, 9}, options());
        // The scrolling text starts with text 34 of the second language, so only that prefix is
        // compared.
        assertEquals(ResourceArchive.openReader(18435).getString(34), BaseScreen.scrollText.substring(0, text(34).length()));
        choose(6);
        choose(12);
        // Leaves the language list without a choice, so 18435 stays.
        pressCode(STAR);
        assertArrayEquals(new int[] {2, 6, 8, 9}, options());
        assertEquals(18435, Game.language);
    }
}
