/*
 * Exercises the map objects held in Game.actors by slot id: pickups, a pot, a stomp, a block, a
 * rush, a burst, orbs, a lift, a platform, a one-shot and an arena that locks the camera. Most
 * tests place the hero at an object so it reacts, then step frames and check activity, animation,
 * spawned actors or the hero's stats.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MapObjectsTest extends GameTest {

    private Actor object(final int id) {
        return Game.actors[id];
    }

    private int countSpawned(final int type) {
        int count = 0;
        for (int i = Game.firstActive; i != -1; i = Game.nextActive[i]) {
            if (Game.actors[i].objectId < 0 && Game.actors[i].typeId == type) {
                ++count;
            }
        }
        return count;
    }

    /**
     * The lock's left edge at 1378 stops 90 frames of -3. After enemies 16 and 17 take a fatal
     * hit, the lock still holds 2 frames later and is gone by 16, together with object 18.
     */
    @Test
    public void arenaLocksTheCameraUntilItsEnemiesDie() {
        placeHero(1560, 336);
        assertTrue(Camera.locked);
        assertEquals(1378, Camera.lockBox[0]);
        hold(-3, 90);
        assertEquals(1378, hero.posX >> 8);
        for (int id = 16; id <= 17; ++id) {
            object(id).stats[0] = 1;
            object(id).receiveHit(hero);
        }
        step(2);
        assertTrue(Camera.locked);
        step(14);
        assertFalse(Camera.locked);
        assertFalse(object(18).active);
    }

    /**
     * A free camera sits 120 px left of the hero, so x 900 gives 780. At 700 and 800 the arena box
     * holds it at 600.
     */
    @Test
    public void arenaBoxHoldsTheCameraWhileTheHeroStandsInIt() {
        placeHero(700, 336);
        assertEquals(720 - 120, Camera.x);
        placeHero(800, 336);
        assertEquals(720 - 120, Camera.x);
        placeHero(900, 336);
        assertEquals(900 - 120, Camera.x);
    }

    /**
     * "4096" is goods index 0 keyed as 0x1000 | 0, the scheme MenuTest's stock uses. Each pickup
     * appends its name to eventQueue.
     */
    @Test
    public void itemDropAddsEquipmentOrGoodsWithItsName() {
        placeHero(100, 336);
        assertFalse(object(0).active);
        assertEquals("双管枪", hero.eventQueue.elementAt(0));
        placeHero(130, 336);
        assertEquals(1, ((Item) hero.bagStock.get("4096")).getCount());
        assertEquals("红药水", hero.eventQueue.elementAt(1));
    }

    @Test
    public void moneyAddsItsAmount() {
        placeHero(160, 336);
        assertEquals(50, hero.stats[14]);
        assertEquals("金钱+50", hero.eventQueue.elementAt(0));
    }

    /**
     * After the pot goes, three type-5 drops exist, and 30 frames later every spawned actor is on
     * the ground.
     */
    @Test
    public void potBreaksIntoDropsThatFlyOutAndFall() {
        placeHero(190, 336);
        press(-5);
        step(4);
        assertEquals(1, object(3).animId);
        step(10);
        assertFalse(object(3).active);
        assertEquals(3, countSpawned(5));
        step(30);
        for (int i = Game.firstActive; i != -1; i = Game.nextActive[i]) {
            assertTrue(Game.actors[i].objectId >= 0 || Game.actors[i].onGround);
        }
    }

    @Test
    public void stompFallsWhenTouchedAndGoes() {
        placeHero(520, 336);
        assertTrue(object(9).animId >= 1);
        step(20);
        assertTrue(hero.stats[0] < hero.stats[1]);
        assertFalse(object(9).active);
    }

    /**
     * A velY of −2048 is −8 px in fixed point, so the hero is rising in state 6 when the attack
     * lands.
     */
    @Test
    public void stompHitByAttackBouncesTheHero() {
        placeHero(492, 336);
        hero.velY = -2048;
        hero.setState(6);
        hero.pushState(ActionTable.actionIds[6][1]);
        step(2);
        press(-5);
        step(4);
        assertEquals(4, object(9).animId);
        assertEquals(6, hero.state);
    }

    /**
     * The hero stops 8 px short of x 880 while tile (55, 19) holds 10, and walks past once the
     * tile is cleared to 0.
     */
    @Test
    public void blockIsSolidUntilTheHeroLeansOnIt() {
        placeHero(840, 336);
        assertEquals(10, MapData.instance.tileAt(55, 19));
        game.keyPressed(-4);
        step(14);
        assertEquals(880 - 8, hero.posX >> 8);
        step(20);
        assertEquals(0, MapData.instance.tileAt(55, 19));
        assertTrue(hero.posX >> 8 > 880);
        step(20);
        assertFalse(object(12).active);
    }

    @Test
    public void rushMovesWhenTheHeroEntersItsBoxAndGoes() {
        placeHero(980, 336);
        assertEquals(1, object(13).animId);
        assertTrue(object(13).posX > 930 << 8);
        step(40);
        assertFalse(object(13).active);
    }

    @Test
    public void burstBreaksIntoARingOfBothBulletTypes() {
        placeHero(550, 336);
        press(-5);
        step(20);
        assertFalse(object(10).active);
        assertEquals(4, countSpawned(11));
        assertEquals(4, countSpawned(12));
    }

    /**
     * Spawning once per actor slot fills the pool, so the burst breaks but has no room left for
     * its bullets.
     */
    @Test
    public void burstWithAFullActorPoolBreaksWithoutBullets() {
        placeHero(550, 336);
        for (int i = 0; i < Game.actors.length; ++i) {
            Actor.spawn(16, hero.posX, hero.posY, false);
        }
        press(-5);
        step(20);
        assertFalse(object(10).active);
        assertEquals(0, countSpawned(11));
    }

    @Test
    public void orbsFlyToTheHeroAndGiveSkillPoints() {
        placeHero(260, 336);
        step(20);
        assertEquals(1, hero.stats[38]);
        assertEquals(1, hero.stats[39]);
        assertFalse(object(5).active);
    }

    /**
     * The rider sits exactly 8 px above the lift in fixed point. Walking off with -4 clears
     * linkedActor.
     */
    @Test
    public void liftCarriesTheHeroUpAndGoesBack() {
        placeHero(1100, 300);
        assertSame(object(14), hero.linkedActor);
        step(60);
        assertTrue(object(14).posY >> 8 <= 240);
        assertEquals(object(14).posY - (8 << 8), hero.posY);
        hold(-4, 20);
        assertNull(hero.linkedActor);
        step(60);
        assertEquals(336, object(14).posY >> 8, 2);
    }

    @Test
    public void liftInModeOneRestsAtTheFarEndOfItsRange() {
        final Actor lift = object(14);
        lift.props[2] = 1;
        lift.setFlag(1074266112);
        step(60);
        assertEquals(336 + lift.props[1], lift.posY >> 8, 2);
    }

    /**
     * The tolerance of 512 is 2 px. near is only tracked after frame 100, so the starting position
     * cannot satisfy it and the platform has to come back.
     */
    @Test
    public void platformMovesBetweenItsEndsWithAPauseCarryingTheHero() {
        final Actor platform = object(15);
        placeHero(1288, 220);
        assertSame(platform, hero.linkedActor);
        final int heroStart = hero.posX;
        step(30);
        assertTrue(platform.posX > 1288 << 8);
        assertEquals(platform.posX - (1288 << 8), hero.posX - heroStart, 512);
        int far = 0;
        int near = 9999;
        int pausedAtFar = 0;
        for (int i = 0; i < 230; ++i) {
            step(1);
            far = Math.max(far, platform.posX >> 8);
            near = i > 100 ? Math.min(near, platform.posX >> 8) : near;
            pausedAtFar += platform.posX >> 8 == 1288 + 96 ? 1 : 0;
        }
        assertEquals(1288 + 96, far);
        assertTrue(pausedAtFar > 15);
        assertEquals(1288, near);
    }

    @Test
    public void oneShotPlaysAndGoes() {
        assertTrue(object(7).active);
        step(31);
        assertFalse(object(7).active);
    }
}
