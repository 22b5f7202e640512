package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class UiData {

    public static int offsetX;
    public static int offsetY;
    public static short[][][] layout;
    public static String[] labels;
    public static short[][] labelData;
    public static Animation[] animations;
    public static Sprite[] sprites;
    private static AnimatedSprite animator;
    private static Animation animLoader;
    public static short hoverIndex;
    public static short curAnim;
    private static AnimatedSprite animatorB;
    public static int scrollOffset;
    public static int scrollKey;
    public static int scrollDelay;
    public static long scrollStart;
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
        offsetY = (offsetX = -32) - 24;
    }

    public static final void loadUiFile(final String path) {
        try {
            final DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream(path));
            readLabels(dataInputStream);
            readLayouts(dataInputStream);
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        if (UiData.animations[0] == null) {
            animLoader = new Animation();
            Animation.load("/bin/uires.bin", new int[] { 0 }, UiData.animations, UiData.sprites);
            animator = new AnimatedSprite(UiData.animations[0], 0, 0, 0);
            animatorB = new AnimatedSprite(UiData.animations[0], 0, 0, 0);
        }
    }

    public static final short getLeft(final int i, final int j) {
        return layout[i][j][2];
    }

    public static final short getTop(final int i, final int j) {
        return layout[i][j][3];
    }

    public static final void setFrame(final int i, final int j, final short n) {
        layout[i][j][2] = n;
    }

    public static final void setStyle(final int i, final int j, final short n) {
        layout[i][j][3] = n;
    }

    public static final short[] getBounds(final int i, final int j) {
        final short[] highlight = {0, 0, 0, 0};
        System.arraycopy(layout[i][j], 9, highlight, 0, 4);
        return highlight;
    }

    public static final short getRawTag(final int i, final int j) {
        return (short)Game.resolveId(layout[i][j][13]);
    }

    public static final int getIndex(final int i, final int j) {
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

    public static final void drawElement(final Graphics graphics, final int n, final int n2) {
        if (n2 == -1) {
            System.out.println("ui\u6570\u636e\u5df2\u7ecf\u88ab\u903b\u8f91\u5220\u9664");
            return;
        }
        if (getLeft(n, n2) < 0) {
            return;
        }
        playAnim(n, n2);
        flushAnim(graphics);
    }

    public static final void drawElementOffset(final Graphics graphics, final int n, final int n2, final short[] array) {
        if ((UiData.curAnim = getHighlightStyle(n, n2)) < 0) {
            return;
        }
        final short[] bounds = getBounds(n, n2);
        final int n3 = bounds[0] + bounds[2] / 2 - UiData.offsetX;
        final int n4 = bounds[1] + bounds[3] / 2 - UiData.offsetY;
        UiData.animatorB.x = n3;
        UiData.animatorB.y = n4;
        if (UiData.animatorB.animationId != UiData.curAnim) {
            UiData.animatorB.setAnimation(UiData.curAnim);
        }
        Animation.bindSprites(UiData.sprites);
        UiData.animatorB.update();
        UiData.animatorB.draw(graphics);
    }

    public static final void playAnim(final int n, final int n2) {
        UiData.curAnim = getTop(n, n2);
        if (UiData.curAnim < 0) {
            System.out.println("\u52a8\u753bID\u4e0d\u5b58\u5728");
            return;
        }
        final short[] bounds = getBounds(n, n2);
        final int n4 = bounds[0] + bounds[2] / 2 - UiData.offsetX;
        final int n5 = bounds[1] + bounds[3] / 2 - UiData.offsetY;
        animator.x = n4;
        animator.y = n5;
        animator.setAnimation(UiData.curAnim);
        Animation.bindSprites(UiData.sprites);
    }

    public static final void flushAnim(final Graphics graphics) {
        animator.update();
        animator.draw(graphics);
    }

    public static final void drawText(final Graphics graphics, final String anchor, final int n, final int n2, final int n3, final int n4, final int n5) {
        final short[] bounds = getBounds(n, n2);
        int n8;
        int n9;
        if (n3 == 17) {
            n8 = bounds[0] + bounds[2] / 2 - UiData.offsetX;
            n9 = bounds[1] - UiData.offsetY;
        }
        else {
            n8 = bounds[0] + 2 - UiData.offsetX;
            n9 = bounds[1] + 2 - UiData.offsetY;
        }
        if (n5 >= 0) {
            graphics.setColor(n5);
            graphics.drawString(anchor, n8 + 1, n9, n3);
            graphics.drawString(anchor, n8 - 1, n9, n3);
            graphics.drawString(anchor, n8, n9 + 1, n3);
            graphics.drawString(anchor, n8, n9 - 1, n3);
        }
        graphics.setColor(n4);
        graphics.drawString(anchor, n8, n9, n3);
    }

    public static final void drawText(final Graphics graphics, final String text, final int n, final int n2, final int anchor, final int color, final int bgColor, final int n3) {
        final short[] bounds = getBounds(n, n2);
        switch (getIndex(n, n2)) {
            case 0: {
                TextRenderer.drawWrapped(graphics, text, new Rect(bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY, bounds[2], bounds[3]), color, bgColor);
                return;
            }
            case 1: {
                // a new key restarts the vertical scroll
                if (UiData.scrollKey != n3) {
                    UiData.scrollOffset = 0;
                    UiData.scrollKey = n3;
                    UiData.scrollStart = System.currentTimeMillis();
                }
                final int a = TextRenderer.drawScrolling(graphics, text, UiData.scrollOffset, bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY, bounds[2], bounds[3], anchor, color, bgColor);
                if (System.currentTimeMillis() - UiData.scrollStart >= UiData.scrollDelay && a > bounds[3]) {
                    --UiData.scrollOffset;
                }
                if (-UiData.scrollOffset > a) {
                    UiData.scrollOffset = bounds[3];
                    return;
                }
                break;
            }
            default: {
                drawText(graphics, text, n, n2, anchor, color, bgColor);
                break;
            }
        }
    }

    public static final void drawTextInRect(final Graphics g, final String s, final Rect clip, final int fgColor, final int shadowColor, final int check) {
        if (s == null || s.length() == 0) {
            return;
        }
        int n = 0;
        if (check == UiData.lastSelect && System.currentTimeMillis() - UiData.marqueeStart >= UiData.marqueeDelay && s.length() * g.getFont().stringWidth("宽") > clip.width) {
            n = 1;
        }
        final int n2 = (n != 0) ? UiData.scrollShift : 0;
        g.setClip(clip.x, clip.y, clip.width - 3, clip.height);
        if (shadowColor >= 0) {
            g.setColor(shadowColor);
            g.drawString(s, clip.x - n2 + 1, clip.y, 20);
            g.drawString(s, clip.x - n2 - 1, clip.y, 20);
            g.drawString(s, clip.x - n2, clip.y + 1, 20);
            g.drawString(s, clip.x - n2, clip.y - 1, 20);
        }
        g.setColor(fgColor);
        g.drawString(s, clip.x - n2, clip.y, 20);
        if (n != 0) {
            UiData.scrollShift += 3;
            if (UiData.scrollShift > g.getFont().stringWidth(s)) {
                UiData.scrollShift = (short)(-clip.width);
            }
        }
    }

    public static final void setMarqueeKey(final int n) {
        if (UiData.lastSelect != n) {
            UiData.lastSelect = n;
            UiData.scrollShift = 0;
            UiData.marqueeStart = System.currentTimeMillis();
        }
    }
}
