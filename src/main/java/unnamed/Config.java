package unnamed;

/**
 * Configuration and note sequence builder. Stores game settings (option, mirror, level number),
 * selects lane patterns per level, and derives the note arrays with lane assignments and timing.
 * Computes the time limit and note count based on the current mode and level.
 */
public class Config {
    /** Option setting */
    public static int optionA;
    /** Mirror mode */
    public static int mirrored;
    /** Current level number (1-based, 0 for random) */
    public static int levelNumber;
    public static int lives;

    /** Pattern type per level: 0-2 = fixed pattern, 3 = random pattern, 4 = random among patterns 3-5 */
    public static final int[] patternTypes = {0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 1, 3, 3, 2, 4, 2, 2, 3};
    /** The pitch (0-127) of each note, from the level data */
    public static int[] notePitches;
    /** Original note timing in milliseconds from the level data */
    public static int[] noteTimes;
    /** Computed time limit in milliseconds (0 = no limit) */
    public static int timeLimit;
    /** Number of notes within the time limit */
    public static int noteCount;
    /** Actual number of notes in the level (before time limit) */
    public static int totalNotes;
    /** Mapped lane assignments after pattern transformation */
    public static int[] laneOrder = {10, 10, 10, 10};
    /** The 8 most frequent pitches, which the notes are keyed to */
    public static int[] topPitches = new int[8];
    /** Base lane pattern templates (4 lanes each) */
    public static final int[][] lanePatterns = {
        {5, 5, 5, 5}, {4, 4, 6, 6}, {1, 4, 3, 6},
        {1, 4, 7, 6}, {1, 2, 3, 8}, {1, 2, 8, 9}
    };
    public static boolean scoreAboveHalf;
    /** The level's music: Game.loadMusic plays track n for level n */
    public static int musicTrack;
    /** Length of the chart in ms, for the progress bar */
    public static int songLength;
    /** Notes that share the target score: each hit scores the target divided by them */
    public static int scoringNotes;
    /** When the level's play began (ms), 0 before */
    public static long startTime;

    public Config() {
        // Lives are set only here, so init() can re-run without restoring them.
        lives = 3;
        init();
    }

    public void init() {
        optionA = 1;
        levelNumber = 1;
        // mirrored is still 0 here, so the default pattern is built unmirrored.
        chooseLanePattern();
    }

    /** Selects and derives lane assignments based on pattern type */
    public void chooseLanePattern() {
        int patternIndex = 0;

        // Select pattern template based on pattern type
        if (levelNumber == 0) {
            patternIndex = 0;
        } else {
            // patternTypes has 18 entries, so only levels 1 to 18 can be looked up; level 0 skips
            // the table and uses pattern 0.
            switch (patternTypes[levelNumber - 1]) {
                case 0: case 1: case 2:
                    patternIndex = patternTypes[levelNumber - 1];
                    break;
                case 3:
                    patternIndex = Game.nextRandom() % lanePatterns.length;
                    break;
                case 4:
                    // Type 4 picks one of templates 3, 4 or 5.
                    patternIndex = Game.nextRandom() % 3 + 3;
                    break;
                default:
                    patternIndex = Game.nextRandom() % lanePatterns.length;
            }
        }

        // Map item types to lane positions based on mirror setting
        for (int i = 0; i < 4; i++) {
            switch (patternIndex) {
                case 0:
                    // Lanes are stored 0-based, as the template value minus 1.
                    laneOrder[i] = lanePatterns[patternIndex][i] - 1;
                    break;
                case 1:
                    // Array: 4,4,6,6
                    laneOrder[i] = lanePatterns[patternIndex][i] - 1;
                    break;
                case 2:
                    // Array: 1,4,3,6
                    if (mirrored == 1) {
                        // Mirroring swaps lanes 0 and 2: {1,4,3,6} becomes {2,3,0,5}.
                        if (i == 0) laneOrder[i] = lanePatterns[patternIndex][i + 2] - 1;
                        else if (i == 2) laneOrder[i] = lanePatterns[patternIndex][i - 2] - 1;
                        else laneOrder[i] = lanePatterns[patternIndex][i] - 1;
                    } else {
                        laneOrder[i] = lanePatterns[patternIndex][i] - 1;
                    }
                    break;
                case 3:
                    // Array: 1,4,7,6
                    if (mirrored == 0) {
                        // When unmirrored, neighbouring pairs swap: {1,4,7,6} becomes {3,0,5,6}.
                        if (i % 2 == 0) laneOrder[i] = lanePatterns[patternIndex][i + 1] - 1;
                        else laneOrder[i] = lanePatterns[patternIndex][i - 1] - 1;
                    } else if (mirrored == 1) {
                        // When mirrored, the order is reversed: {5,6,3,0}. Any other mirror value
                        // keeps the template order.
                        laneOrder[i] = lanePatterns[patternIndex][3 - i] - 1;
                    } else {
                        laneOrder[i] = lanePatterns[patternIndex][i] - 1;
                    }
                    break;
                default:
                    // Patterns 4 and 5: reversed when mirrored
                    if (mirrored == 1) {
                        laneOrder[i] = lanePatterns[patternIndex][3 - i] - 1;
                    } else {
                        laneOrder[i] = lanePatterns[patternIndex][i] - 1;
                    }
            }
        }
    }

    /** Returns level number (1-based) for the given level index */
    public int selectLevel(int levelIndex) {
        // levelIndex is 0-based; levelNumber is 1-based.
        levelNumber = levelIndex + 1;
        return levelNumber;
    }

    public void setOptions(int option, int mirror) {
        optionA = option;
        mirrored = mirror;
    }

    /** Builds the notePitches/noteTimes arrays from level data or random generation */
    public void buildNotes() {
        if (levelNumber == 0) {
            // Random level: generate notes
            totalNotes = 10;
            notePitches = new int[totalNotes];
            noteTimes = new int[totalNotes];
            for (int i = 0; i < totalNotes; i++) {
                // Random notes use pitches 0-3 only. Times are 1000, then 7500, 10000 and so on up
                // to 27500 for the tenth note.
                notePitches[i] = Game.nextRandom() % 4;
                if (i == 0) {
                    noteTimes[i] = 1000;
                } else {
                    noteTimes[i] = 5000 + 2500 * i;
                }
            }
        } else {
            totalNotes = LevelTable.noteCounts[levelNumber - 1];
            // Levels 1-10 read from LevelTable, and levels 11 and up read from BonusTable starting
            // at its index 0.
            if (levelNumber < 11) {
                notePitches = LevelTable.pitches[levelNumber - 1];
                noteTimes = LevelTable.times[levelNumber - 1];
            } else {
                notePitches = BonusTable.pitches[levelNumber - 11];
                noteTimes = BonusTable.times[levelNumber - 11];
            }
        }

        // Compute time limit from the mode's stats
        timeLimit = Game.settings.stats[Game.mode][2];
        // Mode 7 always uses the per-level limit.
        if (Game.mode == 7) timeLimit = 2;
        switch (timeLimit) {
            // Each fixed limit includes 5000 ms of lead-in before the playing time.
            case 0: timeLimit = 5000 + 25000; break;  // 30 seconds
            case 1: timeLimit = 5000 + 55000; break;  // 60 seconds
            case 2: timeLimit = LevelTable.timeLimits[levelNumber - 1]; break;
        }
        // A limit of zero or less keeps every note.
        if (timeLimit > 0) {
            int k = 0;
            for (k = 0; k < noteTimes.length; k++) {
                // The times must be ascending: the trim keeps the notes before the first one at or
                // past the limit. Example: with the 30000 ms limit, all ten random notes are kept.
                if (noteTimes[k] >= timeLimit) break;
            }
            noteCount = k;
            // Copying into new arrays keeps the shared level tables intact when the arrays are
            // trimmed.
            int[] trimmedPitches = new int[noteCount];
            System.arraycopy(notePitches, 0, trimmedPitches, 0, noteCount);
            notePitches = trimmedPitches;
            int[] trimmedTimes = new int[noteCount];
            System.arraycopy(noteTimes, 0, trimmedTimes, 0, noteCount);
            noteTimes = trimmedTimes;
        } else {
            noteCount = totalNotes;
        }

        // Count each pitch
        int[] pitchCounts = new int[0x80];
        for (int i = 0; i < 0x80; i++) pitchCounts[i] = 0;
        // Every pitch must be within 0-127, or the count lookup is out of range.
        for (int i = 0; i < noteCount; i++) pitchCounts[notePitches[i]]++;

        // Find top 8 most frequent pitches
        int j = 0;
        int[] topCounts = new int[8];
        for (int i = 0; i < 0x80; i++) {
            // topCounts is kept ascending. A pitch whose count is at least the smallest kept count
            // replaces slot 0, then one bubble pass moves it into place. Later pitches win ties,
            // and pitches with no notes can fill empty slots.
            if (pitchCounts[i] >= topCounts[j]) {
                j = 0;
                topCounts[j] = pitchCounts[i];
                topPitches[j] = i;
                for (int k = 0; k < topCounts.length - 1; k++) {
                    if (topCounts[k] > topCounts[k + 1]) {
                        int sortCount = topCounts[k + 1];
                        int sortPitch = topPitches[k + 1];
                        topCounts[k + 1] = topCounts[k];
                        topPitches[k + 1] = topPitches[k];
                        topCounts[k] = sortCount;
                        topPitches[k] = sortPitch;
                    }
                }
            }
        }
    }

    /** Loads the chart of a scene's stage: level number stage, its lane pattern and its notes */
    public void loadChart(int stage, int mirror) {
        // stage is 1-based, so levelNumber becomes stage.
        selectLevel(stage - 1);
        // The mirror must be set before chooseLanePattern reads it, and the pattern is chosen
        // before buildNotes, which keeps the random draws in the same order.
        setOptions(optionA, mirror);
        chooseLanePattern();
        buildNotes();
        musicTrack = levelNumber;
        scoringNotes = noteCount;
        // noteCount must be at least 1. Example: the last random note at 27500 ms gives 29000.
        songLength = noteTimes[noteCount - 1] + getStepMs();
    }

    public void resetTiming() {
        // 0 marks a level whose play has not begun.
        startTime = 0;
    }

    public void startTiming() {
        startTime = System.currentTimeMillis();
    }

    public int getStepMs() {
        return 1500;
    }
}
