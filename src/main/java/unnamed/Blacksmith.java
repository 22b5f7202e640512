/*
 * Runs a stack of modal menu screens over the game scene: a category picker (screen 0), a
 * read-only stats view (1), equipment swapping (2), a bag with use and sell (3), random-chance
 * item upgrading (4), skill levelling (5), a list of records (6) and a shop (11). pushState puts a
 * screen on a small stack and runs its entry routine. refresh sends input to the current screen's
 * update routine, and drawScreen paints the scene and then the screen on top of the stack. Several
 * screens share one PanelManager list and one reusable icon sprite, and message flags block normal
 * input until a key clears them. handlePointer turns taps into key presses, using per-screen
 * rectangles chosen by currentScreen.
 */
package unnamed;

import game.CMIDlet;

import javax.microedition.lcdui.Graphics;

public final class Blacksmith {
    /**
     * Shared list controller taken from PanelManager.instance in the static initializer.
     * loadList(n, ...) switches the list it shows, so each screen's entry routine reloads it
     * before use.
     */
    public static PanelManager menu;
    /**
     * Screen whose update routine refresh runs. pushState keeps it equal to stateStack[stackTop].
     */
    private static int state;
    /**
     * Screens in visit order without repeats. Pushing a screen that is already present cuts the
     * stack back to it, so returning to screen 0 drops everything above it.
     */
    private static int[] stateStack;
    /**
     * Index of the current screen, -1 until the first push. drawScreen reads stateStack[stackTop],
     * so pushState must run before the first draw.
     */
    private static int stackTop;
    /**
     * Set from Game.player only when screen 0 is entered. Equip, bag and shop code read this
     * field, while upgrade, stats and skill code read Game.player directly.
     */
    public static PlayerController player;
    /**
     * One sprite for every icon on screen. placeIcon moves it and changes its animation, and each
     * caller draws it straight away before placing the next icon.
     */
    public static AnimatedSprite iconSprite;
    public static Game canvas;
    /**
     * Cursor on the category screen, wrapping over 0..5. Confirming opens screen selectedIndex +
     * 1, so it reaches screens 1 to 6.
     */
    public static int selectedIndex;
    /**
     * One row per record, {title with status suffix, description}, rebuilt by loadEntries each
     * time screen 6 is entered.
     */
    public static String[][] entries;
    /**
     * First record shown in the four-row window; the absolute record under the cursor is
     * scrollOffset + cursorRow.
     */
    public static int scrollOffset;
    /**
     * Cursor row inside the visible window, from 0 to at most 3.
     */
    public static int cursorRow;
    /**
     * Three labels shown beside the slot rows, indexed by menu row, while the equip screen lists
     * slots.
     */
    private static final String[] categoryNames;
    /**
     * Five differences between a candidate item and the item equipped in the same slot, taken from
     * bonus indices 1, 3, 4, 5 and 6. drawEquip adds them to player stats of the same indices.
     */
    public static short[] statDeltas;
    /**
     * False while the equip screen lists slots (list 0) and true while it lists items for the
     * chosen slot (lists 1 to 3).
     */
    private static boolean equipMode;
    /**
     * Id held in the chosen slot (stats[20], [21] or [24]) when the item list was opened.
     */
    private static int slotItemId;
    /**
     * Set when equipItemObj refuses an item. While set, updateEquip only waits for any key to
     * clear it.
     */
    public static boolean showMessage;
    public static String levelLowMessage;
    /**
     * Items returned by getEquipped for the upgrade screen. On failure, positions 0, 1 and 2 are
     * matched to player slots 20, 21 and 24.
     */
    public static Item[] equipList;
    /**
     * Position in equipList of the item being upgraded. Left and right inputs wrap it around the
     * list.
     */
    public static int listIndex;
    /**
     * Item name followed by its current level, built by refreshUpgradeInfo.
     */
    public static String itemTitle;
    /**
     * Material count, cost and success rate, passed to TextRenderer.drawScrolling.
     */
    public static String upgradeInfo;
    /**
     * Preview of the stat gain of the next level, or a blank when the item is already at its
     * limit.
     */
    public static String bonusText;
    /**
     * True when the item's data[4] has reached data[5]. Confirming then raises slotsFull instead
     * of rolling.
     */
    public static boolean maxLevel;
    /**
     * True when the next level costs more material than the player holds. Confirming then raises
     * notEnoughGems.
     */
    public static boolean cannotAfford;
    /**
     * Set after a successful roll. The next key press rebuilds the upgrade texts for the new level
     * and clears it.
     */
    public static boolean upgradeSucceeded;
    public static String successMessage;
    /**
     * Raised by confirming at the level limit. The upgrade screen then waits for any key to clear
     * it.
     */
    public static boolean slotsFull;
    public static String slotsFullMessage;
    /**
     * Raised by confirming without enough material. The upgrade screen then waits for any key to
     * clear it.
     */
    public static boolean notEnoughGems;
    public static String notEnoughGemsMessage;
    /**
     * Set after a failed roll. What follows depends on PlayerFlags.hints[6]; see updateUpgrade.
     */
    public static boolean craftFailed;
    public static String craftFailedMessage;
    /**
     * Id of equipList[listIndex], read again at the start of every updateUpgrade call. This lets
     * the failure branch remove the exact item that failed.
     */
    public static int currentItemId;
    /**
     * Bag tab. Keys wrap it over 0..2, and a touch on the fourth tab area can set 3. Tab n shows
     * list 4 + n.
     */
    private static int tabIndex;
    /**
     * Use-or-sell popup (touch screen 9) opened by confirming on tab 0.
     */
    private static boolean popupOpen;
    /**
     * 0 selects using the item and 1 selects selling it. Inputs 1 and 2 both toggle between the
     * two.
     */
    private static int popupIndex;
    /**
     * Quantity panel for selling (touch screen 12). Quantity wraps over 1..the item's count.
     */
    private static boolean quantityMode;
    private static int quantity;
    private static String sellLabel;
    private static boolean sellBlocked;
    private static String sellBlockedMessage;
    private static boolean skillUpgraded;
    private static String skillUpgradedMessage;
    private static boolean noSkillPoints;
    private static String noSkillPointsMessage;
    private static boolean skillMaxed;
    private static String skillMaxedMessage;
    /**
     * Only stored and returned here. updateInput sets it to 0 before opening the shop.
     */
    private static byte shopId;
    /**
     * 0 shows list 8 and buys through addItem. 1 shows list 9 and buys through addToBag.
     */
    private static int purchaseMode;
    /**
     * True while the buy quantity panel is open.
     */
    private static boolean buying;
    private static int buyQuantity;
    /**
     * Set after a completed purchase. The shop then waits for any key before taking other input.
     */
    private static boolean purchaseDone;
    /**
     * Set when the purchase total exceeds the balance in stats[14]. A dialog then offers two
     * choices.
     */
    public static boolean needRecharge;
    private static String purchaseSuccessMessage;
    private static String rechargePrompt;
    /**
     * Game.state when the shop was entered. Leaving the shop restores it.
     */
    public static int savedState;
    // Touch areas per screen: {left, top, right, bottom, value}
    private static final short[][][] hitAreas;
    /**
     * Index into hitAreas for handlePointer. pushState sets it to the pushed screen, and the bag
     * and shop switch it to 9 or 12 while a popup or quantity panel is open.
     */
    public static int currentScreen = 0;

    // Draws a scroll bar thumb inside the given layout element
    public static final void drawBar(final Graphics graphics, final int layer, final int index, final int count, final int shown, final int step, final int color) {
        if (count <= shown) {
            return;
        }
        final short[] bounds;
        // Layout bounds are stored in layout space. Subtracting UiData.offsetX and offsetY gives
        // screen coordinates.
        final int x = (bounds = UiData.getBounds(layer, index))[0] - UiData.offsetX;
        final int y = bounds[1] - UiData.offsetY;
        final short width = bounds[2];
        final short height = bounds[3];
        int barHeight;
        final int barY;
        if (count <= shown) {
            barHeight = height;
            barY = y;
        } else {
            barHeight = shown * height / count;
            barY = y + step * (height - barHeight) / (count - 1);
        }
        graphics.setClip(x, barY, width, barHeight);
        graphics.setColor(color);
        graphics.fillRect(x, barY, width, barHeight);
    }

    /**
     * A null item zeroes every delta. Otherwise the item type selects a player slot (0 to 20, 1 to
     * 21, 4 to 24). That slot's id, as a decimal string, is looked up in bagItems to find the
     * equipped item. Each delta is candidate bonus minus equipped bonus. Example: candidate
     * bonus[4] = 12 and equipped bonus[4] = 8 give statDeltas[2] = 4, which drawEquip shows in the
     * gain color. If the slot is negative or the lookup finds nothing, the full candidate bonus
     * counts as gain.
     */
    public static final void updateStatDeltas(final Item item) {
        if (item == null) {
            for (int slot = 0; slot < Blacksmith.statDeltas.length; ++slot) {
                Blacksmith.statDeltas[slot] = 0;
            }
            return;
        }
        final short[] itemBonuses = item.getBonuses();
        short[] baseBonuses = null;
        int slot = -1;
        switch (item.getType()) {
            case 0: {
                slot = 20;
                break;
            }
            case 1: {
                slot = 21;
                break;
            }
            case 4: {
                slot = 24;
                break;
            }
        }
        // A negative slot value means nothing is equipped there, so baseBonuses stays null.
        if (Blacksmith.player.stats[slot] >= 0) {
            Item baseItem;
            if ((baseItem = (Item)Blacksmith.player.bagItems.get(String.valueOf(Blacksmith.player.stats[slot]))) != null) {
                baseBonuses = baseItem.getBonuses();
            } else {
                System.out.println("------------------当前武器为空");
            }
        }
        // Outputs 0 to 4 match bonus indices 1, 3, 4, 5 and 6. drawEquip uses the same mapping to
        // choose which player stat to add them to.
        Blacksmith.statDeltas[0] = (short)(itemBonuses[1] - ((baseBonuses != null) ? baseBonuses[1] : 0));
        Blacksmith.statDeltas[1] = (short)(itemBonuses[3] - ((baseBonuses != null) ? baseBonuses[3] : 0));
        Blacksmith.statDeltas[2] = (short)(itemBonuses[4] - ((baseBonuses != null) ? baseBonuses[4] : 0));
        Blacksmith.statDeltas[3] = (short)(itemBonuses[5] - ((baseBonuses != null) ? baseBonuses[5] : 0));
        Blacksmith.statDeltas[4] = (short)(itemBonuses[6] - ((baseBonuses != null) ? baseBonuses[6] : 0));
    }

    /**
     * Centers the shared sprite on the middle of a layout element. Example: bounds {40, 60, 20,
     * 30} with zero offsets give (50, 75). An icon of -1 leaves the sprite as it was. The sprite
     * is created on first use, and the sprite sheets are bound only then.
     */
    public static final void placeIcon(final int layer, final int index, final int icon) {
        if (icon == -1) {
            return;
        }
        final short[] bounds;
        final int x = (bounds = UiData.getBounds(layer, index))[0] + bounds[2] / 2 - UiData.offsetX;
        final int y = bounds[1] + bounds[3] / 2 - UiData.offsetY;
        if (Blacksmith.iconSprite == null) {
            Blacksmith.iconSprite = new AnimatedSprite(Data.sprites[Data.iconAnimation], x, y, icon);
            Animation.bindSprites(Data.spriteSheets);
        }
        Blacksmith.iconSprite.x = x;
        Blacksmith.iconSprite.y = y;
        Blacksmith.iconSprite.setAnimation(icon);
    }

    /**
     * Passes the current screen to updateInput, which handles the shop shortcut first and then
     * that screen's input.
     */
    public static final void refresh() {
        updateInput(Blacksmith.state);
    }

    /**
     * Paints the game scene and HUD, resets the clip to the full 240 by 320 screen, dims it with a
     * translucent fill, and then draws the screen on top of the stack. The clip reset is needed
     * because earlier drawing, such as drawBar, can leave a smaller clip.
     */
    public static final void drawScreen(final Graphics graphics) {
        Game.drawScene(graphics, 0);
        Animation.bindSprites(Data.spriteSheets);
        Game.drawHud(graphics);
        graphics.setClip(0, 0, 240, 320);
        MathUtil.fillTranslucent(graphics, 0, 0, 240, 320, 1610612736);
        graphics.setFont(Fonts.defaultFont);
        drawState(graphics, Blacksmith.stateStack[Blacksmith.stackTop]);
    }

    /**
     * If the screen is already on the stack, stackTop moves back to it and the entries above are
     * dropped. Otherwise it is pushed. Either way its entry routine runs, so returning to a screen
     * resets it. Example: stack [0, 3] with pushState(11) gives [0, 3, 11], and then pushState(0)
     * leaves [0].
     */
    public static final void pushState(final int screen) {
        // Refreshed on every push because handlePointer sends its key presses through this canvas.
        Blacksmith.canvas = CMIDlet.canvas;
        // Resetting the touch screen here also closes the touch mapping of any popup or quantity
        // panel.
        Blacksmith.currentScreen = screen;
        int found = 0;
        for (int i = 0; i <= Blacksmith.stackTop; ++i) {
            if (Blacksmith.stateStack[i] == screen) {
                found = 1;
                Blacksmith.stackTop = i;
                Blacksmith.state = Blacksmith.stateStack[Blacksmith.stackTop];
                break;
            }
        }
        if (found == 0) {
            Blacksmith.state = screen;
            ++Blacksmith.stackTop;
            Blacksmith.stateStack[Blacksmith.stackTop] = Blacksmith.state;
        }
        enterState(Blacksmith.state);
    }

    /**
     * Screen 1 has no entry step. Screens 0, 2, 3, 4, 5, 6 and 11 each reset their own state or
     * reload the shared list.
     */
    private static void enterState(final int screen) {
        switch (screen) {
            case 0: {
                loadPlayer();
                return;
            }
            case 2: {
                enterEquip();
                return;
            }
            case 3: {
                resetTabs();
                return;
            }
            case 4: {
                enterUpgrade();
                return;
            }
            case 5: {
                enterSkills();
                return;
            }
            case 6: {
                loadEntries();
                return;
            }
            case 11: {
                resetPurchase();
                break;
            }
        }
    }

    /**
     * Input 16 opens the shop from any screen, ahead of the screen's own handling. Clearing input
     * afterwards stops the same press from acting again.
     */
    private static void updateInput(final int screen) {
        if (InputState.isPressed(16)) {
            setShopId((byte)0);
            pushState(11);
            InputState.clear();
            return;
        }
        switch (screen) {
            case 0: {
                navigateCategories();
                return;
            }
            case 1: {
                handleExit();
                return;
            }
            case 2: {
                updateEquip();
                return;
            }
            case 3: {
                updateTabs();
                return;
            }
            case 4: {
                updateUpgrade();
                return;
            }
            case 5: {
                updateSkills();
                return;
            }
            case 6: {
                navigateEntries();
                return;
            }
            case 11: {
                updatePurchase();
                break;
            }
        }
    }

    /**
     * Chooses the draw routine by screen id, matching the ids handled by updateInput.
     */
    private static void drawState(final Graphics graphics, final int screen) {
        switch (screen) {
            case 0: {
                drawCategories(graphics);
                return;
            }
            case 1: {
                drawStats(graphics);
                return;
            }
            case 2: {
                drawEquip(graphics);
                return;
            }
            case 3: {
                drawTabs(graphics);
                return;
            }
            case 4: {
                drawUpgrade(graphics);
                return;
            }
            case 5: {
                drawSkills(graphics);
                return;
            }
            case 6: {
                drawEntries(graphics);
                return;
            }
            case 11: {
                drawPurchase(graphics);
                break;
            }
        }
    }

    /**
     * Draws every element of a layout panel in index order, so later elements paint over earlier
     * ones.
     */
    public static final void drawPanel(final Graphics graphics, final int panel) {
        for (int i = 0; i < UiData.layout[panel].length; ++i) {
            UiData.drawElement(graphics, panel, i);
        }
    }

    /**
     * Screen 0 is the only place the cached player field is set.
     */
    private static void loadPlayer() {
        Blacksmith.player = Game.player;
    }

    /**
     * Inputs 4 and 8 move the cursor, wrapping between 0 and 5. Input 20480 opens screen
     * selectedIndex + 1; for example, index 3 opens screen 4. Input 8192 hands control back with
     * Game.setState(4).
     */
    private static void navigateCategories() {
        if (InputState.isPressed(4)) {
            if (Blacksmith.selectedIndex > 0) {
                --Blacksmith.selectedIndex;
            } else {
                Blacksmith.selectedIndex = 5;
            }
        }
        if (InputState.isPressed(8)) {
            if (Blacksmith.selectedIndex < 5) {
                ++Blacksmith.selectedIndex;
            } else {
                Blacksmith.selectedIndex = 0;
            }
        }
        if (InputState.isPressed(20480)) {
            pushState(Blacksmith.selectedIndex + 1);
        }
        if (InputState.isPressed(8192)) {
            Game.setState(4);
        }
    }

    private static void drawCategories(final Graphics graphics) {
        UiData.drawElement(graphics, 0, 1);
        // Category highlights are elements 2 to 7, one per index.
        UiData.drawElementOffset(graphics, 0, 2 + Blacksmith.selectedIndex, new short[] { 0, 0 });
        UiData.drawElement(graphics, 0, 8);
    }

    /**
     * The stats screen only listens for the two inputs that return to screen 0.
     */
    private static void handleExit() {
        if (InputState.isPressed(8192) || InputState.isPressed(20480)) {
            pushState(0);
        }
    }

    /**
     * Writes player stats into panel 1 elements. Pairs such as stats[2]/stats[3] are shown as
     * "a/b". stats[37] chooses whether panel 14 or panel 15 is drawn on top.
     */
    private static void drawStats(final Graphics graphics) {
        drawPanel(graphics, 1);
        UiData.drawText(graphics, Game.player.stats[5] + "", 1, 19, 0, 240895, -1, 19);
        UiData.drawText(graphics, Game.player.stats[4] + "", 1, 20, 0, 240895, -1, 20);
        UiData.drawText(graphics, Game.player.stats[6] + "%", 1, 25, 0, 240895, -1, 25);
        UiData.drawText(graphics, String.valueOf(Game.player.stats[2]) + "/" + Game.player.stats[3], 1, 21, 0, 240895, -1, 21);
        UiData.drawText(graphics, String.valueOf(Game.player.stats[0]) + "/" + Game.player.stats[1], 1, 22, 0, 240895, -1, 22);
        UiData.drawText(graphics, String.valueOf(Game.player.stats[35]) + "/" + Game.player.stats[11], 1, 23, 0, 240895, -1, 23);
        UiData.drawText(graphics, Game.player.stats[19] + "", 1, 24, 0, 240895, -1, -1);
        UiData.drawText(graphics, Game.player.stats[14] + "", 1, 18, 0, 240895, -1, -1);
        if (Game.player.stats[37] == 0) {
            drawPanel(graphics, 14);
        } else {
            drawPanel(graphics, 15);
        }
    }

    /**
     * Builds one row for each id from PlayerStatus.getQuestIds, read from RecordTable.records.
     * Status 99 gets one suffix and any other status gets the other. It then resets the window to
     * the first row.
     */
    private static void loadEntries() {
        final int[] indices;
        Blacksmith.entries = new String[(indices = PlayerStatus.getQuestIds()).length][2];
        for (int i = 0; i < indices.length; ++i) {
            Blacksmith.entries[i][0] = RecordTable.records[indices[i]].name;
            if (RecordTable.records[indices[i]].status == 99) {
                Blacksmith.entries[i][0] = new StringBuffer().append(Blacksmith.entries[i][0]).append("(未提交)").toString();
            }
            else {
                Blacksmith.entries[i][0] = new StringBuffer().append(Blacksmith.entries[i][0]).append("(未完成)").toString();
            }
            Blacksmith.entries[i][1] = RecordTable.records[indices[i]].description;
        }
        Blacksmith.scrollOffset = 0;
        Blacksmith.cursorRow = 0;
        UiData.scrollKey = -1;
        UiData.setMarqueeKey(0);
    }

    /**
     * Input 8192 returns to screen 0. Moving up lowers the cursor and then scrolls. Moving down
     * raises the cursor to the last visible row and then scrolls until scrollOffset reaches length
     * - 4. Example: with 6 records, the cursor stops at 3 and scrollOffset then rises to 2,
     * showing records 2 to 5. With fewer than four records the window never scrolls, and with none
     * the cursor does not move.
     */
    private static void navigateEntries() {
        if (InputState.isPressed(8192)) {
            pushState(0);
            return;
        }
        if (InputState.isPressed(1)) {
            if (Blacksmith.cursorRow > 0) {
                --Blacksmith.cursorRow;
            }
            else if (Blacksmith.scrollOffset > 0) {
                --Blacksmith.scrollOffset;
            }
            // The marquee key follows the absolute record so the highlighted text is the one that
            // scrolls.
            UiData.setMarqueeKey(Blacksmith.cursorRow + Blacksmith.scrollOffset);
            return;
        }
        if (InputState.isPressed(2)) {
            final int visible = Math.min(4, Blacksmith.entries.length);
            if (Blacksmith.cursorRow < visible - 1) {
                ++Blacksmith.cursorRow;
            }
            else if (Blacksmith.scrollOffset < Blacksmith.entries.length - 4) {
                ++Blacksmith.scrollOffset;
            }
            UiData.setMarqueeKey(Blacksmith.cursorRow + Blacksmith.scrollOffset);
        }
    }

    /**
     * Rows are elements 18 to 21 and the cursor frame is element 14 + cursorRow. The cursor frame
     * and the description in element 12 are drawn only when a record exists at that position,
     * which covers an empty list.
     */
    private static void drawEntries(final Graphics graphics) {
        drawPanel(graphics, 6);
        if (Blacksmith.entries.length > 0) {
            UiData.drawElementOffset(graphics, 6, 14 + Blacksmith.cursorRow, null);
        }
        final int visible = Math.min(4, Blacksmith.entries.length);
        for (int i = 0; i < visible; ++i) {
            final short[] bounds = UiData.getBounds(6, 18 + i);
            final Rect rect = new Rect(bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY, bounds[2], bounds[3]);
            UiData.drawTextInRect(graphics, Blacksmith.entries[Blacksmith.scrollOffset + i][0], rect, 240895, -1, i + Blacksmith.scrollOffset);
        }
        if (Blacksmith.cursorRow + Blacksmith.scrollOffset < Blacksmith.entries.length) {
            UiData.drawText(graphics, Blacksmith.entries[Blacksmith.cursorRow + Blacksmith.scrollOffset][1], 6, 12, UiData.getAnchor(6, 12), 240895, -1, Blacksmith.cursorRow + Blacksmith.scrollOffset);
        }
    }

    /**
     * Always opens on the slot list with zero deltas.
     */
    private static void enterEquip() {
        Blacksmith.equipMode = false;
        updateStatDeltas(null);
        Blacksmith.menu.loadList(0, true);
    }

    /**
     * A refusal message blocks all input until any key. In item mode, row 0 goes back to the slot
     * list without equipping, and any other row is passed to equipItemObj. A false result keeps
     * item mode and shows the message. In slot mode, confirming opens the item list for that slot.
     */
    private static void updateEquip() {
        if (Blacksmith.showMessage) {
            if (InputState.anyKeyPressed()) {
                Blacksmith.showMessage = false;
            }
            return;
        }
        // When handleInput returns true in item mode, the deltas are recomputed for the newly
        // selected item.
        final boolean canEquip = Blacksmith.menu.handleInput();
        final Item item = Blacksmith.menu.getSelected();
        if (canEquip && Blacksmith.equipMode) {
            updateStatDeltas(item);
        }
        if (Blacksmith.equipMode) {
            if (InputState.isPressed(8192)) {
                Blacksmith.equipMode = false;
                updateStatDeltas(null);
                Blacksmith.menu.loadList(0, false);
            }
            if (InputState.isPressed(20480)) {
                // Row 0 of an item list is the back row drawn by drawEquip, so it skips
                // equipItemObj.
                if (Blacksmith.menu.getSelectedIndex() != 0 && !Blacksmith.player.equipItemObj(item)) {
                    Blacksmith.showMessage = true;
                    return;
                }
                Blacksmith.equipMode = false;
                updateStatDeltas(null);
                Blacksmith.menu.loadList(0, false);
            }
            return;
        }
        if (InputState.isPressed(8192)) {
            // If Game.state is 15, 16 or 18, going back calls Game.setState(16) instead of
            // returning to screen 0. The upgrade and skill screens do the same.
            if (Game.state != 15 && Game.state != 16 && Game.state != 18) {
                pushState(0);
            }
            else {
                Game.setState(16);
            }
            return;
        }
        if (InputState.isPressed(20480)) {
            Blacksmith.equipMode = true;
            // Slot rows 0, 1 and 2 open lists 1, 2 and 3 and remember stats[20], [21] or [24].
            switch (Blacksmith.menu.getSelectedIndex()) {
                case 0: {
                    Blacksmith.menu.loadList(1, true);
                    Blacksmith.slotItemId = Blacksmith.player.stats[20];
                    return;
                }
                case 1: {
                    Blacksmith.menu.loadList(2, true);
                    Blacksmith.slotItemId = Blacksmith.player.stats[21];
                    return;
                }
                case 2: {
                    Blacksmith.menu.loadList(3, true);
                    Blacksmith.slotItemId = Blacksmith.player.stats[24];
                    return;
                }
                default: {}
            }
        }
    }

    /**
     * Draws each stat as player stat plus delta, in the gain color when the delta is above zero,
     * the loss color when below, and the default color otherwise. Deltas 0 to 3 use elements 16
     * down to 13 and 36 down to 33, and delta 4 uses 38 and 39 with a percent sign. The message
     * dialog is drawn last so it covers the rest.
     */
    private static void drawEquip(final Graphics graphics) {
        drawPanel(graphics, 2);
        for (int i = 0; i < Blacksmith.statDeltas.length; ++i) {
            int statIndex = 0;
            switch (i) {
                case 0: {
                    statIndex = 1;
                    break;
                }
                case 1: {
                    statIndex = 3;
                    break;
                }
                case 2: {
                    statIndex = 4;
                    break;
                }
                case 3: {
                    statIndex = 5;
                    break;
                }
                case 4: {
                    statIndex = 6;
                    break;
                }
            }
            int color;
            String arrow = " ";
            if (Blacksmith.statDeltas[i] > 0) {
                color = 65280;
                arrow = "升";
            }
            else if (Blacksmith.statDeltas[i] < 0) {
                color = 16711680;
                arrow = "降";
            }
            else {
                color = 240895;
            }
            // Only the fifth delta, player stat 6, is shown with a percent sign.
            if (i == 4) {
                UiData.drawText(graphics, Game.player.stats[statIndex] + Blacksmith.statDeltas[i] + "%", 2, 38, 0, color, -1, 16 - i);
                UiData.drawText(graphics, arrow, 2, 39, 0, color, -1, 36 - i);
            }
            else {
                UiData.drawText(graphics, Game.player.stats[statIndex] + Blacksmith.statDeltas[i] + "", 2, 16 - i, 0, color, -1, 16 - i);
                UiData.drawText(graphics, arrow, 2, 36 - i, 0, color, -1, 36 - i);
            }
        }
        // In item mode, list row 0 is labelled as the back entry and the other rows are prefixed
        // item names. Rows go in elements 19 and up.
        if (Blacksmith.equipMode) {
            final int visible = Math.min(Blacksmith.menu.getVisibleCount(), Blacksmith.menu.getCount());
            UiData.drawElementOffset(graphics, 2, 19 + Blacksmith.menu.cursor, null);
            for (int i = 0; i < visible; ++i) {
                if (i + Blacksmith.menu.top == 0) {
                    UiData.drawText(graphics, (Blacksmith.slotItemId < 0) ? "返回" : "返回", 2, 19, 0, 240895, -1, 19);
                }
                else {
                    final Item item = Blacksmith.menu.getItem(i + Blacksmith.menu.top);
                    UiData.drawText(graphics, "装备" + item.getName(), 2, 19 + i, 0, 240895, -1, 19);
                }
            }
        }
        else {
            UiData.drawElementOffset(graphics, 2, 19 + Blacksmith.menu.cursor, null);
            // In slot mode each row uses three elements starting at 22: label, icon, and item name
            // or the unequipped placeholder.
            for (int i = 0; i < Blacksmith.menu.getVisibleCount(); ++i) {
                UiData.drawText(graphics, Blacksmith.categoryNames[i + Blacksmith.menu.top], 2, 22 + i * 3, 0, 240895, -1, 22);
                Item item;
                if ((item = Blacksmith.menu.getItem(i + Blacksmith.menu.top)) != null) {
                    UiData.drawText(graphics, item.getName(), 2, 24 + i * 3, 0, 240895, -1, 24);
                    placeIcon(2, 23 + i * 3, item.getIcon());
                    Game.drawSprite(graphics, Blacksmith.iconSprite);
                }
                else {
                    UiData.drawText(graphics, "未装备", 2, 24 + i * 3, 0, 240895, -1, 24);
                }
            }
        }
        // The scroll bar moves with the absolute selected index, not the visible cursor row.
        if (Blacksmith.menu.getCount() > 0) {
            drawBar(graphics, 2, 31, Blacksmith.menu.getCount(), Blacksmith.menu.getVisibleCount(), Blacksmith.menu.getSelectedIndex(), 16711680);
        }
        if (Blacksmith.menu.getSelected() != null) {
            UiData.drawText(graphics, Blacksmith.menu.getSelected().getDescription(), 2, 18, 17, 240895, -1, 19 + Blacksmith.menu.getSelectedIndex());
        }
        if (Blacksmith.showMessage) {
            MathUtil.drawDialog(graphics, Blacksmith.levelLowMessage, null, null, 240895, 0);
        }
    }

    /**
     * If getEquipped returns null, the screen only draws its panel and only the back input works.
     * Otherwise the first item is chosen and its texts and flags are computed.
     */
    private static void enterUpgrade() {
        Blacksmith.equipList = Game.player.getEquipped();
        if (Blacksmith.equipList == null) {
            return;
        }
        Blacksmith.listIndex = 0;
        Blacksmith.cannotAfford = false;
        Blacksmith.maxLevel = false;
        refreshUpgradeInfo();
    }

    /**
     * Input 8192 is checked before any dialog. The dialogs are then checked in order: success, not
     * enough gems, slots full, failure. Each returns, so only one is handled per call. With no
     * dialog, 20480 rolls for the upgrade and inputs 4 and 8 cycle items.
     */
    private static void updateUpgrade() {
        if (InputState.isPressed(8192)) {
            if (Game.state != 15 && Game.state != 16 && Game.state != 18) {
                pushState(0);
            }
            else {
                Game.setState(16);
            }
        }
        if (Blacksmith.equipList == null) {
            return;
        }
        Blacksmith.currentItemId = Blacksmith.equipList[Blacksmith.listIndex].getId();
        if (Blacksmith.upgradeSucceeded) {
            if (InputState.anyKeyPressed()) {
                refreshUpgradeInfo();
                Blacksmith.upgradeSucceeded = false;
            }
            return;
        }
        if (Blacksmith.notEnoughGems) {
            if (InputState.anyKeyPressed()) {
                Blacksmith.notEnoughGems = false;
            }
            return;
        }
        if (Blacksmith.slotsFull) {
            if (InputState.anyKeyPressed()) {
                Blacksmith.slotsFull = false;
            }
            return;
        }
        // With hint 6 off, any key clears the failure and keeps the item, so the player loses only
        // the materials spent before the roll.
        if (!PlayerFlags.hints[6] && Blacksmith.craftFailed) {
            if (InputState.anyKeyPressed()) {
                refreshUpgradeInfo();
                Blacksmith.craftFailed = false;
            }
            return;
        }
        if (Blacksmith.craftFailed) {
            // With hint 6 on, 20480 rebuilds the texts and switches the hint off through
            // PlayerFlags.setHint. craftFailed stays set for the next call.
            if (InputState.isPressed(20480) && PlayerFlags.hints[6]) {
                refreshUpgradeInfo();
                PlayerFlags.setHint((byte)6, false);
            }
            else if (InputState.isPressed(8192) || PlayerFlags.hintClosed || !PlayerFlags.hints[6]) {
                refreshUpgradeInfo();
                // A failed upgrade destroys the item, so its bonuses are taken back
                final short[] losses = Blacksmith.equipList[Blacksmith.listIndex].getRemovalStats();
                for (int i = 0; i < losses.length; ++i) {
                    Game.player.stats[i] += losses[i];
                }
                Blacksmith.craftFailed = false;
                if (Blacksmith.listIndex == 0) {
                    Game.player.stats[20] = -1;
                }
                else if (Blacksmith.listIndex == 1) {
                    Game.player.stats[21] = -1;
                }
                else if (Blacksmith.listIndex == 2) {
                    Game.player.stats[24] = -1;
                }
                Game.player.removeItem(Blacksmith.currentItemId, 1);
                pushState(0);
            }
            // Reset on every call that handles a failure, so a hint-closed flag from an earlier
            // frame is not reused.
            PlayerFlags.hintClosed = false;
            return;
        }
        if (Blacksmith.equipList == null) {
            return;
        }
        // At the level limit or without enough material, confirming only raises the matching
        // dialog and never rolls.
        if (InputState.isPressed(20480)) {
            if (Blacksmith.maxLevel) {
                Blacksmith.slotsFull = true;
                return;
            }
            if (Blacksmith.cannotAfford) {
                Blacksmith.notEnoughGems = true;
                return;
            }
            // The roll is 1..100 against the success rate of the next level, data[4] + 1. Example:
            // with a rate of 60, rolls of 1 to 60 succeed. Both outcomes discard the material,
            // whose id is OR'd with 0x1000, in the amount getUpgradeCost gives for that level.
            final int roll = MathUtil.random(1, 100);
            final int level = Blacksmith.equipList[Blacksmith.listIndex].data[4] + 1;
            if (roll <= Item.getSuccessRate(level)) {
                // upgrade() changes the real item and returns per-stat gains, which are added
                // index by index to the player's stats.
                final short[] gains = Blacksmith.equipList[Blacksmith.listIndex].upgrade();
                for (int j = 0; j < gains.length; ++j) {
                    Game.player.stats[j] += gains[j];
                }
                Game.player.discardItem(0x1000 | Blacksmith.equipList[Blacksmith.listIndex].getMaterialId(), Blacksmith.equipList[Blacksmith.listIndex].getUpgradeCost(level));
                Blacksmith.upgradeSucceeded = true;
            }
            else {
                Game.player.discardItem(0x1000 | Blacksmith.equipList[Blacksmith.listIndex].getMaterialId(), Blacksmith.equipList[Blacksmith.listIndex].getUpgradeCost(level));
                Blacksmith.craftFailed = true;
            }
            return;
        }
        // Cycling needs at least two items. Both directions wrap, and each move rebuilds the texts
        // and affordability for the new item.
        if (Blacksmith.equipList.length < 2) {
            return;
        }
        if (InputState.isPressed(4)) {
            --Blacksmith.listIndex;
            if (Blacksmith.listIndex < 0) {
                Blacksmith.listIndex = Blacksmith.equipList.length - 1;
            }
            refreshUpgradeInfo();
        }
        else if (InputState.isPressed(8)) {
            ++Blacksmith.listIndex;
            if (Blacksmith.listIndex >= Blacksmith.equipList.length) {
                Blacksmith.listIndex = 0;
            }
            refreshUpgradeInfo();
        }
    }

    /**
     * Draws nothing past the panel when there is no list or the chosen item is null. The message
     * dialogs follow the same order as updateUpgrade.
     */
    private static void drawUpgrade(final Graphics graphics) {
        drawPanel(graphics, 4);
        if (Blacksmith.equipList == null) {
            return;
        }
        if (Blacksmith.equipList[Blacksmith.listIndex] == null) {
            return;
        }
        Animation.bindSprites(Data.spriteSheets);
        placeIcon(4, 14, Blacksmith.equipList[Blacksmith.listIndex].getIcon());
        Game.drawSprite(graphics, Blacksmith.iconSprite);
        UiData.drawText(graphics, Blacksmith.itemTitle, 4, 13, 17, 240895, -1, 13);
        final short[] bounds = UiData.getBounds(4, 19);
        TextRenderer.drawScrolling(graphics, Blacksmith.upgradeInfo, 0, bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY, bounds[2], bounds[3], 17, 240895, -1);
        UiData.drawText(graphics, Blacksmith.bonusText, 4, 15, 17, 240895, -1, 15);
        if (Blacksmith.upgradeSucceeded) {
            MathUtil.drawDialog(graphics, Blacksmith.successMessage, null, null, 240895, 0);
        }
        if (Blacksmith.notEnoughGems) {
            MathUtil.drawDialog(graphics, Blacksmith.notEnoughGemsMessage, null, null, 240895, 0);
        }
        if (Blacksmith.slotsFull) {
            MathUtil.drawDialog(graphics, Blacksmith.slotsFullMessage, null, null, 240895, 0);
        }
        if (Blacksmith.craftFailed) {
            MathUtil.drawDialog(graphics, Blacksmith.craftFailedMessage, null, null, 240895, 0);
        }
    }

    /**
     * Builds the title and, unless the item is at its limit, the material line and gain preview.
     * It also sets maxLevel and cannotAfford. The limit case returns early, before cannotAfford is
     * recalculated.
     */
    public static final void refreshUpgradeInfo() {
        if (Blacksmith.equipList == null) {
            return;
        }
        UiData.scrollKey = -1;
        final Item item = Blacksmith.equipList[Blacksmith.listIndex];
        Blacksmith.itemTitle = new StringBuffer().append(item.getName()).append(item.data[4]).append("级").toString();
        if (item.data[4] == item.data[5]) {
            Blacksmith.upgradeInfo = "装备插槽已满！";
            Blacksmith.bonusText = " ";
            Blacksmith.maxLevel = true;
            return;
        }
        final int level = item.data[4] + 1;
        final short kind;
        // Type 0 and type 1 each have their own material name, and every other type shares a
        // third.
        final String materialName = ((kind = item.getType()) == 0) ? "炉岩碳" : ((kind == 1) ? "火炉石" : "金刚石");
        final int cost = item.getUpgradeCost(level);
        // The player's stack count for this item is compared with the cost of the next level.
        final int owned = Game.player.getStackCount(item);
        if (cost > owned) {
            Blacksmith.cannotAfford = true;
        }
        else {
            Blacksmith.cannotAfford = false;
        }
        Blacksmith.upgradeInfo = new StringBuffer().append("有").append(materialName).append(owned).append("个&").append("升级需要").append(cost).append("个&成功率：").append(Item.getSuccessRate(level)).append("%").toString();
        // Upgrade a copy to preview the stat gain
        final Item preview = new Item();
        System.arraycopy(item.stats, 0, preview.stats, 0, item.stats.length);
        System.arraycopy(item.data, 0, preview.data, 0, item.data.length);
        preview.upgrade();
        final int attackDelta = preview.stats[4] - item.stats[4];
        final int defenseDelta = preview.stats[5] - item.stats[5];
        final int critDelta = preview.stats[6] - item.stats[6];
        // Type 0 previews stats[4], type 1 previews stats[5], and every other type previews
        // stats[6] with a percent sign.
        if (kind == 0) {
            Blacksmith.bonusText = new StringBuffer().append("攻击 + ").append(attackDelta).toString();
        }
        else if (kind == 1) {
            Blacksmith.bonusText = new StringBuffer().append("防御 + ").append(defenseDelta).toString();
        }
        else {
            Blacksmith.bonusText = new StringBuffer().append("暴击 + ").append(critDelta).append("%").toString();
        }
        Blacksmith.maxLevel = false;
    }

    /**
     * Opens on tab 0, list 4, with the popup and quantity panel closed.
     */
    private static void resetTabs() {
        Blacksmith.quantityMode = false;
        Blacksmith.popupOpen = false;
        Blacksmith.tabIndex = 0;
        Blacksmith.menu.loadList(4, true);
    }

    /**
     * Input goes to the first layer that is active: the cannot-sell message, the quantity panel,
     * the use/sell popup, and finally the list with its tabs. Each layer returns, so a press never
     * reaches a lower layer.
     */
    private static void updateTabs() {
        if (Blacksmith.sellBlocked) {
            if (InputState.anyKeyPressed()) {
                Blacksmith.sellBlocked = false;
            }
            return;
        }
        if (Blacksmith.quantityMode) {
            // The quantity wraps over 1..count. Example: with 5 held, moving down from 1 gives 5
            // and moving up from 5 gives 1.
            if (InputState.isPressed(4)) {
                if (Blacksmith.quantity > 1) {
                    --Blacksmith.quantity;
                }
                else {
                    Blacksmith.quantity = Blacksmith.menu.getSelected().getCount();
                }
                return;
            }
            if (InputState.isPressed(8)) {
                if (Blacksmith.quantity < Blacksmith.menu.getSelected().getCount()) {
                    ++Blacksmith.quantity;
                }
                else {
                    Blacksmith.quantity = 1;
                }
                return;
            }
            if (InputState.isPressed(20480)) {
                // Tab 1 removes through removeItemCount. The other tabs use discardObj.
                switch (Blacksmith.tabIndex) {
                    case 1: {
                        Blacksmith.player.removeItemCount(Blacksmith.menu.getSelected(), Blacksmith.quantity);
                        break;
                    }
                    default: {
                        Blacksmith.player.discardObj(Blacksmith.menu.getSelected(), Blacksmith.quantity);
                        break;
                    }
                }
                short subtype;
                int unitPrice;
                // Subtypes 12, 13 and 14 sell at one tenth of getPrice.
                if ((subtype = Blacksmith.menu.getSelected().data[1]) != 12 && subtype != 13 && subtype != 14) {
                    unitPrice = Blacksmith.menu.getSelected().getPrice();
                }
                else {
                    unitPrice = Blacksmith.menu.getSelected().getPrice() / 10;
                }
                // The payout is quantity * unitPrice / 2, cut to 30 / 100 of that with perk 5.
                // Example: price 100 and quantity 3 give 150, or 4500 / 100 = 45 with the perk.
                // drawTabs shows the same formula, so the shown figure matches the payout.
                if (PlayerFlags.perks[5]) {
                    Blacksmith.player.addMoney(Blacksmith.quantity * unitPrice / 2 * 30 / 100);
                }
                else {
                    Blacksmith.player.addMoney(Blacksmith.quantity * unitPrice / 2);
                }
                Blacksmith.quantityMode = false;
                Blacksmith.currentScreen = 3;
                Blacksmith.menu.reload();
            }
            else if (InputState.isPressed(8192)) {
                Blacksmith.quantityMode = false;
                Blacksmith.currentScreen = 3;
            }
            return;
        }
        if (Blacksmith.popupOpen) {
            // The popup has two options, so inputs 1 and 2 both toggle between them.
            if (InputState.isPressed(1) || InputState.isPressed(2)) {
                Blacksmith.popupIndex = ((Blacksmith.popupIndex == 0) ? 1 : 0);
            }
            if (InputState.isPressed(20480)) {
                switch (Blacksmith.popupIndex) {
                    case 0: {
                        Blacksmith.popupOpen = false;
                        // Using the item goes through Game.player, not the cached player field.
                        // The list is then reloaded to show the new count.
                        Game.player.useBagObj(Blacksmith.menu.getSelected());
                        Blacksmith.menu.reload();
                        Blacksmith.currentScreen = 3;
                        break;
                    }
                    case 1: {
                        Blacksmith.popupOpen = false;
                        Blacksmith.quantityMode = true;
                        // Opening the quantity panel from the popup switches touch handling to
                        // screen 12.
                        Blacksmith.currentScreen = 12;
                        Blacksmith.quantity = 1;
                        break;
                    }
                }
            }
            if (InputState.isPressed(8192)) {
                Blacksmith.popupOpen = false;
                Blacksmith.currentScreen = 3;
            }
            return;
        }
        // The list takes its own input first, and then inputs 4 and 8 change tabs, wrapping over
        // 0..2.
        Blacksmith.menu.handleInput();
        final int previousTab = Blacksmith.tabIndex;
        if (InputState.isPressed(4)) {
            if (Blacksmith.tabIndex > 0) {
                --Blacksmith.tabIndex;
            }
            else {
                Blacksmith.tabIndex = 2;
            }
        }
        if (InputState.isPressed(8)) {
            if (Blacksmith.tabIndex < 2) {
                ++Blacksmith.tabIndex;
            }
            else {
                Blacksmith.tabIndex = 0;
            }
        }
        // A tab change reloads the list (4 + tabIndex) and clears the scroll key. The entry for
        // tab 3 is reached only when handlePointer sets that tab.
        if (previousTab != Blacksmith.tabIndex) {
            UiData.scrollKey = -1;
            switch (Blacksmith.tabIndex) {
                case 0: {
                    Blacksmith.menu.loadList(4, true);
                    break;
                }
                case 1: {
                    Blacksmith.menu.loadList(5, true);
                    break;
                }
                case 2: {
                    Blacksmith.menu.loadList(6, true);
                    break;
                }
                case 3: {
                    Blacksmith.menu.loadList(7, true);
                    break;
                }
            }
        }
        // Confirming on an empty list does nothing. On tab 0 it opens the popup. On tabs 1 to 3 it
        // opens the quantity panel only for items priced above 0, and otherwise shows the
        // cannot-sell message.
        if (InputState.isPressed(20480)) {
            if (Blacksmith.menu.getCount() <= 0) {
                return;
            }
            final Item item = Blacksmith.menu.getSelected();
            switch (Blacksmith.tabIndex) {
                case 0: {
                    Blacksmith.popupOpen = true;
                    Blacksmith.popupIndex = 0;
                    Blacksmith.currentScreen = 9;
                    break;
                }
                case 1:
                case 2:
                case 3: {
                    if (item.getPrice() > 0) {
                        Blacksmith.quantityMode = true;
                        Blacksmith.currentScreen = 12;
                        Blacksmith.quantity = 1;
                        break;
                    }
                    Blacksmith.sellBlocked = true;
                    return;
                }
            }
        }
        if (InputState.isPressed(8192)) {
            pushState(0);
        }
    }

    /**
     * The active tab, element 5 + tabIndex, is switched to its highlight frame and style only
     * while panel 3 is drawn, then set back to -1, so the highlight is not kept. The popup option
     * is drawn the same way in panel 9.
     */
    private static void drawTabs(final Graphics graphics) {
        final int tabSlot = 5 + Blacksmith.tabIndex;
        UiData.setFrame(3, tabSlot, UiData.getHighlightFrame(3, tabSlot));
        UiData.setStyle(3, tabSlot, UiData.getHighlightStyle(3, tabSlot));
        drawPanel(graphics, 3);
        UiData.setFrame(3, tabSlot, (short)(-1));
        UiData.setStyle(3, tabSlot, (short)(-1));
        final int visible = Math.min(Blacksmith.menu.getCount(), Blacksmith.menu.getVisibleCount());
        UiData.drawElementOffset(graphics, 3, 25 + Blacksmith.menu.cursor, null);
        for (int i = 0; i < visible; ++i) {
            final Item item;
            // Each row uses three elements from 29: icon, name and count.
            UiData.drawText(graphics, (item = Blacksmith.menu.getItem(i + Blacksmith.menu.top)).getName(), 3, 30 + i * 3, 0, 240895, -1, 30);
            UiData.drawText(graphics, "" + item.getCount(), 3, 31 + i * 3, 0, 240895, -1, 31);
            placeIcon(3, 29 + i * 3, item.getIcon());
            Game.drawSprite(graphics, Blacksmith.iconSprite);
        }
        if (Blacksmith.menu.getSelected() != null) {
            UiData.drawText(graphics, Blacksmith.menu.getSelected().getDescription(), 3, 21, 17, 240895, -1, Blacksmith.menu.getSelectedIndex());
        }
        if (Blacksmith.menu.getCount() > 0) {
            drawBar(graphics, 3, 42, Blacksmith.menu.getCount(), Blacksmith.menu.getVisibleCount(), Blacksmith.menu.getSelectedIndex(), 16711680);
        }
        if (Blacksmith.popupOpen) {
            UiData.setFrame(9, 2 + Blacksmith.popupIndex, UiData.getHighlightFrame(9, 2 + Blacksmith.popupIndex));
            UiData.setStyle(9, 2 + Blacksmith.popupIndex, UiData.getHighlightStyle(9, 2 + Blacksmith.popupIndex));
            drawPanel(graphics, 9);
            UiData.setFrame(9, 2 + Blacksmith.popupIndex, (short)(-1));
            UiData.setStyle(9, 2 + Blacksmith.popupIndex, (short)(-1));
        }
        else if (Blacksmith.quantityMode) {
            drawPanel(graphics, 12);
            UiData.drawText(graphics, Blacksmith.sellLabel, 12, 5, 17, 240895, -1, 5);
            UiData.drawText(graphics, Blacksmith.menu.getSelected().getName(), 12, 7, 17, 240895, -1, 7);
            UiData.drawText(graphics, Blacksmith.quantity + "", 12, 4, 17, 240895, -1, 4);
            short subtype;
            int unitPrice;
            if ((subtype = Blacksmith.menu.getSelected().data[1]) != 12 && subtype != 13 && subtype != 14) {
                unitPrice = Blacksmith.menu.getSelected().getPrice();
            }
            else {
                unitPrice = Blacksmith.menu.getSelected().getPrice() / 10;
            }
            UiData.drawText(graphics, (PlayerFlags.perks[5] ? (Blacksmith.quantity * unitPrice / 2 * 30 / 100) : (Blacksmith.quantity * unitPrice / 2)) + "", 12, 6, 17, 240895, -1, 6);
        }
        if (Blacksmith.sellBlocked) {
            MathUtil.drawDialog(graphics, Blacksmith.sellBlockedMessage, null, null, 240895, 0);
        }
    }

    /**
     * Clearing input stops the press that opened the screen from also levelling a skill.
     */
    private static void enterSkills() {
        Blacksmith.menu.loadList(10, true);
        InputState.clear();
    }

    /**
     * When neither the no-points nor the maxed dialog is open, list input and levelling run. The
     * success dialog is cleared inside this branch, and clearing input stops the dismissing press
     * from reaching the list. Row 0 spends points from stats[38] and row 1 from stats[39]. When
     * data[4] reaches the table limit, an item made by Item.create replaces the skill in
     * equippedItems.
     */
    private static void updateSkills() {
        final PlayerController p = Game.player;
        if (!Blacksmith.noSkillPoints && !Blacksmith.skillMaxed) {
            if (Blacksmith.skillUpgraded && InputState.anyKeyPressed()) {
                Blacksmith.skillMaxed = (Blacksmith.noSkillPoints = (Blacksmith.skillUpgraded = false));
                InputState.clear();
                Blacksmith.menu.reload();
            }
            Blacksmith.menu.handleInput();
            if (InputState.isPressed(8192)) {
                if (Game.state != 15 && Game.state != 16 && Game.state != 18) {
                    pushState(0);
                }
                else {
                    Game.setState(16);
                }
                return;
            }
            // isRepeated lets a held key level a skill several times in a row. The point and level
            // checks run on every repeat.
            if (InputState.isPressed(20480) || InputState.isRepeated(20480)) {
                if (Blacksmith.menu.cursor == 0 && p.stats[38] <= 0) {
                    Blacksmith.noSkillPoints = true;
                    return;
                }
                if (Blacksmith.menu.cursor == 1 && p.stats[39] <= 0) {
                    Blacksmith.noSkillPoints = true;
                    return;
                }
                if (Blacksmith.menu.getSelected().getNextLevel() < 0) {
                    Blacksmith.skillMaxed = true;
                    return;
                }
                // Column 6 of the skill's SkillTable row is its level limit, and column 2 gives
                // the id of the item that replaces it.
                final short maxLevel = SkillTable.entries[Blacksmith.menu.getSelected().getSubtype()][6];
                if (Blacksmith.menu.cursor == 0) {
                    p.stats[38]--;
                }
                else {
                    p.stats[39]--;
                }
                Blacksmith.menu.getSelected().data[4]++;
                if (Blacksmith.menu.getSelected().data[4] >= maxLevel) {
                    // Replace the maxed skill with its next form
                    final Item upgraded = Item.create((short)2, SkillTable.entries[Blacksmith.menu.getSelected().getSubtype()][2]);
                    for (int i = 0; i < p.equippedItems.length; ++i) {
                        // The match is by object identity, so only the slot holding this exact
                        // item is replaced.
                        if (p.equippedItems[i] == Blacksmith.menu.getSelected()) {
                            p.equippedItems[i] = upgraded;
                        }
                    }
                    Blacksmith.skillUpgraded = true;
                    InputState.clear();
                }
            }
        }
        else if (InputState.anyKeyPressed()) {
            Blacksmith.skillMaxed = (Blacksmith.noSkillPoints = (Blacksmith.skillUpgraded = false));
            InputState.clear();
        }
    }

    /**
     * The three images load on first draw and are cached in Game. The points are drawn as 12 by 13
     * cells from the digit image. Cell 0 sits next to the icon, and digit d uses cell d + 1.
     * Digits are drawn from the right starting at position 3, each 10 pixels further left.
     * Example: 47 draws 7 at offset 35 and then 4 at offset 25. A value of 0 still draws one
     * digit.
     */
    private static void drawSkills(final Graphics graphics) {
        drawPanel(graphics, 5);
        if (Game.topPointsIcon == null) {
            Game.topPointsIcon = MathUtil.loadImage("RS");
        }
        if (Game.bottomPointsIcon == null) {
            Game.bottomPointsIcon = MathUtil.loadImage("BS");
        }
        if (Game.digitImage == null) {
            Game.digitImage = MathUtil.loadImage("NUM");
        }
        graphics.drawImage(Game.topPointsIcon, 120, 90, 20);
        graphics.drawImage(Game.bottomPointsIcon, 120, 110, 20);
        // Anchor 6 is Graphics.LEFT | Graphics.VCENTER, so the cells are centered on the icon's
        // vertical middle.
        graphics.drawRegion(Game.digitImage, 0, 0, 12, 13, 0, 120 + Game.topPointsIcon.getWidth(), 90 + Game.topPointsIcon.getHeight() / 2, 6);
        graphics.drawRegion(Game.digitImage, 0, 0, 12, 13, 0, 120 + Game.topPointsIcon.getWidth(), 110 + Game.topPointsIcon.getHeight() / 2, 6);
        int topPoints = Game.player.stats[38];
        int topDigit = 3;
        do {
            graphics.drawRegion(Game.digitImage, 12 * (topPoints % 10) + 12, 0, 12, 13, 0, 120 + Game.topPointsIcon.getWidth() + 10 * topDigit + 5, 90 + Game.topPointsIcon.getHeight() / 2, 6);
            --topDigit;
        } while ((topPoints /= 10) > 0);
        int bottomPoints = Game.player.stats[39];
        int bottomDigit = 3;
        do {
            graphics.drawRegion(Game.digitImage, 12 * (bottomPoints % 10) + 12, 0, 12, 13, 0, 120 + Game.bottomPointsIcon.getWidth() + 10 * bottomDigit + 5, 110 + Game.topPointsIcon.getHeight() / 2, 6);
            --bottomDigit;
        } while ((bottomPoints /= 10) > 0);
        UiData.drawElementOffset(graphics, 5, 8 + Blacksmith.menu.cursor, new short[] { 0, 0 });
        for (int i = 0; i < Blacksmith.menu.getCount(); ++i) {
            final short[] bounds = UiData.getBounds(5, 11 + i);
            final Rect rect = new Rect(bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY, bounds[2], bounds[3]);
            final short maxLevel = SkillTable.entries[Blacksmith.menu.getItem(i + Blacksmith.menu.top).getSubtype()][6];
            final short level = Blacksmith.menu.getItem(i + Blacksmith.menu.top).data[4];
            // A fill width of bounds width * level / max shows progress, for example 100 * 3 / 5 =
            // 60 pixels. It is skipped when max is 0 or less, which also avoids dividing by zero.
            if (maxLevel > 0) {
                final int fillWidth = bounds[2] * level / maxLevel;
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(16763648);
                graphics.fillRoundRect(bounds[0] - UiData.offsetX, bounds[1] - UiData.offsetY + 1, fillWidth, bounds[3] - 2, 3, 3);
            }
            // The last argument is 0 for the cursor row and 1 for the other rows.
            UiData.drawTextInRect(graphics, new StringBuffer().append(Blacksmith.menu.getItem(i + Blacksmith.menu.top).getName()).append(" ").append(level).append("/").append(maxLevel).toString(), rect, 240895, -1, (i == Blacksmith.menu.cursor) ? 0 : 1);
        }
        UiData.drawText(graphics, Blacksmith.menu.getSelected().getDescription(), 5, 6, 17, 240895, -1, Blacksmith.menu.getSelectedIndex());
        if (Game.player.stats[37] == 0) {
            drawPanel(graphics, 14);
        }
        else {
            drawPanel(graphics, 15);
        }
        // Only one dialog is drawn, in the order success, no points, maxed.
        if (Blacksmith.skillUpgraded) {
            MathUtil.drawDialog(graphics, Blacksmith.skillUpgradedMessage, null, null, 240895, 0);
        }
        else if (Blacksmith.noSkillPoints) {
            MathUtil.drawDialog(graphics, Blacksmith.noSkillPointsMessage, null, null, 240895, 0);
        }
        else if (Blacksmith.skillMaxed) {
            MathUtil.drawDialog(graphics, Blacksmith.skillMaxedMessage, null, null, 240895, 0);
        }
    }

    public static final void setShopId(final byte id) {
        Blacksmith.shopId = id;
    }

    public static final byte getShopId() {
        return Blacksmith.shopId;
    }

    /**
     * Opens the shop in buy mode 0 with list 8 and no dialogs. It also saves Game.state so leaving
     * can restore it.
     */
    public static final void resetPurchase() {
        Blacksmith.needRecharge = false;
        Blacksmith.purchaseDone = false;
        buyQuantity = 0;
        buying = false;
        purchaseMode = 0;
        menu.loadList(8, true);
        savedState = Game.state;
    }

    /**
     * Clears the shared list. It is used when leaving the shop and when choosing to recharge.
     */
    public static final void resetInventory() {
        menu.reset();
    }

    /**
     * Input goes to the first active layer: the success message, the recharge prompt, the quantity
     * panel, and finally the list. The quantity panel has no upper limit and a lower limit of 1.
     * The total is price * quantity, or with perk 5 that times 3 / 10. Example: price 50 and
     * quantity 3 give 150, or 45 with the perk. Confirming checks the total against stats[14],
     * takes it from stats[14], and adds the item once per unit.
     */
    public static final void updatePurchase() {
        if (purchaseDone) {
            if (InputState.anyKeyPressed()) {
                purchaseDone = false;
            }
            return;
        }
        if (needRecharge) {
            // Accepting the recharge prompt hands control back with Game.setState(4), clears the
            // list and switches hint 2 off. Input 8192 only closes the prompt.
            if (InputState.isPressed(20480)) {
                Game.setState(4);
                resetInventory();
                PlayerFlags.setHint((byte)2, false);
                needRecharge = false;
                return;
            }
            if (InputState.isPressed(8192)) {
                needRecharge = false;
            }
            return;
        }
        else if (buying) {
            if (InputState.isPressed(4) && buyQuantity > 1) {
                --buyQuantity;
            }
            if (InputState.isPressed(8)) {
                ++buyQuantity;
            }
            int total;
            if (PlayerFlags.perks[5]) {
                // Integer division after the multiply gives the same result as drawPurchase's * 30
                // / 100, so the shown price matches the charge.
                total = menu.getSelected().getPrice() * buyQuantity * 3 / 10;
            }
            else {
                total = menu.getSelected().getPrice() * buyQuantity;
            }
            if (InputState.isPressed(20480)) {
                if (total > Blacksmith.player.stats[14]) {
                    needRecharge = true;
                    return;
                }
                buying = false;
                purchaseDone = true;
                Blacksmith.player.stats[14] -= total;
                switch (purchaseMode) {
                    case 0: {
                        for (int i = 0; i < buyQuantity; ++i) {
                            Blacksmith.player.addItem(menu.getSelected());
                        }
                        break;
                    }
                    case 1: {
                        for (int i = 0; i < buyQuantity; ++i) {
                            Blacksmith.player.addToBag(menu.getSelected());
                        }
                        break;
                    }
                }
                currentScreen = 11;
            }
            if (InputState.isPressed(8192)) {
                buying = false;
                currentScreen = 11;
                buyQuantity = 0;
            }
            return;
        }
        else {
            // A mode switch reloads list 8 or 9 and skips list input for that call.
            if (InputState.isPressed(4) || InputState.isPressed(8)) {
                purchaseMode = ((purchaseMode == 0) ? 1 : 0);
                menu.loadList((purchaseMode == 0) ? 8 : 9, true);
            }
            else {
                menu.handleInput();
            }
            if (InputState.isPressed(8192)) {
                // The stack goes back to screen 0 before Game.setState restores the state saved on
                // entry.
                resetInventory();
                pushState(0);
                Game.setState(savedState);
            }
            else if (InputState.isPressed(20480)) {
                buyQuantity = 1;
                buying = true;
                currentScreen = 12;
            }
            return;
        }
    }

    /**
     * Draws the mode tabs, balance, one row per visible item (name at 31 + 2i, icon at 30 + 2i,
     * price at 40 + i) and the scroll bar. It then draws the shared quantity panel and at most one
     * dialog. With perk 5, each row shows price * 30 / 100.
     */
    public static final void drawPurchase(final Graphics graphics) {
        drawPanel(graphics, 11);
        UiData.drawElementOffset(graphics, 11, 10 + purchaseMode, new short[] { 0, 0 });
        UiData.drawElement(graphics, 11, 14);
        UiData.drawElement(graphics, 11, 16);
        UiData.drawText(graphics, String.valueOf(Blacksmith.player.stats[14]), 11, 28, 17, 240895, -1, 28);
        final int visible = Math.min(menu.getVisibleCount(), menu.getCount());
        UiData.drawElementOffset(graphics, 11, 23 + menu.cursor, new short[] { 0, 0 });
        for (int i = 0; i < visible; ++i) {
            final Item item;
            UiData.drawText(graphics, (item = menu.getItem(i + menu.top)).getName(), 11, 31 + i * 2, 0, 240895, -1, 37);
            placeIcon(11, 30 + i * 2, item.getIcon());
            Game.drawSprite(graphics, Blacksmith.iconSprite);
            UiData.drawText(graphics, (PlayerFlags.perks[5] ? (item.getPrice() * 30 / 100) : item.getPrice()) + "", 11, 40 + i, 0, 240895, -1, 40);
        }
        if (menu.getCount() > 0) {
            drawBar(graphics, 11, 29, menu.getCount(), menu.getVisibleCount(), menu.getSelectedIndex(), 16711680);
        }
        if (menu.getSelected() != null) {
            UiData.drawText(graphics, menu.getSelected().getDescription(), 11, 19, 17, 240895, -1, menu.getSelectedIndex());
        }
        if (buying) {
            drawPanel(graphics, 12);
            UiData.drawText(graphics, "购买", 12, 5, 17, 240895, -1, 5);
            UiData.drawText(graphics, menu.getSelected().getName(), 12, 7, 17, 240895, -1, 7);
            UiData.drawText(graphics, buyQuantity + "", 12, 4, 17, 240895, -1, 4);
            UiData.drawText(graphics, (PlayerFlags.perks[5] ? (menu.getSelected().getPrice() * buyQuantity * 30 / 100) : (menu.getSelected().getPrice() * buyQuantity)) + "", 12, 6, 17, 240895, -1, 6);
        }
        if (purchaseDone) {
            MathUtil.drawDialog(graphics, Blacksmith.purchaseSuccessMessage, null, null, 240895, 0);
        }
        else if (needRecharge) {
            // Only the recharge prompt has the two button labels.
            MathUtil.drawDialog(graphics, Blacksmith.rechargePrompt, "充值", "返回", 240895, 0);
        }
    }

    /**
     * Checks run in order: the screen-0 soft key, the two shared corner areas in hitAreas[19] (on
     * every screen except 0 and 12), any open dialog, and finally the current screen's rectangles.
     * The resulting action goes through canvas.keyPressed so it follows the same path as a real
     * key. On list screens, tapping the row that is already selected sends key 5, and tapping
     * another row only selects it.
     */
    public static final void handlePointer(final int x, final int y) {
        if (Blacksmith.currentScreen == 0 && MathUtil.inRect(x, y, Game.softKeyAreas[1])) {
            Blacksmith.canvas.keyPressed(7);
            return;
        }
        if (Blacksmith.currentScreen != 12 && Blacksmith.currentScreen != 0) {
            if (MathUtil.inRect(x, y, Blacksmith.hitAreas[19][0])) {
                Blacksmith.canvas.keyPressed(6);
                return;
            }
            if (MathUtil.inRect(x, y, Blacksmith.hitAreas[19][1])) {
                Blacksmith.canvas.keyPressed(7);
                return;
            }
        }
        // While a message is shown any tap dismisses it
        if (Blacksmith.sellBlocked || Blacksmith.slotsFull || Blacksmith.upgradeSucceeded || Blacksmith.purchaseDone || Blacksmith.noSkillPoints || Blacksmith.skillUpgraded || Blacksmith.showMessage) {
            Blacksmith.canvas.keyPressed(5);
            return;
        }
        if (Blacksmith.craftFailed || Blacksmith.notEnoughGems || Blacksmith.needRecharge) {
            Blacksmith.canvas.keyPressed(5);
            return;
        }
        final int hit;
        // Screens with empty rectangle arrays return here.
        if ((hit = findHitIndex(x, y, Blacksmith.hitAreas[Blacksmith.currentScreen])) < 0) {
            return;
        }
        switch (Blacksmith.currentScreen) {
            case 0: {
                // Category areas carry the values 100 to 105, so hit - 100 is the category index.
                if (hit - 100 == Blacksmith.selectedIndex) {
                    Blacksmith.canvas.keyPressed(5);
                    return;
                }
                Blacksmith.selectedIndex = hit - 100;
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                if (hit == Blacksmith.menu.cursor) {
                    Blacksmith.canvas.keyPressed(5);
                }
                else {
                    Blacksmith.menu.select(hit);
                }
                // The deltas are recomputed for whichever row is now selected, in either equip
                // mode.
                updateStatDeltas(Blacksmith.menu.getSelected());
                return;
            }
            case 3: {
                // Values of 100 and above are tab areas, and smaller values are list rows. Tabs 0
                // to 3 load lists 4 to 7, the same as key navigation, so a touch can reach tab 3.
                if (hit >= 100) {
                    Blacksmith.tabIndex = hit - 100;
                    switch (Blacksmith.tabIndex) {
                        case 0: {
                            Blacksmith.menu.loadList(4, true);
                            break;
                        }
                        case 1: {
                            Blacksmith.menu.loadList(5, true);
                            break;
                        }
                        case 2: {
                            Blacksmith.menu.loadList(6, true);
                            break;
                        }
                        case 3: {
                            Blacksmith.menu.loadList(7, true);
                            break;
                        }
                    }
                    return;
                }
                if (hit == Blacksmith.menu.cursor) {
                    Blacksmith.canvas.keyPressed(5);
                    return;
                }
                Blacksmith.menu.select(hit);
                return;
            }
            case 4: {
                // The two areas on screen 4 act as item-cycling arrows, sending keys 3 and 4.
                if (MathUtil.inRect(x, y, Blacksmith.hitAreas[4][0])) {
                    Blacksmith.canvas.keyPressed(3);
                    return;
                }
                if (MathUtil.inRect(x, y, Blacksmith.hitAreas[4][1])) {
                    Blacksmith.canvas.keyPressed(4);
                    return;
                }
                break;
            }
            case 5: {
                if (Blacksmith.menu.getSelectedIndex() == hit) {
                    Blacksmith.canvas.keyPressed(5);
                }
                else {
                    Blacksmith.menu.select(hit);
                }
                UiData.setMarqueeKey(Blacksmith.menu.getSelectedIndex());
                return;
            }
            case 6: {
                // A tap moves the cursor inside the current window without scrolling. Tapping the
                // row that is already selected does nothing.
                if (Blacksmith.cursorRow != hit) {
                    Blacksmith.cursorRow = hit;
                    UiData.setMarqueeKey(Blacksmith.cursorRow + Blacksmith.scrollOffset);
                    return;
                }
                break;
            }
            case 9: {
                if (Blacksmith.popupIndex == hit) {
                    Blacksmith.canvas.keyPressed(5);
                    return;
                }
                Blacksmith.popupIndex = hit;
                return;
            }
            case 11: {
                // Values 100 and 101 switch the buy mode and reload list 8 or 9.
                if (hit >= 100) {
                    Blacksmith.purchaseMode = hit - 100;
                    Blacksmith.menu.loadList((Blacksmith.purchaseMode == 0) ? 8 : 9, true);
                    return;
                }
                if (hit == Blacksmith.menu.cursor) {
                    Blacksmith.canvas.keyPressed(5);
                    return;
                }
                Blacksmith.menu.select(hit);
                return;
            }
            case 12: {
                // Only areas 2 and 3 of the quantity panel act here, sending keys 6 and 7.
                if (MathUtil.inRect(x, y, Blacksmith.hitAreas[12][2])) {
                    Blacksmith.canvas.keyPressed(6);
                    return;
                }
                if (MathUtil.inRect(x, y, Blacksmith.hitAreas[12][3])) {
                    Blacksmith.canvas.keyPressed(7);
                }
                break;
            }
        }
    }

    /**
     * Returns the fifth value of the first rectangle that contains the point, not its position in
     * the array. It returns -1 when nothing contains the point or the array is null or empty.
     * Example: on screen 0, a tap at (70, 226) falls in {58, 216, 88, 236, 101} and returns 101,
     * which handlePointer turns into selectedIndex 1.
     */
    public static final int findHitIndex(final int x, final int y, final short[][] areas) {
        short result = -1;
        if (areas != null && areas.length > 0) {
            for (int i = 0; i < areas.length; ++i) {
                if (MathUtil.inRect(x, y, areas[i])) {
                    result = areas[i][4];
                    break;
                }
            }
            return result;
        }
        return -1;
    }

    static {
        // The list controller comes from PanelManager.instance when this class is loaded.
        Blacksmith.menu = PanelManager.instance;
        Blacksmith.stateStack = new int[15];
        // -1 marks an empty stack until the first pushState.
        Blacksmith.stackTop = -1;
        Blacksmith.selectedIndex = 0;
        categoryNames = new String[] { "\u6b66\u5668", "\u62a4\u7532", "\u9970\u54c1" };
        Blacksmith.statDeltas = new short[5];
        Blacksmith.equipMode = false;
        Blacksmith.levelLowMessage = "等级不够，无法装备";
        Blacksmith.successMessage = "恭喜，镶嵌成功！";
        Blacksmith.slotsFullMessage = "装备插槽已满";
        Blacksmith.notEnoughGemsMessage = "宝石不够";
        Blacksmith.craftFailedMessage = "很遗憾，打造失败";
        Blacksmith.tabIndex = 0;
        Blacksmith.popupOpen = false;
        Blacksmith.quantityMode = false;
        Blacksmith.quantity = 1;
        Blacksmith.sellLabel = "出售";
        Blacksmith.sellBlockedMessage = "无法出售！";
        Blacksmith.skillUpgradedMessage = "恭喜，技能已升级！";
        Blacksmith.noSkillPointsMessage = "没有技能点了";
        Blacksmith.skillMaxedMessage = "技能已达最高等级";
        Blacksmith.shopId = 0;
        Blacksmith.purchaseMode = 0;
        Blacksmith.buying = false;
        buyQuantity = 0;
        purchaseDone = false;
        Blacksmith.needRecharge = false;
        Blacksmith.purchaseSuccessMessage = "购买成功";
        Blacksmith.rechargePrompt = "金钱不足，是否充值？";
        Blacksmith.savedState = 0;
        // Indexed by currentScreen, with empty arrays for screens that have no touch targets.
        // Index 19 holds the two corner areas that handlePointer checks on every screen except 0
        // and 12. Values of 100 and above mark categories or tabs, and smaller values mark list
        // rows or options.
        hitAreas = new short[][][] { { { 28, 216, 58, 236, 100 }, { 58, 216, 88, 236, 101 }, { 88, 216, 118, 236, 102 }, { 118, 216, 148, 236, 103 }, { 148, 216, 178, 236, 104 }, { 178, 216, 208, 236, 105 } }, new short[0][], { { 50, 140, 182, 160, 0 }, { 50, 160, 182, 180, 1 }, { 50, 180, 182, 200, 2 } }, { { 56, 74, 79, 96, 100 }, { 91, 74, 130, 96, 101 }, { 127, 74, 178, 96, 102 }, { -160, -72, -185, -96, 103 }, { 49, 116, 180, 135, 0 }, { 49, 134, 180, 154, 1 }, { 49, 154, 180, 173, 2 }, { 49, 173, 180, 190, 3 } }, { { 82, 70, 107, 91, 0 }, { 133, 70, 153, 91, 0 } }, { { 54, 147, 185, 165, 0 }, { 55, 167, 185, 185, 1 }, { -48, -173, 179, 193, 2 } }, { { 48, 82, 179, 102, 0 }, { 48, 102, 179, 122, 1 }, { 48, 122, 179, 142, 2 }, { 48, 142, 179, 162, 3 } }, { { 72, 138, 168, 158, 0 }, { 72, 178, 168, 198, 1 } }, new short[0][], { { 102, 122, 140, 141, 0 }, { 102, 140, 140, 158, 1 } }, new short[0][], { { 45, 73, 83, 90, 100 }, { 83, 73, 122, 90, 101 }, { 50, 96, 180, 116, 0 }, { 50, 116, 180, 136, 1 }, { 50, 136, 180, 156, 2 }, { 50, 156, 180, 176, 3 }, { 50, 176, 180, 196, 4 } }, { { 87, 156, 106, 170, 0 }, { 133, 156, 152, 170, 0 }, { 67, 191, 94, 204, 0 }, { 148, 191, 175, 204, 0 } }, new short[0][], new short[0][], new short[0][], new short[0][], { { 73, 150, 168, 171, 0 } }, { { 11, 94, 42, 210, 0 }, { 196, 94, 230, 210, 0 } }, { { 34, 245, 65, 261, 0 }, { 174, 245, 208, 261, 0 } } };
    }
}
