/*
 * Runs the game without a window for JUnit. A static block sets up MicroEmulator's device and
 * builds the midlet once per JVM. Before each test, Game's static state is reset, a fresh Game
 * becomes the canvas and starts a new game, and the UI layout is reloaded. Tests advance play only
 * through step, one call per frame, and through helpers that wrap a key or pointer press and
 * release around frames. paint and drawnText render one frame so that the drawn strings can be
 * checked.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import game.CMIDlet;

// Runs the game on MicroEmulator's device without a window: a new game, stepped by hand.
public abstract class GameTest {
    static {
        final EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(final String name) { return GameTest.class.getResourceAsStream(name); }
            public boolean platformRequest(final String url) { return false; }
        };
        // Device setup runs before the midlet is built, in the same block, so the default device
        // from the bundled device.xml is in place before any test touches the game.
        new Common(context).initParams(new ArrayList(), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        midlet = new CMIDlet();
    }

    protected static final CMIDlet midlet;

    protected Game game;
    protected PlayerController hero;

    // UiData reads its layout through "".getClass(), which only MicroEmulator's loader serves
    static void loadLayout() throws Exception {
        // The two private static readers share one stream and are called in this order, so the
        // second one starts where the first stopped reading.
        final DataInputStream in = new DataInputStream(UiData.class.getResourceAsStream("/bin/uiform.bin"));
        for (final String name : new String[] { "readLabels", "readLayouts" }) {
            final Method read = UiData.class.getDeclaredMethod(name, DataInputStream.class);
            read.setAccessible(true);
            read.invoke(null, in);
        }
    }

    @Before
    public void newGame() throws Exception {
        // Key state is static and would otherwise carry a held key from the previous test into
        // this one.
        InputState.clear();
        // the menu keeps its messages and modes in statics: start each test with none
        for (final Field flag : Blacksmith.class.getDeclaredFields()) {
            // Only static boolean fields are reset, so a static menu field of any other type keeps
            // its value between tests.
            if (flag.getType() == boolean.class && Modifier.isStatic(flag.getModifiers())) {
                flag.setAccessible(true);
                flag.setBoolean(null, false);
            }
        }
        CMIDlet.canvas = game = new Game();
        game.newGame();
        loadLayout();
        hero = Game.player;
    }

    protected void step(final int frames) {
        for (int i = 0; i < frames; ++i) {
            game.step();
        }
    }

    protected void press(final int keyCode) {
        // The release comes after the frame and is only seen on the next step call, so press gives
        // exactly one frame of input.
        game.keyPressed(keyCode);
        step(1);
        game.keyReleased(keyCode);
    }

    protected void hold(final int keyCode, final int frames) {
        game.keyPressed(keyCode);
        step(frames);
        game.keyReleased(keyCode);
    }

    protected void tap(final int x, final int y) {
        // Coordinates are screen pixels, so callers turn world positions into screen points by
        // subtracting Camera.x and Camera.y.
        game.pointerPressed(x, y);
        step(1);
        game.pointerReleased(x, y);
    }

    protected void paint() {
        // A fresh 240×320 image each call, the screen size on which the tests' tap coordinates
        // lie.
        game.paint(Image.createImage(240, 320).getGraphics());
    }

    // the strings one paint draws, each followed by '|'; other drawing is left out
    protected String drawnText() {
        final StringBuffer out = new StringBuffer();
        game.paint(new Graphics() {
            private Font font = Fonts.defaultFont;
            // With the separator, assertions can check neighbouring strings together, such as a
            // name and its price in "红药水|20|".
            public void drawString(final String s, final int x, final int y, final int anchor) { out.append(s).append('|'); }
            public Font getFont() { return font; }
            public void setFont(final Font f) { font = f; }
            public void setClip(final int x, final int y, final int w, final int h) { }
            public void setColor(final int rgb) { }
            public void fillRect(final int x, final int y, final int w, final int h) { }
            public void drawRect(final int x, final int y, final int w, final int h) { }
            public void fillRoundRect(final int x, final int y, final int w, final int h, final int aw, final int ah) { }
            public void fillArc(final int x, final int y, final int w, final int h, final int sa, final int aa) { }
            public void drawImage(final Image i, final int x, final int y, final int a) { }
            public void drawRegion(final Image i, final int sx, final int sy, final int w, final int h, final int t, final int x, final int y, final int a) { }
            public void translate(final int x, final int y) { }
        });
        return out.toString();
    }

    protected void placeHero(final int x, final int y) {
        // Positions are fixed point with 8 fraction bits, so x = 200 becomes 51200.
        hero.posX = x << 8;
        hero.posY = y << 8;
        step(12);
    }
}
