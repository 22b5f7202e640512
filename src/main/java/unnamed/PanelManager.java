/*
 * Builds the list a menu panel shows, either from the hero's bags or from a shop's tables, and
 * keeps a scrolling window over it: top is the first shown index and cursor the row inside the
 * window. loadList or reload must run before the other calls, since they read the list and listId.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PanelManager {
    public static final PanelManager instance = new PanelManager();
    // lists: 0 equipped, 1-3 bag items for weapon/armour/accessory after 返回, 4 usable goods,
    // 5 equipment, 6 other goods, 8-9 the shop's equipment and goods, 10 skills
    private static final byte[] visibleRows = { 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 2 };
    /**
     * Item types for lists 1 to 3: 0 weapon, 1 armour, 4 accessory.
     */
    private static final short[] slotTypes = { 0, 1, 4 };
    public int cursor;
    public int top;
    private int listId;
    private final Vector items = new Vector();

    public final void loadList(final int id, final boolean resetCursor) {
        listId = id;
        if (resetCursor) {
            cursor = 0;
            top = 0;
        }
        reload();
    }

    public final void reset() {
        items.removeAllElements();
        cursor = 0;
        top = 0;
    }

    // items sorted by id, so the order stays the same between reloads
    private void addSorted(final Hashtable table, final int goodsKind) {
        final Enumeration e = table.elements();
        while (e.hasMoreElements()) {
            final Item item = (Item) e.nextElement();
            final PlayerController p = Game.player;
            final boolean wanted;
            if (goodsKind >= 0) {
                wanted = (item.getSubtype() == 0) == (goodsKind == 0);
            } else if (listId == 5) {
                wanted = !p.isEquipped(item);
            } else {
                wanted = item.getType() == slotTypes[listId - 1] && p.isFitHero(item) && !p.isEquipped(item);
            }
            if (wanted) {
                int at = items.size();
                while (at > 0 && items.elementAt(at - 1) != null && ((Item) items.elementAt(at - 1)).getId() > item.getId()) {
                    --at;
                }
                items.insertElementAt(item, at);
            }
        }
    }

    public final void reload() {
        items.removeAllElements();
        final PlayerController p = Game.player;
        switch (listId) {
            case 0: {
                // Keys are the ids held in stats 20, 21 and 24 as text; a missing key puts a null
                // row.
                items.addElement(p.bagItems.get(p.stats[20] + ""));
                items.addElement(p.bagItems.get(p.stats[21] + ""));
                items.addElement(p.bagItems.get(p.stats[24] + ""));
                break;
            }
            case 1:
            case 2:
            case 3: {
                items.addElement(null);
                addSorted(p.bagItems, -1);
                break;
            }
            case 4: {
                addSorted(p.bagStock, 0);
                break;
            }
            case 5: {
                addSorted(p.bagItems, -1);
                break;
            }
            case 6: {
                addSorted(p.bagStock, 1);
                break;
            }
            case 8:
            case 9: {
                // listId - 8 gives the item kind: 0 equipment, 1 goods.
                final short[] stock = ItemTable.shops[Blacksmith.getShopId()][listId - 8];
                for (int i = 0; i < stock.length; ++i) {
                    items.addElement(Item.create((short) (listId - 8), stock[i]));
                }
                break;
            }
            case 10: {
                items.addElement(p.equippedItems[0]);
                items.addElement(p.equippedItems[1]);
                break;
            }
        }
        // When the list has shrunk, top moves back until the window is full: 5 items, 3 rows and
        // top 4 give top 2; then the cursor is pulled onto the last item.
        while (top > 0 && top + getVisibleCount() > items.size()) {
            --top;
        }
        if (top + cursor >= items.size()) {
            cursor = Math.max(0, items.size() - 1 - top);
        }
    }

    public final boolean handleInput() {
        final int before = top + cursor;
        // Moving up at row 0 scrolls instead, and so does moving down at the last row; the result
        // says whether the selection changed.
        if (InputState.isPressed(1)) {
            if (cursor > 0) {
                --cursor;
            } else if (top > 0) {
                --top;
            }
        }
        if (InputState.isPressed(2)) {
            if (cursor < Math.min(getVisibleCount(), getCount()) - 1) {
                ++cursor;
            } else if (top + cursor < getCount() - 1) {
                ++top;
            }
        }
        return before != top + cursor;
    }

    public final void select(final int row) {
        // A touched row past the end of the list is ignored.
        if (top + row < getCount()) {
            cursor = row;
        }
    }

    public final int getCount() {
        return items.size();
    }

    public final int getVisibleCount() {
        return visibleRows[listId];
    }

    public final int getSelectedIndex() {
        return top + cursor;
    }

    public final Item getItem(final int index) {
        return index < items.size() ? (Item) items.elementAt(index) : null;
    }

    // a shop hands out a new unit each time
    public final Item getSelected() {
        final Item item = getItem(getSelectedIndex());
        // Other lists return the bag's own object.
        if (listId >= 8 && listId <= 9 && item != null) {
            return Item.create(item.data[0], item.data[6]);
        }
        return item;
    }
}
