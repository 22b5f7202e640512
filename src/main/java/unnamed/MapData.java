/*
 * Loads a level's tile grid, start point and object records from a binary resource, and answers
 * tile lookups by tile coordinates. tileAt treats anything past the left or right edge as solid
 * and anything above or below the map as empty. setBlock fills a rectangle of tiles and keeps a
 * snapshot on the first saving call, which tile -1 restores from. draw paints the visible tiles
 * relative to the camera.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapData {
    public static MapData instance;
    public static boolean pauseAllowed;
    private static Image tileImage;
    // 16 px tiles: 0 empty, 17 one-way platform, any other code solid
    public int width;
    public int height;
    public byte[] tiles;
    private byte[] original;
    public int startX;
    public int startY;
    // per object: {type, x, y, left, top, right, bottom, properties...}
    public short[][] objects;

    /**
     * Layout: width, height, the tile bytes row by row, start x and y, object count, then each
     * object's length and its shorts; an IOException returns the map partly filled.
     */
    public static final MapData load(final String path) {
        final MapData map = new MapData();
        try {
            final DataInputStream in = new DataInputStream(MapData.class.getResourceAsStream(path));
            map.width = in.readShort();
            map.height = in.readShort();
            // A 30×20 map holds 600 tile bytes.
            map.tiles = new byte[map.width * map.height];
            in.readFully(map.tiles);
            map.startX = in.readShort();
            map.startY = in.readShort();
            map.objects = new short[in.readShort()][];
            for (int i = 0; i < map.objects.length; ++i) {
                map.objects[i] = new short[in.readShort()];
                for (int j = 0; j < map.objects[i].length; ++j) {
                    map.objects[i][j] = in.readShort();
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    public final int tileAt(final int x, final int y) {
        if (x < 0 || x >= width) {
            return 1;
        }
        if (y < 0 || y >= height) {
            return 0;
        }
        // Tile (3, 2) on a 30-wide map is byte 63.
        return tiles[y * width + x];
    }

    // fills the tiles under the box; tile -1 puts back the tiles from before the first saving call
    public final void setBlock(final short[] box, final int tile, final boolean save) {
        if (save && original == null) {
            original = new byte[tiles.length];
            System.arraycopy(tiles, 0, original, 0, tiles.length);
        }
        // Box values are pixels with right and bottom exclusive, clamped to the map: {16, 0, 48,
        // 16} covers columns 1 and 2 of row 0.
        for (int y = Math.max(0, box[1] >> 4); y <= Math.min(height - 1, box[3] - 1 >> 4); ++y) {
            for (int x = Math.max(0, box[0] >> 4); x <= Math.min(width - 1, box[2] - 1 >> 4); ++x) {
                // Restoring with -1 needs an earlier call with save true, because original stays
                // null until then.
                tiles[y * width + x] = tile < 0 ? original[y * width + x] : (byte) tile;
            }
        }
    }

    public final void draw(final Graphics g) {
        // The tile sheet is loaded on the first draw and then shared by every map.
        if (tileImage == null) {
            tileImage = MathUtil.loadImage("tiles");
        }
        // Covers a 240×320 view from the camera's tile to the tile holding its far edge, so partly
        // shown tiles are drawn too; at camera 0 that is rows 0..20.
        for (int y = Camera.y >> 4; y <= Camera.y + 320 >> 4; ++y) {
            for (int x = Camera.x >> 4; x <= Camera.x + 240 >> 4; ++x) {
                final int tile = tileAt(x, y);
                if (tile > 0) {
                    // Tile code n is taken from x = 16n in the sheet's single row, so code 17 is
                    // at x 272.
                    g.drawRegion(tileImage, tile << 4, 0, 16, 16, 0, (x << 4) - Camera.x, (y << 4) - Camera.y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
