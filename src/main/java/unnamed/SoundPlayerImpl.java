package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The sound player on MMAPI: each slot holds a MIDI player of a sound resource (the silent placeholder
 * where the jar has none). On a device without audio the slots stay empty and nothing plays.
 * A player that ended and closed itself (as MicroEmulator's do) throws IllegalStateException: it stays silent.
 */
public class SoundPlayerImpl implements SoundPlayer {
    private final Player[] players;
    private final int[] playing;

    public SoundPlayerImpl(DataStream canvas, int slots) {
        players = new Player[slots];
        playing = new int[slots];
        for (int i = 0; i < slots; i++) {
            playing[i] = -1;
        }
    }

    public void load(int slot, int resId, int loopCount, int startMs) {
        byte[] data = ResourceArchive.getBytes(resId);
        if (data.length == 0) {
            data = ResourceArchive.getBytes(ResourceEntry.BLANK_SOUND);
        }
        Player player = null;
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            player.realize();
            player.setLoopCount(loopCount);
            // Media time is in microseconds, hence the long product: 5000 ms gives 5,000,000.
            player.setMediaTime(startMs * 1000L);
            players[slot] = player;
        } catch (Exception e) {
            // A player that failed part way is closed and the slot left empty, so play() skips it.
            if (player != null) {
                player.close();
            }
            players[slot] = null;
        }
    }

    public void play(int channel, int slot) {
        // A channel plays one slot at a time: whatever it played is stopped first.
        stop(channel);
        if (players[slot] != null) {
            try {
                VolumeControl volume = (VolumeControl) players[slot].getControl("VolumeControl");
                if (volume != null) {
                    // Volume is set on every start, so a change of Game.volume takes effect at the
                    // next play().
                    volume.setLevel(Game.volume);
                }
                players[slot].start();
                playing[channel] = slot;
            } catch (Exception e) {
                playing[channel] = -1;
            }
        }
    }

    public void stop(int channel) {
        if (playing[channel] >= 0) {
            try {
                players[playing[channel]].stop();
            } catch (Exception e) {
                // A player that can no longer stop is closed; the channel is free either way.
                players[playing[channel]].close();
            }
            playing[channel] = -1;
        }
    }

    public void shutdown() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }
}
