package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Mode select shows the mode's actor, name and points, steps to an open mode and leads to its rows; the sixth mode's actor sets its last kind at the fixed slot. */
public class ModeSelectTest {
    @Test
    public void modeSelectShowsTheModeAndStepsWhereTheArrowsAllow() {
        start();
        toMainMenu();
        // Set before mode select is built, so its third item reads 2500.
        GameData.stats[0][9] = 2500;
        toModeSelect();
        assertTrue(get(Anchor.screen, "actor") instanceof EffectPatternA);
        String[] texts = (String[]) get(Anchor.screen.overlaySprite, "itemText");
        assertEquals(text(55), texts[0]);
        assertEquals("2500", texts[2]);
        // DOWN stays on mode 0 while mode 0's progress is below its threshold.
        press(DOWN);
        assertEquals(0, Game.mode);
        // Mode select is left and built again, so the new progress applies and DOWN then reaches
        // mode 1.
        GameData.progress[0] = Tables.thresholds[0];
        pressCode(SOFT_RIGHT);
        choose(2);
        press(DOWN);
        assertEquals(1, Game.mode);
        assertTrue(get(Anchor.screen, "actor") instanceof EffectPatternB);
        // FIRE on mode 1 pauses with text 129 instead of starting it. The second FIRE closes the
        // dialog.
        press(FIRE);
        assertTrue(BaseScreen.paused);
        assertEquals(text(129), get(BaseScreen.dialogInput.wrapped, "text"));
        press(FIRE);
        press(UP);
        assertEquals(0, Game.mode);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertTrue(Anchor.screen instanceof StageSelectScreen);
        // With mode 5 and stats[5][0] at 4, arrange gives slot 4 frame 5.
        Game.mode = 5;
        GameData.stats[5][0] = 4;
        EffectPatternD actor = new EffectPatternD();
        actor.arrange(120, 160);
        assertEquals(5, actor.getSpriteFrame(4));
    }
}
