package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The screens and the keys. Game makes it on the first frame and updates it on every frame after: it opens
 * the screen asked for (which then builds one loading step a frame), runs the current screen and tells it
 * the keys, by index: 0-9 the digit keys, 12 '*', 13 '#', 14 left, 15 fire, 16 right, 17 down, 18 up,
 * 19 clear, 21 the left soft key, 22 the right soft key.
 */
public class Anchor {
    public static Anchor instance;
    /** The current screen, whose frame step and frame time the animations advance by */
    public static BaseScreen screen;
    private short next = 0;
    private final boolean[] held = new boolean[23];
    private final boolean[] pressed = new boolean[23];
    private final boolean[] latched = new boolean[23];

    public Anchor() {
        instance = this;
        // the font of the loading text, which the screens then load and unload as they need
        Game.instance.selectFont(1);
        open((short) 1);
    }

    public void update() {
        // A pending screen is opened at the start of a frame, so the old screen is never released
        // in the middle of its own frame.
        if (next != 0) {
            open(next);
            next = 0;
        }
        // Presses gathered between frames become this frame's presses, so a key pressed and
        // released within one frame still counts once.
        for (int k = 0; k < pressed.length; k++) {
            pressed[k] = latched[k];
            latched[k] = false;
        }
        screen.updateFrame();
    }

    /** Opens the screen on the next frame: 1 title, 2 main menu, 3 mode select, 13-20 the play screen of modes 0-7, 22 result picture, 23 records, 34 shop */
    public void switchScreen(short id) {
        next = id;
    }

    private void open(short id) {
        if (screen != null) {
            screen.release();
        }
        switch (id) {
            case 3:
                screen = new UpgradeScreen();
                break;
            case 13:
                // Play screens get id - 12: 13 gives 1, 20 gives 8.
                screen = new GameScene(id - 12);
                break;
            case 14:
                screen = new StageScene(id - 12);
                break;
            case 15:
                screen = new LevelScreen(id - 12);
                break;
            case 16:
                screen = new PlayfieldScreenC(id - 12);
                break;
            case 17:
                screen = new PlayfieldScreenB(id - 12);
                break;
            case 18:
                screen = new PlayfieldScreenA(id - 12);
                break;
            case 19:
                screen = new BattleScreen(id - 12);
                break;
            case 20:
                screen = new LevelScene(id - 12);
                break;
            case 23:
                screen = new StageSelectScreen();
                break;
            case 34:
                screen = new ResultScene();
                break;
            default:
                // Every other id, also 1, 2 and 22, opens a SplashScreen of that id.
                screen = new SplashScreen(id);
                break;
        }
        screen.setTransitioning(true);
        screen.init();
    }

    /** A key went down or up */
    public void setKey(int key, boolean down) {
        // Unmapped keys come as -1 and are dropped; indices 0-22 fit the 23-entry arrays.
        if (key >= 0) {
            held[key] = down;
            latched[key] = latched[key] || down;
        }
    }

    /** Whether the key was pressed since the last frame */
    public boolean isPressed(int key) {
        return pressed[key];
    }

    /** Whether the key is down */
    public boolean isHeld(int key) {
        return held[key];
    }

    /** Paints the screen on the game's background colour, unless it keeps the picture of its open dialog */
    public void render(Graphics g) {
        if (!screen.drawn) {
            g.setColor(0xFFF4B4);
            g.fillRect(0, 0, 240, 320);
        }
        screen.render(g);
    }

    public void pause() {
        Game.instance.stopMusic();
    }

    public void resume() {
        Game.instance.startMusic();
        // Clearing drawn makes render() paint the background and the whole screen again.
        screen.clearDrawn();
    }

    /** The canvas is shown again: the screen draws its dialog again */
    public void refresh() {
        screen.clearDrawn();
    }

    public void release() {
        screen.release();
        screen = null;
    }
}
