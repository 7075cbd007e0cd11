/*
 * Puts two animated sprites on a layer and gives each a start frame and a list of hold notes. Hits
 * and misses are then fed in, and the test checks the frames and the success and failure counts.
 * It finishes by updating the layer until both frames are back at 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The track layer: a pattern all hit ends on its success frame, one with a miss on its failure frame; both free the track. */
public class TrackRulesTest {
    @BeforeClass
    public static void startTheGame() {
        start();
    }

    /**
     * Capacity is set before the two adds; tracks 0 and 1 follow the order of the adds.
     */
    static ActorLayer tracks(ActorLayer layer) {
        layer.setCapacity(2);
        layer.addAnimSprite(5146, 5121, 0, 0, 0);
        layer.addAnimSprite(5146, 5121, 0, 0, 0);
        return layer;
    }

    /**
     * Runs at most 100 updates 20 ms apart and stops early once both frames are 0; the asserts
     * after the loop make a stuck track fail the test rather than hang it.
     */
    static void runUntilFree(ActorLayer layer) {
        for (int i = 0; i < 100 && (layer.getSpriteFrame(0) != 0 || layer.getSpriteFrame(1) != 0); i++) {
            sleep(20);
            layer.update();
        }
        assertEquals(0, layer.getSpriteFrame(0));
        assertEquals(0, layer.getSpriteFrame(1));
    }

    @Test
    public void aPatternHitEndsInSuccessAndOneMissedInFailure() {
        ActorLayer layer = tracks(new ActorLayer());
        layer.setSpriteFrame(0, 15);
        layer.setHoldNotes(0, new int[] {4, 5});
        layer.setSpriteFrame(1, 8);
        layer.setHoldNotes(1, new int[] {6, 7, 8});
        layer.extendTrack(0);
        layer.extendTrack(1);
        layer.onHit(0, 4);
        layer.onHit(1, 6);
        layer.onMiss(1, 7);
        // One update after the first hits moves each track on by one frame, 15 to 16 and 8 to 9.
        layer.update();
        assertEquals(16, layer.getSpriteFrame(0));
        assertEquals(9, layer.getSpriteFrame(1));
        // Note 5 completes track 0 with every note hit, giving frame 21. Note 8 ends track 1,
        // which had a miss, at frame 13, so each counter ends at 1.
        layer.onHit(0, 5);
        layer.extendTrack(1);
        layer.onHit(1, 8);
        assertEquals(21, layer.getSpriteFrame(0));
        assertEquals(13, layer.getSpriteFrame(1));
        assertEquals(1, layer.getSuccessCount());
        assertEquals(1, layer.getFailCount());
        runUntilFree(layer);
    }

    @Test
    public void levelSceneTracksEndOnTheirFifthFrame() {
        // TrackSet starts at frame 6, and a single hit takes it to 10; (10 - 1) % 5 = 4 places it
        // on the fifth frame of its group of five.
        ActorLayer layer = tracks(new TrackSet());
        layer.setSpriteFrame(1, 6);
        layer.setHoldNotes(1, new int[] {0});
        layer.onHit(1, 0);
        assertEquals(10, layer.getSpriteFrame(1));
        assertEquals(4, (layer.getSpriteFrame(1) - 1) % 5);
        runUntilFree(layer);
    }
}
