package unnamed;

/**
 * The loaded sprite groups and animation sets, in slots that the layers share. A slot is counted once
 * for each sprite that uses it and is freed when the last of them is released. Slot 0 stays empty:
 * the entries of a layer that hold no sprite hold slot 0.
 */
public class Cache {
    private static final int SLOTS = 128;
    /** The sprite groups in the slots */
    public static Sprite[][] groups = new Sprite[SLOTS][];
    /** The animation sets in the slots */
    public static Engine[] sets = new Engine[SLOTS];
    /** The id of the sprite group [0] and of the animation set [1] that each slot holds */
    public static int[][] ids = new int[2][SLOTS];
    private static int[][] counts = new int[2][SLOTS];
    private static int group;
    private static int set;

    /** Loads a sprite group and an animation set (-1: none) into their slots, or counts them once more */
    public static void select(int groupId, int setId) {
        group = slot(0, groupId);
        if (groups[group] == null) {
            groups[group] = ResourceArchive.loadSprites(groupId);
            if (groups[group] == null) {
                // A group that fails to load is replaced by the blank sprites, still under the
                // asked-for id.
                groups[group] = ResourceArchive.loadSprites(ResourceEntry.BLANK_SPRITES);
            }
        }
        set = -1;
        if (setId >= 0) {
            set = slot(1, setId);
            if (sets[set] == null) {
                sets[set] = new Engine(setId);
            }
            // The set draws with the group selected with it this time.
            sets[set].sprites = groups[group];
        }
    }

    private static int slot(int kind, int id) {
        int free = 0;
        // Scans downward: a slot already holding the id is shared, otherwise the lowest free slot
        // above 0 is taken.
        for (int i = SLOTS - 1; i > 0; i--) {
            if (counts[kind][i] > 0 && ids[kind][i] == id) {
                counts[kind][i]++;
                return i;
            }
            if (counts[kind][i] == 0) {
                free = i;
            }
        }
        ids[kind][free] = id;
        counts[kind][free] = 1;
        if (kind == 0) {
            // A newly claimed slot starts empty so select() loads it afresh.
            groups[free] = null;
        } else {
            sets[free] = null;
        }
        return free;
    }

    /** The slot of the sprite group last selected */
    public static int currentGroup() {
        return group;
    }

    /** The slot of the animation set last selected, -1 for none */
    public static int currentSet() {
        return set;
    }

    public static void release(int groupSlot, int setSlot) {
        // Slot 0, -1 and slots already at zero are ignored, so an extra release never drives a
        // count negative.
        if (groupSlot > 0 && counts[0][groupSlot] > 0 && --counts[0][groupSlot] == 0) {
            groups[groupSlot] = null;
        }
        if (setSlot > 0 && counts[1][setSlot] > 0 && --counts[1][setSlot] == 0) {
            sets[setSlot] = null;
        }
    }

    /** Drops every slot */
    public static void release() {
        for (int i = 0; i < SLOTS; i++) {
            groups[i] = null;
            sets[i] = null;
            counts[0][i] = 0;
            counts[1][i] = 0;
        }
    }
}
