/*
 * Tests the shop at screen 11, reached with '0' from the menu after money is set to 1000. It
 * covers equipment and goods tabs with prices, buying quantities, the recharge offer when money
 * runs short, and touch input.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ShopTest extends GameTest {

    @Before
    public void openShop() {
        step(12);
        hero.stats[14] = 1000;
        press(-6);
        press('0');
        assertEquals(11, Blacksmith.currentScreen);
    }

    @Test
    public void tabsListEquipmentAndGoodsWithPrices() {
        assertEquals(8, Blacksmith.menu.getCount());
        press(-2);
        String text = drawnText();
        assertTrue(text, text.contains("1000|") && text.contains("双管枪|300|") && text.contains("一次射出子弹的短枪。"));
        press(-4);
        assertEquals(5, Blacksmith.menu.getCount());
        text = drawnText();
        assertTrue(text, text.contains("红药水|20|") && text.contains("恢复50点生命。"));
    }

    /**
     * Two guns at 300 cost 600 and add two separate bag items. Three goods at 20 then take money
     * from 400 to 340 and stack under "4096".
     */
    @Test
    public void buyingTakesMoneyAndFillsTheBag() {
        final int before = hero.bagItems.size();
        press(-2);
        press(-5);
        press(-4);
        assertTrue(drawnText().contains("购买|双管枪|2|600|"));
        press(-5);
        assertEquals(400, hero.stats[14]);
        assertEquals(before + 2, hero.bagItems.size());
        assertTrue(drawnText().contains("购买成功|"));
        press(-5);
        press(-4);
        press(-5);
        press(-4);
        press(-4);
        press(-5);
        assertEquals(340, hero.stats[14]);
        assertEquals(3, ((Item) hero.bagStock.get("4096")).getCount());
    }

    /**
     * -7 closes the offer. Confirming recharge returns to play with money still at 10 and perks[5]
     * still unset.
     */
    @Test
    public void tooLittleMoneyOffersRechargeThatChargesNothing() {
        hero.stats[14] = 10;
        press(-5);
        press(-5);
        assertTrue(drawnText().contains("金钱不足，是否充值？|充值|返回|"));
        press(-7);
        assertFalse(Blacksmith.needRecharge);
        assertEquals(12, Blacksmith.currentScreen);
        press(-5);
        press(-5);
        assertEquals(4, Game.state);
        assertEquals(10, hero.stats[14]);
        assertFalse(PlayerFlags.perks[5]);
    }

    @Test
    public void backLeavesToTheCategoriesAndTapsWork() {
        tap(100, 80);
        assertEquals(5, Blacksmith.menu.getCount());
        tap(100, 126);
        assertEquals(1, Blacksmith.menu.getSelectedIndex());
        tap(100, 126);
        assertEquals(12, Blacksmith.currentScreen);
        // The goods item bought by tapping costs 30, leaving 970.
        tap(80, 197);
        assertEquals(970, hero.stats[14]);
        tap(5, 5);
        press(-7);
        assertEquals(0, Blacksmith.currentScreen);
        assertEquals(5, Game.state);
    }
}
