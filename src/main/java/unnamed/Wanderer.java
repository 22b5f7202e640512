/*
 * Runs one of several small per-frame state machines on an Actor, chosen by Data.kinds[typeId]:
 * pickups of money and items, a breakable pot, triggered hazards and creatures, a ring-shooting
 * burst, lifts and back-and-forth platforms, and a camera and lock zone. Most behaviours treat
 * flag 1074266112 as a first-tick setup: they copy map properties into fields or params, clear the
 * flag and usually end the tick. Several also react to flag 1074790400. The behaviours read and
 * change shared static state: Game.player, the scratch boxes Actor.bounds and Actor.otherBox,
 * Camera locking, Actor.lockFlags and lock coordinates, and MapData blocks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Wanderer extends Actor {

    /**
     * Bullet counts and spawn types for the burst behaviour, read from properties during setup.
     */
    public int bulletCountA;
    public int bulletCountB;
    public int bulletTypeA;
    public int bulletTypeB;
    /**
     * Map block rectangle saved by updateDetect so the same area can be cleared later, after the
     * shared scratch box has been reused.
     */
    private short[] blockBox;
    /**
     * Set once the chasing actor's drift has died down; the chase cannot start until then.
     */
    private boolean arrived;
    /**
     * Latched on the first overlap with the player and cleared only by setup.
     */
    private boolean triggered;
    /**
     * Counts ticks in state 0 during which the player touches; it is reset only at setup, so the
     * ticks need not be consecutive.
     */
    private byte touchFrames = 0;

    public Wanderer() {
        this.blockBox = new short[4];
    }

    public final void update() {
        // While status 8 holds, motion is reset and flags are ORed in before the base update.
        if (hasStatus(8)) {
            resetMotion();
            flags |= 16777217;
        }
        super.update();
    }

    public final boolean act() {
        // If the base act refuses, no behaviour runs and false is passed on; kinds that aren't
        // listed below do nothing further but still return true.
        if (!super.act()) return false;

        switch (Data.kinds[this.typeId]) {
            case 7: {
                this.updateItemDrop();
                break;
            }
            case 8: {
                this.updateCollect();
                break;
            }
            case 9: {
                this.updatePot();
                break;
            }
            case 202: {
                this.updateStomp();
                break;
            }
            case 203: {
                this.updateDetect();
                break;
            }
            case 210: {
                this.updateBurst();
                break;
            }
            case 211: {
                this.updateChase();
                break;
            }
            case 204: {
                this.updateRush();
                break;
            }
            case 3: {
                this.updateArena();
                break;
            }
            case 1000: {
                this.updateIdle();
                break;
            }
            case 213: {
                this.updateLift();
                break;
            }
            case 214: {
                this.updatePlatform();
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * States: 0 waits for the player's attack to hit or for flag 1074790400, 1 waits for its
     * animation to end, and 2 fires rings on attack frames and deactivates when that animation
     * ends.
     */
    private void updateBurst() {
        if (this.hasFlag(1074266112)) {
            this.bulletCountA = this.getProperty(16399);
            this.bulletCountB = this.getProperty(16400);
            this.bulletTypeA = this.getProperty(16401);
            this.bulletTypeB = this.getProperty(16402);
            this.clearFlag(1074266112);
            this.setState(0);
            this.pushState(0);
        }
        switch (this.state) {
            case 0: {
                if (Game.player.isAttackFrame() && Game.player.hitTest(this)) {
                    this.setState(1);
                    this.pushState(1);
                }
                if (this.hasFlag(1074790400)) {
                    this.setState(1);
                    this.pushState(1);
                    return;
                }
                break;
            }
            case 1: {
                if (this.sprite.testFlag(4)) {
                    this.setState(2);
                    this.pushState(2);
                    return;
                }
                break;
            }
            case 2: {
                if (this.sprite.testFlag(4)) {
                    this.setActive(false);
                }
                if (!this.isAttackFrame()) {
                    return;
                }
                // Fires on every tick in which isAttackFrame holds, one bullet per count.
                for (int i = 0; i < this.bulletCountA + this.bulletCountB; ++i) {
                    // alternate the two kinds; use only one of them when the other count is empty
                    int kind = i % 2;
                    // With counts 2 and 2 the kinds go 0, 1, 0, 1; with counts 3 and 0 every
                    // bullet is kind 0.
                    if (0 >= this.bulletCountA) {
                        kind = 1;
                    }
                    if (0 >= this.bulletCountB) {
                        kind = 0;
                    }
                    // Spawned 5120 above the actor's position, which is 20 after the >> 8 scaling
                    // the code uses elsewhere.
                    final Actor bullet = Actor.spawn(kind == 0 ? this.bulletTypeA : this.bulletTypeB, this.posX, this.posY - 5120, true);
                    if (bullet == null) {
                        continue;
                    }
                    // spread evenly over a full circle (angle scale 0..255)
                    final int angle = 360 / (this.bulletCountA + this.bulletCountB) * i * 255 / 360;
                    // Starts outward at speed 3584, while an acceleration of 512 points back the
                    // other way, so each bullet slows down and then reverses.
                    bullet.velX = MathUtil.scaleCos(3584, angle);
                    bullet.velY = MathUtil.scaleSin(3584, angle);
                    bullet.accelX = -MathUtil.scaleCos(512, angle);
                    bullet.accelY = -MathUtil.scaleSin(512, angle);
                }
                return;
            }
        }
    }

    /**
     * Setup: params[3] 0 or 1 picks the travel direction, params[2] the distance and params[1] the
     * speed. params[5] and params[6] hold the lower and upper y limits in whole units, and
     * params[7] the sign. With startY 25600 (100) and distance 40, mode 0 gives limits 100 and 60;
     * mode 1 gives 140 and 100.
     */
    private void updateLift() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.params[0] = this.getProperty(16403);
            this.params[1] = this.getProperty(16399);
            this.params[2] = this.getProperty(16400);
            this.params[3] = this.getProperty(16401);
            this.params[4] = this.getProperty(16402);
            if (this.params[3] == 0) {
                this.params[7] = -1;
                this.params[5] = this.startY >> 8;
                this.params[6] = (this.startY >> 8) + this.params[2] * this.params[7];
            } else if (this.params[3] == 1) {
                this.params[7] = 1;
                this.params[6] = this.startY >> 8;
                this.params[5] = (this.startY >> 8) + this.params[2] * this.params[7];
            }
            this.setState(1);
            return;
        }
        Game.player.checkCollision(this);
        this.timer += tickLength();
        switch (this.state) {
            case 1: {
                if (this.params[7] == 1) {
                    // Clamps to the limit reached by the previous tick's move, since this tick's
                    // move comes below.
                    if ((this.params[3] == 1 || this.params[3] == 0) && this.posY >= this.params[5] << 8) {
                        this.posY = this.params[5] << 8;
                        break;
                    }
                    break;
                } else if ((this.params[3] == 1 || this.params[3] == 0) && this.posY <= this.params[6] << 8) {
                    this.posY = this.params[6] << 8;
                    break;
                }
                break;
            }
        }
        // While the player is standing on it, the lift moves in the negative-y direction at
        // |params[1]| << 8 and carries the player, snapped to its top via the sprite offset.
        // Otherwise it moves back the other way.
        if (Game.player.linkedActor != null && Game.player.linkedActor == this) {
            this.pushState(1);
            this.params[7] = -1;
            this.velY = Math.abs(this.params[1]) * this.params[7] << 8;
            this.move();
            Game.player.posY = this.posY + (this.sprite.offsets[1] << 8);
            if (this.params[3] == 2 || this.params[3] == 3) {
                Game.player.carryVelX = this.velX;
            }
            if (this.state != 0) {
                return;
            }
            Game.player.carryVelX = 0;
        } else {
            this.pushState(0);
            this.params[7] = 1;
            this.velY = Math.abs(this.params[1]) * this.params[7] << 8;
            this.move();
        }
    }

    /**
     * Like the lift, but modes 2 and 3 work on x around startX. It idles in state 0 until started,
     * then moves in state 1 until it reaches a limit, where it clamps, flips params[7] and idles
     * again, so it shuttles between the two limits.
     */
    private void updatePlatform() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.params[0] = this.getProperty(16403);
            this.params[1] = this.getProperty(16399);
            this.params[2] = this.getProperty(16400);
            this.params[3] = this.getProperty(16401);
            this.params[4] = this.getProperty(16402);
            if (this.params[3] == 0) {
                this.params[7] = -1;
                this.params[5] = this.startY >> 8;
                this.params[6] = (this.startY >> 8) + this.params[2] * this.params[7];
            } else if (this.params[3] == 1) {
                this.params[7] = 1;
                this.params[6] = this.startY >> 8;
                this.params[5] = (this.startY >> 8) + this.params[2] * this.params[7];
            } else if (this.params[3] == 2) {
                this.params[7] = -1;
                this.params[5] = this.startX >> 8;
                this.params[6] = (this.startX >> 8) + this.params[2] * this.params[7];
            } else if (this.params[3] == 3) {
                this.params[7] = 1;
                this.params[6] = this.startX >> 8;
                this.params[5] = (this.startX >> 8) + this.params[2] * this.params[7];
            }
            this.setState(0);
            return;
        }
        Game.player.checkCollision(this);
        this.timer += tickLength();
        switch (this.state) {
            case 0: {
                // params[0] of 1 starts the platform once timer exceeds params[4] ticks' worth of
                // tickLength. params[0] of 0 starts it when the player rides it or it has been
                // pushed off its start position.
                if (this.params[0] == 1) {
                    if (this.timer > this.params[4] * tickLength()) {
                        this.setState(1);
                        if (this.params[3] == 1 || this.params[3] == 0) {
                            this.velY = Math.abs(this.params[1]) * this.params[7] << 8;
                            break;
                        }
                        this.velX = Math.abs(this.params[1]) * this.params[7] << 8;
                        break;
                    }
                } else if (this.params[0] == 0 && (Game.player.linkedActor == this || this.startY != this.posY || this.startX != this.posX)) {
                    this.setState(1);
                    if (this.params[3] == 1 || this.params[3] == 0) {
                        this.velY = Math.abs(this.params[1]) * this.params[7] << 8;
                        break;
                    }
                    this.velX = Math.abs(this.params[1]) * this.params[7] << 8;
                    break;
                }
                break;
            }
            case 1: {
                this.move();
                if (this.params[7] == 1) {
                    if (this.params[3] == 1 || this.params[3] == 0) {
                        if (this.posY >= this.params[5] << 8) {
                            this.posY = this.params[5] << 8;
                            this.params[7] *= -1;
                            this.setState(0);
                            break;
                        }
                        break;
                    } else if (this.posX >= this.params[5] << 8) {
                        this.posX = this.params[5] << 8;
                        this.params[7] *= -1;
                        this.setState(0);
                        break;
                    } else {
                        break;
                    }
                } else if (this.params[3] == 1 || this.params[3] == 0) {
                    if (this.posY <= this.params[6] << 8) {
                        this.posY = this.params[6] << 8;
                        this.params[7] *= -1;
                        this.setState(0);
                        break;
                    }
                    break;
                } else if (this.posX <= this.params[6] << 8) {
                    this.posX = this.params[6] << 8;
                    this.params[7] *= -1;
                    this.setState(0);
                    break;
                } else {
                    break;
                }
            }
        }
        // A rider is kept on top. On horizontal platforms the rider also gets the platform's x
        // speed, which is cleared once the platform is back in state 0.
        if (Game.player.linkedActor != null && Game.player.linkedActor == this) {
            Game.player.posY = this.posY + (this.sprite.offsets[1] << 8);
            if (this.params[3] == 2 || this.params[3] == 3) {
                Game.player.carryVelX = this.velX;
            }
            if (this.state != 0) {
                return;
            }
            Game.player.carryVelX = 0;
        }
    }

    /**
     * State 0 lets leftover velocity and acceleration run out, zeroing any component of 512 or
     * less, and marks the actor arrived once the combined speed is 512 or less. State 1 homes in
     * on the player, and state 2 waits for the pickup animation before deactivating.
     */
    public final void updateChase() {
        if (Game.isPaused()) {
            return;
        }
        if (this.hasFlag(1074266112)) {
            this.state = 0;
            this.clearFlag(1074266112);
            this.arrived = false;
            return;
        }
        switch (this.state) {
            case 0: {
                if (Math.abs(this.velX) <= 512) {
                    this.velX = 0;
                    this.accelX = 0;
                }
                if (Math.abs(this.velY) <= 512) {
                    this.velY = 0;
                    this.accelY = 0;
                }
                this.posX += this.velX;
                this.posY += this.velY;
                this.velX += this.accelX;
                this.velY += this.accelY;
                if (Math.abs(this.velX) + Math.abs(this.velY) <= 512) {
                    this.arrived = true;
                    this.accelX = 0;
                    this.accelY = 0;
                    this.velX = 0;
                    this.velY = 0;
                }
                final int dx = (Game.player.posX >> 8) - (this.posX >> 8);
                final int dy = (Game.player.posY >> 8) - (this.posY >> 8);
                // Squared distance avoids a square root: dx 70, dy 90 gives 4900 + 8100 = 13000,
                // which is within 120 * 120 = 14400.
                if (dx * dx + dy * dy <= 120 * 120 && this.arrived) {
                    this.state = 1;
                    return;
                }
                return;
            }
            case 1: {
                // Each tick covers a fifth of the remaining gap to a point 10240 above the player,
                // so the approach slows as the actor closes in.
                this.velX = (Game.player.posX - this.posX) / 5;
                this.velY = (Game.player.posY - this.posY - 10240) / 5;
                this.posX += this.velX;
                this.posY += this.velY;
                this.getBounds(1, Actor.bounds);
                Game.player.getBounds(1, Actor.otherBox);
                if (!MathUtil.intersects(Actor.bounds, Actor.otherBox)) {
                    return;
                }
                this.setActionFrame(1, 0);
                this.state = 2;
                // Type 34 counts toward player stat 38; every other type counts toward stat 39.
                if (this.typeId == 34) {
                    Game.player.stats[38]++;
                    return;
                }
                Game.player.stats[39]++;
                return;
            }
            case 2: {
                if (this.sprite.testFlag(4)) {
                    this.setActive(false);
                }
            }
        }
    }

    public final void updateRush() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.triggered = false;
            return;
        }
        // Tests the player against the bounds of the actor's objectId, then latches triggered so
        // that it keeps moving after the player leaves.
        Actor.getBoundsById(this.objectId, Actor.bounds);
        Game.player.getBounds(1, Actor.otherBox);
        if (MathUtil.intersects(Actor.bounds, Actor.otherBox)) {
            if (!this.triggered) {
                this.pushState(1);
                this.triggered = true;
            }
        }
        if (this.triggered) {
            this.posX += this.velX;
            this.posY += this.velY;
            this.velX += this.accelX;
            this.velY += this.accelY;
        }
        if (this.triggered && this.sprite.testFlag(4)) {
            this.setActive(false);
        }
    }

    /**
     * Setup marks a map block with value 10 over the actor's box, shifted 16 in x and y. After
     * more than 5 touching ticks the actor animates; if the player still touches when that
     * animation ends, the block is removed and the actor falls until its last animation ends.
     */
    public final void updateDetect() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.getBounds(1, Actor.otherBox);
            Actor.otherBox[1] += 16;
            Actor.otherBox[0] += 16;
            for (int i = 0; i < 4; ++i) {
                // Copied because Actor.otherBox is shared scratch space that other actors
                // overwrite before state 2 needs it.
                this.blockBox[i] = Actor.otherBox[i];
            }
            MapData.instance.setBlock(Actor.otherBox, 10, true);
            this.setState(0);
            this.touchFrames = 0;
            return;
        }
        final PlayerController player = Game.player;
        switch (this.state) {
            case 0: {
                if (this.touches(player)) {
                    ++this.touchFrames;
                    if (this.touchFrames <= 5) {
                        return;
                    }
                    this.setState(1);
                    this.pushState(1);
                    return;
                }
                break;
            }
            case 1: {
                if (this.sprite.testFlag(4) && this.touches(player)) {
                    this.setState(2);
                    this.sprite.clearFlag(8);
                    return;
                }
                break;
            }
            case 2: {
                // Runs once: -1 clears the saved rectangle, and the move to state 3 keeps this
                // from repeating.
                MapData.instance.setBlock(this.blockBox, -1, false);
                this.setState(3);
                this.pushState(2);
                break;
            }
            case 3: {
                this.applyGravity();
                if (this.sprite.testFlag(4)) {
                    this.sprite.clearFlag(8);
                    this.setActive(false);
                }
                break;
            }
        }
    }

    /**
     * Setup params: [0] and [1] request x and y locks, [2] and [3] give 4-bit values, [4] selects
     * camera locking, and [5] turns on guard mode over the enemy ids in [6] to [9].
     */
    public final void updateArena() {
        if (this.hasFlag(1074266112)) {
            this.params[0] = this.getProperty(16399);
            this.params[1] = this.getProperty(16400);
            this.params[2] = this.getProperty(16401);
            this.params[3] = this.getProperty(16402);
            this.params[4] = this.getProperty(16403);
            this.params[5] = this.getProperty(16404);
            this.params[6] = this.getProperty(16405);
            this.params[7] = this.getProperty(16406);
            this.params[8] = this.getProperty(16407);
            this.params[9] = this.getProperty(16408);
            this.clearFlag(1074266112);
        }
        if (this.params[5] != 0) {
            boolean allDefeated = true;
            for (int i = 0; i < 4; ++i) {
                // Negative ids are skipped, and an id that finds no actor counts as defeated. An
                // enemy stops completion if it has stats[0] above 0 or has flag 1075838976.
                if (this.params[6 + i] >= 0) {
                    final Actor enemy = findById(this.params[6 + i], false);
                    if (enemy != null) {
                        if (enemy.stats[0] > 0 || enemy.hasFlag(1075838976)) {
                            allDefeated = false;
                            break;
                        }
                    }
                }
            }
            if (allDefeated) {
                Camera.locked = false;
                this.setActive(false);
                Actor.lockFlags = 0;
                this.params[0] = 0;
                this.params[1] = 0;
                return;
            }
        }
        // Camera mode: while the view overlaps the zone, the zone box is copied into
        // Camera.lockBox only on the unlocked-to-locked change, with lockBox[0] reduced by 240 and
        // lockBox[2] increased by 240. If there is no overlap, control falls through to the animId
        // bits at the end.
        if (this.params[4] != 0) {
            if (MathUtil.intersects(Camera.view, Actor.getBoundsById(this.objectId, Actor.bounds))) {
                if (!Camera.locked) {
                    System.arraycopy(Actor.bounds, 0, Camera.lockBox, 0, 4);
                    Camera.lockBox[0] -= 240;
                    Camera.lockBox[2] += 240;
                }
                Camera.locked = true;
                return;
            }
        } else {
            Actor.getBoundsById(this.objectId, Actor.bounds);
            Game.player.getBounds(1, Actor.otherBox);
            if (!MathUtil.intersects(Actor.bounds, Actor.otherBox)) {
                // Leaving the zone clears lockFlags only outside guard mode and only when an axis
                // lock was requested.
                if (this.params[5] == 0 && (this.params[0] != 0 || this.params[1] != 0)) {
                    Actor.lockFlags = 0;
                }
                return;
            }
            if (this.params[0] == 0 && this.params[1] == 0) {
                // With no axis locks, params[2] goes to bits 8 to 11 and params[3] to bits 0 to 3;
                // values 3 and 5 give 0x305.
                Actor.lockFlags |= (this.params[2] & 0xF) << 8;
                Actor.lockFlags |= this.params[3] & 0xF;
            } else if (this.params[0] != 0 && this.params[1] != 0) {
                Actor.lockX = this.posX >> 8;
                Actor.lockY = this.posY >> 8;
                Actor.lockFlags |= 0x8000000;
            } else if (this.params[0] != 0) {
                Actor.lockFlags |= 33554432;
                Actor.lockX = this.posX >> 8;
            } else if (this.params[1] != 0) {
                Actor.lockFlags |= 67108864;
                Actor.lockY = this.posY >> 8;
            }
        }
        // Reached in player mode while inside the zone, and in camera mode when the view does not
        // overlap; the animId is placed from bit 24 up.
        Actor.lockFlags |= this.animId << 24;
    }

    /**
     * Setup stores the money amount in params[0]. The pickup falls until it lands and then stops
     * completely.
     */
    public final void updateCollect() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.setState(0);
            this.params[0] = this.getProperty(16399);
            return;
        }
        final PlayerController player = Game.player;
        this.applyGravity();
        if (this.onGround) {
            this.accelY = 0;
            this.velY = 0;
            this.accelX = 0;
            this.velX = 0;
        }
        if (this.isPickedUpBy(player)) {
            // Shows a message of a fixed prefix followed by the amount, then adds that amount.
            Game.player.showMessage(this.params[0], "金钱+" + this.params[0], (byte)1);
            Game.player.addMoney(this.params[0]);
            this.setActive(false);
            this.setFlag(-2147483520);
            return;
        }
        // Only actors with a negative objectId expire, and timer advances only for them because of
        // the short-circuit. The post-increment compares the old value, so expiry comes on the
        // call after timer passes 130.
        if (this.objectId < 0 && this.timer++ > 130 && !this.hasFlag(-2147483520)) {
            this.setActive(false);
        }
    }

    /**
     * Setup stores a property in stats[4]. The stages follow animId: 0 waits for a touch, 1 waits
     * for its animation to end, 2 falls until it lands, and 3 or 4 deactivates when the animation
     * ends.
     */
    public final void updateStomp() {
        if (this.hasFlag(1074266112)) {
            this.stats[4] = this.getProperty(16399);
            this.clearFlag(1074266112);
            return;
        }
        // Only reacts in animations 0 and 1, but the flag is cleared in every case so it cannot
        // fire again later.
        if (this.hasFlag(1074790400)) {
            if (this.animId == 0 || this.animId == 1) {
                this.pushState(4);
                if (this.isNear(Game.player)) {
                    this.bounce();
                }
            }
            this.clearFlag(1074790400);
        }
        final PlayerController player = Game.player;
        this.updateFacing();
        switch (this.animId) {
            case 0: {
                if (this.touches(player)) {
                    this.pushState(1);
                    return;
                }
                break;
            }
            case 1: {
                if (this.sprite.testFlag(4)) {
                    this.pushState(2);
                    return;
                }
                break;
            }
            case 2: {
                this.applyGravity();
                if (this.onGround) {
                    this.pushState(3);
                    return;
                }
                break;
            }
            case 3:
            case 4: {
                if (this.sprite.testFlag(4)) {
                    this.setActive(false);
                }
                break;
            }
        }
    }

    /**
     * Setup stores a category in params[0] and an id in params[1]. Category 0 goes through addItem
     * and 1 through addToBag. The name is shown only when the add succeeds, but the actor is
     * deactivated after any pickup, whether or not the add succeeded.
     */
    private void updateItemDrop() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.params[0] = this.getProperty(16399);
            this.params[1] = this.getProperty(16400);
            return;
        }
        this.applyGravity();
        if (this.onGround) {
            this.velX = 0;
        }
        if (this.isPickedUpBy(Game.player)) {
            if (this.params[0] == 0) {
                final Item item;
                if (Game.player.addItem(item = Item.create((short) this.params[0], (short) this.params[1]))) {
                    Game.player.showMessage(0, item.getName(), (byte)0);
                }
            } else if (this.params[0] == 1) {
                final Item item;
                if (Game.player.addToBag(item = Item.create((short) this.params[0], (short) this.params[1]))) {
                    Game.player.showMessage(0, item.getName(), (byte)0);
                }
            }
            this.setActive(false);
        }
        // Same expiry rule as money pickups, with a limit of 230.
        if (this.objectId < 0 && this.timer++ > 230 && !this.hasFlag(-2147483520)) {
            this.setActive(false);
        }
    }

    /**
     * Flag 1074790400 breaks the pot and starts animation 1. When that animation ends, the pot
     * deactivates and spawns drops of the type in property 16406, as many as property 16400 gives.
     */
    public final void updatePot() {
        if (this.hasFlag(1074790400)) {
            this.setState(4);
            this.pushState(1);
            this.setFlag(-2147483392);
            this.clearFlag(1074790400);
            return;
        }
        if (this.animId == 1 && this.sprite.testFlag(4)) {
            this.setActive(false);
            final short dropType = this.getProperty(16406);
            for (int i = 0; i < this.getProperty(16400); ++i) {
                final Actor drop = Actor.spawn(dropType, this.posX, this.posY, this.getFacing() == -1);
                if (drop != null) {
                    drop.params[0] = 10;
                    // x speed is a random value from -5 to 5 and y speed from -16 to -9, both
                    // shifted by 8, with accelY 512 pulling the drops back down.
                    drop.velX = MathUtil.random(-5, 5) << 8;
                    drop.velY = MathUtil.random(-16, -9) << 8;
                    drop.accelY = 512;
                }
            }
        }
    }

    public final void render(final Graphics graphics) {
        super.render(graphics);
    }

    public final void updateIdle() {
        // Does nothing but wait for its animation to end, then deactivates.
        if (this.sprite.testFlag(4)) {
            this.setActive(false);
        }
    }
}
