package unnamed;

public interface ActionTable {
    // action ids of the hero sprite, by state and variant
    int[][] actionIds = {
        { 0 }, { 1 }, { 2, 3 },
        { 0, 0, 0, 30, 33, 0, 0, 31, 0, 0, 0, 32 },
        { 40 }, { 34 },
        { 11, 4, 5, 6, 7, 8, 9, 0, 0, 10 },
        { 0 }, { 0 },
        { 12, 13, 14, 15, 16, 27 },
        { 35, 36 }, { 37 }, { 38 }, { 39 }, { 41 }, { 42 }, { 43 }
    };
}
