/*
 * Globals: a switch to freeze others and the player's fixed slot 0.
 */
package unnamed;

public final class Flags {
    public static boolean freezeOthers;
    public static final int playerSlot = 0;
}
