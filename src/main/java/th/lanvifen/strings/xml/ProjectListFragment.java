/*
 * Lists projects from the project table, newest id first, and forwards user actions to the host
 * through ProjectListListener. A tap passes the project id, the add button asks for a new project,
 * and a confirmed long press reports a deletion. Database work runs in LoadProjectsTask. The first
 * load also cleans up temporary projects, and a deletion runs the task again with a project id, so
 * the list is rebuilt after the row is gone. Each run replaces the adapter and then tells the host
 * that the projects are loaded.
 */
package th.lanvifen.strings.xml;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import th.lanvifen.strings.xml.g.WordDatabaseHelper;
import th.lanvifen.strings.xml.layouts.ProjectListLayoutBinding;
import th.lanvifen.strings.xml.stats.HistoryEntry;

public class ProjectListFragment extends Fragment {

    private ProjectListLayoutBinding binding;

    private ProjectAdapter adapter;
    private ProjectListListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ProjectListListener, or this cast throws
        // ClassCastException.
        listener = (ProjectListListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProjectListLayoutBinding.inflate(inflater, container, false);

        binding.addProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddProjectClicked();
            }
        });

        binding.projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onProjectClicked(position);
            }
        });

        binding.projectList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return onProjectLongClicked(position);
            }
        });

        // Passing true asks the task to clean up temporary projects before loading; since this
        // runs on every onCreateView, each new view gets a fresh list.
        new LoadProjectsTask().execute(true);

        log("onCreateView");
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        // Cleared on destroy; every listener call in this class checks for null first.
        listener = null;
    }

    private void log(String s) {
        // No-op logger.
    }

    public void onAddProjectClicked() {
        if (listener == null) {
            log("onProjectAddingClicked null callback");
        }
        else {
            listener.onAddProject();
        }
    }

    public boolean onProjectLongClicked(final int position) {
        // The entry is captured now, so the dialog deletes the row that was long-pressed even if
        // the list changes before OK is pressed.
        final HistoryEntry entry = adapter.getItem(position);

        new AlertDialog.Builder(getActivity())
                .setMessage(String.format(getString(R.string.delete_project_confirmation), entry.getName()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The host hears of the deletion before the row is removed, because
                            // the task deletes it in the background afterwards.
                            listener.onProjectDeleted(entry.getProjectId());
                        }

                        LoadProjectsTask task = new LoadProjectsTask();
                        task.setProjectIdToDelete(entry.getProjectId());
                        // Passing false skips the temporary-project cleanup; true, with a positive
                        // id, makes the task delete that project and then reload.
                        task.execute(false, true);
                    }
                })
                .show();

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    public void onProjectClicked(int position) {
        // Taps that come before the first load finishes find no adapter and are dropped.
        if (adapter == null) {
            log("onProjectSelected null adapter: " + position);
        }
        else if (listener == null) {
            log("onProjectSelected null callback: " + position);
        }
        else {
            // getItemId returns the project id, not the position.
            this.listener.onProjectSelected(adapter.getItemId(position));
        }
    }

    private class ProjectAdapter extends BaseAdapter {

        final ArrayList<HistoryEntry> items;

        ProjectAdapter(SQLiteDatabase db) {
            items = new ArrayList<>();

            // Query the database: project table.
            Cursor cursor = db.query(
                    "project",
                    new String[] {"_id", "name", "locale_language", "create_date", "update_date"},
                    null,
                    null,
                    null,
                    null,
                    "_id DESC"
            );
            // An empty table leaves items empty and closes the cursor early.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            SimpleDateFormat dateFormatter =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            do {
                long projectId = cursor.getLong(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String language = cursor.getString(cursor.getColumnIndex("locale_language"));
                // update_date takes priority; a null or empty value falls back to create_date, so
                // the list shows the latest known time.
                String dateString = cursor.getString(cursor.getColumnIndex("update_date"));
                if (TextUtils.isEmpty(dateString)) {
                    dateString = cursor.getString(cursor.getColumnIndex("create_date"));
                }
                log("add project:" + projectId + " // " + name + " // " + language + " // " + dateString);

                // Both dates must use the yyyy-MM-dd HH:mm:ss pattern. A row whose date fails to
                // parse is skipped rather than added, while a null date gives an entry with no
                // date.
                try {
                    items.add(new HistoryEntry(
                            projectId,
                            name,
                            language,
                            dateString == null ? null : dateFormatter.parse(dateString)));
                }
                catch (ParseException e) {
                    e.printStackTrace();
                    log(e.getMessage());
                }
            }
            while (cursor.moveToNext());

            cursor.close();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public HistoryEntry getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are project ids, which onProjectClicked passes to the host.
            return items.get(position).getProjectId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProjectViewHolder holder;

            // Rows are inflated once and then recycled; the holder keeps their text views.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        android.R.layout.simple_list_item_2, parent, false);

                holder = new ProjectViewHolder();
                holder.titleText = convertView.findViewById(android.R.id.text1);
                holder.subtitleText = convertView.findViewById(android.R.id.text2);
                convertView.setTag(holder);
            }
            else {
                holder = (ProjectViewHolder) convertView.getTag();
            }

            HistoryEntry item = items.get(position);

            holder.titleText.setText(item.getName());
            if (item.getDate() != null) {
                // Date.toString gives the date's default text form, not the stored pattern; an
                // entry with no date shows an empty line.
                holder.subtitleText.setText(item.getDate().toString());
            }
            else {
                holder.subtitleText.setText("");
            }

            return convertView;
        }

        private class ProjectViewHolder {
            TextView titleText;
            TextView subtitleText;
        }
    }

    private class LoadProjectsTask extends AsyncTask<Boolean, Integer, WordDatabaseHelper> {

        /**
         * A value of -1 means there is nothing to delete; doInBackground only deletes ids above 0.
         */
        private long projectIdToDelete = -1;
        // Taken on the main thread: while the task runs, a rotation may leave no activity attached.
        private final Context context = getActivity().getApplicationContext();

        @Override
        protected WordDatabaseHelper doInBackground(Boolean... params) {
            WordDatabaseHelper database = new WordDatabaseHelper(context);
            // params[0] set to true runs cleanUpTempProjects, and params[1] set to true deletes
            // projectIdToDelete; a missing param counts as false.
            if (params.length > 0 && params[0]) {
                database.cleanUpTempProjects();
            }
            if (params.length > 1 && params[1] && projectIdToDelete > 0) {
                database.deleteProject(projectIdToDelete);
            }

            // The helper is returned open so onPostExecute can read from it on the main thread.
            return database;
        }

        void setProjectIdToDelete(long id) {
            this.projectIdToDelete = id;
        }

        @Override
        protected void onPostExecute(WordDatabaseHelper db) {
            super.onPostExecute(db);
            // Runs on the main thread. The new adapter replaces any earlier one, so a deleted
            // project disappears from the list.
            adapter = new ProjectAdapter(db.getReadableDatabase());
            // The adapter has read every row, so this task's helper is done.
            db.close();
            binding.projectList.setAdapter(adapter);

            if (listener != null) {
                // Called only after the list shows the new data.
                listener.onProjectsLoaded();
            }
        }
    }

    interface ProjectListListener {

        void onProjectDeleted(long projectId);

        void onProjectSelected(long projectId);

        void onProjectsLoaded();

        void onAddProject();
    }
}
