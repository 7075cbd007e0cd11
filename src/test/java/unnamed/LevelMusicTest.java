package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * With sound on: the level's track plays to its end, where its player closes itself; the quit dialog
 * still opens, Restart plays the level again, End plays the jingle and shows the results, and select returns to mode
 * select.
 */
public class LevelMusicTest {
    /**
     * Two minutes, since the level's whole track plays out before the dialog is used.
     */
    @Test(timeout = 120000)
    public void theQuitDialogRestartsAndEndsTheLevelAfterItsTrackHasEnded() {
        start();
        press(FIRE);
        choose(13);
        choose(38);
        toModeSelect();
        RhythmScene level = playLevel();
        // Two private fields lead to the players. Here players[0] is the level's track and
        // players[2] the jingle.
        Player[] players = (Player[]) get(get(Game.instance, "player"), "players");
        // Waits until the track's player has closed itself, so the dialog is used after the music
        // has ended.
        waitFor("the level's track to end", () -> players[0].getState() == Player.CLOSED);
        // Key code -8 opens the quit dialog here.
        pressCode(-8);
        choose(45);
        waitFor("the level to start again", () -> level.state == 1 && !level.transitioning);
        pressCode(-8);
        assertArrayEquals(new int[] {45, 10}, options());
        choose(10);
        waitFor("the results", () -> level.state == 2);
        // After End, the jingle's player has moved on from REALIZED.
        assertNotEquals(Player.REALIZED, players[2].getState());
        press(FIRE);
        assertTrue(Anchor.screen instanceof UpgradeScreen);
    }
}
