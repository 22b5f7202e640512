/*
 * Global difficulty level, starting at 2, also readable through getLevel.
 */
package unnamed;

public final class Difficulty {
    public static int level = 2;

    public static final int getLevel() {
        return level;
    }
}
