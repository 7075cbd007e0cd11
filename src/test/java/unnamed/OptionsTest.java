/*
 * Walks through the Options menu: Sound, the five-language list, and Reset declined. Each must
 * come back to Options, and Back (41) returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Options lead to Sound, Language, Reset and back to the main menu. */
public class OptionsTest {
    static final int[] OPTIONS = {25, 12, 30, 41};

    @Test
    public void optionsLeadToSoundLanguageResetAndBack() {
        start();
        toMainMenu();
        choose(6);
        assertArrayEquals(OPTIONS, options());
        choose(25);
        assertArrayEquals(new int[] {39, 38}, options());
        choose(39);
        choose(6);
        choose(12);
        assertArrayEquals(new int[] {13, 16, 17, 18, 19}, options());
        // Picking a language returns to the main menu, hence Options is chosen again.
        choose(13);
        choose(6);
        choose(30);
        assertArrayEquals(new int[] {39, 38}, options());
        // Declines the reset, so nothing is cleared and Options shows again.
        choose(39);
        assertArrayEquals(OPTIONS, options());
        choose(41);
        assertArrayEquals(new int[] {2, 6, 8, 9}, options());
    }
}
