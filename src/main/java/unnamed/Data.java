package unnamed;

public final class Data {
    // one animation per actor type; 24 effects, 25 item and skill icons
    public static Animation[] sprites = new Animation[35];
    public static Sprite[] spriteSheets = new Sprite[8];
    public static final short iconAnimation = 25;
    // 0 hero, 1 hero's shot, 2 enemy, 3 arena, 4 item drop, 5 money, 6 pot, 7 stomp, 8 block, 9 rush,
    // 10 burst, 11-12 burst bullets, 13 and 34 orbs, 14 lift, 15 platform, 16 one-shot
    public static final short[] kinds = { 0, 0, 0, 3, 7, 8, 9, 202, 203, 204, 210, 0, 0, 211, 213, 214, 1000,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 211 };
    // 1 can be hit, 2 flies straight
    public static final short[] traits = { 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    // hp, attack, defence, experience, then the properties 16399.. of a spawned actor
    public static final short[][] properties = {
        { 0, 0, 0, 0, 1 }, { 1, 0, 0, 0 }, { 30, 8, 1, 30 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0, 1, 0 },
        { 0, 0, 0, 0, 10 }, { 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 5 }, { 0, 0, 0, 0, 10 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
        { 0, 0, 0, 0, 2, 2, 11, 12 }, { 1, 6, 0, 0 }, { 1, 10, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0, 2, 64, 0, 0, 0 },
        { 0, 0, 0, 0, 1, 64, 2, 20, 1 }, { 0, 0, 0, 0 },
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        { 0, 0, 0, 0 }
    };

    public static final void load() {
        final int[] ids = new int[sprites.length];
        for (int i = 0; i < ids.length; ++i) {
            // The identity list puts animation i into sprites[i].
            ids[i] = i;
        }
        Animation.load("/bin/anim.bin", ids, sprites, spriteSheets);
    }
}
