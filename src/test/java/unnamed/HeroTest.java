/*
 * Checks the hero in play: blade and gun attacks, combo chains, damage, skills and their energy
 * cost, swapping to the reserve hero, getting hit, dying and reviving, touch controls and timed
 * messages. The tests treat the actor in slot 8 as the enemy and drive the hero with key codes, -5
 * being fire, over counted frames.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class HeroTest extends GameTest {

    private Actor enemy() {
        return Game.actors[8];
    }

    /**
     * Walks the active list from Game.firstActive through nextActive until -1. A negative objectId
     * marks a spawned actor, and the first match in list order is returned, or null if there is
     * none.
     */
    private Actor spawnedOfType(final int type) {
        for (int i = Game.firstActive; i != -1; i = Game.nextActive[i]) {
            if (Game.actors[i].objectId < 0 && Game.actors[i].typeId == type) {
                return Game.actors[i];
            }
        }
        return null;
    }

    private Item equip(final int index) {
        final Item item = Item.create((short) 0, (short) index);
        hero.addItem(item);
        hero.equipItem(item.getId());
        return item;
    }

    // fire pressed every few frames keeps the combo going; the attack actions seen in order
    private String combo() {
        // Fire goes down on frames 0, 4, 8 and so on, and is released after every frame. An id is
        // added only in state 3 and only when it differs from the last one seen, so "18 19 20"
        // means three distinct steps of the chain.
        final StringBuffer seen = new StringBuffer();
        int last = -1;
        for (int i = 0; i < 24; ++i) {
            if (i % 4 == 0) {
                game.keyPressed(-5);
            }
            step(1);
            game.keyReleased(-5);
            if (hero.state == 3 && hero.animId != last) {
                seen.append(last = hero.animId).append(' ');
            }
        }
        return seen.toString().trim();
    }

    @Test
    public void bladeComboHitsAndKillGivesExperienceAndLevel() {
        placeHero(200, 336);
        assertEquals("18 19 20", combo());
        step(30);
        assertEquals(0, hero.state);
        placeHero(423, 336);
        enemy().stats[0] = 1;
        hero.stats[35] = 45;
        press(-5);
        step(3);
        assertTrue(enemy().hasFlag(0x40200000));
        assertEquals(0, enemy().stats[0]);
        step(14);
        assertFalse(enemy().active);
        step(1);
        assertEquals(2, hero.stats[19]);
        assertEquals(25, hero.stats[35]);
        assertEquals(100, hero.stats[11]);
        assertEquals(80, hero.stats[1]);
    }

    /**
     * The expected values spell out the rule. With stats[6] at 100 the first hit takes 30 − 2 × (5
     * − 1) = 22. With the hero's stats[4] zeroed, the second hit still takes at least 1, so the
     * result is 30 − 8 − 1 = 21.
     */
    @Test
    public void damageIsAttackLessDefenceAtLeastOneDoubledByCrit() {
        placeHero(423, 336);
        hero.stats[6] = 100;
        enemy().sprite.setFrame(0);
        press(-5);
        step(3);
        assertEquals(30 - 2 * (5 - 1), enemy().stats[0]);
        step(12);
        hero.stats[6] = 0;
        hero.stats[4] = 0;
        enemy().sprite.setFrame(0);
        press(-5);
        step(3);
        assertEquals(30 - 8 - 1, enemy().stats[0]);
    }

    /**
     * After 30 idle frames the chain starts again at 18. Equipping item 4 gives the chain 21 22
     * 23, and item 1 makes fire play actionIds[3][4].
     */
    @Test
    public void comboWindowAndBranches() {
        placeHero(200, 336);
        press(-5);
        step(30);
        assertEquals(0, hero.state);
        press(-5);
        assertEquals(18, hero.animId);
        step(30);
        equip(4);
        assertEquals("21 22 23", combo());
        step(30);
        equip(1);
        press(-5);
        assertEquals(ActionTable.actionIds[3][4], hero.animId);
    }

    @Test
    public void heldFireKeyLetsGoOfTheHero() {
        placeHero(200, 336);
        hold(-5, 15);
        step(16);
        hold(-4, 10);
        assertEquals(2, hero.state);
        assertTrue(hero.posX >> 8 > 210);
    }

    /**
     * The enemy is moved to x 400 so the bullet has to travel. Twenty frames later the bullet is
     * gone and the enemy's first stat is below 30. Equipping item 3 before the next bullet spawns
     * makes it use animation 10.
     */
    @Test
    public void gunsShootBulletsThatHitAndVanish() {
        equip(1);
        placeHero(300, 336);
        enemy().posX = 400 << 8;
        press(-5);
        step(4);
        final Actor bullet = spawnedOfType(1);
        assertEquals(9, bullet.animId);
        assertTrue(bullet.velX > 0);
        step(20);
        assertFalse(bullet.active);
        assertTrue(enemy().stats[0] < 30);
        press(-5);
        equip(3);
        step(4);
        assertEquals(10, spawnedOfType(1).animId);
    }

    /**
     * Key '7' costs twice the skill's highest level: entries[0][6] is 3, so energy goes from 20 to
     * 14. The blade carries entries[0][3] = 12. With energy at 1 the hero stays in state 0 and the
     * shortage message is queued.
     */
    @Test
    public void skillsCostEnergyOrSayItIsShort() {
        placeHero(200, 336);
        press('7');
        assertEquals(20 - SkillTable.entries[0][6] * 2, hero.stats[2]);
        step(6);
        final Actor blade = spawnedOfType(1);
        assertEquals(SkillTable.entries[0][3], blade.stats[4]);
        assertEquals(1, blade.markers[Flags.playerSlot]);
        step(30);
        press('9');
        step(6);
        assertEquals(5, spawnedOfType(1).animId);
        step(30);
        hero.stats[2] = 1;
        press('7');
        assertEquals(0, hero.state);
        assertEquals("精力不足", hero.eventQueue.elementAt(0));
    }

    /**
     * Key '0' swaps to the reserve hero, whose first item is named after SkillTable entry 5.
     * Swapping back restores the sword id in stats[20]. While Camera.locked is set, the swap is
     * refused with a message.
     */
    @Test
    public void zeroSwitchesToReserveHeroAndBack() {
        final Item sword = equip(0);
        final int reserve = ReserveHero.weaponId;
        placeHero(200, 336);
        press('0');
        step(20);
        assertEquals(1, hero.stats[37]);
        assertEquals(reserve, hero.stats[20]);
        assertEquals("旋风", hero.equippedItems[0].getName());
        assertEquals(0, hero.state);
        press(-5);
        assertEquals(21, hero.animId);
        step(20);
        press('0');
        step(20);
        assertEquals(0, hero.stats[37]);
        assertEquals(sword.getId(), hero.stats[20]);
        Camera.locked = true;
        press('0');
        assertEquals("不能在此切换主角", hero.eventQueue.lastElement());
    }

    /**
     * Each wait loop runs for at most 40 frames. The first hit costs 8 − 2 = 6 out of 40. At
     * (1320, 300) the hero reaches state 4 without being hit and is put back at startX.
     */
    @Test
    public void enemyHitsHurtAndDeathRevives() {
        placeHero(425, 336);
        for (int i = 0; i < 40 && hero.state != 5; ++i) {
            step(1);
        }
        assertEquals(ActionTable.actionIds[5][0], hero.animId);
        assertEquals(40 - (8 - 2), hero.stats[0]);
        step(40);
        placeHero(425, 336);
        press(-2);
        for (int i = 0; i < 40 && hero.animId != ActionTable.actionIds[9][4]; ++i) {
            step(1);
        }
        assertEquals(ActionTable.actionIds[9][4], hero.animId);
        hero.stats[0] = 1;
        for (int i = 0; i < 40 && hero.state != 4; ++i) {
            step(1);
        }
        assertEquals(40, hero.animId);
        step(20);
        assertEquals(0, hero.state);
        assertEquals(hero.stats[1], hero.stats[0]);
        placeHero(1320, 300);
        step(8);
        assertEquals(4, hero.state);
        step(20);
        assertEquals(MapData.instance.startX, hero.posX >> 8);
    }

    /**
     * A tap 20 px above the hero gives state 3. Holding 40 px to the right gives state 2, and a
     * tap 80 px above gives state 6. Tapping (100, 10) gives state 13, and (5, 310) opens
     * Game.state 5.
     */
    @Test
    public void touchAttacksWalksJumpsAndPressesHud() {
        placeHero(200, 336);
        final int x = (hero.posX >> 8) - Camera.x;
        final int y = (hero.posY >> 8) - Camera.y;
        tap(x, y - 20);
        assertEquals(3, hero.state);
        step(30);
        game.pointerPressed(x + 40, y - 20);
        step(4);
        assertEquals(2, hero.state);
        game.pointerReleased(x + 40, y - 20);
        step(20);
        tap((hero.posX >> 8) - Camera.x, y - 80);
        assertEquals(6, hero.state);
        step(30);
        tap(100, 10);
        assertEquals(13, hero.state);
        step(30);
        tap(5, 310);
        assertEquals(5, Game.state);
    }

    @Test
    public void messagesShowForAWhileAndGo() {
        hero.showMessage(0, "你好", (byte) 0);
        step(10);
        paint();
        assertEquals("你好", hero.eventQueue.elementAt(0));
        step(25);
        assertTrue(hero.eventQueue.isEmpty());
    }
}
