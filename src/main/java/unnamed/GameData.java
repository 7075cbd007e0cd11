/*
 * Keeps the saved game state in static fields and moves it to and from four numbered records of
 * store: progress in record 0, sixteen flags in record 2, an 8 by 12 stats table in record 3, and
 * introDone with the stage number in record 4. The constructor loads each part in turn. A load
 * that finds no record resets that part to defaults and saves it at once, so the record exists
 * afterwards. Loads and saves share DataStream's static buffer and position, so each save must
 * write its values in the same order its load reads them.
 */
package unnamed;

public class GameData
{
    public DataStream store = Game.canvas;
    /**
     * Indexed [row][column], 8 rows of 12 ints; UpgradeScreen shows column 9 of the selected row
     * and tests column 11 of the row before it.
     */
    public static int[][] stats;
    public static byte[] statsData;
    public static int[] progress;
    public static byte[] progressData;
    public static boolean[] flags;
    public static byte[] flagsData;
    public static boolean introDone;
    public static int stage;
    public static byte[] stageData;

    public GameData()
    {
        loadProgress();
        loadFlags();
        loadStats();
        loadStage();
    }

    public void resetFlags()
    {
        flags = new boolean[16];
        for (int i = 0; i < flags.length; i++)
        {
            flags[i] = false;
        }
    }

    public void loadFlags()
    {
        flagsData = store.loadRecord(2);
        if (flagsData != null)
        {
            // Pointing the shared static buffer at this record and resetting the position to 0
            // makes the reads start at the head of this record, not where an earlier load stopped.
            DataStream.readBuffer = flagsData;
            DataStream.readPos = 0;
            flags = new boolean[16];
            for (int i = 0; i < flags.length; i++)
            {
                flags[i] = DataStream.readBoolean();
            }
        }
        else
        {
            resetFlags();
            saveFlags();
        }
    }

    public void saveFlags()
    {
        flagsData = new byte[32];
        DataStream.writeBuffer = flagsData;
        DataStream.writePos = 0;
        for (int i = 0; i < flags.length; i++)
        {
            DataStream.writeBoolean(flags[i]);
        }
        store.saveRecord(2, flagsData);
    }

    public static void resetProgress()
    {
        progress = new int[8];
        for (int i = 0; i < progress.length; i++)
        {
            progress[i] = 0;
        }
    }

    public void loadProgress()
    {
        progressData = store.loadRecord(0);
        if (progressData != null)
        {
            DataStream.readBuffer = progressData;
            DataStream.readPos = 0;
            progress = new int[8];
            for (int i = 0; i < progress.length; i++)
            {
                progress[i] = DataStream.readInt();
            }
        }
        else
        {
            resetProgress();
            saveProgress();
        }
    }

    public void saveProgress()
    {
        // A fixed 48-byte buffer holds the 8 ints written below, and the whole array is saved as
        // record 0.
        progressData = new byte[48];
        DataStream.writeBuffer = progressData;
        DataStream.writePos = 0;
        for (int i = 0; i < progress.length; i++)
        {
            DataStream.writeInt(progress[i]);
        }
        store.saveRecord(0, progressData);
    }

    public static void resetStats()
    {
        stats = new int[8][12];
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 12; j++)
            {
                stats[i][j] = 0;
            }
        }
        // Defaults after zeroing: row 0 starts with column 0 at 1 and column 9 at 1000, and row 7
        // gets nonzero entries in columns 2 and 4 to 8.
        stats[0][0] = 1;
        stats[0][9] = 1000;
        stats[7][2] = 2;
        stats[7][4] = 2;
        stats[7][5] = 1;
        stats[7][6] = 1;
        stats[7][7] = 1;
        stats[7][8] = 1;
    }

    public void loadStats()
    {
        statsData = store.loadRecord(3);
        if (statsData != null)
        {
            DataStream.readBuffer = statsData;
            DataStream.readPos = 0;
            // Reads row by row, 12 values per row, which is the order saveStats writes them.
            stats = new int[8][12];
            for (int i = 0; i < 8; i++)
            {
                for (int j = 0; j < 12; j++)
                {
                    stats[i][j] = DataStream.readInt();
                }
            }
        }
        else
        {
            resetStats();
            saveStats();
        }
    }

    public void saveStats()
    {
        // 384 bytes is 96 values times 4, one slot per stats entry.
        statsData = new byte[384];
        DataStream.writeBuffer = statsData;
        DataStream.writePos = 0;
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 12; j++)
            {
                DataStream.writeInt(stats[i][j]);
            }
        }
        store.saveRecord(3, statsData);
    }

    public static void resetStage()
    {
        // Defaults for a fresh save: introDone starts true and stage starts at 0, so
        // UpgradeScreen's tutorial begins at its stage 0 dialog.
        introDone = true;
        stage = 0;
    }

    public void loadStage()
    {
        stageData = store.loadRecord(4);
        if (stageData == null)
        {
            resetStage();
            saveStage();
        }
        else
        {
            DataStream.readBuffer = stageData;
            DataStream.readPos = 0;
            // Reads the boolean before the int, matching saveStage's write order.
            introDone = DataStream.readBoolean();
            stage = DataStream.readInt();
        }
    }

    public void saveStage()
    {
        stageData = new byte[6];
        DataStream.writeBuffer = stageData;
        DataStream.writePos = 0;
        DataStream.writeBoolean(introDone);
        DataStream.writeInt(stage);
        store.saveRecord(4, stageData);
    }
}
