package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static unnamed.Emulator.*;

import org.junit.Test;

/** No to Exit returns to the main menu, Yes ends the MIDlet. */
public class ExitTest {
    @Test
    public void yesEndsTheMIDlet() {
        start();
        toMainMenu();
        choose(9);
        choose(39);
        assertArrayEquals(MainMenuTest.MAIN, options());
        choose(9);
        DataStream canvas = DataStream.app;
        // The key is pressed directly, because pressCode waits on frames that stop once the MIDlet
        // ends.
        canvas.keyPressed(canvas.getKeyCode(FIRE));
        waitFor("the MIDlet to end", () -> Game.canvas == null);
        assertNull(Game.scene);
    }
}
