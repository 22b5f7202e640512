/*
 * Returns the indexes of quest records whose story variable is between 1 and 99. It refreshes each
 * record's status from SaveData on the way. A Vector gathers the hits before they are copied into
 * an int array of exact size.
 */
package unnamed;

import java.util.Vector;

public final class PlayerStatus {

    // the started quests (progress 1..99), their status read from the story variables
    public static final int[] getQuestIds() {
        final Vector started = new Vector();
        for (int i = 0; i < RecordTable.records.length; ++i) {
            final RecordTable record = RecordTable.records[i];
            // Every record gets its status overwritten here, including those not returned.
            record.status = SaveData.variables[record.variable];
            if (record.status > 0 && record.status < 100) {
                started.addElement(new Integer(i));
            }
        }
        final int[] ids = new int[started.size()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = ((Integer) started.elementAt(i)).intValue();
        }
        return ids;
    }
}
