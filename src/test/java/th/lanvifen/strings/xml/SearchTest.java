/*
 * Checks the search box of an open project: suggestions match source text only within that
 * project, and tapping one opens TranslationActivity on that entry. Two projects are imported from
 * the same XML so a match leaking from the other would raise the count; the second, Demo, is the
 * one opened, as the started intent's id and language show.
 */
package th.lanvifen.strings.xml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The query runs off the main thread, so this waits until the adapter's cursor is replaced; if
     * it never is, idleUntil gives up and the old count comes back.
     */
    static int suggest(SearchView search, String query) {
        CursorAdapter suggestions = search.getSuggestionsAdapter();
        Cursor before = suggestions.getCursor();
        search.setQuery(query, false);
        Screens.idleUntil(() -> suggestions.getCursor() != before);
        return suggestions.getCount();
    }

    @Test
    public void suggestsThisProjectsEntriesAndOpensTheChosenOne() throws Exception {
        Screens.project("Other", "fr", Screens.XML);
        long id = Screens.project("Demo", "es", Screens.XML);
        MainActivity activity = ProjectScreenTest.openFirstProject(Robolectric.buildActivity(MainActivity.class));
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();

        // xyz matches nothing; Tues matches only Tuesday, and once, although both projects hold
        // it.
        assertEquals(0, suggest(search, "xyz"));
        assertEquals(1, suggest(search, "Tues"));
        View row = search.getSuggestionsAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals("days", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Tuesday", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(id, intent.getLongExtra("projectId", 0));
        assertEquals("es", intent.getStringExtra("language"));
        TranslationActivity translation = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        // The title is the key plus the array index, days__1 for the second item.
        assertEquals("days__1", Screens.text(translation, R.id.titleText));
        assertEquals("Tuesday", Screens.text(translation, R.id.sourceText));
    }
}
