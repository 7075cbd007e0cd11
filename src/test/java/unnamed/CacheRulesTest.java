package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/** The sprite cache: a slot is shared while any sprite uses it and freed with the last one. */
public class CacheRulesTest {
    @Test
    public void aSlotIsFreedWhenItsLastUserReleasesIt() {
        start();
        Cache.select(9001, 9002);
        int group = Cache.currentGroup();
        int set = Cache.currentSet();
        Cache.select(9001, 9002);
        assertEquals(group, Cache.currentGroup());
        assertEquals(set, Cache.currentSet());
        assertTrue(group > 0 && set > 0);
        assertEquals(9001, Cache.positions[0][group]);
        assertEquals(9002, Cache.positions[1][set]);
        Cache.release(group, set);
        assertNotNull(Cache.groups[group]);
        assertNotNull(Cache.sets[set]);
        Cache.release(group, set);
        assertNull(Cache.groups[group]);
        assertNull(Cache.sets[set]);
        Cache.select(9003, -1);
        assertEquals(-1, Cache.currentSet());
        assertEquals(group, Cache.currentGroup());
    }
}
