package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** Yes turns the title music on and starts its player, No turns it off; both lead to the main menu. */
public class SoundTest {
    @Test
    public void yesStartsTheMusicAndNoStopsIt() {
        start();
        press(FIRE);
        choose(13);
        choose(38);
        assertTrue(Game.musicActive);
        assertTrue(Game.musicPlaying);
        assertEquals(-1, Game.currentTrack);
        assertEquals(Player.STARTED, ((Player[]) get(get(Game.instance, "player"), "players"))[0].getState());
        assertArrayEquals(new int[] {2, 6, 8, 9}, options());
        choose(6);
        choose(25);
        choose(39);
        assertFalse(Game.musicActive);
        assertArrayEquals(new int[] {2, 6, 8, 9}, options());
    }
}
