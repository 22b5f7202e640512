/*
 * Keeps one shared Game: it is created and given a new game on the first start only, then shown
 * and started on every start, and stopped on pause and exit.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

public class CMIDlet extends MIDlet {
    public static Game canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new Game();
            canvas.newGame();
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
        canvas.stop();
    }

    protected void destroyApp(final boolean unconditional) {
        canvas.stop();
    }
}
