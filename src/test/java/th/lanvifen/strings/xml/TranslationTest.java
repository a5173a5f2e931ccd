/*
 * Drives TranslationActivity over the sample XML's five translatable entries: stepping, saving,
 * the blank-save prompt, the pull, swap and copy tools, and keeping drafts across recreation. The
 * activity is opened with a project id, the word state to work through and a language. Tests check
 * both the views and the rows Screens.words reads back. Next with typed text stores it as state 1,
 * Save stores state 2 and moves on, and entries whose state changed leave the list only when the
 * screen is recreated.
 */
package th.lanvifen.strings.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import th.lanvifen.strings.xml.g.WordDatabaseHelper;
import th.lanvifen.strings.xml.stats.SessionStats;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * Opens on the given word state for language es; setup runs the activity through create, start
     * and resume.
     */
    static ActivityController<TranslationActivity> open(long projectId, int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationActivity.class)
                .putExtra("projectId", projectId).putExtra("wordState", state).putExtra("language", "es");
        return Robolectric.buildActivity(TranslationActivity.class, intent).setup();
    }

    /**
     * Sets the editor's text directly, so text watchers run as if the user had typed it.
     */
    static void type(TranslationActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.editText)).setText(text);
    }

    @Test
    public void translatesAStatesEntriesOneByOne() throws Exception {
        long id = Screens.project("Demo", "es", Screens.XML);
        TranslationActivity activity = open(id, 0).get();

        assertEquals("hello", Screens.text(activity, R.id.titleText));
        assertEquals("Hello world", Screens.text(activity, R.id.sourceText));
        assertEquals("", Screens.text(activity, R.id.editText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pullButton).getVisibility());
        // The counter reads the one-based position, a line break, then a slash and the count:
        // entry 1 of the five in state 0.
        assertEquals("1\n/ 5", Screens.text(activity, R.id.positionText));
        // Previous is off on the first entry, and next is off on the last.
        assertFalse(activity.findViewById(R.id.previousButton).isEnabled());
        assertTrue(activity.findViewById(R.id.nextButton).isEnabled());

        type(activity, "Hola mundo");
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals("days__0", Screens.text(activity, R.id.titleText));
        assertEquals("Monday", Screens.text(activity, R.id.sourceText));
        assertTrue(activity.findViewById(R.id.previousButton).isEnabled());

        activity.findViewById(R.id.previousButton).performClick();
        // Stepping back shows the draft typed before next.
        assertEquals("Hola mundo", Screens.text(activity, R.id.editText));

        // Save stores the text as done and moves on to the next entry.
        type(activity, "Hola");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("days__0", Screens.text(activity, R.id.titleText));
        // stepping over an entry saved in this session leaves it completed
        activity.findViewById(R.id.previousButton).performClick();
        assertEquals("Hola", Screens.text(activity, R.id.editText));
        activity.findViewById(R.id.nextButton).performClick();
        type(activity, "Lunes");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("days__1", Screens.text(activity, R.id.titleText));
        activity.findViewById(R.id.previousButton).performClick();
        activity.findViewById(R.id.previousButton).performClick();
        assertEquals("hello", Screens.text(activity, R.id.titleText));
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.nextButton).performClick();
        // Next with typed text stores it as pending: Martes ends up as state 1 below, while Lunes,
        // saved, is state 2.
        type(activity, "Martes");
        activity.findViewById(R.id.nextButton).performClick();
        // The plural's two items follow days; which quantity comes first is not pinned down, so
        // either title passes.
        assertTrue(Screens.text(activity, R.id.titleText).matches("apples__(one|other)"));

        // Row columns are key, type (0 string, 1 array, 2 plurals), quantity, index, source,
        // state, translation.
        assertEquals(Arrays.asList("apples 2 one null %d apple 0 null", "apples 2 other null %d apples 0 null",
                "days 1 null 0 Monday 2 Lunes", "days 1 null 1 Tuesday 1 Martes", "hello 0 null null Hello world 2 Hola"),
                Screens.words(id));
        SessionStats stats = new WordDatabaseHelper(RuntimeEnvironment.getApplication()).getProject(id);
        // The two apples rows are untranslated, Martes is pending, and Hola and Lunes are
        // translated.
        assertEquals(Arrays.asList(2, 1, 2), Arrays.asList(stats.getUntranslated(), stats.getPending(), stats.getTranslated()));
    }

    @Test
    public void savingWrapsAtTheEndAndABlankSaveAsksFirst() throws Exception {
        long id = Screens.project("Demo", "es", Screens.XML);
        TranslationActivity activity = open(id, 0).get();
        // Four steps from hello reach the fifth and last entry, where next is disabled.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.nextButton).performClick();
        }
        assertFalse(activity.findViewById(R.id.nextButton).isEnabled());
        type(activity, "%d manzanas");
        // Saving on the last entry wraps to the first, hello at 1 / 5; the count stays 5 because
        // the open list keeps saved entries.
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("hello", Screens.text(activity, R.id.titleText));
        assertEquals("1\n/ 5", Screens.text(activity, R.id.positionText));

        // Text of spaces alone counts as blank and brings up a confirmation dialog instead of
        // saving.
        type(activity, "  ");
        activity.findViewById(R.id.saveButton).performClick();
        // The negative button cancels: the screen stays on hello and its row keeps state 0 with no
        // translation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals("hello", Screens.text(activity, R.id.titleText));
        assertTrue(Screens.words(id).contains("hello 0 null null Hello world 0 null"));

        activity.findViewById(R.id.saveButton).performClick();
        // The positive button saves anyway, as state 2 with an empty translation, shown by the
        // trailing space rather than the two spaces typed, and moves on to days__0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("days__0", Screens.text(activity, R.id.titleText));
        assertTrue(Screens.words(id).contains("hello 0 null null Hello world 2 "));
    }

    @Test
    public void pullSwapPreviewAndCopy() throws Exception {
        TranslationActivity activity = open(Screens.project("Demo", "es", Screens.XML), 0).get();

        // Pull copies the source into the editor and then hides its own button.
        activity.findViewById(R.id.pullButton).performClick();
        assertEquals("Hello world", Screens.text(activity, R.id.editText));
        assertEquals(View.GONE, activity.findViewById(R.id.pullButton).getVisibility());

        // Swap puts a preview of the draft where the source was.
        activity.findViewById(R.id.swapButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sourceText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.targetText).getVisibility());
        // The preview renders the draft as a resource would: tags are dropped and the escape \n
        // becomes a real line break.
        type(activity, "<b>Hola</b> mundo");
        assertEquals("Hola mundo", Screens.text(activity, R.id.targetText));
        type(activity, "Hola\\nmundo");
        assertEquals("Hola\nmundo", Screens.text(activity, R.id.targetText));
        activity.findViewById(R.id.swapButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sourceText).getVisibility());

        // A long press on the source copies it to the clipboard and reports so in a toast.
        activity.findViewById(R.id.sourceText).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Hello world to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationKeepsTheDraftEntryAndTheTextsSavedMeanwhile() throws Exception {
        long id = Screens.project("Demo", "es", Screens.XML);
        // hello and days item 0 are made pending, so state 1 lists just these two.
        Screens.save(id, "hello", "Hola", 1);
        Screens.save(id, "days", "Lunes", 1);
        ActivityController<TranslationActivity> controller = open(id, 1);
        type(controller.get(), "Hola mundo");
        controller.get().findViewById(R.id.nextButton).performClick();

        // After recreation the screen is back on days__0 at 2 / 2, and previous still shows the
        // draft typed on hello.
        controller.recreate();
        TranslationActivity activity = controller.get();
        assertEquals("days__0", Screens.text(activity, R.id.titleText));
        assertEquals("2\n/ 2", Screens.text(activity, R.id.positionText));
        // Previous returns to hello, so the save below completes hello, not days.
        activity.findViewById(R.id.previousButton).performClick();
        assertEquals("Hola mundo", Screens.text(activity, R.id.editText));

        // entries saved as done leave the state: the screen shows what is left, or closes
        activity.findViewById(R.id.saveButton).performClick();
        controller.recreate();
        // hello left the pending list on recreation, so days__0 stands alone at 1 / 1.
        assertEquals("days__0", Screens.text(controller.get(), R.id.titleText));
        assertEquals("1\n/ 1", Screens.text(controller.get(), R.id.positionText));
        controller.get().findViewById(R.id.saveButton).performClick();
        controller.recreate();
        // With no pending entry left, the recreated screen finishes itself.
        assertTrue(controller.get().isFinishing());
    }
}
