/*
 * Tests the menu opened with -6 into Game.state 5: categories are picked with -3 and -4, entered
 * with -5 and left with -7. Before each test the bag gets a gun, a heavy armour and goods of
 * indexes 0, 3 and 1. MathUtil.rand is renewed because some tests swap in fixed rolls. Screens are
 * numbered one above the category index.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends GameTest {
    protected Item gun;
    protected Item heavyArmour;

    // rolls that always give the lowest or the highest value
    protected static Random rolls(final boolean low) {
        // Only nextInt(int) is overridden, which makes forge outcomes predictable in
        // forgeSucceedsFailsAndNeedsStones.
        return new Random() {
            public int nextInt(final int bound) {
                return low ? 0 : bound - 1;
            }
        };
    }

    @Before
    public void stockTheBag() {
        gun = Item.create((short) 0, (short) 1);
        hero.addItem(gun);
        heavyArmour = Item.create((short) 0, (short) 6);
        hero.addItem(heavyArmour);
        for (int i = 0; i < 3; ++i) {
            hero.addToBag(Item.create((short) 1, (short) 0));
        }
        for (int i = 0; i < 4; ++i) {
            hero.addToBag(Item.create((short) 1, (short) 3));
        }
        hero.addToBag(Item.create((short) 1, (short) 1));
        Blacksmith.selectedIndex = 0;
        PlayerFlags.hints[6] = true;
        // MathUtil.rand is static, so a fresh Random undoes fixed rolls left by an earlier test.
        MathUtil.rand = new Random();
        step(12);
        press(-6);
    }

    /**
     * Moves right with -4 until the index equals screen − 1, so open(4) stops at index 3.
     */
    protected void open(final int screen) {
        while (Blacksmith.selectedIndex != screen - 1) {
            press(-4);
        }
        press(-5);
        assertEquals(screen, Blacksmith.currentScreen);
    }

    private Item stock(final int index) {
        // Goods are keyed by the string of 0x1000 | index, so index 3 is "4099".
        return (Item) hero.bagStock.get((0x1000 | index) + "");
    }

    /**
     * From index 0, -3 wraps to 5. Two presses of -4 go 5 → 0 → 1, and fire opens screen 2. The
     * first -7 returns to the categories, and the second leaves for Game.state 4.
     */
    @Test
    public void categoriesMoveOpenAndReturnToPlay() {
        assertEquals(5, Game.state);
        press(-3);
        assertEquals(5, Blacksmith.selectedIndex);
        press(-4);
        press(-4);
        press(-5);
        assertEquals(2, Blacksmith.currentScreen);
        press(-7);
        assertEquals(0, Blacksmith.currentScreen);
        press(-7);
        assertEquals(4, Game.state);
    }

    @Test
    public void statsShowTheCurrentHero() {
        hero.stats[14] = 321;
        open(1);
        final String text = drawnText();
        assertTrue(text, text.contains("321|") && text.contains("40/40|") && text.contains("0/50|") && text.contains("0%|"));
    }

    /**
     * The list starts with a null entry. Choosing the gun shows +6 in statDeltas[2] and raises
     * stats[4] from 5 to 11. The heavy armour is refused for level, so stats[21] stays -1.
     */
    @Test
    public void equipmentListsFittingItemsShowsChangesAndEquips() {
        open(2);
        assertTrue(drawnText().contains("未装备|"));
        press(-5);
        assertNull(Blacksmith.menu.getItem(0));
        assertEquals(3, Blacksmith.menu.getCount());
        press(-2);
        press(-2);
        assertEquals(6, Blacksmith.statDeltas[2]);
        assertTrue(drawnText().contains("升|"));
        press(-5);
        assertEquals(gun.getId(), hero.stats[20]);
        assertEquals(5 + 6, hero.stats[4]);
        press(-1);
        press(-5);
        press(-2);
        press(-5);
        assertTrue(drawnText().contains("等级不够，无法装备|"));
        assertEquals(-1, hero.stats[21]);
    }

    /**
     * Using goods index 0 heals from 10 to the 40 maximum and leaves 2. Selling both yields 20, or
     * 10 each. A stone then adds 100 / 10 / 2 = 5, leaving 3 stones.
     */
    @Test
    public void bagUsesAndSellsGoodsAtHalfPriceStonesAtATenth() {
        hero.stats[0] = 10;
        open(3);
        press(-5);
        press(-5);
        assertEquals(40, hero.stats[0]);
        assertEquals(2, stock(0).getCount());
        press(-5);
        press(-2);
        press(-5);
        assertEquals(12, Blacksmith.currentScreen);
        press(-4);
        assertTrue(drawnText().contains("出售|红药水|2|20|"));
        press(-5);
        assertEquals(20, hero.stats[14]);
        assertNull(stock(0));
        press(-4);
        press(-4);
        press(-5);
        assertTrue(drawnText().contains("无法出售！|"));
        press(-5);
        press(-2);
        press(-5);
        press(-5);
        assertEquals(20 + 100 / 10 / 2, hero.stats[14]);
        assertEquals(3, stock(3).getCount());
    }

    /**
     * Six stones are on hand. The lowest roll succeeds: it gives data[4] = 1 and attack 5 + 5 + 3
     * = 13, and uses 2 stones. The highest roll fails and uses the remaining 4. With hints[6] set
     * again and stones restocked, the next failure removes and unequips the sword.
     */
    @Test
    public void forgeSucceedsFailsAndNeedsStones() {
        final Item sword = Item.create((short) 0, (short) 0);
        hero.addItem(sword);
        hero.equipItem(sword.getId());
        hero.addToBag(Item.create((short) 1, (short) 3));
        hero.addToBag(Item.create((short) 1, (short) 3));
        open(4);
        assertTrue(drawnText().contains("有炉岩碳6个"));
        MathUtil.rand = rolls(true);
        press(-5);
        assertEquals(1, sword.data[4]);
        assertEquals(5 + 5 + 3, hero.stats[4]);
        assertEquals(4, stock(3).getCount());
        assertTrue(drawnText().contains("恭喜，镶嵌成功！|"));
        press(-5);
        MathUtil.rand = rolls(false);
        press(-5);
        assertTrue(drawnText().contains("很遗憾，打造失败|"));
        assertNull(stock(3));
        press(-5);
        assertFalse(PlayerFlags.hints[6]);
        assertSame(sword, hero.bagItems.get(sword.getId() + ""));
        press(-5);
        press(-5);
        assertTrue(drawnText().contains("宝石不够|"));
        press(-5);
        for (int i = 0; i < 4; ++i) {
            hero.addToBag(Item.create((short) 1, (short) 3));
        }
        PlayerFlags.hints[6] = true;
        press(-7);
        open(4);
        press(-5);
        press(-7);
        assertNull(hero.bagItems.get(sword.getId() + ""));
        assertEquals(5, hero.stats[4]);
        assertEquals(-1, hero.stats[20]);
        assertEquals(0, Blacksmith.currentScreen);
        hero.equipItem(gun.getId());
        gun.data[4] = gun.data[5];
        open(4);
        press(-5);
        assertTrue(drawnText().contains("装备插槽已满|"));
    }

    /**
     * Entry 0's highest level is 3, so three points turn it into its next form, entry 1. Entry 4
     * lists -1 as its next form, so its raise is refused and stats[39] keeps its point.
     */
    @Test
    public void skillPointsRaiseLevelsUpToTheNextForm() {
        open(5);
        press(-5);
        assertTrue(drawnText().contains("没有技能点了|"));
        press(-5);
        hero.stats[38] = 3;
        for (int i = 0; i < 3; ++i) {
            press(-5);
        }
        assertEquals(0, hero.stats[38]);
        assertEquals("飞刀二式", hero.equippedItems[0].getName());
        assertTrue(drawnText().contains("恭喜，技能已升级！|"));
        hero.equippedItems[1] = Item.create((short) 2, (short) 4);
        hero.stats[39] = 1;
        press(-5);
        press(-2);
        press(-5);
        assertTrue(drawnText().contains("技能已达最高等级|"));
        assertEquals(1, hero.stats[39]);
    }

    /**
     * Setting variable 15 to 99, the top of getQuestIds' started range, gives five entries. Four
     * downs leave row 3 with the list scrolled by 1.
     */
    @Test
    public void questsListTheStartedOnesAndScroll() {
        SaveData.variables[15] = 99;
        open(6);
        assertEquals(5, Blacksmith.entries.length);
        final String text = drawnText();
        assertTrue(text, text.contains("收集灵石(未提交)") && text.contains("清理怪物(未完成)") && text.contains("收集10个灵石交给铁匠。"));
        for (int i = 0; i < 4; ++i) {
            press(-2);
        }
        assertEquals(3, Blacksmith.cursorRow);
        assertEquals(1, Blacksmith.scrollOffset);
    }

    /**
     * The same point tapped twice first selects and then confirms. A tap at (5, 5) closes the open
     * message.
     */
    @Test
    public void tapsSelectConfirmAndDismiss() {
        tap(103, 226);
        assertEquals(2, Blacksmith.selectedIndex);
        tap(103, 226);
        assertEquals(3, Blacksmith.currentScreen);
        tap(110, 85);
        assertEquals(3, Blacksmith.menu.getCount());
        tap(100, 144);
        assertEquals(1, Blacksmith.menu.getSelectedIndex());
        tap(100, 144);
        assertEquals(12, Blacksmith.currentScreen);
        tap(160, 197);
        assertEquals(3, Blacksmith.currentScreen);
        tap(190, 253);
        assertEquals(0, Blacksmith.currentScreen);
        tap(73, 226);
        tap(73, 226);
        tap(100, 170);
        tap(100, 170);
        tap(100, 170);
        tap(100, 170);
        assertTrue(Blacksmith.showMessage);
        tap(5, 5);
        assertFalse(Blacksmith.showMessage);
    }
}
