/*
 * Loads a packed binary animation resource and holds each animation's per-action tables. load
 * first reads the sheet list, making one Sprite per image path in sheetsOut. It then reads every
 * animation in order, each one fully so the stream stays in step, and stores only those whose
 * position appears in ids at that same position in out. Drawing reads the sheets set through
 * bindSprites, and each image part refers to one by index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Animation {
    // the image sheets that frames draw from
    public static Sprite[] sheets;
    public short[] suitInfo;
    // per action: {loops, velocity x, velocity y}
    public short[][] actions;
    /**
     * Ticks each frame lasts; the array length is the action's frame count.
     */
    public short[][] durations;
    /**
     * A four-value box for each frame of each action, read as one group of four shorts.
     */
    public short[][][] bodies;
    public short[][][] attacks;
    // per frame: {sheet, sx, sy, width, height, dx, dy, suit slot} for each image part
    public short[][][] parts;

    public static final void bindSprites(final Sprite[] sprites) {
        sheets = sprites;
    }

    /**
     * out must be longer than every stored position and sheetsOut at least as long as the sheet
     * count; an IOException is printed and leaves the arrays partly filled.
     */
    public static final void load(final String path, final int[] ids, final Animation[] out, final Sprite[] sheetsOut) {
        try {
            final DataInputStream in = new DataInputStream(Animation.class.getResourceAsStream(path));
            final short sheetCount = in.readShort();
            for (int i = 0; i < sheetCount; ++i) {
                sheetsOut[i] = new Sprite(in.readUTF());
            }
            final short count = in.readShort();
            for (int i = 0; i < count; ++i) {
                final Animation anim = new Animation();
                anim.read(in);
                for (int j = 0; j < ids.length; ++j) {
                    if (ids[j] == i) {
                        out[i] = anim;
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static short[] readShorts(final DataInputStream in, final int count) throws IOException {
        final short[] values = new short[count];
        for (int i = 0; i < count; ++i) {
            values[i] = in.readShort();
        }
        return values;
    }

    private void read(final DataInputStream in) throws IOException {
        // Record layout: suit info count and values, then action count, then for each action three
        // header shorts and a frame count, and for each frame a duration, two four-short boxes and
        // a part count.
        suitInfo = readShorts(in, in.readShort());
        final short count = in.readShort();
        actions = new short[count][];
        durations = new short[count][];
        bodies = new short[count][][];
        attacks = new short[count][][];
        parts = new short[count][][];
        for (int a = 0; a < count; ++a) {
            actions[a] = readShorts(in, 3);
            final short frames = in.readShort();
            durations[a] = new short[frames];
            bodies[a] = new short[frames][];
            attacks[a] = new short[frames][];
            parts[a] = new short[frames][];
            for (int f = 0; f < frames; ++f) {
                durations[a][f] = in.readShort();
                bodies[a][f] = readShorts(in, 4);
                attacks[a][f] = readShorts(in, 4);
                // Eight shorts per part, so a frame with 2 parts reads 16 shorts.
                parts[a][f] = readShorts(in, in.readShort() * 8);
            }
        }
    }

    public final short[] getSuitInfo() {
        // Callers get their own copy, so writing to it leaves the shared table untouched.
        final short[] copy = new short[suitInfo.length];
        System.arraycopy(suitInfo, 0, copy, 0, copy.length);
        return copy;
    }
}
