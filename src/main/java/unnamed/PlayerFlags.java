/*
 * Global per-player switches: paid extras, two active toggles, and eight hint switches that start
 * on; the setters take byte indexes.
 */
package unnamed;

public final class PlayerFlags {
    // paid extras: 5 price cut, 1 revive; nothing here sets them
    public static final boolean[] perks = new boolean[8];
    public static final boolean[] active = new boolean[2];
    public static final boolean[] hints = { true, true, true, true, true, true, true, true };
    public static boolean hintClosed;

    public static final void setActive(final byte index, final boolean on) {
        active[index] = on;
    }

    public static final void setHint(final byte index, final boolean on) {
        hints[index] = on;
    }
}
