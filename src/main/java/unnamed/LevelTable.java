package unnamed;

/**
 * The charts of the levels that the modes play (levels 1-8, one a mode): the melody's note numbers
 * and the time of each note in ms, all within the default time limit of 30 s.
 */
public class LevelTable {
    /** Notes of each level */
    public static final int[] noteCounts = {15, 14, 14, 13, 13, 11, 10, 11};

    /** The whole song of each level, in ms (the time limit when the full song is bought) */
    public static final int[] timeLimits = {16100, 16100, 16100, 16100, 16100, 14300, 12500, 14300};

    /**
     * Row i of pitches and of times holds noteCounts[i] entries; pitches[i][k] sounds at
     * times[i][k]. Note numbers follow MIDI, 60 being middle C.
     */
    public static final int[][] pitches = {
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

    /**
     * Times rise within a row. Each time limit is the last note plus 2000 ms: level 1 ends at
     * 14100, limit 16100; level 7 at 10500, limit 12500.
     */
    public static final int[][] times = {
        {1500, 2400, 3300, 4200, 5100, 6000, 6900, 7800, 8700, 9600, 10500, 11400, 12300, 13650, 14100},
        {1500, 2400, 3300, 4200, 5100, 6000, 6900, 8700, 9600, 10500, 11400, 12300, 13200, 14100},
        {1500, 2400, 3300, 4200, 5100, 6000, 6900, 7800, 8700, 9600, 10500, 12300, 13200, 14100},
        {1500, 2400, 3300, 4200, 5100, 6000, 6900, 8700, 9600, 10500, 12300, 13200, 14100},
        {1500, 2850, 3300, 4200, 5100, 6000, 6900, 8700, 9600, 10500, 12300, 13200, 14100},
        {1500, 2400, 3300, 4200, 5100, 6900, 8700, 9600, 10500, 11400, 12300},
        {1500, 2400, 3300, 4200, 5100, 6900, 7800, 8700, 9600, 10500},
        {1500, 2400, 3300, 5100, 6000, 6900, 8700, 9600, 10500, 11850, 12300},
    };
}
