package unnamed;

/** A stored measurement: database id, level index (0-5) and time in milliseconds. */
public abstract class RecordBase implements DatedRecord {
    private int id;
    private final int level;
    private final long time;

    protected RecordBase(int level, long time) {
        this.level = level;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    /** Set by the repository once the record is stored or read back. */
    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

    @Override
    public long getTimestamp() {
        return time;
    }
}
