package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The art: a slot of the sprite cache is shared while any sprite uses it and freed with the last one; an
 * animated sprite's bounds are those of its animation; a sprite's flip flag is the top bit of its entry 8.
 */
public class CacheRulesTest {
    @BeforeClass
    public static void startTheGame() {
        start();
    }

    @Test
    public void aSlotIsFreedWhenItsLastUserReleasesIt() {
        Cache.select(9001, 9002);
        int group = Cache.currentGroup();
        int set = Cache.currentSet();
        // The second select of the same ids reuses both slots and adds a user. So the first
        // release keeps them loaded, and only the second frees them.
        Cache.select(9001, 9002);
        assertEquals(group, Cache.currentGroup());
        assertEquals(set, Cache.currentSet());
        assertTrue(group > 0 && set > 0);
        assertEquals(9001, Cache.ids[0][group]);
        assertEquals(9002, Cache.ids[1][set]);
        Cache.release(group, set);
        assertNotNull(Cache.groups[group]);
        assertNotNull(Cache.sets[set]);
        Cache.release(group, set);
        assertNull(Cache.groups[group]);
        assertNull(Cache.sets[set]);
        // A set id of -1 selects no set. The freed group slot is taken again by the new id.
        Cache.select(9003, -1);
        assertEquals(-1, Cache.currentSet());
        assertEquals(group, Cache.currentGroup());
    }

    @Test
    public void anAnimatedSpritesBoundsFollowItsAnimation() {
        AnimatedSprite panel = new AnimatedSprite();
        panel.setEngine(new Engine(20481));
        // Frame 0 gives a height of 320 and frame 3 gives 160, so the height follows the current
        // frame.
        panel.setFrame(0);
        assertEquals(320, panel.getHeight(0));
        panel.setFrame(3);
        assertEquals(160, panel.getHeight(0));
    }

    @Test
    public void theTopBitOfEntry8IsTheFlipFlag() {
        Sprite sprite = new Sprite();
        // 0x8007 in entry 8 puts its top bit into flip, as 1, and its low bits into clipWidth, as
        // 7.
        sprite.load(new short[] {0, 0, 0, 0, 0, 0, 0, 0, (short) 0x8007, 0});
        assertEquals(1, sprite.flip);
        assertEquals(7, sprite.clipWidth);
    }
}
