/*
 * Builds an inventory entry from one of three static tables, chosen by kind in data[0]. Equipment
 * uses rows of ItemTable.items, goods use rows of ItemTable.goods and skills use rows of
 * SkillTable.entries, with data[6] holding the row. create copies the fixed columns and stat
 * bonuses into the item, and the getters read the matching table again by kind. Forging raises the
 * level and stats in place, and getRemovalStats gives the negated bonuses as a delta that cancels
 * them.
 */
package unnamed;

public final class Item {
    // 0 kind (0 equipment, 1 goods, 2 skill), 1 subtype, 2 count, 3 id, 4 level, 5 highest level, 6 table index
    public short[] data = new short[7];
    // bonuses to the hero's stats 0..6
    public short[] stats = new short[7];

    public static final Item create(final short kind, final short index) {
        final Item item = new Item();
        item.data[0] = kind;
        item.data[6] = index;
        switch (kind) {
            case 0: {
                item.data[1] = ItemTable.items[index][1];
                item.data[5] = ItemTable.items[index][5];
                // Columns 7..13 of an equipment row are its seven stat bonuses.
                System.arraycopy(ItemTable.items[index], 7, item.stats, 0, 7);
                break;
            }
            case 1: {
                item.data[1] = ItemTable.goods[index][0];
                // Goods get an id of bit 0x1000 plus the row, so row 5 gives 0x1005.
                item.data[3] = (short) (0x1000 | index);
                // Goods bonuses are columns 3..9 of the goods row.
                System.arraycopy(ItemTable.goods[index], 3, item.stats, 0, 7);
                break;
            }
            // Any kind other than 0 or 1 is read as a skill, and stat 4 is its only bonus.
            default: {
                item.data[1] = index;
                item.data[5] = SkillTable.entries[index][6];
                item.stats[4] = SkillTable.entries[index][3];
                break;
            }
        }
        return item;
    }

    public static final boolean sameKind(final Item a, final Item b) {
        // Items match when kind and row agree; count, level and stats are ignored.
        return a.data[0] == b.data[0] && a.data[6] == b.data[6];
    }

    // chance in percent that forging to the level succeeds
    public static final int getSuccessRate(final int level) {
        // Level 2 gives 70 percent and level 6 gives 10; level 7 and above give 0 or less.
        return 100 - level * 15;
    }

    /**
     * Reads the equipment table whatever the item's kind.
     */
    public final short getAttr(final int column) {
        return ItemTable.items[data[6]][column];
    }

    public final short getType() {
        return getAttr(0);
    }

    public final short getSubtype() {
        return data[1];
    }

    public final short getMaterialId() {
        return getAttr(4);
    }

    public final int getId() {
        return data[3];
    }

    public final void setId(final int id) {
        data[3] = (short) id;
    }

    public final short getCount() {
        return data[2];
    }

    public final short[] getBonuses() {
        return stats;
    }

    public final int getPrice() {
        // Skills always cost 0.
        return data[0] == 0 ? getAttr(3) : data[0] == 1 ? ItemTable.goods[data[6]][1] : 0;
    }

    public final int getIcon() {
        return data[0] == 0 ? getAttr(6) : data[0] == 1 ? ItemTable.goods[data[6]][2] : SkillTable.entries[data[6]][0];
    }

    public final String getName() {
        return data[0] == 0 ? ItemTable.names[data[6]] : data[0] == 1 ? ItemTable.goodsNames[data[6]] : SkillTable.names[data[6]];
    }

    public final String getDescription() {
        return data[0] == 0 ? ItemTable.descriptions[data[6]] : data[0] == 1 ? ItemTable.goodsDescriptions[data[6]] : SkillTable.descriptions[data[6]];
    }

    public final String getModel() {
        return ItemTable.models[data[6]];
    }

    public final short getNextLevel() {
        // Reads the skill table whatever the item's kind.
        return SkillTable.entries[data[6]][2];
    }

    // stones needed to forge to the level
    public final int getUpgradeCost(final int level) {
        // Level 3 costs 6 stones.
        return level * 2;
    }

    // one level up: weapons gain attack, armour defence, accessories crit; returns the gain
    public final short[] upgrade() {
        final short[] gain = new short[7];
        // Type is column 0 of the equipment row; every type other than 0 and 1 takes the last
        // branch.
        final int type = getType();
        if (type == 0) {
            gain[4] = 3;
        } else if (type == 1) {
            gain[5] = 2;
        } else {
            gain[6] = 1;
        }
        for (int i = 0; i < gain.length; ++i) {
            // Example: a weapon with attack bonus 10 ends at 13.
            stats[i] += gain[i];
        }
        ++data[4];
        return gain;
    }

    public final short[] getRemovalStats() {
        final short[] loss = new short[stats.length];
        for (int i = 0; i < loss.length; ++i) {
            loss[i] = (short) -stats[i];
        }
        return loss;
    }
}
