/*
 * Places a 240x320 view over the map each frame, keeping the hero 120 px from the left and 200 px
 * from the top, and publishes it in view for the actors' off-screen checks. Actor.lockFlags can
 * pin or block each axis, and an arena lock keeps the view inside lockBox before the map edges
 * clamp it.
 */
package unnamed;

public final class Camera {
    public static int x;
    public static int y;
    public static final short[] view = new short[4];
    public static boolean locked;
    public static final short[] lockBox = new short[4];

    private static int clamp(final int value, final int low, final int high) {
        return Math.max(low, Math.min(high, value));
    }

    // follows the hero inside the map; an arena's lock or lockFlags hold it
    public static final void update() {
        int targetX = (Game.player.posX >> 8) - 120;
        int targetY = (Game.player.posY >> 8) - 200;
        final int flags = Actor.lockFlags;
        if ((flags & 0xA000000) != 0) {
            targetX = Actor.lockX - 120;
        }
        if ((flags & 0xC000000) != 0) {
            targetY = Actor.lockY - 200;
        }
        // 0x100 and 0x200 stop it going left and right, 1 and 2 up and down
        if ((flags & 0x100) != 0 && targetX < x || (flags & 0x200) != 0 && targetX > x) {
            targetX = x;
        }
        if ((flags & 1) != 0 && targetY < y || (flags & 2) != 0 && targetY > y) {
            targetY = y;
        }
        if (locked) {
            // The upper limits keep the whole screen inside the box; when the box is smaller than
            // the screen, clamp returns the low end.
            targetX = clamp(targetX, lockBox[0], lockBox[2] - 240);
            targetY = clamp(targetY, lockBox[1], lockBox[3] - 320);
        }
        // The map clamp comes last, so it wins over the lock.
        x = clamp(targetX, 0, (MapData.instance.width << 4) - 240);
        y = clamp(targetY, 0, (MapData.instance.height << 4) - 320);
        view[0] = (short) x;
        view[1] = (short) y;
        view[2] = (short) (x + 240);
        view[3] = (short) (y + 320);
    }
}
