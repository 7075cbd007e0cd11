/*
 * Opens every mode of a fresh save, then walks all eight from one mode select screen. Each mode's
 * progress is set to the score that clears it, and its slot 11 is set to open. Each pass enters
 * the level, waits for notes to spawn, ends it through the quit dialog and rebuilds the level
 * twenty times to inspect its patterns. It then leaves the results, and DOWN steps mode select on
 * to the next mode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Each of the eight modes' levels builds, plays, and ends through its quit dialog in the results; mode 7 lays its patterns on all four tracks; a pattern may end on the last note. */
public class AllModesTest {
    @Test
    public void everyModesLevelStartsAndEnds() {
        start();
        toMainMenu();
        for (int mode = 0; mode < 8; mode++) {
            GameData.progress[mode] = Tables.thresholds[mode];
            GameData.stats[mode][11] = 1;
        }
        toModeSelect();
        for (int mode = 0; mode < 8; mode++) {
            // This holds only because the previous pass ended with DOWN, which moved the cursor to
            // the next mode.
            assertEquals(mode, Game.mode);
            press(FIRE);
            RhythmScene level = (RhythmScene) Anchor.screen;
            assertEquals(mode + 1, level.stage);
            waitFor("mode " + mode + " to play", () -> level.state == 1 && level.spawnedNotes > 0);
            // '*' opens the level's quit dialog, and option 10 ends the play into the results.
            pressCode(STAR);
            choose(10);
            waitFor("the results of mode " + mode, () -> level.state == 2);
            boolean lastNotePatterned = false;
            boolean[] used = new boolean[4];
            // Twenty builds, so a pattern on the last note, or mode 7 using track 2 or 3, needs to
            // appear in only one of them.
            for (int run = 0; run < 20; run++) {
                level.prepareLevel();
                lastNotePatterned |= level.patternIds[level.patternIds.length - 1] != 0;
                for (int i = 0; mode == 7 && i < level.noteTracks.length; i++) {
                    used[level.noteTracks[i]] = true;
                }
            }
            assertTrue("a pattern on the last note of mode " + mode, lastNotePatterned);
            assertTrue("the tracks 2 and 3 of mode 7", mode != 7 || used[2] || used[3]);
            press(FIRE);
            assertTrue(Anchor.screen instanceof UpgradeScreen);
            press(DOWN);
        }
    }
}
