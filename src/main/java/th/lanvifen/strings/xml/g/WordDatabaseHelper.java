/*
 * Stores translation projects and their words in the SQLite database strings.db, in a project
 * table and an FTS3 virtual table named word. XmlImporter inserts a project with only a name, and
 * it stays temporary until assignProjectName sets its create_date; cleanUpTempProjects and
 * deleteProject remove projects and then every word whose pid matches no project. The query
 * methods format pid into the WHERE clause and return either a cursor on its first row or null.
 * saveWord stores a translation and a state, which getProject tallies into SessionStats.
 */
package th.lanvifen.strings.xml.g;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import th.lanvifen.strings.xml.stats.SessionStats;

public class WordDatabaseHelper extends SQLiteOpenHelper {

    public WordDatabaseHelper(Context context) {
        super(context, "strings.db", null, 1);
    }

    private void log(String str) {
        Log.i("DatabaseHelper", str);
    }

    /**
     * Get list of translatable word from table.
     *
     * @param wordType
     *        0 (string), 1 (array), 2 (plurals), or 3 for strings and plurals together.
     */
    public Cursor queryWordsByType(long pid, int wordType) {
        SQLiteDatabase db = getReadableDatabase();
        String selection;
        // For pid 7 and type 3 this gives "pid = 7 AND (word_type = 0 OR word_type = 2)";
        // Locale.ENGLISH keeps the formatted digits ASCII whatever the device locale.
        if (wordType == 3) {
            selection = String.format(Locale.ENGLISH, "%1$s = %2$d AND (%3$s = %4$d OR %3$s = %5$d)",
                    "pid", pid,
                    "word_type",
                    0,
                    2);
        } else {
            selection = String.format(Locale.ENGLISH, "%1$s = %2$d AND %3$s = %4$d",
                    "pid", pid,
                    "word_type", wordType);
        }

        Cursor result = db.query("word",
                new String[]{"key",
                        "word_type",
                        "plurals",
                        "array_index",
                        "word_from",
                        "word_to"},
                selection,
                null,
                null,
                null,
                null);

        // Returns null instead of an empty cursor, so callers test for null; a non-null cursor
        // already sits on its first row and the caller must close it.
        if (!result.moveToFirst()) {
            result.close();
            result = null;
        }
        return result;
    }

    /**
     * Binds key as a ? argument while pid is formatted into the clause. An array or plurals key
     * matches one row per item, and rowid is included so a row's id can be passed to saveWord.
     */
    public Cursor queryWordByKey(long pid, String key) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = String.format(Locale.ENGLISH, "%1$s = %2$d AND %3$s = ?",
                "pid", pid,
                "key");

        Cursor result = db.query("word",
                new String[]{
                        "rowid",
                        "key",
                        "word_type",
                        "plurals",
                        "array_index",
                        "update_date",
                        "word_from",
                        "word_to"},
                selection,
                new String[]{key},
                null,
                null,
                null);

        if (!result.moveToFirst()) {
            result.close();
            result = null;
        }
        return result;
    }


    /**
     * Temporary projects are those with NULL create_date, which assignProjectName never set. The
     * first query only checks whether one exists, so with none the method returns before any
     * write; after a delete, words left without a project are removed.
     */
    public void cleanUpTempProjects() {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query("project",
                new String[]{"_id"},
                "create_date is NULL",
                null,
                null,
                null,
                null);
        boolean hasTemp = cursor.moveToFirst();
        cursor.close();

        if (!hasTemp) {
            log("cleanUpTempProject all project was assigned");
            return;
        }

        int deleted = db.delete("project", "create_date is NULL", null);

        if (deleted < 1) {
            log("cleanUpTempProject no temp project: " + deleted);
            return;
        }

        // Remove words left without a project
        db.execSQL("DELETE FROM word WHERE pid NOT IN (SELECT _id FROM project)");
    }

    public void deleteProject(long projectId) {
        SQLiteDatabase db = getWritableDatabase();

        int deleted = db.delete("project", "_id = " + projectId, null);

        if (deleted < 1) {
            log("deleteProject no project: " + projectId);
            return;
        }

        // The subquery removes every word whose project is gone, so words orphaned earlier are
        // deleted along with this project's.
        db.execSQL("DELETE FROM word WHERE pid NOT IN (SELECT _id FROM project)");

    }

    /**
     * wordId is the word row's rowid. Newlines are stripped from the translation before it is
     * stored. When exactly one row changes, the project's update_date gets the same timestamp; any
     * other count only logs a failure. The database is closed before returning.
     */
    public void saveWord(long pid, int wordId, String translation, int state) {
        SQLiteDatabase db = getWritableDatabase();
        // Locale.ENGLISH keeps the timestamp digits ASCII regardless of device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date now = new Date();

        translation = translation.replace("\n", "");
        ContentValues values = new ContentValues();
        values.put("word_to", translation);
        values.put("state", state);
        values.put("update_date", dateFormat.format(now));

        String msg;
        int updated = db.update("word",
                values,
                "rowid = ?",
                new String[]{"" + wordId});

        if (updated != 1) {
            msg = "saveWord failed: " + wordId;
        } else {
            ContentValues projectValues = new ContentValues();
            projectValues.put("update_date", dateFormat.format(now));
            db.update("project",
                    projectValues,
                    "_id = " + pid,
                    null);

            msg = String.format(Locale.ENGLISH, "saveWord %d: %s - %d", wordId, translation, state);

        }
        log(msg);
        db.close();
    }

    /**
     * Setting create_date makes the project permanent, since cleanUpTempProjects deletes only
     * projects where it is NULL; success needs exactly one matching row.
     */
    public void assignProjectName(long projectId, String name, String language) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date now = new Date();

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("locale_language", language);
        values.put("create_date", dateFormat.format(now));

        String msg;
        int updated = db.update("project",
                values,
                "_id = ?",
                new String[]{"" + projectId});

        if (updated != 1) {
            msg = "assignProjectName failed: " + projectId;
        } else {
            msg = String.format(Locale.ENGLISH, "assignProjectName %d: %s - %s", projectId, name, language);
        }
        log(msg);
        db.close();
    }

    /**
     * Same columns and null-on-empty contract as queryWordByKey, filtered on the state value that
     * saveWord writes.
     */
    public Cursor queryWordsByState(long pid, int state) {
        SQLiteDatabase db = getReadableDatabase();

        String selection = String.format(Locale.ENGLISH, "%1$s = %2$d AND %3$s = %4$d",
                "pid", pid,
                "state", state);

        Cursor result = db.query("word",
                new String[]{
                        "rowid",
                        "key",
                        "word_type",
                        "plurals",
                        "array_index",
                        "update_date",
                        "word_from",
                        "word_to"},
                selection,
                null,
                null,
                null,
                null);

        if (!result.moveToFirst()) {
            result.close();
            result = null;
        }
        return result;
    }


    /**
     * Returns null when no project has this id, else a SessionStats with the project fields and
     * word counts. Counts are per row, so a three-item array counts three. Example: states 2, 2,
     * 1, 0, 0 give all 5, untranslated 2, pending 1, translated 2.
     */
    public SessionStats getProject(long projectId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor result = db.query("project",
                new String[]{"name", "locale_language", "create_date", "update_date"},
                "_id = ?",
                new String[]{"" + projectId},
                null,
                null,
                null);

        if (!result.moveToFirst()) {
            result.close();
            return null;
        }

        String projName = result.getString(result.getColumnIndex("name"));
        String language = result.getString(result.getColumnIndex("locale_language"));
        String createDate = result.getString(result.getColumnIndex("create_date"));
        String updateDate = result.getString(result.getColumnIndex("update_date"));
        result.close();

        result = db.query("word",
                new String[]{"key", "state"},
                "pid = " + projectId,
                null,
                null,
                null,
                null);

        // A project with no words still yields stats, with all four counts zero.
        if (!result.moveToFirst()) {
            result.close();
            return new SessionStats(projectId, projName, language, createDate, updateDate, 0, 0, 0, 0);
        }

        int allCount = result.getCount();
        int untranslated = 0;
        int pending = 0;
        int translated = 0;
        do {
            int state = result.getInt(result.getColumnIndex("state"));
            if (state == 2) {
                // translated
                ++translated;
            } else if (state == 1) {
                // pending
                ++pending;
            } else {
                ++untranslated;
            }
        } while (result.moveToNext());

        result.close();

        return new SessionStats(projectId,
                projName,
                language,
                createDate,
                updateDate,
                allCount,
                untranslated,
                pending,
                translated);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        log("onCreate");

        db.execSQL("CREATE TABLE project (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,locale_language TEXT,update_date DATETIME,create_date DATETIME)");

        // The word table declares no key column; its implicit rowid is the word id used by
        // saveWord and returned by the queries.
        db.execSQL("CREATE VIRTUAL TABLE word USING fts3 (pid INTEGER,key TEXT,state INTEGER,word_type INTEGER,plurals TEXT,array_index INTEGER,update_date DATETIME,word_from TEXT,word_to TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log("onUpgrade " + oldVersion + " / " + newVersion);
    }

}
