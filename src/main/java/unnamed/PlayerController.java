package unnamed;

import game.CMIDlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Player controller extending Actor.
 * Handles player input, combat combos, suits, inventory, and state management.
 */
public final class PlayerController extends Actor implements ActionTable {
    // ── Game references ────────────────────────────────────────────
    /** Reference to the main Game canvas. */
    public Game canvas;

    // ── Combat effects ─────────────────────────────────────────────
    /** Effect sprite drawn at the hero position until its animation ends. */
    private static AnimatedSprite hitEffect;
    /** Set on the double jump so it happens only once per airborne phase. */
    private static boolean doubleJumped;
    /** Sub-pixel Y compared with posY to detect a high fall on landing. */
    public int airStartY;
    /** Fall height in tiles above which the hard landing animation is used. */
    public static byte hardLandingTiles = 7;

    // ── Combo system ───────────────────────────────────────────────
    /** Frames remaining to continue a combo input. */
    public int comboTimer;

    /** Per-step key masks for each combo branch. [branch][step]. */
    public static final int[][] comboKeys   = {{16384,16384,16384}, {16384,16384,16384}, {16384,16384,16384}};
    /** Action animation indices for each combo branch step. */
    public static final int[][] comboActions = {{18,19,20}, {21,22,23}, {24,25,26}};
    /** Number of combo branches. */
    public static final int comboLength = comboKeys.length;
    /** Bitmask of active combo branches. */
    public static int comboMask;
    /** Current step index within the selected combo branch. */
    public static byte comboStep;
    /** Index of the currently matched combo branch. */
    public static int comboIndex;
    /** Set once the death animation has finished. */
    public static boolean finishFlag;

    /** Skill cast effect drawn at the attack box. */
    public AnimatedSprite bannerEffect;
    /** Whether the skill cast effect is currently playing. */
    public boolean showBanner;

    // ── Inventory & equipment ──────────────────────────────────────
    /** Hero bag items keyed by String index. */
    public Hashtable bagItems = new Hashtable();
    /** Consumable items keyed by id string. */
    public Hashtable bagStock = new Hashtable();
    /** Counter used to give each added equipment item its id. */
    public static int itemSerial;
    /** Items of the two skills: [0]=first skill, [1]=second skill. */
    public Item[] equippedItems = new Item[2];

    // ── Suit & model ───────────────────────────────────────────────
    /** Suit part data of the hero sprite. */
    public short[] suitInfo;
    /** Two recorded copies of the hero sprite from earlier frames. */
    public static AnimatedSprite[] afterImages = new AnimatedSprite[2];
    public int suitIndex;

    public PlayerController() { canvas = CMIDlet.canvas; }

    // ── Battle / map reset ─────────────────────────────────────────

    /** Resets the player for battle entry (hitbox, state, mode). */
    public final void resetLevel() {
        // The base reset runs first, then the flags and the idle action. fxSprite is dropped so
        // drawFxEffect builds it anew.
        super.resetLevel(); flags |= 0x1000001; resetState();
        setAction(0, -1, true); initAfterImages();
        fxSprite = null; bannerEffect = null;
    }

    /** Resets the player for a new game. */
    public final void resetGame() {
        bagItems.clear();
        bagStock.clear();
        equippedItems = new Item[2];

        for (int i = 0; i < stats.length; i++)
            stats[i] = 0;

        // Equipment slots hold -1 when empty, as unequipItem writes. The starting item is only
        // bagged, so stats[20] stays -1.
        stats[21] = -1; stats[22] = -1; stats[20] = -1;
        stats[24] = -1; stats[27] = -1;
        stats[31] = 1;  stats[33] = 1;
        stats[34] = 0;  setLevel(1);

        showFx = false;
        eventQueue.removeAllElements();
        stats[37] = 0;
        heroIndex = 0;

        addItem(Item.create((short) 0, (short) 0));
        equippedItems[0] = Item.create((short) 2, ItemTable.heroItems[0][3]);
        equippedItems[1] = Item.create((short) 2, ItemTable.heroItems[0][5]);
    }

    /**
     * Switches the active hero.
     *
     * @param idx     Hero index (0 or 1)
     * @param playVfx Whether to play the switch animation
     */
    public final void switchHero(int idx, boolean playVfx) {
        // For idx 1, heroIndex is left as it is, so the sprite built next uses whatever heroIndex
        // already holds.
        if (idx == 0) heroIndex = 0;
        sprite = new AnimatedSprite(Data.sprites[heroIndex], posX >> 8, posY >> 8);
        suitInfo = sprite.animation.getSuitInfo();
        if (playVfx) {
            setAction(14, -1, false);
            if (idx == 0) pushState(actionIds[9][0]);
            else pushState(actionIds[15][0]);
        } else {
            setAction(0, -1, true);
        }

        // Only a real change of hero swaps weapon and skill items with ReserveHero. The current
        // weapon's bonuses are removed before the reserve weapon's are added, and only then are
        // the ids exchanged.
        if (stats[37] != idx) {
            stats[37] = (short) idx;
            short weaponId = stats[20];
            unequipItemObj((Item) bagItems.get(weaponId + ""));
            equipItemObj((Item) bagItems.get(ReserveHero.weaponId + ""));
            stats[20] = ReserveHero.weaponId;
            ReserveHero.weaponId = weaponId;

            Item[] skills = equippedItems;
            equippedItems = ReserveHero.equippedItems;
            ReserveHero.equippedItems = skills;
        }
        // Re-equips the weapon now in stats[20]. equipItem first unequips the slot's occupant, so
        // its bonuses are not counted twice. The suit parts are written onto the sprite and
        // suitInfo created above.
        Item item = (Item) bagItems.get(stats[20] + "");
        equipItemObj(item);
    }

    /** Copies equipment/bag/stats from another PlayerController instance. */
    public final void copyFrom(PlayerController other) {
        // These are reference assignments, so both controllers then share one bag, one stock, one
        // skill array and one stats array.
        bagItems = other.bagItems;
        bagStock = other.bagStock;
        equippedItems = other.equippedItems;
        stats = other.stats;
    }

    /**
     * Sets the player's state; flag bit 0 is kept only for states 0, 1 and 2
     * while no actor is linked.
     *
     * @param newState State id
     * @return true
     */
    public final boolean setState(int newState) {
        // Taken only on entry into state 6, so later setState(6) calls during the same airborne
        // phase keep the original start height for the landing check.
        if (newState == 6 && state != 6) airStartY = posY;
        super.setState(newState);
        // && binds before ||. Bit 0 is cleared for every state other than 0, 1 and 2, and for all
        // states while linkedActor is set.
        if (newState != 1 && newState != 0 && newState != 2 || linkedActor != null)
            flags &= -2;
        else flags |= 1;
        // Assigned after super.setState, so this value is the one that stands.
        statusMask = 1548;
        return true;
    }

    /** Sets the player's action. */
    public final boolean setAction(int newState, int frame, boolean playAction) {
        // attackReady is always cleared. States not listed below push no animation.
        setState(newState);
        attackReady = false;
        if (playAction) {
            if (frame != -1) sprite.setFrame(frame);
            switch (newState) {
                case 0: pushState(actionIds[0][0]); break;
                case 2: pushState(actionIds[2][0]); break;
                case 5: pushState(actionIds[5][0]); break;
                case 6: pushState(actionIds[6][1]); break;
                case 9: pushState(actionIds[9][2]); break;
                case 10:
                    // Precedence gives (7 * 16) << 8 = 28672, which is 112 pixels or 7 tiles of 16
                    // px in the 8-bit fixed point of posY. A fall longer than that from where
                    // state 6 began picks the second landing animation.
                    if (posY - airStartY > hardLandingTiles * 16 << 8)
                        pushState(actionIds[10][1]);
                    else pushState(actionIds[10][0]);
                    break;
                case 11: pushState(actionIds[11][0]); break;
                case 12: pushState(actionIds[12][0]); break;
                case 13: pushState(actionIds[13][0]); break;
                case 14: pushState(actionIds[14][0]); break;
                case 17: pushState(46); break;
            }
        }
        return true;
    }

    /** Returns the key mask for moving forward (true) or backward (false). */
    public final int getMoveMask(boolean forward) {
        // ^ binds before ?:. With the flag clear, forward is key 8 (positive velX in
        // readMoveInput) and backward is key 4; the flag swaps them.
        return forward ^ hasFlag(-2147483647) ? 8 : 4;
    }

    /** Returns the key mask for a forward (true) or backward (false) diagonal jump. */
    public final int getJumpMask(boolean forward) {
        // Same rule as getMoveMask: forward gives 64 and backward 32 when the flag is clear,
        // swapped when it is set.
        return forward != hasFlag(-2147483647) ? 64 : 32;
    }

    /**
     * Applies knockback to the player, triggering flash effect on success.
     *
     * @param direction Value passed on to the base implementation
     * @return true if the base implementation applied it
     */
    public final boolean applyKnockback(int direction) {
        if (super.applyKnockback(direction)) {
            flashTimer = 12;
            return true;
        }
        return false;
    }

    private void updateAction() {
        // Runs before the state handler, so a press made during an attack animation is matched
        // before handleAttack asks consumeCombo for the next step at the animation's end.
        advanceCombo();

        switch (state) {
            case 17: readMoveInput(); break;
            case 5:  handleHurt();    break;
            case 12:
                // Kept at 2 during this state; even values are drawn, so the hero stays visible.
                flashTimer = 2;
                handleExit();       break;

            case 6:  handleAirborne(); break;
            case 9:  handleCrouch();       break;
            case 10: handleLanding();     break;

            case 2:  handleWalk();      break;
            case 13:
                flashTimer = 2;
                handleSkillCast(); break;

            case 14: handleHeroSwitch();      break;
            case 0:  handleIdle();      break;
            case 3:  handleAttack();    break;
            case 4:  checkDeathAnimation(); break;

            case 1:  break;
            case 11: break;
        }
    }

    /** Marks the death animation as finished. */
    private void checkDeathAnimation() {
        if (animId == actionIds[4][0] && sprite.testFlag(4))
            finishFlag = true;
    }

    /** Free movement: direction keys set the velocity directly. */
    private void readMoveInput() {
        tryTurn();

        velX = 0;
        velY = 0;
        // A later key wins: 2 over 1 and 8 over 4. 1280 is 5 px in the fixed point of posX.
        if (InputState.isHeld(1))  velY = -1280;
        if (InputState.isHeld(2))  velY = 1280;
        if (InputState.isHeld(4))  velX = -1280;
        if (InputState.isHeld(8))  velX = 1280;
    }

    /** Starts walking when the forward key is held or pressed. */
    private boolean tryWalk() {
        if (!(InputState.isHeld(getMoveMask(true))
            || InputState.isPressed(getMoveMask(true))))
            return false;
        setAction(2, -1, true);
        return true;
    }

    /** Turns around when the backward key is held or pressed. */
    private boolean tryTurn() {
        if (!(InputState.isHeld(getMoveMask(false))
            || InputState.isPressed(getMoveMask(false))))
            return false;
        turnAround(); return true;
    }

    /** Starts a straight or diagonal jump. */
    private void tryJump() {
        if (InputState.isPressed(1) || InputState.isHeld(1)) {
            setAction(6, -1, true);
        } else if (InputState.isPressed(getJumpMask(true))
            || InputState.isHeld(getJumpMask(true))) {
            setAction(6, -1, false);
            pushState(actionIds[6][3]);
        } else if (InputState.isPressed(getJumpMask(false))
            || InputState.isHeld(getJumpMask(false))) {
            turnAround();
            setAction(6, -1, false);
            pushState(actionIds[6][3]);
        }
    }

    /** Crouches when key 2 is held or pressed. */
    private boolean tryCrouch() {
        if (InputState.isPressed(2) || InputState.isHeld(2)) {
            setAction(9, -1, true); return true;
        }
        return false;
    }

    /**
     * Falls when not on the ground; while crouching on a tile of type 17,
     * key 2 drops through it.
     */
    private boolean tryFall() {
        if (!onGround) {
            attackReady = true;
            setState(6);
            pushState(actionIds[6][2]);
            return true;
        }
        // The map uses 16 px tiles. The +1 samples the pixel just below the feet, so a pixel Y of
        // 31 reads row 2.
        int gridX = (posX >> 8) / 16;
        int fullTileY = (posY >> 8) + 1;
        int gridY = fullTileY / 16;
        if (state == 9
            && MapData.instance.tileAt(gridX, gridY) == 17
            && InputState.isPressed(2)) {
            // 4096 is 16 px, moving the hero down one tile past the tile just tested.
            onGround = false; posY += 4096;
            attackReady = true; setState(6);
            pushState(actionIds[6][2]);
            return true;
        }
        return false;
    }

    /** Renders the effect sprite at the hero position. */
    private void drawHitEffect(Graphics g) {
        if (hitEffect != null) {
            hitEffect.setPosition(posX >> 8, posY >> 8);
            hitEffect.direction = 1;
            hitEffect.draw(g, null);
            hitEffect.update();
            if (hitEffect.testFlag(4)) {
                hitEffect.release(); hitEffect = null;
            }
        }
    }

    /** Always false. */
    private boolean isBlocked() {
        return false;
    }

    // ── Skill trigger ───────────────────────────

    /** Key 256 casts the first skill, key 512 the second, if there is enough energy. */
    private boolean trySkill() {
        int cost;
        // Both skill slots must hold items, since their subtype is read without a null check;
        // resetGame fills both.
        if (InputState.isPressed(256)) {
            // The cost is twice column 6 of the skill's entry and is paid from stats[2]. A value
            // of 15 costs 30 and needs at least 30 energy.
            cost = SkillTable.entries[equippedItems[0].getSubtype()][6] * 2;
            if (stats[2] >= cost) {
                stats[2] -= cost;
                setAction(13, -1, false);
                showBanner = true;
                pushState(actionIds[12][0]);
                return true;
            } else showMessage(0, "精力不足", (byte) 1);
        } else if (InputState.isPressed(512)) {
            cost = SkillTable.entries[equippedItems[1].getSubtype()][6] * 2;
            if (stats[2] >= cost) {
                stats[2] -= cost;
                setAction(13, -1, false);
                showBanner = true;
                pushState(actionIds[13][0]);
                return true;
            } else showMessage(0, "精力不足", (byte) 1);
        }
        return false;
    }

    /** Handles idle state: falling, skills, attacks, movement and hero switching. */
    private void handleIdle() {
        int idle = actionIds[0][0];
        if (tryFall()) return;
        if (trySkill()) return;
        if (tryAttackInput()) return;
        if (isBlocked()) return;
        if (animId == idle) {
            // Turning and crouching short-circuit; jump and walk are tried only when neither
            // happened.
            if (!(tryTurn() || tryCrouch())) {
                tryJump();
                tryWalk();
            }
        }
        // Checked on every idle frame, whatever the current animation.
        if (SaveData.switches[22] == 1 && InputState.isPressed(16)) {
            if (Game.canSwitchHero((byte) 1))
                setAction(14, -1, true);
            else showMessage(0, "不能在此切换主角", (byte) 1);
        }
    }

    /** Plays the hero switch animations. */
    private void handleHeroSwitch() {
        MapData.pauseAllowed = false; Flags.freezeOthers = true;
        boolean ended = sprite.testFlag(4);
        if (animId == actionIds[14][0]) {
            // Switch sequence: action 14 ends, then switchHero pushes actionIds[9][0] for hero 0
            // or actionIds[15][0] for hero 1. 9[0] runs on to 9[1], and both paths end in idle.
            // (stats[37] + 1) % 2 alternates between 0 and 1.
            if (ended)
                switchHero((stats[37] + 1) % 2, true);
        } else if (animId == actionIds[15][0]) {
            if (ended)
                setAction(0, -1, true);
        } else if (animId == actionIds[9][0]) {
            if (ended) pushState(actionIds[9][1]);
        } else if (animId == actionIds[9][1]) {
            if (ended) setAction(0, -1, true);
        }
    }

    /** Handles walk state with animation and input transitions. */
    private void handleWalk() {
        timer++;
        int walk = actionIds[2][0]; int brake = actionIds[2][1];
        if (tryFall()) return;
        if (trySkill()) return;
        if (tryAttackInput()) return;
        if (tryCrouch()) return;
        if (isBlocked()) return;

        if (animId == walk) {
            if (!InputState.isHeld(getMoveMask(true))) {
                // A walk longer than 8 frames ends in the brake animation; a shorter one goes
                // straight to idle.
                if (timer > 8) {
                    timer = 0; pushState(brake);
                } else setAction(0, -1, true);
            } else tryJump();
        } else if (animId == brake) {
            if (!tryTurn()){
                if (sprite.testFlag(4)) setAction(0, -1, true);
            } else setAction(0, -1, true);
        }
    }

    /** Stands up from crouching when key 1 is pressed. */
    private boolean tryStandUp() {
        if (InputState.isPressed(1)) {
            pushState(actionIds[9][1]); InputState.clear();
            return true;
        }
        return false;
    }

    /** Handles the crouch state: standing up, crouch attacks and turning. */
    private void handleCrouch() {
        int crouch = actionIds[9][0]; int standUp = actionIds[9][1]; int crouchDown = actionIds[9][2];
        int slide = actionIds[9][3]; int crouchHit = actionIds[9][4]; int crouchAttack = actionIds[9][5];

        if (tryFall()) return;
        if (animId == crouchDown) {
            if (sprite.testFlag(4)) pushState(crouch);
        } else if (animId == standUp) {
            if (sprite.testFlag(4)) setAction(0, -1, true);
        } else if (animId == crouch) {
            if (!tryStandUp()) {
                if (InputState.isPressed(16384)) {
                    Item weapon = (Item) bagItems.get(stats[20] + "");
                    if (weapon != null && (
                        weapon.getName().equals("双管枪") ||
                        weapon.getName().equals("狙击枪") ||
                        weapon.getName().equals("双截棍")))
                        pushState(crouchAttack + 1);
                    else pushState(crouchAttack);
                } else if (InputState.isPressed(getMoveMask(false))) turnAround();
                else if (isMainHero()
                        && (InputState.isPressed(getMoveMask(true))
                            || InputState.isHeld(getMoveMask(true))))
                    pushState(slide);
            }
        } else if (animId == slide) {
            if (sprite.testFlag(4)) pushState(crouch);
            dealHits();
        } else if (animId == crouchHit) {
            if (sprite.testFlag(4)) pushState(crouch);
        } else if (animId == crouchAttack
                || animId == crouchAttack + 1
                || animId == crouchAttack + 2) {
            if (sprite.testFlag(4)) pushState(crouch);
            // Only the main hero fires from the second crouch attack; every other case deals melee
            // hits.
            if (stats[37] == 0 && animId == crouchAttack + 1) spawnBullet();
            else dealHits();
        }
    }

    /** Checks if the player is the main (primary) hero. */
    public final boolean isMainHero() {
        if (stats[37] == 0) return true;
        else return false;
    }

    /** Starts an attack: guns shoot, other weapons start a combo. */
    private boolean tryAttackInput() {
        Item it = null;
        if (Game.isAttackLocked()) return false;
        if (InputState.isPressed(16384)
            || InputState.isHeld(16384)) {
            setState(3);
            if ((it = (Item) bagItems.get(stats[20] + "")) != null
                && (it.getName().equals("双管枪")
                    || it.getName().equals("狙击枪"))) {
                pushState(actionIds[3][4]);
            } else if (it != null && it.getName().equals("双截棍")) {
                // armCombo(2) sets bit 1, so this weapon plays branch 1 (actions 21 to 23); the
                // default armCombo(1) plays branch 0 (18 to 20). The first step plays at once only
                // if the key was pressed this frame. A key that is only held leaves comboIndex at
                // -1, so no step is pushed.
                armCombo(2); advanceCombo(); consumeCombo();
            } else {
                armCombo(1); advanceCombo(); consumeCombo();
            }
            return true;
        } else if (stats[37] == 1
            && InputState.isRepeated(getMoveMask(true))) {
            setState(3);
            pushState(actionIds[16][0]);
            return true;
        }
        return false;
    }

    /** Attack state: guns fire, other weapons chain combo steps. */
    private void handleAttack() {
        if (tryFall()) return;
        Item it = (Item) bagItems.get(stats[20] + "");
        // Gun shots are limited to the main hero; for the second hero this animation takes the
        // combo path.
        if (stats[37] == 0 && animId == actionIds[3][4]) {
            spawnBullet();
            if (sprite.testFlag(4)) setAction(0, -1, true);
        } else {
            if (sprite.testFlag(4)) {
                // At the end of each step the next matched step plays, or the hero returns to
                // idle.
                if (!consumeCombo()) setAction(0, -1, true);
                clearFlag(1073807360);
            }
            dealHits();
        }
    }

    /**
     * Spawns a bullet at the attack box while the attack frame is active.
     * The rifle uses action 10, other weapons action 9.
     */
    public final void spawnBullet() {
        if (isAttackFrame()) {
            getBounds(2, Actor.bounds);
            // Fires only on attack frames, 10 px below the top of the attack box. The bullet gets
            // a copy of the hero's stats.
            Actor bullet = Actor.spawn(getProperty(16399),
                Actor.bounds[0] << 8,
                (Actor.bounds[1] + 10) << 8, getFacing() == -1);
            if (bullet != null) {
                System.arraycopy(stats, 0,
                    bullet.stats, 0, stats.length);
                Item it = (Item) bagItems.get(stats[20] + "");
                int action = 9;
                if (it != null && it.getName().equals("来复枪"))
                    action = 10;
                bullet.pushState(action);
                bullet.markers[Flags.playerSlot] = 1;
            }
        }
    }

    /** Handles skill cast animation and spawns projectiles at appropriate frames. */
    private void handleSkillCast() {
        MapData.pauseAllowed = false;
        if (tryFall()) return;
        if (stats[37] == 0) {
            if (isAttackFrame()) {
                getBounds(2, Actor.bounds);
                if (animId == actionIds[12][0]) {
                    // Shots are spread over the attack box height. With 3 shots and a box 40 px
                    // high, they start 0, 20 and 40 px below its top.
                    int count = getShotCount();
                    int yGap = count > 1
                        ? (Actor.bounds[3] - Actor.bounds[1]) / (count - 1) : 0;
                    int arcStep = count > 1
                        ? 60 / (count - 1) : 0;
                    Actor[] blades = new Actor[count];
                    for (int i = 0; i < blades.length; i++) {
                        blades[i] = Actor.spawn(getProperty(16399),
                            Actor.bounds[0] << 8,
                            (Actor.bounds[1] + yGap * i) << 8,
                            getFacing() == -1);
                        if (blades[i] != null) {
                            blades[i].pushState(MathUtil.random(0, 3));
                            System.arraycopy(stats, 0,
                                blades[i].stats, 0, stats.length);
                            // Each projectile copies the hero's stats but takes stat 4 from the
                            // skill item.
                            blades[i].stats[4] = equippedItems[0].stats[4];
                            blades[i].markers[Flags.playerSlot] = 1;
                            blades[i].timeout = 100;
                            if (blades.length > 1) {
                                // A full turn is 256 steps here. With 3 shots arcStep is 30 and
                                // the angles are 226, 0 and 30 (286 wraps to 30), a 60-step fan. A
                                // single shot gets no velocity set here.
                                int angle = (226 + arcStep * i) % 256;
                                blades[i].velX = (MathUtil.scaleCos(17, angle)
                                    << 8) * getFacing();
                                blades[i].velY = MathUtil.scaleSin(17, angle) << 8;
                                Game.flashType = 1;
                                Game.flashTime = 2;
                                Game.flashColor = 16777215;
                            }
                        }
                    }
                } else if (animId == actionIds[13][0]) {
                    Actor phantom = Actor.spawn(getProperty(16399),
                        Actor.bounds[0] << 8,
                        Actor.bounds[1] << 8, false);
                    if (phantom != null) {
                        phantom.pushState(5);
                        System.arraycopy(stats, 0,
                            phantom.stats, 0, stats.length);
                        phantom.stats[4] = equippedItems[1].stats[4];
                        phantom.markers[Flags.playerSlot] = 1;
                        phantom.timeout = 100;
                    }
                }
            }
        } else {
            if (animId == actionIds[13][0]) {
                // During the second skill, the second hero is steered with keys 4 and 8.
                if (InputState.isPressed(4)
                    || InputState.isHeld(4)) velX = -1024;
                else if (InputState.isPressed(8)
                    || InputState.isHeld(8)) velX = 1024;
            }
            dealHits();
        }
        if (sprite.testFlag(4)) {
            setAction(0, -1, true);
            // Ends the timer this state kept at 2.
            flashTimer = 0;
        }
    }

    /** Hurt state: returns to idle when the animation ends. */
    private void handleHurt() {
        applyGravity();
        if (sprite.testFlag(4)) setAction(0, -1, true);
    }

    /** Reacts to a pending hit: death, air hit, crouch hit or hurt state. */
    public final void checkHit() {
        // Death is checked before the air, crouch and hurt reactions. skipIdle suppresses the hurt
        // animation for one hit and is reset after every handled hit.
        if (!hasFlag(1074790400)) return;
        if (stats[0] <= 0) {
            if (PlayerFlags.active[1]) {
                PlayerFlags.setActive((byte) 1, false);
                return;
            }
            setState(4); pushState(actionIds[4][0]);
        } else if (state == 6) {
            pushState(actionIds[6][9]);
        } else if (state == 9) {
            pushState(actionIds[9][4]);
        } else {
            setState(5);
            if (!skipIdle) pushState(actionIds[5][0]);
        }
        clearFlag(1074790400);
        skipIdle = false;
    }

    /** Jump speed: holding key 1 (or the diagonal keys) keeps rising, otherwise gravity grows. */
    private void updateJumpSpeed() {
        // While falling, chargeRate climbs by 256 per frame up to 768.
        if (velY > 0)
            chargeRate = chargeRate == 768 ? 768 : chargeRate + 256;
        // The rise can be stretched only while timer is below 4 times the difficulty level, which
        // is 8 at level 2. Holding the jump key adds 256 upward; otherwise half of chargeRate
        // pulls down.
        if (velY <= 0 && timer < 4 * Difficulty.getLevel()) {
            if (animId == actionIds[6][1]) {
                if (InputState.isHeld(1)) {
                    velY -= 256;
                } else velY += chargeRate >> 1;
            } else if (animId == actionIds[6][3]) {
                if (InputState.isHeld(getJumpMask(true))
                    || (InputState.isHeld(getMoveMask(true))
                        && InputState.isHeld(1)))
                    velY -= 256;
                else velY += chargeRate >> 1;
            }
        }
    }

    /** Double jump for the main hero, once per airborne phase. */
    private void tryDoubleJump() {
        if (InputState.isPressed(1)
            && isMainHero()
            && !doubleJumped) {
            doubleJumped = true;
            setAction(6, -1, false);
            pushState(actionIds[6][6]);
        } else if (!doubleJumped && attackReady) {
            if (InputState.isPressed(getJumpMask(true))
                && isMainHero()) {
                doubleJumped = true;
                setAction(6, -1, false);
                pushState(actionIds[6][5]);
            } else if (InputState.isPressed(getJumpMask(false))
                && isMainHero()) {
                doubleJumped = true;
                setAction(6, -1, false);
                pushState(actionIds[6][5]);
                turnAround();
            }
        }
    }

    /** Air attack: guns and the nunchaku use their own animation. */
    private boolean tryAirAttack() {
        int airAttack = actionIds[3][3];
        int gunAirAttack = actionIds[3][7]; int otherAirAttack = actionIds[3][11];
        if (animId != airAttack && animId != gunAirAttack && animId != otherAirAttack
            && InputState.isPressed(16384)) {
            clearFlag(1077936128);
            Item it = (Item) bagItems.get(stats[20] + "");
            if (it != null && (
                it.getName().equals("双管枪")
                || it.getName().equals("狙击枪")
                || it.getName().equals("双截棍"))
                ) {
                pushState(gunAirAttack);
            } else pushState(airAttack);
            return true;
        }
        return false;
    }

    /** In the air: backward turns around, forward moves in the facing direction. */
    private void steerInAir() {
        int airAttack = actionIds[3][3];
        if (InputState.isPressed(getMoveMask(false))
            && animId != airAttack)
            turnAround();
        if (InputState.isPressed(getMoveMask(true))
            || InputState.isHeld(getMoveMask(true)))
            velX = getFacing() * 2048;
    }

    /** Airborne state: rising, falling, air attacks and air hits. */
    private void handleAirborne() {
        int rise = actionIds[6][1]; int fall = actionIds[6][2];
        int airAttack = actionIds[3][3]; int diagonalJump = actionIds[6][3];
        int doubleJump = actionIds[6][6]; int fallAfterJump = actionIds[6][4];
        int diagonalDoubleJump = actionIds[6][5]; int airHit = actionIds[6][9];
        if (updateAirControl()) return;
        if (animId == rise) {
            // setAction cleared attackReady when the jump began, so the landing, steering and
            // air-attack checks in updateAirControl start only from this frame on.
            if (animId != actionIds[6][0]) attackReady = true;
            if (velY >= 0) {
                clearFlag(1077936128);
                pushState(fall);
                return;
            }
        } else if (animId == diagonalJump || animId == doubleJump || animId == diagonalDoubleJump) {
            if (animId != actionIds[6][0]) attackReady = true;
            if (velY >= 0) {
                clearFlag(1077936128);
                sprite.clearFlag(8);
                pushState(fallAfterJump);
                return;
            }
        } else if (animId == airAttack || animId == airAttack + 1
            || animId == airAttack + 2) {
            if (stats[37] == 0 && animId == airAttack + 1) spawnBullet();
            else dealHits();
            if (sprite.testFlag(4)) {
                clearFlag(1077936128);
                pushState(fall);
                return;
            }
        } else if (animId == airHit) {
            applyGravity();
            if (sprite.testFlag(4)) tryFall();
            tryLand();
        }
    }

    /** Lands when back on the ground. */
    private boolean tryLand() {
        if (onGround) {
            doubleJumped = false; attackReady = false;
            setAction(10, -1, true);
            return true;
        }
        return false;
    }

    /** Airborne checks: landing, air attack, double jump, steering and vertical speed. */
    private boolean updateAirControl() {
        // Air control runs only while attackReady is set. tryFall and the rise branches set it;
        // tryLand and every setAction clear it.
        if (attackReady) {
            if (tryLand()) return true;
            if (!tryAirAttack()) {
                tryDoubleJump();
                steerInAir();
                updateJumpSpeed();
            }
            // Upward speed is dropped while stuck is set.
            if (velY <= 0 && stuck) velY = 0;
        }
        return false;
    }

    /** Landing: when the animation ends, turn or walk on, else return to idle. */
    private void handleLanding() {
        if (sprite.testFlag(4)) {
            tryTurn();
            if (!tryWalk()) {
                setAction(0, -1, true);
            }
        }
    }

    /** Returns to idle when the animation ends. */
    private void handleExit() {
        if (sprite.testFlag(4)) {
            setAction(0, -1, true);
        }
    }

    /** Opens the combo window for the given branch mask (-1 for all branches). */
    public final void armCombo(int branches) {
        comboTimer = 12;
        comboIndex = -1;
        comboMask = 0;
        if (branches == -1) {
            comboMask = -1;
        } else {
            comboMask |= branches;
        }
        comboStep = 0;
    }

    /** Looks for the key of the next combo step and keeps only the matching branches. */
    public final void advanceCombo() {
        if (comboTimer <= 0) {
            return;
        }
        comboTimer--;
        for (int i = 0; i < comboLength; i++) {
            // The mask test must come first. A branch's bit is cleared once its last step is
            // matched or consumed, so the short-circuit keeps comboKeys[i][comboStep] from being
            // read past the end of a finished branch.
            if ((comboMask & 1 << i) != 0 && InputState.isPressed(comboKeys[i][comboStep])) {
                comboIndex = i;
                for (int j = 0; j < comboLength; j++) {
                    if (i != j && (comboMask & 1 << j) != 0
                            && (!InputState.isPressed(comboKeys[j][comboStep]) || comboStep >= comboKeys[j].length - 1)) {
                        comboMask &= ~(1 << j);
                    }
                }
                // -1 closes the window, so further presses are ignored until consumeCombo plays
                // the step and reopens it with 12 frames.
                comboTimer = -1;
                return;
            }
        }
    }

    /** Plays the matched combo step, if any. */
    public final boolean consumeCombo() {
        if (comboIndex < 0) {
            return false;
        }
        // Walk-through for armCombo(1): mask 1, step 0. A press matches branch 0, action 18 plays
        // and step becomes 1. Two more presses give 19 and 20, step reaches 3 and bit 0 is
        // cleared, which ends the combo.
        pushState(comboActions[comboIndex][comboStep]);
        comboTimer = 12;
        comboStep++;
        if (comboStep >= comboActions[comboIndex].length) {
            comboMask &= ~(1 << comboIndex);
        }
        comboIndex = -1;
        return true;
    }

    /** Applies the attack box to every active actor it touches. */
    private void dealHits() {
        getBounds(2, Actor.bounds);
        // A box of zero width or height means there is no attack box this frame.
        if (Actor.bounds[0] != Actor.bounds[2] && Actor.bounds[1] != Actor.bounds[3]) {
            if (!isAttackFrame()) {
                return;
            }
            for (int index = Game.firstActive; index != -1; index = Game.nextActive[index]) {
                Actor target = Game.actors[index];
                // Kind 202 is flagged on any overlap; kind 9 is flagged only while its animId is
                // 0.
                if (Data.kinds[target.typeId] == 202) {
                    if (hitTest(target)) {
                        target.setFlag(1074790400);
                    }
                } else if (Data.kinds[target.typeId] == 9 && target.animId == 0 && hitTest(target)) {
                    target.setFlag(1074790400);
                }
                // Hits only land on living targets with trait bit 0 whose flashTimer has run out;
                // targets still flashing are skipped.
                if ((Data.traits[target.typeId] & 1) != 0 && target.stats[0] > 0 && target.flashTimer <= 0
                        && target.hasFlag(-2147483640) && hitTest(target)) {
                    // Action 20 is the last step of combo branch 0 in comboActions; its frames 10
                    // and 12 shake the screen.
                    if (animId == 20) {
                        System.out.println(sprite.frame + "   <----------");
                        if (sprite.frame == 10 || sprite.frame == 12) {
                            ScreenShake.start(3, 150);
                        }
                    }
                    setFlag(1073807360);
                    onAttackHit();
                    target.setFlag(1082130432);
                    // The second hero's first skill also knocks targets back.
                    if (stats[37] == 1 && animId == actionIds[12][0]) {
                        knockBack(target, 1);
                    }
                    target.receiveHit(this);
                }
            }
        }
    }

    /** Collides with solid actors, carrying the player's horizontal speed along. */
    public final void checkSolidActors() {
        for (int index = Game.firstActive; index != -1; index = Game.nextActive[index]) {
            Actor other = Game.actors[index];
            if (other.hasType(32)) {
                // carryVelX is added only for the collision test and taken off again, so velX ends
                // unchanged.
                if (carryVelX != 0) {
                    velX += carryVelX;
                }
                // checkCollision returns false only when a link breaks, so overlapping any other
                // solid actor undoes the move.
                if (other != this && checkCollision(other)) {
                    undoMove();
                }
                if (carryVelX != 0) {
                    velX -= carryVelX;
                }
            }
        }
    }

    /**
     * Tests a linked actor (kinds 213 and 214) and links or unlinks it.
     *
     * @param other The other actor to test against
     * @return false when a linked actor no longer overlaps, otherwise true
     */
    public final boolean checkCollision(Actor other) {
        short kind = Data.kinds[other.typeId];
        switch ((int) kind) {
            case 214:
            case 213:
                // A link holds until the two boxes stop overlapping. Unlinking returns false, so
                // no move is undone.
                if (linkedActor == other && linkedActor != null) {
                    linkedActor.getBounds(1, bounds);
                    getBounds(1, otherBox);
                    if (linkedActor == other && !MathUtil.intersects(bounds, otherBox)) {
                        linkedState = 0;
                        linkedActor = null;
                        return false;
                    }
                } else {
                    int result = collisionSides(other, 2);
                    // Links only when collisionSides reports bit 2 for mask 2.
                    if ((result & 2) != 0) {
                        linkedState = result;
                        linkedActor = other;
                        return true;
                    }
                }
                break;
            case 123123123:
                if (linkedActor == other && linkedActor != null) {
                    linkedActor.getBounds(1, bounds);
                    getBounds(1, otherBox);
                    if (linkedActor == other && !MathUtil.intersects(bounds, otherBox)) {
                        linkedState = 0;
                        linkedActor = null;
                        return false;
                    }
                } else {
                    int result = collisionSides(other, 15);
                    if ((result & 12) != 0) {
                        linkedState = result;
                        linkedActor = other;
                        return true;
                    }
                }
                break;
        }
        return true;
    }


    private boolean isLocked() { return false; }

    /** Main update: death and revive checks, state handling and movement. */
    public final boolean act() {
        // These per-frame flags are reset first. handleHeroSwitch, handleSkillCast and
        // drawBannerEffect set them again on frames when they run.
        finishFlag = false;
        MapData.pauseAllowed = true; Flags.freezeOthers = false;
        if (isLocked()) return true;
        if (super.act()) {
            if (needsReset) {
                // A set PlayerFlags.active[1] is used up in place of dying, here and in checkHit.
                if (PlayerFlags.active[1]) {
                    PlayerFlags.setActive((byte) 1, false);
                    return false;
                }
                if (state != 4) {
                    // setAction has no case for state 4, so the death animation comes from
                    // pushState(40).
                    setAction(4, -1, true);
                    pushState(40);
                }
            }
            if (canLevelUp())
                setLevel(stats[19] + 1);
            checkHit();
            updateAction();
            // In game states 2 and 23 the update stops before gravity and the camera clamp.
            if (Game.state == 2
                || Game.state == 23) return false;
            applyGravity();
            if (Camera.locked) clampTo(Camera.lockBox);
        }
        // Runs every frame, also when super.act() returns false.
        updateStoneQuest();
        return true;
    }

    /** Main render: draws hero sprite with flash, FX, and suit overlays. */
    public final void render(Graphics g) {
        if (sprite == null) return;
        drawShadow(g, (posX >> 8) - Camera.x,
            (posY >> 8) - Camera.y);
        drawBack(g);
        // While flashTimer is running, odd values skip drawing, so the hero blinks. applyKnockback
        // starts 12 frames of this.
        if (flashTimer <= 0
            || flashTimer % 2 == 0) {
            drawFxEffect(g);
            sprite.setPosition(posX >> 8, posY >> 8);
            sprite.draw(g, suitInfo);
            drawHitEffect(g);
            drawBannerEffect(g);
        }
    }

    /** Draws the one-shot effect above the hero while showFx is set. */
    public final void drawFxEffect(Graphics g) {
        if (showFx) {
            if (fxSprite == null
                || fxSprite.animation == null)
                fxSprite = new AnimatedSprite(
                    Data.sprites[24],
                    0, 0, 10);
            getBounds(1, bounds);
            fxSprite.setPosition(posX >> 8, bounds[1]);
            fxSprite.direction = 1;
            fxSprite.draw(g, null);
            fxSprite.update();
            if (fxSprite.testFlag(4)) {
                // Cleared so a later showing starts without this one's end flag.
                fxSprite.clearFlag(4);
                showFx = false;
            }
        }
    }

    /** Draws the skill cast effect at the attack box. */
    public final void drawBannerEffect(Graphics g) {
        if (showBanner) {
            // Set on every frame the effect shows; act clears it at the start of the next update.
            Flags.freezeOthers = true;
            if (bannerEffect == null
                || bannerEffect.animation == null)
                bannerEffect = new AnimatedSprite(
                    Data.sprites[24],
                    0, 0, 14);
            getBounds(2, bounds);
            bannerEffect.setPosition(bounds[0], bounds[1]);
            bannerEffect.direction = 1;
            bannerEffect.draw(g, null);
            bannerEffect.update();
            if (bannerEffect.testFlag(4)) {
                bannerEffect.clearFlag(4);
                showBanner = false;
            }
        }
    }

    /** Adds to the money (stat 14), clamped to 0..30000. */
    public final boolean addMoney(int amount) {
        short cur = stats[14];
        // The sum is an int, so the clamp is tested before narrowing to short. 29990 + 50 stores
        // 30000, and 10 - 50 stores 0.
        if (amount + cur > 30000) stats[14] = 30000;
        else if (amount + cur < 0) stats[14] = 0;
        else stats[14] += amount;
        return true;
    }

    /**
     * Adds an item directly to the hero's bag.
     *
     * @param item The item to add
     * @return true, always
     */
    public final boolean addItem(Item item) {
        item.data[2]++;
        // Ids run from 0 to 32766 and then wrap. itemSerial is static and resetGame leaves it
        // alone, and a wrapped id still in the bag replaces that entry.
        item.setId(itemSerial++ % 32767);
        bagItems.put(item.getId() + "", item);
        System.out.println("增加装备： " + item.getName());
        return true;
    }

    /**
     * Removes an item from the hero's bag by ID.
     *
     * @param id        Item ID
     * @param amount    Number of items to remove
     * @return true if removal succeeded
     */
    public final boolean removeItem(int id, int amount) {
        if (id < 0) {
            System.out.println("error: 丢弃物品不存在");
            return false;
        }
        Item e = (Item) bagItems.get(id + "");
        if (e != null) {
            int left = e.data[2] - amount;
            // Removing the whole count or more drops the entry.
            if (left > 0) e.data[2] = (short) left;
            else bagItems.remove(id + "");
            return true;
        }
        return false;
    }

    /**
     * Removes an item from the hero's bag by object reference.
     *
     * @param item      Item object to remove
     * @param amount    Number of items to remove
     * @return true if removal succeeded
     */
    public final boolean removeItemCount(Item item, int amount) {
        if (item == null) {
            System.out.println("error: 丢弃物品不存在,id =  ");
            return false;
        }
        return removeItem(item.getId(), amount);
    }

    /**
     * Equips an item from the hero's bag by ID, replacing the item in the same
     * slot, adding its bonuses and updating the weapon suit parts.
     *
     * @param id Item ID in the bag
     * @return true if equipping succeeded (sufficient level)
     */
    public final boolean equipItem(int id) {
        // The id must be in bagItems, because e is used without a null check.
        Item e = (Item) bagItems.get(id + "");
        if (stats[19] < e.getAttr(2)) {
            System.out.println("putOnEquip()->equipID=" + id + ", heroLevel=" + stats[19] + ", equipLevel=" + e.getAttr(2) + ",等级不够！无法穿");
            return false;
        }
        // index stays -1 for a type other than 0 to 4, and stats[index] below cannot take that, so
        // only types 0 to 4 can be equipped.
        int index = -1;
        switch (e.getType()) {
            case 0:
                index = 20; short type = e.getSubtype();
                if (type == 0) stats[34] = 0;
                else if (type == 1) stats[34] = 2;
                else if (type == 2) stats[34] = 1;
                break;
            case 1: index = 21; break;
            case 2: index = 22; break;
            case 3: index = 23; break;
            case 4: index = 24; break;
        }
        // The occupant's bonuses come off before the new ones go on. This also keeps re-equipping
        // the same id from doubling them.
        if (stats[index] != -1) unequipItem(stats[index]);
        stats[index] = (short) id;
        short[] attribs = e.getBonuses();
        for (int i = 0; i < attribs.length; i++)
            if (attribs[i] != 0) stats[i] += attribs[i];
        recalcStats();
        String modelStr;
        if (index == 20 && (modelStr = e.getModel()) != null
            && modelStr.length() > 0) {
            // The model number packs two suit parts: 12034 gives firstPart 12 and secondPart 34.
            int model = Integer.parseInt(modelStr);
            int firstPart = model / 1000;
            int secondPart = model - firstPart * 1000;
            // For the main hero, the listed guns set only part 4 and other weapons set parts 5 and
            // 6. The second hero uses parts 3 and 4. unequipItem zeroes the same parts.
            if (stats[37] == 0) {
                if (e.getName().equals("双管枪")
                    || e.getName().equals("狙击枪"))
                    setSuitInfo(4, firstPart, 0);
                else {
                    setSuitInfo(5, firstPart, 0);
                    setSuitInfo(6, secondPart, 0);
                }
            } else {
                setSuitInfo(3, firstPart, 0);
                setSuitInfo(4, secondPart, 0);
            }
        }
        return true;
    }

    /**
     * Equips an item object directly.
     *
     * @param item The item object to equip
     * @return true if equipping succeeded
     */
    public final boolean equipItemObj(Item item) {
        if (item == null) return false;
        return equipItem(item.getId());
    }

    /**
     * Checks if an item type fits the current hero.
     *
     * @param item The item to check
     * @return true if the item type is valid for the hero
     */
    public final boolean isFitHero(Item item) {
        short type = item.data[1];
        short heroId = ItemTable.heroItems[stats[37]][0];
        for (int i = 0; i < ItemTable.heroTypes[heroId].length; i++)
            if (type == ItemTable.heroTypes[heroId][i]) return true;
        return false;
    }

    /**
     * Checks if an item is currently equipped.
     *
     * @param item The item to check
     * @return true if the item ID matches any equipped slot
     */
    public final boolean isEquipped(Item item) {
        if (item.getId() == stats[20]
            || item.getId() == stats[21]
            || item.getId() == stats[24]
            || item.getId() == ReserveHero.weaponId)
            return true;
        return false;
    }

    /**
     * Unequips an item by ID, reversing its stat bonuses.
     * Also resets suit info to default if the weapon was unequipped.
     *
     * @param id Item ID to unequip
     * @return true if unequipping succeeded
     */
    public final boolean unequipItem(int id) {
        Item eq = (Item) bagItems.get(id + "");
        if (eq == null) return false;
        int index = -1;
        switch (eq.getType()) {
            case 0: index = 20; break;
            case 1: index = 21; break;
            case 2: index = 22; break;
            case 3: index = 23; break;
            case 4: index = 24; break;
        }
        stats[index] = -1;
        short[] attribs = eq.getBonuses();
        for (int i = 0; i < attribs.length; i++)
            if (attribs[i] != 0)
                stats[i] -= attribs[i];
        recalcStats();
        if (index == 20) {
            if (stats[37] == 0) {
                setSuitInfo(5, 0, 0);
                setSuitInfo(6, 0, 0);
                setSuitInfo(4, 0, 0);
            } else {
                setSuitInfo(3, 0, 0);
                setSuitInfo(4, 0, 0);
            }
        }
        return true;
    }

    /**
     * Unequips an item object directly.
     *
     * @param item The item object to unequip
     * @return true if unequipping succeeded
     */
    public final boolean unequipItemObj(Item item) {
        if (item == null) return false;
        return unequipItem(item.getId());
    }

    /**
     * Counts items by stock number: equipment by name in the bag,
     * consumables by their stack size.
     *
     * @param stock Stock number
     * @return Total item count
     */
    public final int countItems(int stock) {
        if (Game.isBagLocked()) return 0;
        int number = 0; int type = 0;

        // Stock numbers past the equipment table address consumables, with key = 1 << 12 | (stock
        // - length). With a 40-entry table, stock 43 gives key 4099.
        if (stock >= ItemTable.items.length) {
            type = 1; stock -= ItemTable.items.length;
        }
        short key = (short) (type << 12 | stock);

        if (type == 0) {
            // Equipment is counted by name, so every bag item sharing the template's name counts.
            Item ib = Item.create((short) 0, (short) stock);
            if (ib == null) {
                number = 0;
            } else {
                String name = ib.getName();
                Enumeration keys = bagItems.keys();
                while (keys.hasMoreElements()) {
                    Item t = (Item) bagItems.get(keys.nextElement());
                    if (t.getName().equals(name))
                        number++;
                }
            }
        } else {
            Item inst = (Item) bagStock.get(key + "");
            number = inst == null ? 0 : inst.data[2];
        }
        return number;
    }

    /**
     * Gets the list of currently equipped items.
     *
     * @return Array of equipped items, or null if none
     */
    public final Item[] getEquipped() {
        Vector temp = new Vector();
        Item[] equipped = null;
        Item tmp = (Item) bagItems.get(stats[20] + "");
        if (tmp != null) temp.addElement(tmp);
        tmp = (Item) bagItems.get(stats[21] + "");
        if (tmp != null) temp.addElement(tmp);
        tmp = (Item) bagItems.get(stats[24] + "");
        if (tmp != null) temp.addElement(tmp);
        if (temp.size() > 0) {
            equipped = new Item[temp.size()];
            for (int i = 0; i < equipped.length; i++)
                equipped[i] = (Item) temp.elementAt(i);
        }
        return equipped;
    }

    /**
     * Gets the stack quantity for an item in the stash.
     *
     * @param item Item to check
     * @return Quantity of the item in the stash
     */
    public final int getStackCount(Item item) {
        if (Game.isBagLocked()) return 0;
        // Same key scheme as countItems: 4096 plus the material id.
        int key = 4096 | item.getMaterialId();
        Item inst = (Item) bagStock.get(key + "");
        return inst == null ? 0 : inst.data[2];
    }

    /**
     * Adds an item into the bag, stacking if a matching item exists.
     *
     * @param item The item to add
     * @return true, always
     */
    public final boolean addToBag(Item item) {
        Enumeration keys = bagStock.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Item t = (Item) bagStock.get(key);
            // Matching kinds stack on the existing entry, capped at 999. A new kind is stored
            // under its own id, so getStackCount finds it only when that id equals 4096 | its
            // material id.
            if (Item.sameKind(t, item)) {
                t.data[2]++;
                if (t.data[2] > 999) t.data[2] = 999;
                return true;
            }
        }
        item.data[2]++;
        bagStock.put(item.getId() + "", item);
        System.out.println("增加物品： " + item.getName());
        return true;
    }

    /**
     * Uses an item from the bag, applying its stat bonuses.
     *
     * @param id Item ID to use
     * @return true if item was used successfully
     */
    public final boolean useBagItem(int id) {
        Item e = (Item) bagStock.get(id + "");
        if (e == null) return false;
        // An empty stack is refused. One use takes one from the count and adds the item's bonuses
        // to the stats.
        if (e.data[2] > 0) {
            e.data[2]--;
            short[] attribs = e.getBonuses();
            for (int i = 0; i < attribs.length; i++)
                if (attribs[i] != 0)
                    stats[i] += attribs[i];
            recalcStats();
            if (e.data[2] <= 0)
                bagStock.remove(id + "");
            return true;
        } else
            return false;
    }

    /**
     * Uses a bag item object.
     *
     * @param item The item object to use
     * @return true if use succeeded
     */
    public final boolean useBagObj(Item item) {
        return useBagItem(item.getId());
    }

    /**
     * Discards an item from the bag.
     *
     * @param id     Item ID to discard
     * @param count  Number to discard
     * @return true if discarding succeeded
     */
    public final boolean discardItem(int id, int count) {
        Item e = (Item) bagStock.get(id + "");
        if (e == null) {
            // id & 4095 keeps the low 12 bits, the part below the 4096 marker.
            System.out.println("丢弃的物品不存在，id =  " + (id & 4095));
            return false;
        }
        int left = e.data[2] - count;
        // At zero or below, the count is stored and then the entry is removed.
        if (left > 0) e.data[2] = (short) left;
        else {
            e.data[2] = (short) left;
            bagStock.remove(id + "");
        }
        return true;
    }

    /**
     * Discards an item object directly.
     *
     * @param item The item object to discard
     * @param amount Number to discard
     * @return true if discarding succeeded
     */
    public final boolean discardObj(Item item, int amount) {
        return discardItem(item.getId(), amount);
    }

    /**
     * Handles touch screen input by mapping touch coordinates to key codes.
     *
     * @param x Touch X position (screen coordinates)
     * @param y Touch Y position (screen coordinates)
     */
    public final void handleTouch(int x, int y) {
        if (Game.state == 4) {
            // Fixed rectangles are {x1, y1, x2, y2} in screen pixels. They are tested before the
            // hero-relative zones, so a touch there never moves the hero.
            if (MathUtil.inRect(x, y, Game.softKeyAreas[0])){
                canvas.keyPressed(6); return;
            } else if (MathUtil.inRect(x, y, Game.softKeyAreas[1])){
                canvas.keyPressed(7); return;
            } else if (MathUtil.inRect(x, y, new short[]{80, 0, 160, 35})){
                canvas.keyPressed('7'); return;
            } else if (MathUtil.inRect(x, y, new short[]{160, 0, 240, 35})){
                canvas.keyPressed('9'); return;
            } else if (MathUtil.inRect(x, y, new short[]{200, 35, 240, 55})){
                canvas.keyPressed('0'); return;
            }else if (MathUtil.inRect(x, y, new short[]{76, 288, 96, 308})){
                canvas.keyPressed('9'); return;
            }else if (MathUtil.inRect(x, y, new short[]{99, 288, 109, 308})){
                canvas.keyPressed('7'); return;
            }else if (MathUtil.inRect(x, y, new short[]{121, 288, 141, 308})){
                canvas.keyPressed('#'); return;
            }else if (MathUtil.inRect(x, y, new short[]{143, 288, 163, 308})){
                canvas.keyPressed('*'); return;
            }
            int worldX = x + Camera.x;
            int worldY = y + Camera.y;
            getBounds(1, bounds);
            int midX = (bounds[0] + bounds[2]) / 2;
            int midY = (bounds[1] + bounds[3]) / 2;
            // Inside the hero box gives 5 and the box's rows give 4 or 3 by side. The box's
            // columns widened by 10 px give '2' above the middle or '8' below, and the upper
            // corners give '3' or '1'. A world x of 20 or less is ignored outside the box.
            if (MathUtil.inRect(worldX, worldY, bounds)){
                canvas.keyPressed(5);
            } else if (worldY > bounds[1] && worldY < bounds[3] && worldX > 20) {
                canvas.keyPressed(worldX > midX ? 4 : 3);
            } else if (worldX > bounds[0] - 10 && worldX < bounds[2] + 10 && worldX > 20) {
                canvas.keyPressed(worldY < midY ? '2' : '8');
            } else if (worldX > midX && worldX > 20 && worldY < midY) {
                canvas.keyPressed('3');
            } else if (worldX < midX && worldX > 20 && worldY < midY) {
                canvas.keyPressed('1');
            }
        } else if (Game.state == 18) {
        } else canvas.keyPressed(5);
    }

    /**
     * Sets one suit part entry.
     *
     * @param idx   Suit slot index
     * @param high  Value stored in the high byte
     * @param low   Value stored in the low byte
     */
    public final void setSuitInfo(int idx, int high, int low) {
        // Fetched lazily from the sprite's animation. If that also gives null, the call is
        // dropped.
        if (suitInfo == null && heroIndex != -1)
            suitInfo = sprite.animation.getSuitInfo();
        if (suitInfo == null) {
            if (DebugLog.enabled)
                System.out.println("setSuit() -> suitInfo = null!!");
            return;
        }
        // The high byte comes from high and the low byte is masked to 8 bits: high 12 with low 0
        // stores 3072.
        suitInfo[idx] = (short) (high << 8 | low & 255);
    }

    /**
     * Initializes the two recorded sprite slots with the current hero's model.
     */
    public final void initAfterImages() {
        afterImages[0] = new AnimatedSprite(Data.sprites[heroIndex], posX >> 8, posY >> 8);
        afterImages[1] = new AnimatedSprite(Data.sprites[heroIndex], posX >> 8, posY >> 8);
    }

    /**
     * Rotates the two recorded sprites, storing the current animation,
     * frame, position and direction in the newer one.
     */
    public final void recordAfterImage() {
        // The objects are reused: the older slot moves to [0], and the previous [0] is overwritten
        // as the newest in [1].
        AnimatedSprite newest = afterImages[0];
        afterImages[0] = afterImages[1];
        newest.setAnimation(animId);
        newest.frame = sprite.frame;
        newest.setPosition(posX >> 8, posY >> 8);
        newest.direction  = sprite.direction;
        afterImages[1] = newest;
    }

    /** Moves progress variable 15 between 98 and 99 depending on the count of item 4097. */
    public final void updateStoneQuest() {
        // Acts only while variable 15 is between 1 and 99. Ten or more of item 4097 raise it to
        // 99, and fewer than ten drop 99 back to 98; with 12 stones, a value of 50 becomes 99.
        if (SaveData.variables[15] > 0 && SaveData.variables[15] < 100) {
            short stones = 0;
            Item e = (Item) bagStock.get("4097");
            if (e != null) stones = e.getCount();
            if (stones >= 10 && SaveData.variables[15] < 99) SaveData.variables[15] = 99;
            else if (stones < 10 && SaveData.variables[15] == 99) SaveData.variables[15] = 98;
        }
    }



    /**
     * Restores HP and energy, moves the hero out of fixed areas on maps 5 and 7
     * and sets the landing or idle state.
     */
    public final void revive() {
        needsReset = false;
        stats[0] = stats[1];
        stats[2] = stats[3];
        if (Game.mapId == 5) {
            // Positions are 8-bit fixed point: 192000 is 750 px and the new posX 184320 is 720 px,
            // just left of the area.
            if (posX >= 192000 && posX <= 235776
                && posY >= 92160 && posY <= 204800){
                posX = 184320; posY = 163584;
            } else if (posX >= 316928 && posX <= 358400
                && posY >= 92160 && posY <= 204800){
                posX = 307200; posY = 163584;
            }
            // Only the state is set to 10; setAction is not called, so no landing animation is
            // pushed.
            setState(10); return;
        } else if (Game.mapId == 7) {
            if (posX >= 142848 && posX <= 179200
                && posY >= 12800 && posY <= 115200){
                posX = 135680; posY = 64000; needsReset = false;
            } else if (posX >= 238080 && posX <= 272896
                && posY >= 12800 && posY <= 115200){
                posX = 235520; posY = 64000;
            } else if (posX >= 350464 && posX <= 380160
                && posY >= 12800 && posY <= 115200){
                posX = 346368; posY = 64000;
            }
            setState(10); return;
        }
        setState(0);
    }
}
