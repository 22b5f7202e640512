/*
 * Globals for a reserve hero: weapon id, -1 by default, and equipment.
 */
package unnamed;

public final class ReserveHero {
    public static short weaponId = -1;
    public static Item[] equippedItems;
}
