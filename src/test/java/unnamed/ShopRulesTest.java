/*
 * Drives the emulated game from the main menu through mode select into the shop, where slot index
 * 10 stays closed even with 5000 points. Once progress passes the first threshold, the same slot
 * sells. The sale sets that slot, takes its cost and opens mode 1 with a fresh balance of 1000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** The shop's unlock rule: the next mode's slot stays locked until the mode is cleared, then opens the next mode. */
public class ShopRulesTest {
    /**
     * Right then Fire enters the shop, and the cast assumes that screen is a ResultScene; Right is
     * then pressed until the private cursor, read by reflection, is 10, the eleventh slot counting
     * from zero.
     */
    static ResultScene toSlotEleven() {
        press(RIGHT);
        press(FIRE);
        ResultScene shop = (ResultScene) Anchor.screen;
        while ((Integer) get(shop, "cursor") != 10) {
            press(RIGHT);
        }
        return shop;
    }

    @Test
    public void theNextModeSlotOpensOnceTheModeIsCleared() {
        start();
        toMainMenu();
        // 5000 points leave the balance well above the cost, so only progress can keep the slot
        // locked.
        GameData.stats[0][9] = 5000;
        toModeSelect();
        ResultScene shop = toSlotEleven();
        assertEquals(text(89), ((String[]) get(shop.overlaySprite, "itemText"))[4]);
        press(FIRE);
        assertFalse((Boolean) get(shop, "confirmOpen"));
        // Leaves the shop, so toSlotEleven has to enter it again.
        pressCode(SOFT_RIGHT);
        // One past the first threshold is enough to count the mode as cleared.
        GameData.progress[0] = Tables.thresholds[0] + 1;
        shop = toSlotEleven();
        press(FIRE);
        choose((TextBox) get(shop, "confirmBox"), 38);
        assertEquals(1, GameData.stats[0][11]);
        assertEquals(5000 - Tables.costTable[0][11][0], GameData.stats[0][9]);
        assertEquals(2, GameData.stats[0][0]);
        assertEquals(1, GameData.stats[1][0]);
        assertEquals(1000, GameData.stats[1][9]);
        // A new GameData is built before this read, so the value is checked after its constructor
        // has run.
        assertTrue(new GameData().stats[1][0] == 1);
    }
}
