/*
 * Game objects share one class: positions and speeds in 1/256 px, bit flags split between one int
 * and a small array, a stats array filled from Data.properties, and an animated sprite. spawn or
 * Game.loadMap puts an actor in a slot of Game.actors, and setActive links it into the list that
 * starts at Game.firstActive. Each frame Game calls update, which advances the sprite, runs act
 * (map physics or straight flight, then removal) and applyHits, whose receiveHit deals damage,
 * knockback and death. The static boxA and boxB are scratch boxes shared by all actors, so a box
 * read from them holds only until the next hit or collision call.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor {
    public static short[] bounds = new short[4];
    public static short[] otherBox = new short[4];
    /**
     * Scratch boxes for hitTest, touches, collisionSides and the map checks; collisionSides reads
     * the other actor's body box back out of boxB after the overlap test.
     */
    private static final short[] boxA = new short[4];
    private static final short[] boxB = new short[4];
    /**
     * Read by Camera.update: bits 0xA000000 pin the view's x to lockX, 0xC000000 pin its y to
     * lockY, and 0x100, 0x200, 1 and 2 block movement in one direction.
     */
    public static int lockFlags;
    public static int lockX;
    public static int lockY;

    // positions and speeds in 1/256 px; the position is the feet
    public int posX;
    public int posY;
    public int velX;
    public int velY;
    public int accelX;
    public int accelY;
    public int startX;
    public int startY;
    /**
     * Position before the last move or applyGravity, used by undoMove, collisionSides and the
     * one-way tile check.
     */
    public int prevX;
    public int prevY;
    public int state;
    public int animId;
    /**
     * Zeroed by setState and resetState; applyGravity adds one for each frame that starts in the
     * air.
     */
    public int timer;
    public int flags;
    // flag codes: the top two bits pick the word (0 is flags), the rest is the mask
    public final int[] flagWords = new int[3];
    /**
     * Indexes used here: 0 hp and 1 its max, 2 energy and 3 its max, 4 attack, 5 defence, 6
     * critical chance in percent, 11 experience needed, 19 level, 35 experience.
     */
    public short[] stats = new short[40];
    public int[] params = new int[10];
    /**
     * A value of 1 at Flags.playerSlot puts the actor on the hero's side for applyHits and
     * receiveHit.
     */
    public final byte[] markers = new byte[1];
    public short[] props = new short[10];
    /**
     * Index of the map object this actor stands for, or -1; spawn never reuses a slot with a map
     * object, and only actors with -1 leave when off screen.
     */
    public int objectId = -1;
    public int typeId;
    public int slot;
    public boolean active;
    public AnimatedSprite sprite;
    public AnimatedSprite fxSprite;
    public boolean onGround;
    public boolean stuck;
    public boolean attackReady;
    public boolean showFx;
    public boolean skipIdle;
    public boolean needsReset;
    /**
     * While set and velY is not negative, applyGravity keeps the actor standing and moves it
     * sideways by velX plus carryVelX instead of letting it fall.
     */
    public Actor linkedActor;
    public int linkedState;
    public int carryVelX;
    public int chargeRate;
    /**
     * Frames of hit blink left; while above zero the actor can't be hit again, and render skips
     * odd values.
     */
    public int flashTimer;
    /**
     * Frames until act removes the actor; 0 means no limit.
     */
    public int timeout;
    public int statusMask;
    public int heroIndex;
    // messages waiting to be shown
    public Vector eventQueue = new Vector();

    /**
     * The sprite gets pixel coordinates, x >> 8. The row's first four values go to hp (current and
     * max), attack, defence and experience, and the rest become props, so a four-value row copies
     * nothing. Flag 0x80000008 makes the actor hittable, and turnAround runs before pushState(0),
     * so the first action's speed already points the turned way.
     */
    public final void init(final int type, final int x, final int y, final boolean flip) {
        typeId = type;
        posX = startX = prevX = x;
        posY = startY = prevY = y;
        sprite = new AnimatedSprite(Data.sprites[type], x >> 8, y >> 8);
        final short[] row = Data.properties[type];
        stats[0] = stats[1] = row[0];
        stats[4] = row[1];
        stats[5] = row[2];
        stats[35] = row[3];
        System.arraycopy(row, 4, props, 0, row.length - 4);
        setFlag(0x80000008);
        if (flip) {
            turnAround();
        }
        pushState(0);
    }

    /**
     * Takes the first slot that is empty or holds an inactive actor with no map object, builds a
     * Wanderer there and links it in; returns null when no slot qualifies.
     */
    public static final Actor spawn(final int type, final int x, final int y, final boolean flip) {
        for (int i = 0; i < Game.actors.length; ++i) {
            if (Game.actors[i] == null || !Game.actors[i].active && Game.actors[i].objectId < 0) {
                final Actor actor = new Wanderer();
                actor.slot = i;
                actor.init(type, x, y, flip);
                Game.actors[i] = actor;
                actor.setActive(true);
                return actor;
            }
        }
        return null;
    }

    /**
     * Keeps Game.firstActive and nextActive a singly linked list of active slots ending in -1.
     * Adding puts the slot at the head; removing unlinks it from the head or from its predecessor
     * and leaves nextActive[slot] unchanged, so a walk standing on this slot can still go on.
     */
    public final void setActive(final boolean on) {
        if (on == active) {
            return;
        }
        active = on;
        if (on) {
            Game.nextActive[slot] = Game.firstActive;
            Game.firstActive = slot;
            setFlag(0x40080000);
            return;
        }
        if (Game.firstActive == slot) {
            Game.firstActive = Game.nextActive[slot];
            return;
        }
        for (int i = Game.firstActive; i != -1; i = Game.nextActive[i]) {
            if (Game.nextActive[i] == slot) {
                Game.nextActive[i] = Game.nextActive[slot];
                return;
            }
        }
    }

    /**
     * With inactiveToo false, an inactive actor is skipped even when its id matches.
     */
    public static final Actor findById(final int id, final boolean inactiveToo) {
        for (int i = 0; i < Game.actors.length; ++i) {
            final Actor actor = Game.actors[i];
            if (actor != null && actor.objectId == id && (actor.active || inactiveToo)) {
                return actor;
            }
        }
        return null;
    }

    // the box that the map gives the object
    public static final short[] getBoundsById(final int id, final short[] out) {
        System.arraycopy(MapData.instance.objects[id], 3, out, 0, 4);
        return out;
    }

    /**
     * True only when every bit of the mask is set: code 0x80000009 needs both 1 and 8 in
     * flagWords[2].
     */
    public final boolean hasFlag(final int code) {
        final int mask = code & 0x3FFFFFFF;
        return ((code >>> 30 == 0 ? flags : flagWords[code >>> 30]) & mask) == mask;
    }

    public final void setFlag(final int code) {
        if (code >>> 30 == 0) {
            flags |= code;
        } else {
            flagWords[code >>> 30] |= code & 0x3FFFFFFF;
        }
    }

    public final void clearFlag(final int code) {
        if (code >>> 30 == 0) {
            flags &= ~code;
        } else {
            flagWords[code >>> 30] &= ~(code & 0x3FFFFFFF);
        }
    }

    public final boolean hasStatus(final int mask) {
        return (statusMask & mask) != 0;
    }

    public final boolean hasType(final int mask) {
        return (Data.traits[typeId] & mask) != 0;
    }

    /**
     * Code 16399 is props[0] and 16401 is props[2].
     */
    public final short getProperty(final int code) {
        return props[code - 16399];
    }

    public final int getFacing() {
        // Flag 0x80000001 means facing left.
        return hasFlag(0x80000001) ? -1 : 1;
    }

    /**
     * velX flips with the facing, so the actor keeps moving the way it looks; the sprite must
     * already exist, which init ensures.
     */
    public final void turnAround() {
        if (hasFlag(0x80000001)) {
            clearFlag(0x80000001);
        } else {
            setFlag(0x80000001);
        }
        velX = -velX;
        sprite.direction = getFacing();
    }

    public final void updateFacing() {
        // Turns when the hero lies on the side the actor is not facing; an equal x counts as the
        // right side.
        if (Game.player.posX < posX != getFacing() < 0) {
            turnAround();
        }
    }

    public boolean setState(final int newState) {
        state = newState;
        timer = 0;
        return true;
    }

    // plays an action; the action's speed is given in the facing direction
    public final void pushState(final int action) {
        animId = action;
        sprite.setAnimation(action);
        // Entries 1 and 2 of the action row are its x and y speeds; a speed of 256 while facing
        // left gives velX -256.
        velX = sprite.animation.actions[action][1] * getFacing();
        velY = sprite.animation.actions[action][2];
    }

    public final void setActionFrame(final int action, final int frame) {
        pushState(action);
        sprite.setFrame(frame);
    }

    /**
     * Clears motion, the platform link and needsReset, which Game checks when the hero falls out
     * of the map.
     */
    public void resetLevel() {
        resetMotion();
        linkedActor = null;
        carryVelX = 0;
        flashTimer = 0;
        needsReset = false;
    }

    public final void resetState() {
        state = 0;
        timer = 0;
        attackReady = false;
        skipIdle = false;
        chargeRate = 0;
    }

    public final void resetMotion() {
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;
    }

    public final int tickLength() {
        return Game.FRAME_MS;
    }

    // kind 1 is the body box, 2 the attack box, in world pixels
    public final short[] getBounds(final int kind, final short[] out) {
        final short[] box = kind == 1 ? sprite.offsets : sprite.getAttackBox();
        final int x = posX >> 8;
        final int y = posY >> 8;
        // Facing left mirrors the box around the feet: a box from 0 to 12 at x 100 spans 100..112
        // facing right and 88..100 facing left.
        if (getFacing() < 0) {
            out[0] = (short) (x - box[2]);
            out[2] = (short) (x - box[0]);
        } else {
            out[0] = (short) (x + box[0]);
            out[2] = (short) (x + box[2]);
        }
        out[1] = (short) (y + box[1]);
        out[3] = (short) (y + box[3]);
        return out;
    }

    // blades the first skill throws
    public final int getShotCount() {
        // Column 4 of the skill row picked by the subtype of the hero's first equipped item.
        return SkillTable.entries[Game.player.equippedItems[0].getSubtype()][4];
    }

    public final boolean isAttackFrame() {
        final short[] box = sprite.getAttackBox();
        // A frame attacks only when its attack box has both width and height.
        return box[0] != box[2] && box[1] != box[3];
    }

    public final boolean hitTest(final Actor other) {
        // Overwrites boxA and boxB.
        return isAttackFrame() && MathUtil.intersects(getBounds(2, boxA), other.getBounds(1, boxB));
    }

    public final boolean touches(final Actor other) {
        return MathUtil.intersects(getBounds(1, boxA), other.getBounds(1, boxB));
    }

    public final boolean isPickedUpBy(final Actor other) {
        return onGround && touches(other);
    }

    public final boolean isNear(final Actor other) {
        // 12288 is 48 px on each axis, so this is a square test, not a distance.
        return Math.abs(other.posX - posX) < 12288 && Math.abs(other.posY - posY) < 12288;
    }

    // throws the hero up as a jump
    public final void bounce() {
        Game.player.setAction(6, -1, true);
    }

    public final void clampTo(final short[] box) {
        // Works in whole pixels, so the fraction is lost: posX 25700 (about 100.4 px) inside a box
        // 0..200 becomes 25600.
        posX = Math.max(box[0], Math.min(box[2], posX >> 8)) << 8;
        posY = Math.max(box[1], Math.min(box[3], posY >> 8)) << 8;
    }

    // sides of the other actor that this one came against: 1 left, 2 top, 4 right, 8 bottom
    public final int collisionSides(final Actor other, final int mask) {
        // getBounds leaves the other actor's body box in boxB, which the checks below read.
        if (!MathUtil.intersects(getBounds(1, boxA), other.getBounds(1, boxB))) {
            return 0;
        }
        int sides;
        // The side comes from where this actor stood before moving: feet at or above the other's
        // top mean it came from above, its box top at or below the other's bottom means from
        // below, and otherwise previous x picks left or right; only one side is ever reported.
        if (prevY >> 8 <= boxB[1]) {
            sides = 2;
        } else if ((prevY >> 8) + sprite.offsets[1] >= boxB[3]) {
            sides = 8;
        } else {
            sides = prevX < other.posX ? 1 : 4;
        }
        // A side outside the mask gives 0 and moves nothing; landing on top snaps the feet onto
        // the other's top.
        sides &= mask;
        if (sides == 2) {
            posY = boxB[1] << 8;
            velY = 0;
            onGround = true;
        }
        return sides;
    }

    /**
     * Position moves with the old speed before acceleration is added; prev is saved first for
     * undoMove and collisionSides.
     */
    public final void move() {
        prevX = posX;
        prevY = posY;
        posX += velX;
        posY += velY;
        velX += accelX;
        velY += accelY;
    }

    public final void undoMove() {
        posX = prevX;
        posY = prevY;
    }

    /**
     * Tile 0 is empty, and tile 17 lets the actor through except when landing from above.
     */
    private static boolean solid(final int tile) {
        return tile != 0 && tile != 17;
    }

    // gravity (plus accelY) and moving against the map's tiles; tile 17 only holds from above
    public final void applyGravity() {
        prevX = posX;
        prevY = posY;
        // Riding skips gravity, the tile checks below it and the fall-out check.
        if (linkedActor != null && velY >= 0) {
            onGround = true;
            velY = 0;
            moveAcross(velX + carryVelX);
            return;
        }
        moveAcross(velX);
        // onGround still holds last frame's result at this point.
        if (!onGround) {
            ++timer;
        }
        // Gravity adds 128 (half a pixel per frame) each frame, with the speed capped at 2560, 10
        // px a frame.
        velY = Math.min(velY + 128 + accelY, 2560);
        posY += velY;
        // Cleared before the checks, so walking off an edge leaves the actor airborne.
        onGround = false;
        stuck = false;
        final MapData map = MapData.instance;
        getBounds(1, boxA);
        if (velY >= 0) {
            // Tiles are 16 px; columns run to the right edge minus one, so a box from 92 to 108
            // checks columns 5 and 6 only.
            final int row = (posY >> 8) >> 4;
            for (int col = boxA[0] >> 4; col <= boxA[2] - 1 >> 4; ++col) {
                final int tile = map.tileAt(col, row);
                // Tile 17 stops the fall only if the feet were at or above the row's top before
                // it, so rising through it never snaps.
                if (solid(tile) || tile == 17 && prevY >> 8 <= row << 4) {
                    // row << 12 is the row's top edge, row * 16 px in 1/256 units.
                    posY = row << 12;
                    velY = 0;
                    chargeRate = 0;
                    onGround = true;
                    break;
                }
            }
        } else {
            final int row = boxA[1] >> 4;
            for (int col = boxA[0] >> 4; col <= boxA[2] - 1 >> 4; ++col) {
                if (solid(map.tileAt(col, row))) {
                    // Sets the box top on the tile's bottom edge; offsets[1] is the box top
                    // relative to the feet.
                    posY = ((row + 1 << 4) - sprite.offsets[1]) << 8;
                    velY = 0;
                    stuck = true;
                    break;
                }
            }
        }
        // Falling below the map only flags needsReset; Game then puts the hero back at its start.
        if (posY >> 8 > map.height << 4) {
            needsReset = true;
        }
    }

    /**
     * Only the leading edge's column is tested, over every row the box covers; on a solid tile the
     * box is pushed back to the tile edge: moving right with the edge at 113 in column 7 moves
     * posX back 1 px.
     */
    private void moveAcross(final int dx) {
        if (dx == 0) {
            return;
        }
        posX += dx;
        getBounds(1, boxA);
        final int col = dx > 0 ? boxA[2] - 1 >> 4 : boxA[0] >> 4;
        for (int row = boxA[1] >> 4; row <= boxA[3] - 1 >> 4; ++row) {
            if (solid(MapData.instance.tileAt(col, row))) {
                posX += (dx > 0 ? (col << 4) - boxA[2] : (col + 1 << 4) - boxA[0]) << 8;
                return;
            }
        }
    }

    // one frame: the sprite, the blink, the behaviour, then the attack box against the other side
    public void update() {
        // The sprite advances before act and the hit checks, so both see this frame's animation.
        sprite.update();
        if (flashTimer > 0) {
            --flashTimer;
        }
        act();
        if (this != Game.player && active && isAttackFrame()) {
            applyHits();
        }
    }

    public boolean act() {
        if (this == Game.player) {
            return true;
        }
        // A dying actor leaves the active list once its blink has run out.
        if (hasFlag(0x40200000)) {
            if (flashTimer <= 0) {
                setActive(false);
            }
            return false;
        }
        // timeout counts down only while positive; actors without a map object also leave once
        // their body box is outside Camera.view.
        if (timeout > 0 && --timeout == 0 || objectId < 0 && !MathUtil.intersects(Camera.view, getBounds(1, boxA))) {
            setActive(false);
            return false;
        }
        // Only kind 0 gets physics; trait 2 flies by move, ignoring tiles and gravity.
        if (Data.kinds[typeId] == 0) {
            if (hasType(2)) {
                move();
            } else {
                applyGravity();
                if (onGround) {
                    // Ground friction removes a quarter each frame, 1024 to 768; integer division
                    // turns 1 into 0, so the actor comes to rest.
                    velX = velX * 3 / 4;
                }
            }
        }
        return true;
    }

    private static boolean canBeHit(final Actor target) {
        // Requires trait 1, hp above 0, no blink running and flag 0x80000008, which death clears.
        return (Data.traits[target.typeId] & 1) != 0 && target.stats[0] > 0 && target.flashTimer <= 0 && target.hasFlag(0x80000008);
    }

    private void applyHits() {
        boolean hit = false;
        // An actor on the hero's side hits every other active actor not on that side; any other
        // actor can hit only the hero. A trait 2 actor is removed after any hit.
        if (markers[Flags.playerSlot] == 1) {
            for (int i = Game.firstActive; i != -1; i = Game.nextActive[i]) {
                final Actor target = Game.actors[i];
                if (target != this && target.markers[Flags.playerSlot] != 1 && canBeHit(target) && hitTest(target)) {
                    target.receiveHit(this);
                    hit = true;
                }
            }
        } else if (canBeHit(Game.player) && hitTest(Game.player)) {
            Game.player.receiveHit(this);
            hit = true;
        }
        if (hit && hasType(2)) {
            setActive(false);
        }
    }

    // attack against defence, doubled by a critical roll; killing gives the hero the target's experience
    public final void receiveHit(final Actor from) {
        int damage = Math.max(1, from.stats[4] - stats[5]);
        // stats[6] is a percentage: with 10, rolls 1 to 10 double the damage. Attack 8 against
        // defence 1 gives 7, or 14 on a critical; a defence at or above the attack still deals 1.
        if (MathUtil.random(1, 100) <= from.stats[6]) {
            damage *= 2;
        }
        stats[0] = (short) Math.max(0, stats[0] - damage);
        // The 12 blink frames also keep the actor from being hit again.
        setFlag(0x40100000);
        flashTimer = 12;
        applyKnockback(from.posX > posX ? -1 : 1);
        // The hero never gets the dying flag here; its hp just stays at 0.
        if (stats[0] == 0 && this != Game.player) {
            setFlag(0x40200000);
            clearFlag(0x80000008);
            if (from == Game.player || from.markers[Flags.playerSlot] == 1) {
                Game.player.stats[35] += stats[35];
            }
        }
    }

    public boolean applyKnockback(final int direction) {
        if (Data.kinds[typeId] != 0) {
            return false;
        }
        // Each unit of direction is 2 px a frame; receiveHit passes the side away from the
        // attacker.
        velX = direction << 9;
        return true;
    }

    public final void knockBack(final Actor target, final int force) {
        // Force scales the push: force 2 while facing right gives 1024.
        target.applyKnockback(getFacing() * force);
    }

    // a hit gives back one point of energy
    public final void onAttackHit() {
        if (stats[2] < stats[3]) {
            ++stats[2];
        }
    }

    public final boolean canLevelUp() {
        // stats[11] of 0 means there is no further level.
        return stats[11] > 0 && stats[35] >= stats[11];
    }

    /**
     * Takes one threshold off the experience however many levels are gained, then adds per level
     * 40 max hp, 20 max energy, 5 attack and 2 defence, refills hp and energy and sets the next
     * threshold to 50 times the level: 120 experience at level 1 with 50 needed leaves 70 and
     * needs 100 at level 2.
     */
    public final void setLevel(final int level) {
        final int gained = level - stats[19];
        stats[35] -= stats[11];
        stats[19] = (short) level;
        stats[1] += 40 * gained;
        stats[3] += 20 * gained;
        stats[4] += 5 * gained;
        stats[5] += 2 * gained;
        stats[0] = stats[1];
        stats[2] = stats[3];
        stats[11] = (short) (50 * level);
        showFx = true;
    }

    public final void recalcStats() {
        stats[0] = (short) Math.max(0, Math.min(stats[0], stats[1]));
        stats[2] = (short) Math.max(0, Math.min(stats[2], stats[3]));
    }

    public final void showMessage(final int value, final String text, final byte type) {
        eventQueue.addElement(text);
    }

    public void render(final Graphics g) {
        // Odd flash values skip drawing, so a hit actor blinks on every other frame.
        if (flashTimer % 2 == 1) {
            return;
        }
        sprite.setPosition(posX >> 8, posY >> 8);
        sprite.draw(g, null);
    }

    public final void drawShadow(final Graphics g, final int x, final int y) {
        g.setColor(0x202020);
        // An ellipse 20 by 6 px centred on x, y.
        g.fillArc(x - 10, y - 3, 20, 6, 0, 360);
    }

    // the recorded copies of the hero trail behind a fast move
    public final void drawBack(final Graphics g) {
        // Drawn only above 1024, 4 px a frame.
        if (Math.abs(velX) <= 1024) {
            return;
        }
        for (int i = 0; i < PlayerController.afterImages.length; ++i) {
            PlayerController.afterImages[i].draw(g, null);
        }
    }
}
