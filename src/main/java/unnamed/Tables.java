package unnamed;

/**
 * The game's tables, by mode (0-7).
 */
public class Tables {
    /** [mode] the score that clears a mode and opens the next, [8 + mode] the mode's full score */
    public static final int[] thresholds = {
        1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000,
        3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000
    };

    /** [stage - 1][lanes bought] the pairs of tracks */
    public static final int[][] laneCounts = {
        {1, 2, 3}, {1, 2, 3}, {1, 2, 3}, {1, 2, 3}, {1, 2, 3}, {1, 2, 3}, {1, 2, 3}, {1, 2, 3}
    };

    /**
     * [mode][0][group] the track variants of a group of patterns, [mode][1][group] the patterns in the group
     * (single notes, pairs, triples: as each scene lists its patterns), [mode][2][pattern] the pattern's bonus.
     */
    public static final int[][][] patternTable = {
        {{1, 1, 1}, {3, 2, 2}, {20, 20, 20, 60, 60, 120, 120}},
        {{1, 1, 1}, {3, 3, 1}, {20, 20, 20, 60, 60, 60, 120}},
        {{1, 1, 1}, {4, 3, 3}, {20, 20, 20, 20, 60, 60, 60, 120, 120, 120}},
        {{1, 1, 1}, {4, 2, 3}, {20, 20, 20, 20, 60, 60, 120, 120, 120}},
        {{1, 1, 1}, {2, 1, 2}, {20, 20, 60, 120, 120}},
        {{1, 1, 1}, {3, 2, 3}, {20, 20, 20, 60, 60, 120, 120, 120}},
        {{1, 1, 1}, {3, 2, 3}, {20, 20, 20, 60, 60, 120, 120, 120}},
        {{1, 1, 1}, {5, 4, 3}, {20, 20, 20, 20, 20, 60, 60, 60, 60, 120, 120, 120}},
    };

    /**
     * [mode][slot] the shop's slots 1-11 (stats[mode][slot]): -1 none, 1 open, 3 locked until the mode is
     * cleared. Slot 1 the look (mode 1), 2 time limit, 3 lanes, 4 patterns, 5 gauge, 6 and 7 points,
     * 8 decoration, 11 the next mode.
     */
    public static final int[][] defaultStats = {
        {0, -1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 3},
        {0, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 3},
        {0, -1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 3},
        {0, -1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 3},
        {0, -1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 3},
        {0, -1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 3},
        {0, -1, 1, 1, 1, 1, 1, 1, 1, -1, -1, 3},
        {0, -1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1},
    };

    /** [slot][level] the price of the slot's next level */
    private static final int[][] PRICES = {
        {}, {300, 600}, {500, 1500}, {800, 2000}, {600, 1600}, {400}, {700}, {1200}, {300, 600, 900}, {}, {}, {1000}
    };

    /** [mode][slot][level] the price of the slot's next level */
    public static final int[][][] costTable = {PRICES, PRICES, PRICES, PRICES, PRICES, PRICES, PRICES, PRICES};
}
