package unnamed;

import java.util.Random;

/** The game's random numbers: CLDC's generator, seeded by Game with the start time */
public class SeededRandom extends Random {
    public SeededRandom(long seed) {
        super(seed);
    }
}
