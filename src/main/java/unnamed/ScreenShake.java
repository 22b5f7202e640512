/*
 * Times a horizontal screen shake by the wall clock. start sets the size and how long it lasts;
 * each offset call flips the sign until that time passes.
 */
package unnamed;

public final class ScreenShake {
    public static int amplitude;
    public static long endTime;

    public static final void start(final int amount, final int millis) {
        amplitude = amount;
        endTime = System.currentTimeMillis() + millis;
    }

    // alternates left and right while the shake lasts
    public static final int offset() {
        if (System.currentTimeMillis() >= endTime) {
            return 0;
        }
        amplitude = -amplitude;
        return amplitude;
    }
}
