/*
 * Tests the project screen opened from the project list: the title with its completion percent,
 * the language, dates, per-state counts and buttons, and the refresh on return. Projects and word
 * states are written through Screens before MainActivity starts, and openFirstProject then opens
 * row 0. One test reads SessionStats from WordDatabaseHelper directly, and the last test deletes a
 * project from the list with a long press.
 */
package th.lanvifen.strings.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import th.lanvifen.strings.xml.g.WordDatabaseHelper;
import th.lanvifen.strings.xml.stats.SessionStats;

@RunWith(RobolectricTestRunner.class)
public class ProjectScreenTest {

    /**
     * Three plain strings, so each row is one third of the project.
     */
    static final String THREE = "<resources><string name=\"a\">A</string><string name=\"b\">B</string>"
            + "<string name=\"c\">C</string></resources>";

    /** Starts the app and taps the project list's first row. */
    static MainActivity openFirstProject(ActivityController<MainActivity> controller) {
        // setup() runs the whole start, so the list can load before idling.
        MainActivity activity = controller.setup().get();
        Screens.idle();
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(0);
        Screens.idle();
        return activity;
    }

    @Test
    public void showsTheProjectsStatisticsAndOpensAStatesEntries() throws Exception {
        long id = Screens.project("Demo", "es", THREE);
        // States 1, then 2 twice: two translated rows of three give 2 * 100 / 3 = 66 by integer
        // division.
        Screens.save(id, "a", "Uno", 1);
        Screens.save(id, "b", "Dos", 2);
        Screens.save(id, "c", "Tres", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = openFirstProject(controller);

        assertEquals("Demo (66%)", Screens.text(activity, R.id.title));
        assertEquals("Spanish (es)", Screens.text(activity, R.id.language_country));
        assertTrue(Screens.text(activity, R.id.created_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Screens.text(activity, R.id.updated_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("3 keys", Screens.text(activity, R.id.total));
        assertEquals("Original", Screens.text(activity, R.id.init));
        // With no untranslated rows, Original shows its bare label and is disabled.
        assertFalse(activity.findViewById(R.id.init).isEnabled());
        assertEquals("1 draft", Screens.text(activity, R.id.draft));
        assertEquals("2 completed", Screens.text(activity, R.id.done));

        // The draft button opens TranslationActivity on state 1 of this project and its language.
        activity.findViewById(R.id.draft).performClick();
        Intent words = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), words.getComponent().getClassName());
        assertEquals(id, words.getLongExtra("projectId", 0));
        assertEquals(1, words.getIntExtra("wordState", -1));
        assertEquals("es", words.getStringExtra("language"));

        // Back from the entries, with the draft saved as done meanwhile.
        Screens.save(id, "a", "Uno", 2);
        // Cycles the lifecycle the way a return from TranslationActivity does. The screen must
        // then read the counts again: 3 of 3 gives 100%.
        controller.pause().stop().restart().start().resume();
        Screens.idle();
        assertEquals("Demo (100%)", Screens.text(activity, R.id.title));
        // At zero drafts, the label drops its count and the button is disabled.
        assertEquals("Draft", Screens.text(activity, R.id.draft));
        assertFalse(activity.findViewById(R.id.draft).isEnabled());
        assertEquals("3 completed", Screens.text(activity, R.id.done));

        // Back returns to the project list, which shows its add button again.
        activity.onBackPressed();
        Screens.idle();
        assertNotNull(activity.findViewById(R.id.addProject));
    }

    @Test
    public void showsUnsetDatesAndALanguageWithoutNameOnce() throws Exception {
        Screens.project("Fresh", "xx", THREE);
        MainActivity activity = openFirstProject(Robolectric.buildActivity(MainActivity.class));

        assertEquals("Fresh (0%)", Screens.text(activity, R.id.title));
        // "xx" has no language name, so the code is shown once rather than as "name (code)".
        assertEquals("xx", Screens.text(activity, R.id.language_country));
        // A project that was never updated has no update date and shows "-".
        assertEquals("-", Screens.text(activity, R.id.updated_date));
        // All three rows are untranslated, so Original counts them and is enabled, while Completed
        // at zero is disabled.
        assertEquals("3 original", Screens.text(activity, R.id.init));
        assertTrue(activity.findViewById(R.id.init).isEnabled());
        assertEquals("Completed", Screens.text(activity, R.id.done));
        assertFalse(activity.findViewById(R.id.done).isEnabled());
    }

    @Test
    public void countsEveryRowAndTakesOtherStatesAsUntranslated() throws Exception {
        // Three array items plus one string make four rows, because each item counts on its own.
        long id = Screens.project("Rows", "es", "<resources><string-array name=\"a\"><item>x</item><item>y</item>"
                + "<item>z</item></string-array><string name=\"b\">B</string></resources>");
        // 7 is none of the states 0, 1 or 2.
        Screens.save(id, "b", "Be", 7);
        SessionStats stats = new WordDatabaseHelper(RuntimeEnvironment.getApplication()).getProject(id);
        assertEquals(4, stats.getTotal());
        assertEquals(4, stats.getUntranslated());
        assertEquals(0, stats.getPending() + stats.getTranslated());
    }

    @Test
    public void longPressDeletesAProjectAndItsEntriesOnlyWhenConfirmed() throws Exception {
        long kept = Screens.project("Kept", "es", THREE);
        long deleted = Screens.project("Deleted", "es", THREE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Screens.idle();
        ListView list = activity.findViewById(R.id.listView);

        // The id argument, not the position, chooses the project. Here the negative button keeps
        // both projects.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, deleted);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(2, Screens.projects());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, deleted);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The deleted row has left the list, and the one that remains is the kept project.
        assertEquals(1, list.getCount());
        assertEquals(kept, list.getItemIdAtPosition(0));
        assertEquals(1, Screens.projects());
        // The deleted project's words go with it, while the kept project still has its three.
        assertEquals(0, Screens.words(deleted).size());
        assertEquals(3, Screens.words(kept).size());
    }
}
