/*
 * Restarts a level through its quit dialog, then plays it to the end with the digit keys while
 * deliberately skipping one note. The results must show both successes and fails, and the saved
 * progress and points must match.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A level plays its chart to its track; the quit dialog restarts it; hits with the digits 4, 5, 6 score, a missed pattern fails,
 * the results count them, and select saves progress and points.
 */
public class PlayLevelTest {
    @Test(timeout = 180000)
    public void aLevelPlaysItsChartToTheResultsAndSavesThem() {
        start();
        press(FIRE);
        choose(13);
        choose(38);
        toModeSelect();
        RhythmScene level = playLevel();
        assertEquals(1, Game.currentTrack);
        pressCode(STAR);
        assertArrayEquals(new int[] {45, 10}, options());
        choose(45);
        waitFor("the level to start again", () -> level.state == 1 && !level.transitioning);
        // One flag per note, so each playable note gets at most one press even though it stays
        // playable across several polls.
        boolean[] pressed = new boolean[Config.noteCount];
        // Indexed by note type; only types 4, 5 and 6 have keys (the digits 4, 5, 6), and the
        // others send 0.
        int[] keys = {0, 0, 0, 0, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6};
        int missed = -1;
        while (level.state == 1) {
            int[] playable = level.findPlayableIndices();
            int[] types = level.findPlayableTypes();
            for (int i = 0; i < playable.length && i < types.length; i++) {
                // The first playable index ever seen is kept as the missed one and never pressed,
                // which makes at least one pattern fail.
                missed = missed < 0 ? playable[i] : missed;
                if (!pressed[playable[i]] && playable[i] != missed) {
                    pressed[playable[i]] = true;
                    pressCode(keys[types[i]]);
                }
            }
            sleep(20);
        }
        waitFor("the results", () -> level.state == 2);
        assertTrue(level.hitCount > 0 && level.score > 0);
        assertTrue(level.trackSet.getSuccessCount() > 0 && level.trackSet.getFailCount() > 0);
        String[] results = (String[]) get(level.overlaySprite, "itemText");
        assertEquals(text(132) + level.trackSet.getSuccessCount(), results[2]);
        assertEquals(text(134) + level.trackSet.getFailCount(), results[3]);
        assertEquals(text(135) + level.score, results[4]);
        press(FIRE);
        GameData saved = new GameData();
        assertEquals(level.points, saved.progress[0]);
        // A fresh save starts the mode's points at 1000, so the score is added to that.
        assertEquals(1000 + level.score, saved.stats[0][9]);
        assertTrue(Anchor.screen instanceof UpgradeScreen);
    }
}
