/*
 * Shows one project's summary and acts on it: onStart loads the project row named by the
 * "projectId" argument, fills in the title, locale, dates and total, and sets up three state
 * buttons whose clicks ask the host, through DetailListener, to open the word list for that state.
 * The options menu adds a search box whose suggestions come from SearchAdapter, a full-text query
 * over this project's words, and a send action that shares the project's generated XML files. The
 * click handlers, the send action and the search rows all read the project field, so they rely on
 * onStart having run first.
 */
package th.lanvifen.strings.xml;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import th.lanvifen.strings.xml.g.ResourceXmlWriter;
import th.lanvifen.strings.xml.g.WordDatabaseHelper;
import th.lanvifen.strings.xml.layouts.ProjectLayoutBinding;
import th.lanvifen.strings.xml.stats.SessionStats;

public class ProjectDetailFragment extends Fragment {

    private ProjectLayoutBinding binding;

    private long projectId;
    private DetailListener listener;
    private WordDatabaseHelper database;
    private SessionStats project;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement DetailListener; any other activity makes this cast
        // throw ClassCastException.
        listener = (DetailListener) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items already in the shared menu, so only menu_project's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_project, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        // The adapter is built here, so its selection captures projectId as it is at this moment.
        searchView.setSuggestionsAdapter(new SearchAdapter(getActivity()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                log("onQueryTextSubmit " + s);
                // Returning false in both callbacks keeps SearchView's default behaviour: a submit
                // runs the default action, and text changes update the suggestions from the
                // adapter.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                log("onQueryTextChange " + s);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProjectLayoutBinding.inflate(inflater, container, false);
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

        binding.initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // project is only set in onStart. The states 0, 1 and 2 pair with the untranslated,
                // pending and translated counts shown on the init, draft and done buttons.
                if (listener != null) {
                    listener.openWordList(projectId, 0, project.getLocale().toString());
                }
            }
        });

        binding.draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openWordList(projectId, 1, project.getLocale().toString());
                }
            }
        });

        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openWordList(projectId, 2, project.getLocale().toString());
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");

        // Bundle.getLong returns 0 when the key is absent.
        projectId = getArguments().getLong("projectId");
        database = new WordDatabaseHelper(getActivity());
        project = database.getProject(projectId);

        binding.title.setText(String.format(getString(R.string.title_project_name_progress), project.getName(), project.getPercent()));

        // When the display name is just the locale code again, as for a locale Java has no names
        // for, one copy is shown. Otherwise both are passed to the language_country format: for
        // example, th_TH gives "Thai (Thailand)" in an English default locale, plus "th_TH".
        if (project.getLocale().getDisplayName().equals(project.getLocale().toString())) {
            binding.languageCountry.setText(project.getLocale().getDisplayName());
        }
        else {
            binding.languageCountry.setText(String.format(getString(R.string.language_country),
                    project.getLocale().getDisplayName(), project.getLocale().toString()));
        }

        // One formatter serves both dates, and a null date shows "-" instead.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date created = project.getCreateDate();
        if (created == null) {
            binding.createdDate.setText("-");
        }
        else {
            binding.createdDate.setText(dateFormatter.format(created));
        }

        Date updated = project.getUpdateDate();
        if (updated == null) {
            binding.updatedDate.setText("-");
        }
        else {
            binding.updatedDate.setText(dateFormatter.format(updated));
        }

        binding.total.setText(String.format(getString(R.string.number_keys), project.getTotal()));

        // Each count button follows the same rule. A count of zero shows a plain label and
        // disables the button, so an empty list can't be opened. Otherwise the count both picks
        // the plural form and fills it in: for example, 3 selects the "other" quantity in English
        // and is inserted as the number.
        int untranslated = project.getUntranslated();
        if (untranslated == 0) {
            binding.initButton.setText(R.string.original);
            binding.initButton.setEnabled(false);
        }
        else {
            binding.initButton.setText(getResources().getQuantityString(R.plurals.init_number, untranslated, untranslated));
            binding.initButton.setEnabled(true);
        }

        int pending = project.getPending();
        if (pending == 0) {
            binding.draftButton.setText(R.string.draft);
            binding.draftButton.setEnabled(false);
        }
        else {
            binding.draftButton.setText(getResources().getQuantityString(R.plurals.draft_number, pending, pending));
            binding.draftButton.setEnabled(true);
        }

        int translated = project.getTranslated();
        if (translated == 0) {
            binding.doneButton.setText(R.string.completed);
            binding.doneButton.setEnabled(false);
        }
        else {
            binding.doneButton.setText(getResources().getQuantityString(R.plurals.done_number, translated, translated));
            binding.doneButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so no callback reaches a destroyed host; every listener call in this
        // class checks for null first.
        listener = null;
        log("onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_send) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Each file listed by ResourceXmlWriter for this project's locale and id becomes a
            // content URI.
            for (File file : new ResourceXmlWriter(getActivity().getApplicationContext(),
                    project.getLocale().toString(), projectId).getFiles()) {
                log("file: " + file);
                // The authority, the package name plus ".provider", must match a FileProvider
                // declared by the app, or getUriForFile throws IllegalArgumentException.
                uris.add(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file));
            }
            log("uri: " + uris);
            final Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, project.getName());
            // Lets the app the user picks read the content URIs without holding a permission of
            // its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("text/*");
            startActivity(Intent.createChooser(share, getString(R.string.share_xml_to)));

            if (listener != null) {
                listener.onStatusMessage("Send icon");
            }
            // Returning true in both handled cases stops the selection from reaching other
            // handlers.
            return true;
        }
        else if (itemId == R.id.action_search) {
            if (listener != null) {
                listener.onStatusMessage("Search icon");
            }
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void log(String s) {
        // No-op logger.
    }

    private class SearchAdapter extends CursorAdapter {

        /**
         * projectId is concatenated as a long when the adapter is constructed; only the search
         * text stays a bound parameter.
         */
        private final String   selection = "pid = " + projectId + " AND word_from MATCH ?";
        /**
         * CursorAdapter needs a column named _id, so the table's rowid is aliased to it.
         */
        private final String[] columns   = new String[] {"rowid AS _id", "pid", "key", "word_from"};

        private final LayoutInflater inflater;

        SearchAdapter(Context context) {
            super(context, null, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each row is two lines, with the key as title and the source word as subtitle; the
            // holder saves a findViewById call on every bind.
            View view = inflater.inflate(android.R.layout.simple_list_item_activated_2, parent, false);
            RowHolder holder = new RowHolder();

            holder.titleText = view.findViewById(android.R.id.text1);
            holder.subtitleText = view.findViewById(android.R.id.text2);

            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            final RowHolder holder = (RowHolder) view.getTag();
            // Columns are looked up by name, so these names must match the aliases in columns.
            final String key = cursor.getString(cursor.getColumnIndex("key"));
            final String wordFrom = cursor.getString(cursor.getColumnIndex("word_from"));
            final long pid = cursor.getLong(cursor.getColumnIndex("pid"));
            final long rowId = cursor.getLong(cursor.getColumnIndex("_id"));

            holder.titleText.setText(key);
            holder.subtitleText.setText(wordFrom);

            // The listener is replaced on each bind, because a recycled row must open the word it
            // now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log("click " + rowId + ": " + key + " -- " + wordFrom);
                    Intent intent = new Intent(getActivity().getApplicationContext(),
                            TranslationActivity.class);
                    // pid comes from the row rather than the field; the selection filter makes the
                    // two equal.
                    intent.putExtra("projectId", pid);
                    intent.putExtra("rowId", rowId);
                    intent.putExtra("wordKey", key);
                    intent.putExtra("language", project.getLocale().toString());
                    startActivity(intent);
                }
            });
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            log("runQueryOnBackgroundThread " + constraint);
            // The adapter's filter calls this off the main thread. For example, typing "hel"
            // queries word_from MATCH "hel*", a full-text prefix match on words starting with hel.
            SQLiteDatabase db = database.getReadableDatabase();
            // Prefix search on the full-text column; the search text is bound, not spliced into SQL.
            return db.query("word", columns,
                    selection,
                    new String[] {constraint + "*"}, null, null, null);
        }

        private class RowHolder {
            TextView titleText;
            TextView subtitleText;
        }
    }

    /**
     * wordState is 0, 1 or 2 for the untranslated, pending or translated words. language is the
     * project locale as a string.
     */
    interface DetailListener {

        void openWordList(long projectId, int wordState, String language);

        /**
         * This fragment passes only fixed texts, "Send icon" or "Search icon".
         */
        void onStatusMessage(String message);
    }
}
