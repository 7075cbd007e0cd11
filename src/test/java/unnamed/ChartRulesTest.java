/*
 * Loads each stage's chart under each time limit the shop sells. The note count is checked against
 * the level's times, the pitches against the chart's eight top pitches, and a fixed lane pattern
 * against its mirror.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Config's chart rules: the level of each stage, its time limit, its keyed notes and the lane pattern's mirror. */
public class ChartRulesTest {
    @BeforeClass
    public static void startTheGame() {
        start();
    }

    @Test
    public void eachStageLoadsItsLevelCutAtTheTimeLimit() {
        for (int mode = 0; mode < 8; mode++) {
            for (int limit = 0; limit < 3; limit++) {
                Game.mode = mode;
                GameData.stats[mode][2] = limit;
                Game.config.loadChart(mode + 1, 2);
                // Mode 7 and limit 2 take the level's own limit; limit 0 cuts at 30000 and limit 1
                // at 60000. For example, mode 3 with limit 1 ends at 60000.
                int end = mode == 7 || limit == 2 ? LevelTable.timeLimits[mode] : limit == 0 ? 30000 : 60000;
                int inTime = 0;
                // Counts the leading times below the cut; the count stops at the first time at or
                // past it.
                while (inTime < LevelTable.times[mode].length && LevelTable.times[mode][inTime] < end) {
                    inTime++;
                }
                assertEquals(mode + 1, Config.musicTrack);
                assertEquals(inTime, Config.noteCount);
                assertEquals(inTime, Config.noteTimes.length);
                // Indexes inTime - 1, so every cut must keep at least one note. The song runs 1500
                // past the last kept note.
                assertEquals(Config.noteTimes[inTime - 1] + 1500, Config.songLength);
            }
        }
    }

    @Test
    public void everyNoteOfAChartIsKeyedToOneOfTheTopPitches() {
        for (int stage = 1; stage <= 8; stage++) {
            Game.config.loadChart(stage, 2);
            for (int i = 0; i < Config.noteCount; i++) {
                boolean keyed = false;
                for (int k = 0; k < 8; k++) {
                    keyed |= Config.topPitches[k] == Config.notePitches[i];
                }
                assertTrue("stage " + stage + " note " + i, keyed);
            }
        }
    }

    @Test
    public void theMirrorSwapsTheOuterLanesOfAFixedPattern() {
        Config config = Game.config;
        // Level 5 with options (1, 0) gives lanes 0, 3, 2, 5; the mirror (1, 1) swaps the outer
        // lanes 0 and 2 and keeps lanes 3 and 5.
        config.selectLevel(5);
        config.setOptions(1, 0);
        config.chooseLanePattern();
        assertArrayEquals(new int[] {0, 3, 2, 5}, Config.laneOrder);
        config.setOptions(1, 1);
        config.chooseLanePattern();
        assertArrayEquals(new int[] {2, 3, 0, 5}, Config.laneOrder);
    }
}
