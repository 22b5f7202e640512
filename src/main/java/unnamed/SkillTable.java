package unnamed;

public final class SkillTable {
    // icon, hero, next form (-1 none), attack, blades, form, highest level (energy cost is twice it)
    public static final short[][] entries = {
        { 14, 0, 1, 12, 1, 1, 3 },
        { 14, 0, 2, 18, 3, 2, 4 },
        { 14, 0, -1, 24, 5, 3, 5 },
        { 15, 0, 4, 20, 1, 1, 3 },
        { 15, 0, -1, 30, 1, 2, 4 },
        { 16, 1, 6, 15, 1, 1, 3 },
        { 16, 1, -1, 25, 1, 2, 4 },
        { 17, 1, -1, 20, 1, 1, 3 }
    };
    /**
     * Names and descriptions line up with entries by row, so a next-form value such as 1 in row 0
     * means row 1 here too.
     */
    public static final String[] names = { "飞刀", "飞刀二式", "飞刀三式", "幻影", "幻影二式", "旋风", "旋风二式", "冲拳" };
    public static final String[] descriptions = { "掷出飞刀。", "掷出三把飞刀。", "掷出五把飞刀。", "召唤幻影攻击。", "更强的幻影。", "旋转攻击，可左右移动。", "更强的旋风。", "向前冲拳。" };
}
