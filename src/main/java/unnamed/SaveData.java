/*
 * Global story state: 32 byte switches and 32 short variables.
 */
package unnamed;

public final class SaveData {
    public static byte[] switches = new byte[32];
    public static short[] variables = new short[32];
}
