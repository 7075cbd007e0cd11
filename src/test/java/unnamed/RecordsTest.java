/*
 * Unlocks mode 3 by hand and opens Records from mode select, which is two steps right and then
 * fire. The list must hold only modes 0 and 3 with their points, and the right soft key returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Records list each unlocked mode with its points, and leave to mode select. */
public class RecordsTest {
    @Test
    public void recordsListTheUnlockedModes() {
        start();
        toMainMenu();
        // Entry 0 set to 1 makes mode 3 listed; modes 1, 2 and 4 to 7 keep their defaults and stay
        // out.
        GameData.stats[3][0] = 1;
        GameData.stats[3][9] = 777;
        toModeSelect();
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertArrayEquals(new int[] {0, 3}, (int[]) get(Anchor.screen, "modeIds"));
        String[] texts = (String[]) get(Anchor.screen.overlaySprite, "itemText");
        // Mode 0 shows the 1000 a fresh save starts with, mode 3 the 777 set above.
        assertEquals("1000", texts[1]);
        assertEquals("777", texts[2]);
        pressCode(SOFT_RIGHT);
        assertTrue(Anchor.screen instanceof UpgradeScreen);
    }
}
