package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas: runs the frame loop (Game.updateScene, then paint), hands the keys to Anchor,
 * keeps the records, and holds the byte-buffer helpers that GameData saves with.
 */
public class DataStream extends Canvas implements Runnable {
    public static DataStream app;
    /** The state 3 ends the MIDlet */
    private static int state;
    private static final int FRAME_MS = 40;
    public static byte[] readBuffer;
    public static int readPos;
    public static byte[] writeBuffer;
    public static int writePos;
    public GameMIDlet midlet;
    private Thread loop;
    private int frameDelta;
    private int offsetX;
    private int offsetY;

    public DataStream(GameMIDlet midlet) {
        app = this;
        this.midlet = midlet;
        state = 0;
        setFullScreenMode(true);
    }

    public int getGameWidth() {
        return 240;
    }

    public int getGameHeight() {
        return 320;
    }

    public void setOffsetX(int x) {
        offsetX = x;
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }

    public void start() {
        loop = new Thread(this);
        loop.start();
    }

    public void stop() {
        loop = null;
    }

    public void run() {
        long last = System.currentTimeMillis();
        // stop() sets loop to null, which ends the loop after the current frame; state 3 ends it
        // too.
        while (loop == Thread.currentThread() && state != 3) {
            long now = System.currentTimeMillis();
            frameDelta = (int) (now - last);
            last = now;
            Game.instance.updateScene();
            repaint();
            serviceRepaints();
            long spent = System.currentTimeMillis() - now;
            try {
                // Sleeps what is left of a 40 ms frame, at least 1 ms, so a slow frame still
                // yields: a frame that took 30 ms sleeps 10.
                Thread.sleep(Math.max(FRAME_MS - spent, 1));
            } catch (InterruptedException e) {
                loop = null;
            }
        }
        if (state == 3) {
            midlet.destroyApp(true);
            new Sprite().run();
        }
    }

    /** The time of the last frame step in ms */
    public int getFrameDelta() {
        return frameDelta;
    }

    public static void setState(int newState) {
        state = newState;
    }

    protected void paint(Graphics g) {
        // A nonzero offset means the screen is cleared black before the game draws.
        if (offsetX > 0 || offsetY > 0) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (Game.canvas != null) {
            Game.instance.render(g);
        }
    }

    protected void showNotify() {
        Game.instance.refresh();
    }

    protected void keyPressed(int keyCode) {
        setKey(key(keyCode), true);
    }

    protected void keyReleased(int keyCode) {
        setKey(key(keyCode), false);
    }

    /** Hands a key to Anchor; the digits 4, 5, 6 are the lane keys 14, 15, 16 too, as on a phone */
    private void setKey(int key, boolean down) {
        if (Game.scene != null) {
            Game.scene.setKey(key, down);
            if (key >= 4 && key <= 6) {
                Game.scene.setKey(key + 10, down);
            }
        }
    }

    /** The key index (see Anchor) of a key code: the digits and soft keys by code, the others by game action */
    private int key(int keyCode) {
        // Digits are matched before game actions, so a digit key that also maps to a game action
        // keeps its digit index; setKey adds the lane key.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        switch (keyCode) {
            case KEY_STAR:
                return 12;
            case KEY_POUND:
                return 13;
            // Codes -6, -7, -8 give the left soft key, the right soft key and clear; an unmatched
            // code gives -1.
            case -6:
                return 21;
            case -7:
                return 22;
            case -8:
                return 19;
        }
        switch (getGameAction(keyCode)) {
            case LEFT:
                return 14;
            case FIRE:
                return 15;
            case RIGHT:
                return 16;
            case DOWN:
                return 17;
            case UP:
                return 18;
        }
        return -1;
    }

    /** Clips the drawing to a section of the screen, until endSection */
    public void clipSection(Graphics g, int x, int y, int w, int h) {
        // clipRect intersects with the current clip, so sections only ever narrow it.
        g.clipRect(x, y, w, h);
    }

    /** Ends the clip of clipSection */
    public void endSection(Graphics g) {
        g.setClip(0, 0, getGameWidth(), getGameHeight());
    }

    /** Record n of the save, or null when it was never saved */
    public byte[] loadRecord(int n) {
        RecordStore store = null;
        try {
            // Opening without create throws when the store does not exist, which gives null.
            store = RecordStore.openRecordStore("record" + n, false);
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            closeRecordStore(store);
        }
    }

    public void saveRecord(int n, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("record" + n, true);
            // A store's first added record gets id 1, the one loadRecord reads; later saves
            // replace it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            System.out.println("record " + n + " not saved: " + e);
        } finally {
            closeRecordStore(store);
        }
    }

    /** Closes a record store that was opened, also when reading or writing it failed */
    private static void closeRecordStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian; & 0xFF keeps negative bytes from spreading their sign: 00 00 01 FF gives
            // 511.
            value = value << 8 | readBuffer[readPos++] & 0xFF;
        }
        return value;
    }

    public static boolean readBoolean() {
        return readBuffer[readPos++] != 0;
    }

    public static void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            // (byte) keeps the low 8 bits of each shift: 511 writes 00 00 01 FF.
            writeBuffer[writePos++] = (byte) (value >> shift);
        }
    }

    public static void writeBoolean(boolean value) {
        writeBuffer[writePos++] = (byte) (value ? 1 : 0);
    }
}
