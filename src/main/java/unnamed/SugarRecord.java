/*
 * Adds a float value to RecordBase's level and time; RecordRepository keeps it in the sugar
 * table's REAL column.
 */
package unnamed;

/** One blood-sugar reading in mmol/L. */
public class SugarRecord extends RecordBase {
    private final float value;

    public SugarRecord(float value, int level, long time) {
        super(level, time);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
