/*
 * Starts a fresh game, picks option 2 and checks the first dialog. It plays the level by pressing
 * Fire on dialogs or in state 2, and the key for the first playable type in state 1, until the
 * upgrade screen opens. Then it checks the saved progress and stage, and steps through the next
 * dialogs into the shop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** On a fresh save, dialogs lead through mode select, the first level and the shop; each step is saved. */
public class TutorialTest {
    /**
     * Maps a type from findPlayableTypes to a key; types 4, 5 and 6 give LEFT, FIRE and RIGHT, and
     * types 0 to 3 press key 0.
     */
    static final int[] KEYS = {0, 0, 0, 0, LEFT, FIRE, RIGHT};

    @Test(timeout = 180000)
    public void theTutorialLeadsThroughTheFirstLevelAndTheShop() {
        start();
        toMainMenu();
        choose(2);
        waitFor("the first dialog", () -> Anchor.screen.drawn);
        assertEquals(text(108), get(BaseScreen.dialogInput.wrapped, "text"));
        press(FIRE);
        press(FIRE);
        RhythmScene level = (RhythmScene) Anchor.screen;
        // A new GameData after the two Fires reads stage 1 back.
        assertEquals(1, new GameData().stage);
        while (!(Anchor.screen instanceof UpgradeScreen)) {
            TextBox dialog = BaseScreen.dialogInput;
            // Fire goes first to state 2 or an open dialog once the screen is drawn; only in state
            // 1 with no such dialog is a note key pressed.
            if (level.state == 2 || Anchor.screen.drawn && dialog != null && dialog.active) {
                press(FIRE);
            } else if (level.state == 1) {
                int[] types = level.findPlayableTypes();
                if (types.length > 0) {
                    press(KEYS[types[0]]);
                }
            }
            // Polls every 20 ms, and the timeout of 180000 bounds the whole playthrough.
            sleep(20);
        }
        assertEquals(2000, GameData.progress[0]);
        assertEquals(8, GameData.stage);
        waitFor("the next dialog", () -> Anchor.screen.drawn);
        assertEquals(text(116), get(BaseScreen.dialogInput.wrapped, "text"));
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertTrue(Anchor.screen instanceof ResultScene);
        // Stage 10 is read back through a new GameData after entering the shop.
        assertEquals(10, new GameData().stage);
    }
}
