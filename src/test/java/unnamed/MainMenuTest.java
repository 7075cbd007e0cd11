/*
 * Visits each main menu entry and returns: mode select is left with the right soft key, Help with
 * Back (41), and Exit with No (39).
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** The main menu leads to mode select, Options, Help and Exit. */
public class MainMenuTest {
    static final int[] MAIN = {2, 6, 8, 9};

    @Test
    public void theMainMenuLeadsToModeSelectOptionsHelpAndExit() {
        start();
        toMainMenu();
        assertArrayEquals(MAIN, options());
        toModeSelect();
        assertTrue(Anchor.screen instanceof UpgradeScreen);
        pressCode(SOFT_RIGHT);
        assertArrayEquals(MAIN, options());
        choose(8);
        assertArrayEquals(new int[] {41}, options());
        choose(41);
        choose(9);
        // Exit asks Yes (38) or No (39); No must bring the main menu back unchanged.
        assertArrayEquals(new int[] {38, 39}, options());
        choose(39);
        assertArrayEquals(MAIN, options());
    }
}
