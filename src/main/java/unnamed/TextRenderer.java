/*
 * Breaks text into lines and draws it inside a box. wrap breaks the text at each '&' and before
 * any character that would make the line wider than the box. drawScrolling draws those lines from
 * a vertical offset, clipped to the box, with an optional one-pixel shadow, then restores the full
 * 240×320 clip. drawWrapped is the unscrolled, left-aligned form for a Rect.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    public static final void drawWrapped(final Graphics g, final String text, final Rect rect, final int color, final int shadow) {
        drawScrolling(g, text, 0, rect.x, rect.y, rect.width, rect.height, 20, color, shadow);
    }

    // splits the text at '&' and where a line would pass the width
    public static final Vector wrap(final String text, final Font font, final int width) {
        final Vector lines = new Vector();
        final StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            final char c = text.charAt(i);
            if (c == '&') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            // A single character wider than the box still gets its own line, because a line is
            // only broken once it already holds something.
            if (line.length() > 0 && font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        // The last line is always added, so empty text gives one empty line and text ending in '&'
        // ends with an empty line.
        lines.addElement(line.toString());
        return lines;
    }

    // draws the wrapped text from offset pixels down the box, clipped to it; returns the text's height
    public static final int drawScrolling(final Graphics g, final String text, final int offset, final int x, final int y, final int width, final int height, final int anchor, final int color, final int shadow) {
        // Null text draws nothing and leaves the clip as it was.
        if (text == null) {
            return 0;
        }
        final Font font = g.getFont();
        final Vector lines = wrap(text, font, width);
        // Only the HCENTER bit of the anchor matters; any other anchor draws left-aligned at x.
        final int lineX = (anchor & Graphics.HCENTER) != 0 ? x + width / 2 : x;
        final int align = (anchor & Graphics.HCENTER) != 0 ? Graphics.HCENTER | Graphics.TOP : Graphics.LEFT | Graphics.TOP;
        g.setClip(x, y, width, height);
        for (int i = 0; i < lines.size(); ++i) {
            final String s = (String) lines.elementAt(i);
            final int lineY = y + offset + i * font.getHeight();
            // A shadow colour below 0 turns the shadow off.
            if (shadow >= 0) {
                g.setColor(shadow);
                g.drawString(s, lineX + 1, lineY + 1, align);
            }
            g.setColor(color);
            g.drawString(s, lineX, lineY, align);
        }
        g.setClip(0, 0, 240, 320);
        // Returns the height of all lines, clipped ones included: three lines of an 18-px font
        // give 54.
        return lines.size() * font.getHeight();
    }
}
