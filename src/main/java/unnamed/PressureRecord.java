/*
 * Adds the contraction and diastolic values to the level and time RecordBase keeps;
 * RecordRepository writes them to, and reads them from, its pressure table.
 */
package unnamed;

/** One blood-pressure reading in mmHg. */
public class PressureRecord extends RecordBase {
    private final int contraction;
    private final int diastolic;

    public PressureRecord(int contraction, int diastolic, int level, long time) {
        super(level, time);
        this.contraction = contraction;
        this.diastolic = diastolic;
    }

    public int getContraction() {
        return contraction;
    }

    public int getDiastolic() {
        return diastolic;
    }
}
