package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Help shows the version and text 49, wrapped in the frame, and Back returns. */
public class HelpTest {
    @Test
    public void helpWrapsTheVersionAndItsTextInTheFrame() {
        start();
        toMainMenu();
        choose(8);
        TextBox help = Anchor.screen.overlaySprite;
        assertEquals(text(8), help.header);
        // The wrapped text is the version line, then text 49. Any change to the version string
        // breaks this check.
        assertEquals("NovaStudio v1.18.0\n" + text(49), get(help.wrapped, "text"));
        choose(41);
        assertArrayEquals(MainMenuTest.MAIN, options());
    }
}
