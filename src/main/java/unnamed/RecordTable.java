/*
 * Defines a fixed list of five quests. Each one is tied to a story variable by index and has a
 * display name and description; status is the only field that can change.
 */
package unnamed;

public final class RecordTable {
    // a quest: its progress is the story variable; 99 done but not handed in
    public final int variable;
    public final String name;
    public final String description;
    public int status;

    public RecordTable(final int variable, final String name, final String description) {
        this.variable = variable;
        this.name = name;
        this.description = description;
    }

    public static final RecordTable[] records = {
        new RecordTable(15, "收集灵石", "收集10个灵石交给铁匠。"),
        new RecordTable(16, "清理怪物", "打倒竞技场里的怪物。"),
        new RecordTable(17, "打碎罐子", "打碎路边的罐子。"),
        new RecordTable(18, "寻找光球", "找到两个光球，获得技能点。"),
        new RecordTable(19, "锻造装备", "在铁匠处打造一件装备。")
    };
}
