/*
 * Tests drive the game through fixture helpers and check its static state: MIDlet startup and
 * loop, walking, turning, jumping, landing, and dropping through a one-way platform. Positions
 * carry eight fractional bits, hence the shifts by 8.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game.CMIDlet;

public class StartTest extends GameTest {

    @Test
    public void midletStartCreatesCanvasAndLoopMovesHeroOnMap() throws Exception {
        // Clearing the static canvas first makes the later read prove that startApp created a new
        // one.
        CMIDlet.canvas = null;
        MIDletBridge.getMIDletAccess(midlet).startApp();
        CMIDlet.canvas.stop();
        Thread.sleep(300);
        game = CMIDlet.canvas;
        assertEquals(4, Game.state);
        assertEquals(MapData.instance.startX, Game.player.posX >> 8);
        assertTrue(Game.firstActive >= 0);
        hold(-4, 60);
        assertTrue(Game.player.posX >> 8 > MapData.instance.startX + 100);
        // The camera trails the hero by 120, e.g. a hero at 500 puts Camera.x at 380.
        assertEquals((Game.player.posX >> 8) - 120, Camera.x);
        paint();
    }

    @Test
    public void walkTurnJumpAndLand() {
        step(12);
        hold(-4, 10);
        assertEquals(2, hero.state);
        final int walked = hero.posX;
        assertTrue(walked > MapData.instance.startX << 8);
        step(12);
        assertEquals(0, hero.state);
        press(-3);
        assertEquals(-1, hero.getFacing());
        press(-1);
        assertEquals(6, hero.state);
        step(8);
        final int apex = hero.posY;
        assertTrue(apex < 336 << 8);
        press(-1);
        assertEquals(ActionTable.actionIds[6][6], hero.animId);
        boolean landed = false;
        // Capped at 60 steps so a hero stuck outside state 0 fails rather than hangs; state 10
        // must be seen on the way.
        for (int i = 0; i < 60 && hero.state != 0; ++i) {
            step(1);
            landed |= hero.state == 10;
        }
        assertTrue(landed);
        assertEquals(336, hero.posY >> 8);
        press('3');
        step(40);
        assertTrue(hero.posX > walked);
    }

    @Test
    public void crouchOnOneWayPlatformDropsThrough() {
        placeHero(660, 336);
        press(-1);
        step(30);
        assertTrue(hero.onGround);
        // Resting at 320 rather than the floor at 336 shows the platform held the hero.
        assertEquals(320, hero.posY >> 8);
        press(-2);
        step(3);
        assertEquals(9, hero.state);
        assertEquals(320, hero.posY >> 8);
        press(-2);
        step(20);
        assertEquals(336, hero.posY >> 8);
    }
}
