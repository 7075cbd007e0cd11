package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** The result picture returns to mode select, or starts mode 6 once mode 5 is completed and mode 6 never played. */
public class ResultPictureTest {
    @Test
    public void theResultPictureLeadsOnToModeSelectOrModeSix() {
        start();
        toMainMenu();
        toModeSelect();
        // Two LEFT presses from mode 0 lead to the result picture. FIRE there returns to mode
        // select.
        press(LEFT);
        press(LEFT);
        press(FIRE);
        assertTrue(Anchor.screen instanceof SplashScreen);
        press(FIRE);
        assertTrue(Anchor.screen instanceof UpgradeScreen);
        Game.mode = 5;
        // With mode 5 completed and mode 6 not yet played, the result picture starts mode 6
        // instead of returning.
        GameData.stats[5][11] = 1;
        pressCode(SOFT_RIGHT);
        choose(2);
        press(LEFT);
        press(LEFT);
        press(FIRE);
        press(FIRE);
        assertEquals(6, Game.mode);
        assertTrue(Anchor.screen instanceof BattleScreen);
    }
}
