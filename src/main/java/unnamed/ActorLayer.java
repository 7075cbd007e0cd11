package unnamed;

/**
 * The note tracks of a rhythm scene: a sprite layer whose animated sprites are the tracks.
 * A free track shows frame 0. The scene starts a pattern on a free track by setting the pattern's first
 * frame and handing over the indices of its notes; each later note of the pattern moves the track one
 * frame on. Once every note of the pattern is hit or missed, the track shows the last frame of the
 * pattern when all of them were hit (a success) or the frame before it (a failure), and it is free
 * again when that animation ends.
 */
public class ActorLayer extends SpriteLayer {
    /** Frames of a pattern on a track */
    protected int stages = 7;
    private int[][] holdNotes;
    private int[] firstFrames;
    private int[] resolved;
    private boolean[] missed;
    private boolean[] finished;
    private int successCount;
    private int failCount;

    /**
     * The per-track arrays are sized with the sprite slots, one track per sprite; setting the
     * capacity again drops every pattern in progress.
     */
    public void setCapacity(int n) {
        super.setCapacity(n);
        holdNotes = new int[n][];
        firstFrames = new int[n];
        resolved = new int[n];
        missed = new boolean[n];
        finished = new boolean[n];
    }

    /** The notes of the pattern that has just started on the track */
    public void setHoldNotes(int track, int[] notes) {
        holdNotes[track] = notes;
        // The pattern's first frame fixes its end frames: with stages 7 and first frame 8, success
        // shows 14 and failure 13.
        firstFrames[track] = getSpriteFrame(track);
        resolved[track] = 0;
        missed[track] = false;
        finished[track] = false;
    }

    /** A later note of the track's pattern has come */
    public void extendTrack(int track) {
        setSpriteFrame(track, getSpriteFrame(track) + 1);
    }

    public void onHit(int track, int note) {
        resolve(track, false);
    }

    public void onMiss(int track, int note) {
        resolve(track, true);
    }

    /**
     * A single miss makes the whole pattern a failure. Only a track with a pattern running may be
     * resolved: holdNotes is null once the pattern ends.
     */
    private void resolve(int track, boolean miss) {
        missed[track] = missed[track] || miss;
        if (++resolved[track] == holdNotes[track].length) {
            if (missed[track]) {
                failCount++;
                setSpriteFrame(track, firstFrames[track] + stages - 2);
            } else {
                successCount++;
                setSpriteFrame(track, firstFrames[track] + stages - 1);
            }
            holdNotes[track] = null;
            finished[track] = true;
        }
    }

    /** Runs the tracks' animations, then frees the tracks whose pattern has ended */
    public void update() {
        for (int i = 0; i < spriteCount; i++) {
            if (animSprites[i] != null) {
                if (GameData.introDone && GameData.stage < 17) {
                    animSprites[i].advance(Anchor.screen.frameDelta);
                } else {
                    animSprites[i].advance(Anchor.screen.frameTime);
                }
            }
        }
        updateTracks();
    }

    /** Frees the tracks whose success or failure animation has ended */
    public void updateTracks() {
        for (int i = 0; i < spriteCount; i++) {
            // Waits until the end animation has no loops left before the track shows frame 0 and
            // can take a new pattern.
            if (finished[i] && animSprites[i].getLoopsLeft() == 0) {
                finished[i] = false;
                setSpriteFrame(i, 0);
            }
        }
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }
}
