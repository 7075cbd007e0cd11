package unnamed;

/**
 * The charts of levels 11-18. No mode plays them (Config.loadChart plays level n for the mode of
 * stage n), so they hold no chart.
 */
public class BonusTable {
    /**
     * Empty: there is no valid level index in either table.
     */
    public static final int[][] pitches = {};
    public static final int[][] times = {};
}
