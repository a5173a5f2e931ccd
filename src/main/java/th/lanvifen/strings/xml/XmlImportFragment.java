/*
 * Runs an XML import from a Uri on a background task inside a retained fragment, so the work
 * survives activity recreation. The importing flag lets startImport run only one import at a time.
 * When the import completes, the task reports the new project id and the first non-translatable
 * value to whichever activity is attached at that moment.
 */
package th.lanvifen.strings.xml;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import th.lanvifen.strings.xml.g.XmlImporter;

public class XmlImportFragment extends Fragment {

    private boolean importing;
    private ImportCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rebinding here lets a result that arrives after rotation reach the new activity; the
        // cast requires that activity to implement ImportCallback.
        callback = (ImportCallback) activity;
        log("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its running task across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
        log("onDetach");
    }

    public void startImport(Uri uri) {
        // A call made while an import is running is ignored.
        if (!importing) {
            new ImportTask().execute(uri);
            importing = true;
        }
    }

    public boolean isImporting() {
        return importing;
    }

    private void log(String s) {
        // No-op logger.
    }

    interface ImportCallback {
        void onImportFinished(long projectId, String firstNonTranslatable);
    }

    private class ImportTask extends AsyncTask<Uri, Integer, String> {

        private long importedId;
        // Taken on the main thread: while the task runs, a rotation may leave no activity attached.
        private final Context context = getActivity().getApplicationContext();

        @Override
        protected String doInBackground(Uri... params) {
            XmlImporter importer = new XmlImporter(
                    context,
                    params[0]
            );

            importedId = importer.importFromUri();
            return importer.getFirstNonTranslatable();
        }

        @Override
        protected void onPostExecute(String firstNonTranslatable) {
            super.onPostExecute(firstNonTranslatable);

            // If no activity is attached when the task ends, the result is not delivered, but
            // importing is still reset.
            if (callback != null) {
                callback.onImportFinished(importedId, firstNonTranslatable);
            }

            importing = false;
        }
    }
}
