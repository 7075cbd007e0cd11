/*
 * Pauses the MIDlet during play and checks that the level's clock stands still. Resuming must open
 * the quit dialog rather than carry on, and End (10) must still reach the results on the same
 * screen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** The MIDlet's pauseApp stops the game, startApp resumes it with the level's quit dialog open. */
public class PauseTest {
    @Test
    public void pauseStopsTheLevelAndResumeOpensItsQuitDialog() throws Exception {
        start();
        toMainMenu();
        toModeSelect();
        RhythmScene level = playLevel();
        pauseMIDlet();
        // Gives a frame in flight time to finish before the clock is sampled.
        sleep(100);
        int time = level.totalTime;
        sleep(500);
        // 500 ms later totalTime must not have moved.
        assertEquals(time, level.totalTime);
        resumeMIDlet();
        waitFor("the quit dialog", () -> level.dialogShown);
        assertArrayEquals(new int[] {45, 10}, options());
        choose(10);
        waitFor("the results", () -> level.state == 2);
        assertTrue(Anchor.screen == level);
    }
}
