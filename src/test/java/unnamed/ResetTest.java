package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Yes to Reset clears progress, stats and the tutorial stage and saves them; then back to Options. */
public class ResetTest {
    @Test
    public void yesClearsAndSavesTheProgress() {
        start();
        toMainMenu();
        GameData.progress[2] = 1234;
        GameData.stats[0][9] = 4321;
        GameData.stage = 12;
        // Saved before the reset, so the reset has to overwrite the stored values and not only
        // those in memory.
        Game.instance.saveSettings();
        Game.settings.saveStage();
        choose(6);
        choose(30);
        choose(38);
        assertArrayEquals(OptionsTest.OPTIONS, options());
        GameData saved = new GameData();
        assertEquals(0, saved.progress[2]);
        // Reset puts the points back to 1000, not 0.
        assertEquals(1000, saved.stats[0][9]);
        assertEquals(0, saved.stage);
    }
}
