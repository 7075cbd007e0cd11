package unnamed;

/**
 * The track layer of LevelScene, which lays a pattern out over five frames of a track
 * (a success is the frame with (frame - 1) % 5 == 4) where the other scenes use seven.
 */
public class TrackSet extends ActorLayer {
    public TrackSet() {
        stages = 5;
    }
}
