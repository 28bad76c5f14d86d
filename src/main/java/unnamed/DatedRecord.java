package unnamed;

/** Anything the month calendars can mark on the day of its timestamp. */
public interface DatedRecord {
    long getTimestamp();
}
