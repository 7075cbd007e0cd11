/*
 * Enters the shop from mode select and checks the text the overlay shows for the slot to the
 * right. It then buys the first slot with Yes and tries it again on the reduced balance. It checks
 * the single-option reply, then leaves with the right soft key to the upgrade screen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/**
 * The shop names the slot under its cursor, sells an affordable slot after Yes, saved; an unaffordable one
 * answers text 92 with OK.
 */
public class ShopTest {
    @Test
    public void theShopSellsWhatThePointsAfford() {
        start();
        toMainMenu();
        toModeSelect();
        press(RIGHT);
        press(FIRE);
        ResultScene shop = (ResultScene) Anchor.screen;
        press(RIGHT);
        // The overlay keeps the cursor slot's text at index 4 of its private itemText array.
        assertEquals(text(82), ((String[]) get(shop.overlaySprite, "itemText"))[4]);
        press(LEFT);
        press(FIRE);
        TextBox confirm = (TextBox) get(shop, "confirmBox");
        // Both answers are offered, 39 then 38; choose picks 38, the Yes that completes the sale.
        assertArrayEquals(new int[] {39, 38}, confirm.options);
        choose(confirm, 38);
        assertEquals(1, GameData.stats[0][2]);
        // The balance starts at 1000, and the cost comes from costTable for mode 0, slot 2, first
        // level.
        assertEquals(1000 - Tables.costTable[0][2][0], GameData.stats[0][9]);
        assertEquals(1, new GameData().stats[0][2]);
        press(FIRE);
        confirm = (TextBox) get(shop, "confirmBox");
        // After the first sale the balance cannot pay again, so the dialog offers only option 41.
        assertArrayEquals(new int[] {41}, confirm.options);
        assertEquals(text(92), get(confirm.wrapped, "text"));
        press(FIRE);
        // After OK the dialog is cleared and the slot count stays 1, so nothing was bought.
        assertNull(get(shop, "confirmBox"));
        assertEquals(1, GameData.stats[0][2]);
        pressCode(SOFT_RIGHT);
        assertTrue(Anchor.screen instanceof UpgradeScreen);
    }
}
