/*
 * Runs the game on a full-screen canvas: a thread calls step, repaint and serviceRepaints about
 * every 66 ms. step polls input and then either refreshes the Blacksmith menu (state 5) or plays
 * one frame (state 4), updating every active actor, then the hero, the camera and the message
 * queue. loadMap places the player, so it must run after the player exists; paint draws the menu
 * or the scene with the HUD, plus an optional full-screen colour flash.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable {
    /**
     * Target length of one frame, about 15 frames a second; run sleeps for whatever is left of it.
     */
    public static final int FRAME_MS = 66;
    // 4 play, 5 the character menu
    public static int state;
    public static PlayerController player;
    public static Actor[] actors = new Actor[64];
    /**
     * Links of the active list: nextActive[i] is the slot after i, and -1 ends the list.
     */
    public static int[] nextActive = new int[64];
    public static int firstActive = -1;
    public static int mapId;
    public static int flashType;
    public static int flashTime;
    public static int flashColor;
    public static Image topPointsIcon;
    public static Image bottomPointsIcon;
    public static Image digitImage;
    /**
     * Left and right bottom corners of the 240x320 screen, as left, top, right, bottom.
     */
    public static final short[][] softKeyAreas = { { 0, 300, 25, 320 }, { 210, 300, 240, 320 } };
    private int messageTime;
    private boolean running;

    public Game() {
        setFullScreenMode(true);
    }

    // hero 0 with the second hero joined and the quests started
    public final void newGame() {
        // Data.load comes first, because Actor.init reads the sprite and property tables; the
        // player is built before loadMap, which positions it.
        Data.load();
        new UiData();
        player = new PlayerController();
        loadMap(0);
        player.resetGame();
        final Item reserveWeapon = Item.create((short) 0, (short) 4);
        player.addItem(reserveWeapon);
        ReserveHero.weaponId = (short) reserveWeapon.getId();
        ReserveHero.equippedItems = new Item[] { Item.create((short) 2, ItemTable.heroItems[1][3]), Item.create((short) 2, ItemTable.heroItems[1][5]) };
        SaveData.switches[22] = 1;
        for (int i = 0; i < RecordTable.records.length; ++i) {
            SaveData.variables[RecordTable.records[i].variable] = 1;
        }
        setState(4);
    }

    /**
     * Map objects take slots 0 upward, with objectId set to their index, so spawn leaves those
     * slots alone. Entries from 7 on of each object row then overwrite the props that init copied
     * from the type.
     */
    public final void loadMap(final int id) {
        mapId = id;
        MapData.instance = MapData.load("/bin/map" + id + ".bin");
        firstActive = -1;
        for (int i = 0; i < actors.length; ++i) {
            actors[i] = null;
        }
        Actor.lockFlags = 0;
        Camera.locked = false;
        final short[][] objects = MapData.instance.objects;
        for (int i = 0; i < objects.length; ++i) {
            final Actor actor = new Wanderer();
            actor.slot = i;
            actor.objectId = i;
            actor.init(objects[i][0], objects[i][1] << 8, objects[i][2] << 8, false);
            System.arraycopy(objects[i], 7, actor.props, 0, objects[i].length - 7);
            actors[i] = actor;
            actor.setActive(true);
        }
        player.init(0, MapData.instance.startX << 8, MapData.instance.startY << 8, false);
        player.resetLevel();
        // Camera runs once so the first frame already shows the hero.
        Camera.update();
    }

    public static final void setState(final int newState) {
        state = newState;
    }

    public final void start() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void stop() {
        running = false;
    }

    public final void run() {
        while (running) {
            final long begin = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            // A step that takes 20 ms leaves a 46 ms sleep; a frame longer than 66 ms starts the
            // next one at once.
            final long wait = FRAME_MS - (System.currentTimeMillis() - begin);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }

    // one frame: input, then the current state
    public final void step() {
        // Input is polled before the state runs, so both menu and play see this frame's keys.
        InputState.poll();
        if (state == 5) {
            Blacksmith.refresh();
        } else if (state == 4) {
            updatePlay();
        }
    }

    private void updatePlay() {
        // Key 4096 opens the character menu and skips the rest of the frame.
        if (InputState.isPressed(4096)) {
            setState(5);
            Blacksmith.pushState(0);
            return;
        }
        // freezeOthers stops every other actor, but the hero still updates.
        if (!Flags.freezeOthers) {
            for (int i = firstActive, next; i != -1; i = next) {
                // Read before the update, so the walk goes on even if the update takes this actor
                // off the list.
                next = nextActive[i];
                actors[i].update();
            }
        }
        player.update();
        if (PlayerController.finishFlag) {
            // needsReset means the hero fell below the map, so it returns to its start before
            // reviving.
            if (player.needsReset) {
                player.posX = player.startX;
                player.posY = player.startY;
            }
            player.revive();
            player.setAction(player.state, -1, true);
        }
        Camera.update();
        player.recordAfterImage();
        // messageTime counts only while a message waits; the oldest one is dropped after 31
        // frames, about 2 seconds.
        if (player.eventQueue.size() > 0 && ++messageTime > 30) {
            player.eventQueue.removeElementAt(0);
            messageTime = 0;
        }
        if (flashTime > 0) {
            --flashTime;
        }
    }

    protected final void paint(final Graphics g) {
        if (state == 5) {
            Blacksmith.drawScreen(g);
        } else {
            drawScene(g, ScreenShake.offset());
            drawHud(g);
        }
        // The flash covers the whole screen for as long as flashTime, which updatePlay counts
        // down, stays above 0.
        if (flashTime > 0 && flashType == 1) {
            g.setClip(0, 0, 240, 320);
            g.setColor(flashColor);
            g.fillRect(0, 0, 240, 320);
        }
    }

    public static final void drawScene(final Graphics g, final int shake) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0x203048);
        g.fillRect(0, 0, 240, 320);
        // The shake shifts only the scene; translating back keeps the HUD still.
        g.translate(shake, 0);
        Animation.bindSprites(Data.spriteSheets);
        MapData.instance.draw(g);
        for (int i = firstActive; i != -1; i = nextActive[i]) {
            actors[i].render(g);
        }
        // The hero is drawn last, on top of every other actor.
        player.render(g);
        g.translate(-shake, 0);
    }

    private static void drawBar(final Graphics g, final int y, final int value, final int max, final int color) {
        g.setColor(0x404040);
        g.fillRect(4, y, 72, 6);
        g.setColor(color);
        // The width is proportional: 30 of 120 hp fills 18 of 72 px, and a max of 0 leaves the bar
        // empty.
        g.fillRect(4, y, max > 0 ? 72 * value / max : 0, 6);
    }

    // hp, energy, money, level, the two skills and the switch button, the soft keys and the newest message
    public static final void drawHud(final Graphics g) {
        // stats 0 and 1 are hp, 2 and 3 energy, 19 the level and 14 the money.
        final short[] s = player.stats;
        g.setClip(0, 0, 240, 320);
        g.setFont(Fonts.defaultFont);
        drawBar(g, 4, s[0], s[1], 0xE03030);
        drawBar(g, 20, s[2], s[3], 0x3070F0);
        g.setColor(0xFFFFFF);
        g.drawString("HP " + s[0] + "/" + s[1], 4, 10, Graphics.TOP | Graphics.LEFT);
        g.drawString("精力 " + s[2] + "/" + s[3], 4, 26, Graphics.TOP | Graphics.LEFT);
        g.drawString("Lv" + s[19] + " 金钱 " + s[14], 4, 42, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 2; ++i) {
            g.drawRect(82 + i * 80, 2, 76, 30);
            g.drawString(player.equippedItems[i].getName(), 120 + i * 80, 10, Graphics.TOP | Graphics.HCENTER);
        }
        g.drawRect(202, 36, 36, 18);
        g.drawString("切换", 220, 38, Graphics.TOP | Graphics.HCENTER);
        g.drawString("菜单", 2, 318, Graphics.BOTTOM | Graphics.LEFT);
        if (player.eventQueue.size() > 0) {
            g.setColor(0xFFFF60);
            g.drawString((String) player.eventQueue.elementAt(0), 120, 90, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public static final void drawSprite(final Graphics g, final AnimatedSprite sprite) {
        Animation.bindSprites(Data.spriteSheets);
        sprite.draw(g);
    }

    public static final boolean canSwitchHero(final byte hero) {
        // The hero can't be switched while an arena holds the camera.
        return !Camera.locked;
    }

    public static final boolean isPaused() {
        return state != 4;
    }

    public static final boolean isAttackLocked() {
        return state != 4;
    }

    public static final boolean isBagLocked() {
        return state != 4 && state != 5;
    }

    // a negative layout tag names a story variable
    public static final int resolveId(final int id) {
        // E.g. -5 reads SaveData.variables[5]; a value of 0 or more is used as it is.
        return id < 0 ? SaveData.variables[-id] : id;
    }

    public void keyPressed(final int keyCode) {
        InputState.keyDown(keyCode);
    }

    protected void keyReleased(final int keyCode) {
        InputState.keyUp(keyCode);
    }

    protected void pointerPressed(final int x, final int y) {
        // Touches go to the menu in state 5, otherwise to the hero.
        if (state == 5) {
            Blacksmith.handlePointer(x, y);
        } else {
            player.handleTouch(x, y);
        }
    }

    // touch keys are held only while the screen is pressed
    protected void pointerReleased(final int x, final int y) {
        InputState.held = 0;
    }
}
