package unnamed;

/** Plays the music and jingles that Game loads into slots. */
public interface SoundPlayer {
    /** Loads a sound resource into a slot, to play loopCount times (-1: forever) */
    void load(int slot, int resId, int loopCount, int startMs);

    /** Plays a slot on a channel, stopping what the channel played */
    void play(int channel, int slot);

    void stop(int channel);

    /** Closes every slot */
    void shutdown();
}
