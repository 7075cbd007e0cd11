/*
 * Enters a level with two lane purchases, then pauses the MIDlet so that frames stop changing
 * fields set by hand. It then calls the scoring rules directly with known gauge and point values:
 * a hit, a capped hit, an empty tap, a missed note, and pattern bonuses at three multipliers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import org.junit.Test;

/** A level's scoring, with the game paused and its rules called as the play calls them. */
public class ScoringRulesTest {
    @Test
    public void hitsTapsMissesAndPatternBonusesScoreByTheRules() {
        start();
        toMainMenu();
        GameData.stats[0][3] = 2;
        toModeSelect();
        RhythmScene level = playLevel();
        pauseMIDlet();
        sleep(100);
        int step = level.gaugeStep;
        level.gauge = 500;
        level.points = 1000;
        level.registerHit(0);
        // A hit adds one gauge step and one point step.
        assertEquals(500 + step, level.gauge);
        assertEquals(1000 + level.pointStep, level.points);
        level.gauge = level.gaugeMax;
        level.registerHit(1);
        // The gauge is capped at gaugeMax.
        assertEquals(level.gaugeMax, level.gauge);

        level.gauge = 500;
        level.points = 1000;
        boolean[] pressed = (boolean[]) get(level.keys, "pressed");
        // Key 14 is held with no note to take it; the tap costs four gauge steps and one point
        // step, starting again from 500 and 1000.
        pressed[14] = true;
        level.penalizeEmptyTap();
        pressed[14] = false;
        assertEquals(500 - 4 * step, level.gauge);
        assertEquals(1000 - level.pointStep, level.points);

        level.notes[2].setFrame(4);
        // Runs note 2 to the end of its animation, so it counts as missed.
        while (level.notes[2].advance(1000)) {
            continue;
        }
        level.spawnedNotes = 3;
        level.penalizeMissedNotes();
        assertEquals(500 - 5 * step, level.gauge);
        // The miss costs one more gauge step and half a point step on top of the tap, so for
        // example a point step of 10 leaves 985.
        assertEquals(1000 - level.pointStep - level.pointStep / 2, level.points);

        // HUD frames 1, 3 and 5 select bonus multipliers of 100, 150 and 200 percent.
        int[] frames = {1, 3, 5};
        int[] percent = {100, 150, 200};
        for (int k = 0; k < 3; k++) {
            level.lanes.addSpriteAt(level.noteGroups[k], level.noteSets[k], 4, 0, 0);
            level.noteTracks[k] = k;
            level.notes[k].setFrame(9);
        }
        for (int k = 0; k < 3; k++) {
            for (int t = 0; t < 3; t++) {
                // Only track k shows frame 7, so only pattern k pays; the others show frame 3.
                level.trackSet.setSpriteFrame(t, t == k ? 7 : 3);
            }
            level.hudPanel.setSpriteFrame(3, frames[k]);
            int bonus = Tables.patternTable[0][2][level.patternIds[k]];
            int score = level.score;
            level.updateNotes();
            // For example, a bonus of 20 at 150 percent adds 30.
            assertEquals(score + bonus * percent[k] / 100, level.score);
        }
    }
}
