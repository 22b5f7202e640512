package unnamed;

public final class ItemTable {
    // equipment: type (0 weapon, 1 armour, 4 accessory), subtype, level, price, forge stone, highest level, icon, bonuses to stats 0..6
    public static final short[][] items = {
        { 0, 0, 1, 100, 3, 5, 0, 0, 0, 0, 0, 5, 0, 0 },
        { 0, 1, 1, 300, 3, 5, 1, 0, 0, 0, 0, 6, 0, 0 },
        { 0, 1, 3, 600, 3, 5, 2, 0, 0, 0, 0, 10, 0, 2 },
        { 0, 1, 1, 450, 3, 5, 3, 0, 0, 0, 0, 8, 0, 0 },
        { 0, 2, 1, 200, 3, 5, 4, 0, 0, 0, 0, 7, 0, 0 },
        { 1, 3, 1, 150, 4, 5, 5, 0, 20, 0, 0, 0, 3, 0 },
        { 1, 3, 5, 500, 4, 5, 6, 0, 50, 0, 0, 0, 8, 0 },
        { 4, 4, 1, 250, 5, 5, 7, 0, 0, 0, 10, 0, 0, 5 }
    };
    /**
     * Names and descriptions follow the rows of items by index.
     */
    public static final String[] names = { "铁剑", "双管枪", "狙击枪", "来复枪", "双截棍", "布甲", "铁甲", "戒指" };
    public static final String[] descriptions = { "普通的铁剑。", "一次射出子弹的短枪。", "射程很远的长枪。", "老式的来复枪。", "连击迅猛的双截棍。", "轻便的布甲。", "坚固的铁甲。", "提高暴击的戒指。" };
    // weapon models: thousands for the first part, the rest for the second
    public static final String[] models = { "1001", "1000", "2000", "3000", "1002", "", "", "" };
    // goods: subtype (0 potion, 1 quest item, 12-14 forge stones), price, icon, bonuses to stats 0..6
    public static final short[][] goods = {
        { 0, 20, 8, 50, 0, 0, 0, 0, 0, 0 },
        { 1, 0, 9, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 30, 10, 0, 0, 20, 0, 0, 0, 0 },
        { 12, 100, 11, 0, 0, 0, 0, 0, 0, 0 },
        { 13, 100, 12, 0, 0, 0, 0, 0, 0, 0 },
        { 14, 100, 13, 0, 0, 0, 0, 0, 0, 0 }
    };
    public static final String[] goodsNames = { "红药水", "灵石", "蓝药水", "炉岩碳", "火炉石", "金刚石" };
    public static final String[] goodsDescriptions = { "恢复50点生命。", "任务物品，收集10个。", "恢复20点精力。", "打造武器的宝石。", "打造护甲的宝石。", "打造饰品的宝石。" };
    // per hero: hero type, first skill at 3, second skill at 5
    public static final short[][] heroItems = { { 0, 0, 0, 0, 0, 3 }, { 1, 0, 0, 5, 0, 7 } };
    // equipment subtypes each hero type can use
    public static final short[][] heroTypes = { { 0, 1, 3, 4 }, { 2, 3, 4 } };
    // per shop: equipment on sale, goods on sale
    public static final short[][][] shops = { { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 0, 2, 3, 4, 5 } } };
}
