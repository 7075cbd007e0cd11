package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: makes the canvas and the Game, shows the canvas and starts the frame loop. */
public class GameMIDlet extends MIDlet {
    private DataStream canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new DataStream(this);
            new Game(canvas);
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        } else {
            Game.instance.resume();
        }
    }

    protected void pauseApp() {
        Game.instance.pause();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
        Game.instance.shutdownPlayer();
        Game.destroy();
    }
}
