/*
 * Shared by the Robolectric screen tests, these helpers set up and check app state without going
 * through a screen. project writes XML to a fresh temp file, imports it with XmlImporter and then
 * names it. words and save read and write the same word database the activities use. Any call that
 * starts background work must be followed by idle or idleUntil before its results are read, since
 * nothing here waits on its own.
 */
package th.lanvifen.strings.xml;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import th.lanvifen.strings.xml.g.WordDatabaseHelper;
import th.lanvifen.strings.xml.g.XmlImporter;

/** Test helpers: wait for the app's background work, and make projects as an import does. */
class Screens {

    /**
     * Sample resource with one untranslatable string, one string, a two-item array and a
     * two-quantity plural; the importer keeps no row for app_name, since TranslationTest finds
     * exactly five rows: hello, two for days and two for apples.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
            + "    <string name=\"app_name\" translatable=\"false\">Demo app</string>\n"
            + "    <string name=\"hello\">Hello world</string>\n"
            + "    <string-array name=\"days\">\n        <item>Monday</item>\n        <item>Tuesday</item>\n"
            + "    </string-array>\n"
            + "    <plurals name=\"apples\">\n        <item quantity=\"one\">%d apple</item>\n"
            + "        <item quantity=\"other\">%d apples</item>\n    </plurals>\n</resources>\n";

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the current layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until it and the AsyncTask threads have nothing left to do. */
    static void idle() {
        // The cast holds because AsyncTask.THREAD_POOL_EXECUTOR is built as a ThreadPoolExecutor,
        // whose active count tells whether a pool thread is still busy.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // One pass is not enough: a pool task may post its result after the looper went idle, and
        // a looper callback may start a new task, so the loop repeats until both are quiet; the
        // sleep gives pool threads time to pick up work.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        } while (pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Idles until the condition holds, for work on threads of its own such as OkHttp's. */
    static void idleUntil(BooleanSupplier condition) {
        // Gives up silently after 500 rounds, at least 5 seconds at 10 ms of sleep each, so a
        // caller that needs the condition must assert it afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it go on with work unfinished.
            throw new AssertionError(e);
        }
    }

    static File file(String name, String content) throws IOException {
        // Each call makes its own temp directory, so two files of the same name never collide.
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The project's word rows as "key type plurals index source state translation", sorted. */
    static List<String> words(long projectId) {
        List<String> rows = new ArrayList<>();
        // rawQuery binds only strings, so the id goes in as text and is cast back to an integer in
        // SQL.
        try (Cursor cursor = new WordDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT key, word_type, plurals, array_index, word_from, state, word_to FROM word"
                        + " WHERE pid = CAST(? AS INTEGER)", new String[] {String.valueOf(projectId)})) {
            while (cursor.moveToNext()) {
                // Every column is read with getString, so SQL NULL shows as the word null; a fresh
                // hello row reads "hello 0 null null Hello world 0 null".
                StringBuilder row = new StringBuilder(cursor.getString(0));
                for (int i = 1; i < cursor.getColumnCount(); i++) {
                    row.append(' ').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        // Sorted so assertions do not depend on the table's row order.
        Collections.sort(rows);
        return rows;
    }

    /** Saves a translation for the entry with that key, as TranslationActivity does. */
    static void save(long projectId, String key, String text, int state) {
        WordDatabaseHelper database = new WordDatabaseHelper(RuntimeEnvironment.getApplication());
        // The cursor is read where queryWordByKey leaves it, with no moveToFirst; for the array
        // key days the row saved is item 0, as SendTest's reimport shows Lunes at index 0.
        try (Cursor cursor = database.queryWordByKey(projectId, key)) {
            database.saveWord(projectId, cursor.getInt(cursor.getColumnIndex("rowid")), text, state);
        }
    }

    static long projects() {
        return DatabaseUtils.queryNumEntries(
                new WordDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "project");
    }

    /** Imports the XML and names the project, as the name dialog and language list do. */
    static long project(String name, String locale, String xml) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // importFromUri returns the new project's id directly, which assignProjectName then uses
        // to give it a name and locale.
        long id = new XmlImporter(context, Uri.fromFile(file("strings.xml", xml))).importFromUri();
        new WordDatabaseHelper(context).assignProjectName(id, name, locale);
        return id;
    }
}
