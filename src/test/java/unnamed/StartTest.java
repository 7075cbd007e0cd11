package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** The MIDlet starts behind the loading text on the title screen, and select goes on. */
public class StartTest {
    @Test
    public void theTitleShowsAfterTheLoadingTextAndSelectGoesOn() {
        start();
        assertTrue(BaseScreen.scrollText.startsWith(text(34)));
        assertEquals(text(91), Anchor.screen.overlaySprite.header);
        press(FIRE);
        assertArrayEquals(new int[] {13, 16, 17, 18, 19}, options());
    }
}
