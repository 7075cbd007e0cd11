package unnamed;

/**
 * The charts of the levels that the modes play (levels 1-8, one a mode): the melody's note numbers
 * and the time of each note in ms, all within the default time limit of 30 s.
 */
public class LevelTable {
    /** Notes of each level */
    public static final int[] noteCounts = {15, 14, 14, 13, 13, 11, 10, 11};

    /** The whole song of each level, in ms (the time limit when the full song is bought) */
    public static final int[] timeLimits = {10500, 10500, 10500, 10500, 10500, 9500, 8500, 9500};

    public static final int[][] lanes = {
        // Ode to Joy
        {64, 64, 65, 67, 67, 65, 64, 62, 60, 60, 62, 64, 64, 62, 62},
        // Twinkle, Twinkle, Little Star
        {60, 60, 67, 67, 69, 69, 67, 65, 65, 64, 64, 62, 62, 60},
        // Frere Jacques
        {60, 62, 64, 60, 60, 62, 64, 60, 64, 65, 67, 64, 65, 67},
        // Mary Had a Little Lamb
        {64, 62, 60, 62, 64, 64, 64, 62, 62, 62, 64, 67, 67},
        // London Bridge
        {67, 69, 67, 65, 64, 65, 67, 62, 64, 65, 64, 65, 67},
        // Au clair de la lune
        {60, 60, 60, 62, 64, 62, 60, 64, 62, 62, 60},
        // Row, Row, Row Your Boat
        {60, 60, 60, 62, 64, 64, 62, 64, 65, 67},
        // Jingle Bells
        {64, 64, 64, 64, 64, 64, 64, 67, 60, 62, 64},
    };

    public static final int[][] times = {
        {1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500, 7000, 7500, 8250, 8500},
        {1500, 2000, 2500, 3000, 3500, 4000, 4500, 5500, 6000, 6500, 7000, 7500, 8000, 8500},
        {1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500, 7500, 8000, 8500},
        {1500, 2000, 2500, 3000, 3500, 4000, 4500, 5500, 6000, 6500, 7500, 8000, 8500},
        {1500, 2250, 2500, 3000, 3500, 4000, 4500, 5500, 6000, 6500, 7500, 8000, 8500},
        {1500, 2000, 2500, 3000, 3500, 4500, 5500, 6000, 6500, 7000, 7500},
        {1500, 2000, 2500, 3000, 3500, 4500, 5000, 5500, 6000, 6500},
        {1500, 2000, 2500, 3500, 4000, 4500, 5500, 6000, 6500, 7250, 7500},
    };
}
