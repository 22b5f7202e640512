/*
 * Holds one global on/off switch, false until something sets it.
 */
package unnamed;

public final class DebugLog {
    public static boolean enabled;
}
