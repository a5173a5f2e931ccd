package th.lanvifen.strings.xml.stats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One project's statistics: its name, target locale, dates and the word rows per state. Wrong,
 * skipped and correct are the untranslated (0), draft (1) and done (2) rows.
 */
public class SessionStats {

    private final String name;
    private final Locale locale;
    private final Date startDate;
    private final Date endDate;
    private final int total;
    private final int wrong;
    private final int skipped;
    private final int correct;

    public SessionStats(long projectId, String name, String language, String createDate,
                        String updateDate, int total, int wrong, int skipped, int correct) {
        this.name = name;
        // The locale is stored as Locale.toString(): language, country and variant joined by "_".
        String[] parts = language.split("_", 3);
        this.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "",
                parts.length > 2 ? parts[2] : "");
        this.startDate = parseDate(createDate);
        this.endDate = parseDate(updateDate);
        this.total = total;
        this.wrong = wrong;
        this.skipped = skipped;
        this.correct = correct;
    }

    /**
     * Dates are stored as "yyyy-MM-dd HH:mm:ss"; a missing or unreadable one is null.
     */
    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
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
     * The share of done rows, rounded down; 0 for a project without rows.
     */
    public int getPercent() {
        return total == 0 ? 0 : correct * 100 / total;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getTotal() {
        return total;
    }

    public int getWrong() {
        return wrong;
    }

    public int getSkipped() {
        return skipped;
    }

    public int getCorrect() {
        return correct;
    }
}
