package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Progress, flags, stats and the tutorial stage are saved in the record store and read back at the next start; a record that cannot be read leaves its store closed. */
public class SavedStateTest {
    @Test
    public void whatTheGameSavesIsReadBackAtTheNextStart() throws Exception {
        start();
        GameData.progress[7] = 4242;
        GameData.flags[3] = true;
        GameData.stats[6][4] = 2;
        // A negative value checks that stats keep their sign through the store.
        GameData.stats[6][9] = -5;
        GameData.introDone = false;
        GameData.stage = 15;
        Game.settings.saveProgress();
        Game.settings.saveFlags();
        Game.settings.saveStats();
        Game.settings.saveStage();
        // The values in memory are cleared first, so the asserts pass only if they are read back
        // from the store.
        GameData.resetProgress();
        GameData.resetStats();
        GameData.resetStage();
        new GameData();
        assertEquals(4242, GameData.progress[7]);
        assertTrue(GameData.flags[3]);
        assertEquals(2, GameData.stats[6][4]);
        assertEquals(-5, GameData.stats[6][9]);
        assertEquals(false, GameData.introDone);
        assertEquals(15, GameData.stage);
        // An empty store "record1" holds no record 1, so loadRecord(1) returns null.
        RecordStore.openRecordStore("record1", true).closeRecordStore();
        assertNull(DataStream.app.loadRecord(1));
        // Deleting a record store fails while it is still open, so this also checks that
        // loadRecord left it closed.
        RecordStore.deleteRecordStore("record1");
    }
}
