/*
 * Turns one project's stored columns into display values. The constructor parses the locale string
 * into a Locale and both date strings into Dates, and stores the row counts as given. getPercent
 * derives the completion from the translated and total counts. Pending and untranslated rows do
 * not add to the percent.
 */
package th.lanvifen.strings.xml.stats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One project's statistics: its name, target locale, dates and the word rows per state:
 * untranslated (0), pending (1) and translated (2).
 */
public class SessionStats {

    private final String name;
    private final Locale locale;
    private final Date createDate;
    private final Date updateDate;
    private final int total;
    private final int untranslated;
    private final int pending;
    private final int translated;

    public SessionStats(long projectId, String name, String language, String createDate,
                        String updateDate, int total, int untranslated, int pending, int translated) {
        this.name = name;
        // The locale is stored as Locale.toString(): language, country and variant joined by "_".
        String[] parts = language.split("_", 3);
        this.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "",
                parts.length > 2 ? parts[2] : "");
        // Either date may be null afterwards, so readers must allow for it.
        this.createDate = parseDate(createDate);
        this.updateDate = parseDate(updateDate);
        this.total = total;
        this.untranslated = untranslated;
        this.pending = pending;
        this.translated = translated;
    }

    /**
     * Dates are stored as "yyyy-MM-dd HH:mm:ss"; a missing or unreadable one is null.
     */
    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // A new format per call, because SimpleDateFormat is not thread-safe. Locale.ENGLISH
            // keeps parsing independent of the device locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The share of translated rows, rounded down; 0 for a project without rows.
     */
    public int getPercent() {
        // Integer division: 2 translated of 3 gives 200 / 3 = 66, never rounded up to 67.
        return total == 0 ? 0 : translated * 100 / total;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public int getTotal() {
        return total;
    }

    public int getUntranslated() {
        return untranslated;
    }

    public int getPending() {
        return pending;
    }

    public int getTranslated() {
        return translated;
    }
}
