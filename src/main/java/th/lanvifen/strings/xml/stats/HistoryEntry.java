package th.lanvifen.strings.xml.stats;

import java.util.Date;

/**
 * One row of the project list. The timestamp is the project's _id, which grows with each import;
 * the row does not show the country.
 */
public class HistoryEntry {

    private final long timestamp;
    private final String name;
    private final Date date;

    public HistoryEntry(long timestamp, String name, String country, Date date) {
        this.timestamp = timestamp;
        this.name = name;
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }
}
