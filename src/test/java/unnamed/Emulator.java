package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's MIDlet in MicroEmulator, headless and in this JVM (its classes from the test's class path),
 * played with keys as a player presses them. Each test class runs in a JVM of its own, on a fresh save.
 */
class Emulator {
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int FIRE = Canvas.FIRE;
    /** The key codes of the right soft key and '*', which leave a screen */
    static final int SOFT_RIGHT = -7;
    static final int STAR = Canvas.KEY_STAR;

    /** Starts the MIDlet on a 240x320 screen and waits for the title screen */
    static void start() {
        // Set before MicroEmulator starts, so AWT opens no window.
        System.setProperty("java.awt.headless", "true");
        // Loading the MIDlet from the system class loader makes the game use the same static
        // fields that the tests read and set.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
        waitFor("the title screen", () -> Anchor.screen instanceof SplashScreen && ready());
    }

    static boolean ready() {
        // A screen in a transition counts as not ready, so key presses wait until it has built.
        return Anchor.screen != null && !Anchor.screen.transitioning;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 20000);
    }

    static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls every 20 ms, and fails the test instead of hanging once the time is past.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** Presses the key of a game action (FIRE, LEFT, ...), holds it through the frame that takes it, and waits for the screen to build */
    static void press(int gameAction) {
        // Key codes come from the canvas, so a game action maps to the key this device gives it.
        pressCode(DataStream.app.getKeyCode(gameAction));
    }

    static void pressCode(int keyCode) {
        boolean[] latched = (boolean[]) get(Anchor.instance, "latched");
        boolean[] pressed = (boolean[]) get(Anchor.instance, "pressed");
        // The key stays down until a frame has cleared its latch and its pressed flags, and is
        // released only then. This way the frame sees the press before the release.
        DataStream.app.keyPressed(keyCode);
        waitFor("a frame to take the key", () -> !any(latched));
        waitFor("the frame to end", () -> !any(pressed));
        DataStream.app.keyReleased(keyCode);
        waitFor("the screen to build", Emulator::ready);
    }

    static boolean any(boolean[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i]) {
                return true;
            }
        }
        return false;
    }

    /** Moves a menu's cursor to the option id and selects it */
    static void choose(int option) {
        choose(Anchor.screen.overlaySprite, option);
    }

    static void choose(TextBox menu, int option) {
        // At most optionCount RIGHT presses are made, so an option missing from the menu ends in
        // the assert and not in an endless loop.
        for (int i = 0; i < menu.optionCount && menu.getSelectedOption() != option; i++) {
            press(RIGHT);
        }
        Assert.assertEquals(option, menu.getSelectedOption());
        press(FIRE);
    }

    /** From the title to the main menu, in English with no sound */
    static void toMainMenu() {
        press(FIRE);
        choose(13);
        choose(39);
    }

    /** From the main menu to mode select, with the tutorial over */
    static UpgradeScreen toModeSelect() {
        GameData.stage = 20;
        choose(2);
        return (UpgradeScreen) Anchor.screen;
    }

    /** From mode select into the level of the mode, until its play starts */
    static RhythmScene playLevel() {
        press(FIRE);
        RhythmScene level = (RhythmScene) Anchor.screen;
        waitFor("the play to start", () -> level.state == 1);
        return level;
    }

    static int[] options() {
        return Anchor.screen.overlaySprite.options;
    }

    static String text(int id) {
        return Game.texts.getString(id);
    }

    /** A field of the game's state that its class keeps to itself */
    static Object get(Object owner, String name) {
        // Walks up the superclasses, since the field may be declared in a parent class. A name
        // found nowhere throws IllegalArgumentException.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static void pauseMIDlet() {
        MIDletBridge.getMIDletAccess().pauseApp();
    }

    static void resumeMIDlet() throws Exception {
        MIDletBridge.getMIDletAccess().startApp();
    }
}
