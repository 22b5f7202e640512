/*
 * Holds the small plain system font that the HUD draws with.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
