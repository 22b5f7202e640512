/*
 * Loads a UI description from binary resources into static tables: labels, each with its own short
 * array, and layout panels whose elements are 18-short records. The accessors read and write fixed
 * slots of one element record, and the drawing helpers turn an element's bounds into screen
 * positions by subtracting offsetX and offsetY. Animated elements are drawn through two shared
 * AnimatedSprite instances, and text helpers keep static scroll and marquee state from one call to
 * the next. So loadUiFile and initAnimations, which the constructor runs, must come before any
 * getter or draw call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class UiData {

    /**
     * Subtracted from every layout x and y before drawing; the constructor sets them to -32 and
     * -56.
     */
    public static int offsetX;
    public static int offsetY;
    public static short[][][] layout;
    public static String[] labels;
    public static short[][] labelData;
    public static Animation[] animations;
    public static Sprite[] sprites;
    private static AnimatedSprite animator;
    public static short hoverIndex;
    /**
     * The style or highlight id read last by playAnim or drawElementOffset.
     */
    public static short curAnim;
    private static AnimatedSprite highlightAnimator;
    /**
     * Vertical scroll offset for text mode 1, counting down from 0 while the text rises;
     * scrollKey, scrollStart and scrollDelay decide when it resets and when it starts moving.
     */
    public static int scrollOffset;
    public static int scrollKey;
    public static int scrollDelay;
    public static long scrollStart;
    /**
     * Horizontal marquee state for drawTextInRect: the selected key, the current pixel shift and
     * when the selection began.
     */
    public static int lastSelect;
    public static int scrollShift;
    public static long marqueeStart;
    public static long marqueeDelay;

    static {
        animations = new Animation[20];
        sprites = new Sprite[20];
        scrollOffset = 0;
        scrollKey = 0;
        scrollDelay = 1500;
        marqueeDelay = 1500L;
    }

    public UiData() {
        loadUiFile("/bin/uiform.bin");
        initAnimations();
        // Chained assignment: offsetX becomes -32, then offsetY becomes -32 - 24 = -56, so a
        // layout point (10, 10) is drawn at (42, 66).
        offsetY = (offsetX = -32) - 24;
    }

    public static final void loadUiFile(final String path) {
        try {
            // Any failure here, including a missing resource, is printed and swallowed, so the
            // tables hold whatever was read before the failure.
            final DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream(path));
            // The labels block comes first in the file and must be read before the layouts.
            readLabels(dataInputStream);
            readLayouts(dataInputStream);
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Format: a short count, then for each label a short length, that many shorts, and a
     * modified-UTF string.
     */
    private static void readLabels(final DataInputStream in) throws IOException {
        final short count;
        labels = new String[count = in.readShort()];
        labelData = new short[count][];
        for (int i = 0; i < count; ++i) {
            final short size;
            labelData[i] = new short[size = in.readShort()];
            for (short j = 0; j < size; ++j) {
                labelData[i][j] = in.readShort();
            }
            labels[i] = in.readUTF();
        }
    }

    /**
     * Format: a short panel count, then for each panel a short element count followed by 18 shorts
     * per element.
     */
    private static void readLayouts(final DataInputStream in) throws IOException {
        final short count;
        layout = new short[count = in.readShort()][][];
        for (int i = 0; i < count; ++i) {
            final short size;
            layout[i] = new short[size = in.readShort()][];
            for (short j = 0; j < size; ++j) {
                // each layout entry holds 18 values
                layout[i][j] = new short[18];
                for (short k = 0; k < 18; ++k) {
                    layout[i][j][k] = in.readShort();
                }
            }
        }
    }

    public static final void initAnimations() {
        // Slot 0 is only filled by the load, so later calls skip loading and keep the existing
        // animators. Both animators start on animation 0 and share the sprites table.
        if (UiData.animations[0] == null) {
            Animation.load("/bin/uires.bin", new int[] { 0 }, UiData.animations, UiData.sprites);
            animator = new AnimatedSprite(UiData.animations[0], 0, 0, 0);
            highlightAnimator = new AnimatedSprite(UiData.animations[0], 0, 0, 0);
        }
    }

    public static final short getFrame(final int i, final int j) {
        return layout[i][j][2];
    }

    public static final short getStyle(final int i, final int j) {
        return layout[i][j][3];
    }

    public static final void setFrame(final int i, final int j, final short frame) {
        layout[i][j][2] = frame;
    }

    public static final void setStyle(final int i, final int j, final short style) {
        layout[i][j][3] = style;
    }

    /**
     * Returns a new array copied from slots 9 to 12, which the drawing code uses as x, y, width
     * and height, so callers may change it without touching the layout.
     */
    public static final short[] getBounds(final int i, final int j) {
        final short[] bounds = {0, 0, 0, 0};
        System.arraycopy(layout[i][j], 9, bounds, 0, 4);
        return bounds;
    }

    /**
     * Slot 13 is passed through Game.resolveId and the result is narrowed to short.
     */
    public static final short getTag(final int i, final int j) {
        return (short)Game.resolveId(layout[i][j][13]);
    }

    public static final int getTextMode(final int i, final int j) {
        return layout[i][j][14];
    }

    public static final short getAnchor(final int i, final int j) {
        return layout[i][j][17];
    }

    public static final short getHighlightFrame(final int i, final int j) {
        return layout[i][j][15];
    }

    public static final short getHighlightStyle(final int i, final int j) {
        return layout[i][j][16];
    }

    public static final void drawElement(final Graphics graphics, final int panel, final int element) {
        // An index of -1 is reported on the console and nothing is drawn.
        if (element == -1) {
            System.out.println("ui\u6570\u636e\u5df2\u7ecf\u88ab\u903b\u8f91\u5220\u9664");
            return;
        }
        // A negative frame in slot 2 hides the element.
        if (getFrame(panel, element) < 0) {
            return;
        }
        playAnim(panel, element);
        flushAnim(graphics);
    }

    /**
     * Uses its own animator, so a highlight can run alongside the element animation. setAnimation
     * is called only when the id changes, which keeps a running highlight from restarting every
     * frame. For bounds (100, 40, 60, 20) it is centred at 100 + 30 + 32 = 162, 40 + 10 + 56 =
     * 106.
     */
    public static final void drawElementOffset(final Graphics graphics, final int panel, final int element, final short[] offset) {
        if ((UiData.curAnim = getHighlightStyle(panel, element)) < 0) {
            return;
        }
        final short[] bounds = getBounds(panel, element);
        UiData.highlightAnimator.x = bounds[0] + bounds[2] / 2 - UiData.offsetX;
        UiData.highlightAnimator.y = bounds[1] + bounds[3] / 2 - UiData.offsetY;
        if (UiData.highlightAnimator.animationId != UiData.curAnim) {
            UiData.highlightAnimator.setAnimation(UiData.curAnim);
        }
        Animation.bindSprites(UiData.sprites);
        UiData.highlightAnimator.update();
        UiData.highlightAnimator.draw(graphics);
    }

    /**
     * Only positions and selects the shared animator; flushAnim must follow to advance and draw
     * it. Unlike the highlight path, setAnimation is called on every call.
     */
    public static final void playAnim(final int panel, final int element) {
        UiData.curAnim = getStyle(panel, element);
        if (UiData.curAnim < 0) {
            System.out.println("\u52a8\u753bID\u4e0d\u5b58\u5728");
            return;
        }
        final short[] bounds = getBounds(panel, element);
        animator.x = bounds[0] + bounds[2] / 2 - UiData.offsetX;
        animator.y = bounds[1] + bounds[3] / 2 - UiData.offsetY;
        animator.setAnimation(UiData.curAnim);
        Animation.bindSprites(UiData.sprites);
    }

    public static final void flushAnim(final Graphics graphics) {
        animator.update();
        animator.draw(graphics);
    }

    /**
     * Anchor 17 is HCENTER|TOP in MIDP Graphics, so the text is centred on the top edge of the
     * bounds; any other anchor places it 2 pixels inside the top-left corner. A negative
     * outlineColor skips the four one-pixel outline copies.
     */
    public static final void drawText(final Graphics graphics, final String text, final int panel, final int element, final int anchor, final int color, final int outlineColor) {
        final short[] bounds = getBounds(panel, element);
        int x;
        int y;
        if (anchor == 17) {
            x = bounds[0] + bounds[2] / 2 - UiData.offsetX;
            y = bounds[1] - UiData.offsetY;
        }
        else {
            x = bounds[0] + 2 - UiData.offsetX;
            y = bounds[1] + 2 - UiData.offsetY;
        }
        if (outlineColor >= 0) {
            graphics.setColor(outlineColor);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x, y + 1, anchor);
            graphics.drawString(text, x, y - 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Text mode from slot 14: 0 wraps the text inside the bounds, 1 scrolls it vertically, and any
     * other value falls back to the plain outlined draw with bgColor as the outline.
     */
    public static final void drawText(final Graphics graphics, final String text, final int panel, final int element, final int anchor, final int color, final int bgColor, final int key) {
        final short[] bounds = getBounds(panel, element);
        switch (getTextMode(panel, element)) {
            case 0: {
                TextRenderer.drawWrapped(graphics, text, new Rect(bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY, bounds[2], bounds[3]), color, bgColor);
                return;
            }
            case 1: {
                // a new key restarts the vertical scroll
                if (UiData.scrollKey != key) {
                    UiData.scrollOffset = 0;
                    UiData.scrollKey = key;
                    UiData.scrollStart = System.currentTimeMillis();
                }
                final int textHeight = TextRenderer.drawScrolling(graphics, text, UiData.scrollOffset, bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY, bounds[2], bounds[3], anchor, color, bgColor);
                // Moves up one pixel per call, but only after scrollDelay ms since the key changed
                // and only when the text is taller than the box.
                if (System.currentTimeMillis() - UiData.scrollStart >= UiData.scrollDelay && textHeight > bounds[3]) {
                    --UiData.scrollOffset;
                }
                // Once the text has fully left the top, it restarts from the box's bottom edge.
                // For a height of 80 in a 50-pixel box, the offset runs down to -81 and is then
                // set to 50.
                if (-UiData.scrollOffset > textHeight) {
                    UiData.scrollOffset = bounds[3];
                    return;
                }
                break;
            }
            default: {
                drawText(graphics, text, panel, element, anchor, color, bgColor);
                break;
            }
        }
    }

    /**
     * Anchor 20 is TOP|LEFT. The marquee runs only for the key last given to setMarqueeKey, after
     * marqueeDelay ms, and only when the estimated width (character count times the width of one
     * sample character) exceeds the clip width. The narrowed clip is still set on g when this
     * returns.
     */
    public static final void drawTextInRect(final Graphics g, final String s, final Rect clip, final int fgColor, final int shadowColor, final int key) {
        if (s == null || s.length() == 0) {
            return;
        }
        int scrolling = 0;
        if (key == UiData.lastSelect && System.currentTimeMillis() - UiData.marqueeStart >= UiData.marqueeDelay && s.length() * g.getFont().stringWidth("宽") > clip.width) {
            scrolling = 1;
        }
        final int shift = (scrolling != 0) ? UiData.scrollShift : 0;
        g.setClip(clip.x, clip.y, clip.width - 3, clip.height);
        if (shadowColor >= 0) {
            g.setColor(shadowColor);
            g.drawString(s, clip.x - shift + 1, clip.y, 20);
            g.drawString(s, clip.x - shift - 1, clip.y, 20);
            g.drawString(s, clip.x - shift, clip.y + 1, 20);
            g.drawString(s, clip.x - shift, clip.y - 1, 20);
        }
        g.setColor(fgColor);
        g.drawString(s, clip.x - shift, clip.y, 20);
        if (scrolling != 0) {
            // Moves 3 pixels per call. Once the shift passes the string width, it jumps to
            // -clip.width so the text comes back in from the right: with a 100-pixel string in an
            // 80-pixel clip, the shift reaches 102 after 34 calls and becomes -80.
            UiData.scrollShift += 3;
            if (UiData.scrollShift > g.getFont().stringWidth(s)) {
                UiData.scrollShift = -clip.width;
            }
        }
    }

    /**
     * Resets only when the key changes, so calling this every frame for the same selection keeps
     * the marquee going rather than restarting its delay.
     */
    public static final void setMarqueeKey(final int key) {
        if (UiData.lastSelect != key) {
            UiData.lastSelect = key;
            UiData.scrollShift = 0;
            UiData.marqueeStart = System.currentTimeMillis();
        }
    }
}
