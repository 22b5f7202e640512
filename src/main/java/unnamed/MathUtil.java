/*
 * Shared helpers: trigonometry on a 256-step circle, box tests, random ranges, image loading and
 * two drawing aids for the 240×320 screen. fillTranslucent caches one 8-pixel-tall strip in the
 * requested colour and width and repeats it down the area, rebuilding the strip only when the
 * width or colour changes. drawDialog draws a fixed box and lays its text out through
 * TextRenderer.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MathUtil {
    public static Random rand = new Random();
    private static Image shade;
    private static int shadeColor;

    // angle 0..255 is a full circle
    public static final int scaleCos(final int radius, final int angle) {
        // Angle 64 is a quarter turn: scaleCos(100, 64) is 0 and scaleSin(100, 64) is 100, with
        // results truncated toward zero.
        return (int) (radius * Math.cos(angle * Math.PI / 128));
    }

    public static final int scaleSin(final int radius, final int angle) {
        return (int) (radius * Math.sin(angle * Math.PI / 128));
    }

    // boxes are {left, top, right, bottom}
    public static final boolean intersects(final short[] a, final short[] b) {
        // Shared edges count, so boxes that only touch, such as one with right 10 and one with
        // left 10, intersect.
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    public static final boolean inRect(final int x, final int y, final short[] rect) {
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }

    public static final int random(final int min, final int max) {
        // Both ends are included, so random(1, 6) gives 1 to 6; max below min gives nextInt a
        // bound of zero or less, which throws.
        return min + rand.nextInt(max - min + 1);
    }

    public static final Image loadImage(final String name) {
        try {
            // name is a bare file name under /img without the extension; a missing image is
            // printed and returns null.
            return Image.createImage("/img/" + name + ".png");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // drawn with an image that has alpha, since drawRGB does not blend on every device
    public static final void fillTranslucent(final Graphics g, final int x, final int y, final int width, final int height, final int argb) {
        if (shade == null || shade.getWidth() != width || shadeColor != argb) {
            final int[] pixels = new int[width * 8];
            for (int i = 0; i < pixels.length; ++i) {
                pixels[i] = argb;
            }
            shade = Image.createRGBImage(pixels, width, 8, true);
            shadeColor = argb;
        }
        // The clip trims the last strip when height is not a multiple of 8, and it stays set after
        // the call; height 20 draws strips at 0, 8 and 16, the last cut to 4 rows.
        g.setClip(x, y, width, height);
        for (int row = 0; row < height; row += 8) {
            g.drawImage(shade, x, y + row, Graphics.TOP | Graphics.LEFT);
        }
    }

    // a message box in the middle of the screen with optional soft key labels
    public static final void drawDialog(final Graphics g, final String text, final String left, final String right, final int color, final int background) {
        g.setClip(0, 0, 240, 320);
        g.setColor(background);
        g.fillRect(30, 120, 180, 80);
        g.setColor(color);
        g.drawRect(30, 120, 180, 80);
        // The text box is 168×50, inset 6 px at the sides and 10 px from the top of the dialog,
        // with centred text and no shadow.
        TextRenderer.drawScrolling(g, text, 0, 36, 130, 168, 50, 17, color, -1);
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
        // Labels sit on the dialog's inner bottom edge at y 196, lined up with the left and right
        // text edges.
        if (left != null) {
            g.drawString(left, 36, 196, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right != null) {
            g.drawString(right, 204, 196, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
}
