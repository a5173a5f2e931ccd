/*
 * Drives the import flow under Robolectric. A picker result or a file manager's VIEW intent
 * reaches MainActivity, a dialog names the project, the language list sets its locale, and the
 * stored rows are read back through Screens. Files are served by PickerProvider, so the app sees
 * content Uris with a name, a size and a MIME type. The last two tests remove the activity during
 * an import and call XmlImporter directly to check its return codes.
 */
package th.lanvifen.strings.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import th.lanvifen.strings.xml.g.XmlImporter;
import th.lanvifen.strings.xml.stats.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    @Test
    public void importsAPickedFileAsANamedProjectInTheChosenLanguage() throws Exception {
        // An older project is created first, so that the new project's place above it in the list
        // can be checked.
        Screens.project("Older", "fr", Screens.XML);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Screens.idle();

        // Adding a project starts a content picker for a result; the test supplies that result
        // itself.
        activity.findViewById(R.id.addProject).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(PickerProvider.uri(Screens.file("strings.xml", Screens.XML))));
        Screens.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog's view is the EditText itself. It comes prefilled with a proposed name,
        // which the test replaces.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Demo app", name.getText().toString());
        name.setText("My app");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        // The language list reuses the listView id, so this lookup finds it in place of the
        // project list.
        ListView locales = activity.findViewById(R.id.listView);
        int spanish = -1;
        boolean kurdish = false;
        for (int i = 0; i < locales.getCount(); i++) {
            // Remembers the row holding "es" while checking that "ku" is also offered.
            spanish = locales.getItemAtPosition(i).toString().equals("es") ? i : spanish;
            kurdish |= locales.getItemAtPosition(i).toString().equals("ku");
        }
        assertTrue(kurdish);
        shadowOf(locales).performItemClick(spanish);
        Screens.idle();

        // After the language pick, the same id names the project list again, with the newest
        // project first.
        ListView projects = activity.findViewById(R.id.listView);
        HistoryEntry newest = (HistoryEntry) projects.getItemAtPosition(0);
        assertEquals("My app", newest.getName());
        assertEquals("Older", ((HistoryEntry) projects.getItemAtPosition(1)).getName());
        // The second field of each row is the word type from WordEntry: 2 for the two plurals
        // quantities, 1 for the two array items and 0 for the plain string.
        assertEquals(Arrays.asList("apples 2 one null %d apple 0 null", "apples 2 other null %d apples 0 null",
                "days 1 null 0 Monday 0 null", "days 1 null 1 Tuesday 0 null", "hello 0 null null Hello world 0 null"),
                Screens.words(newest.getProjectId()));
    }

    @Test
    public void refusesANonXmlFileAndIgnoresACancelledPick() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Screens.idle();
        activity.findViewById(R.id.addProject).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A cancelled pick comes with no data Intent. The app must then show no dialog and keep
        // the waiting indicator hidden.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.waiting).getVisibility());

        // The name ends in .png, so PickerProvider reports image/png, and the content is not XML.
        // The toast carries the importer's code, and no project is stored.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(PickerProvider.uri(Screens.file("icon.png", "\u0089PNG"))));
        Screens.idle();
        assertEquals("XmlParsing error: -3", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, Screens.projects());
    }

    @Test
    public void importsAFileManagersFileOnce() throws Exception {
        // The intent has no MIME type; the provider's getType answers text/xml for the .xml path.
        Intent view = new Intent(Intent.ACTION_VIEW, PickerProvider.uri(Screens.file("strings.xml", Screens.XML)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        Screens.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Row 0 of the language list chooses the first locale offered.
        shadowOf((ListView) controller.get().findViewById(R.id.listView)).performItemClick(0);
        Screens.idle();
        // a rotation does not import the file again
        controller.recreate();
        Screens.idle();

        // After recreate, the list is the project list holding the one project, and the name
        // dialog was not shown again.
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.listView)).getCount());
        assertEquals(1, Screens.projects());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anImportRunsOnWhenItsActivityIsGone() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued in tasks instead of running, so the test decides when each one
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Intent view = new Intent(Intent.ACTION_VIEW, PickerProvider.uri(Screens.file("strings.xml", Screens.XML)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        // the project list loads, then starts the import; the activity goes before the import runs
        tasks.remove(0).run();
        // Idling delivers the list load's result, which queues the import as the next task.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // The import still stores its rows after the activity is destroyed. _id 1 is the first
        // project in this test's empty database, and its five rows match the file used in the
        // first test.
        tasks.remove(0).run();
        assertEquals(5, Screens.words(1).size());
    }

    @Test
    public void importerRefusesWhatItCannotReadAndSkipsUntranslatables() throws Exception {
        // No MIME type and no ".xml" in the Uri.
        File text = Screens.file("notes.txt", Screens.XML);
        // Failures return codes below zero, while success returns the new project's id, as further
        // down.
        assertEquals(-2, new XmlImporter(RuntimeEnvironment.getApplication(), PickerProvider.uri(text)).importFromUri());
        // A picked file that is gone.
        File gone = Screens.file("gone.xml", Screens.XML);
        gone.delete();
        // ParcelFileDescriptor.open throws for the deleted file, so opening fails. Neither failed
        // attempt leaves a project behind.
        assertEquals(-6, new XmlImporter(RuntimeEnvironment.getApplication(), PickerProvider.uri(gone)).importFromUri());
        assertEquals(0, Screens.projects());

        // Three entries are marked translatable="false", including a whole string-array, so only d
        // and e are stored.
        XmlImporter importer = new XmlImporter(RuntimeEnvironment.getApplication(), PickerProvider.uri(Screens.file("a.xml",
                "<resources><string name=\"a\" translatable=\"false\">First</string>"
                + "<string name=\"b\" translatable=\"false\">Second</string>"
                + "<string-array name=\"c\" translatable=\"false\"><item>x</item></string-array>"
                + "<string name=\"d\"><![CDATA[<b>Bold</b> & more]]></string>"
                + "<string name=\"e\">Hello <b>big</b> world</string></resources>")));
        long id = importer.importFromUri();
        // The importer remembers the text of the first untranslatable string it skipped.
        assertEquals("First", importer.getFirstNonTranslatable());
        // The CDATA section keeps its markup as literal text. The tags inside e are dropped and
        // only their text is kept.
        assertEquals(Arrays.asList("d 0 null null <b>Bold</b> & more 0 null", "e 0 null null Hello big world 0 null"),
                Screens.words(id));
        // A malformed file is a parser error, though its first string was read.
        File broken = Screens.file("broken.xml", "<resources><string name=\"a\">A</string><string name=\"b\">B</resources>");
        // b lacks its closing tag, so parsing fails partway, after a was already read.
        assertEquals(-5, new XmlImporter(RuntimeEnvironment.getApplication(), PickerProvider.uri(broken)).importFromUri());
    }
}
