/*
 * Immutable row of the project list. The constructor accepts a language but keeps only the id, the
 * name and the date, which the getters return as given; ImportTest reads list items back as this
 * type.
 */
package th.lanvifen.strings.xml.stats;

import java.util.Date;

/**
 * One row of the project list, keyed by the project's _id; the row does not show the language.
 */
public class HistoryEntry {

    private final long projectId;
    private final String name;
    private final Date date;

    public HistoryEntry(long projectId, String name, String language, Date date) {
        this.projectId = projectId;
        this.name = name;
        this.date = date;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }
}
