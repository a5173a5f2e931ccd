/*
 * Hosts the project screens and drives importing an XML file into a new project, then naming it
 * and choosing its language. The file comes either from a content picker (onAddProject, then
 * onActivityResult) or from a VIEW intent once the project list reports it has loaded. Both paths
 * hand the Uri to a view-less import fragment and show a waiting overlay. When the import
 * finishes, a dialog asks for a name, and a word-list fragment then asks for a language.
 * onLanguageSelected saves the id, name and locale together. The id, name, intent flag and overlay
 * state survive recreation through the saved-instance Bundle, and each listener callback sends an
 * analytics event.
 */
package th.lanvifen.strings.xml;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

import th.lanvifen.strings.xml.g.WordDatabaseHelper;
import th.lanvifen.strings.xml.layouts.AdFragmentBinding;

public class MainActivity extends Activity
        implements ProjectListFragment.ProjectListListener, XmlImportFragment.ImportCallback,
        WordListFragment.LanguageListener, ProjectDetailFragment.DetailListener {

    /**
     * Gives access to waitingLayout, the overlay shown while an import runs, and adView, the
     * banner that is hidden or shown as screens change.
     */
    private AdFragmentBinding binding;
    /**
     * Looked up by tag in setupXmlFragment during onCreate, so it is set before any fragment
     * callback can use startImport or isImporting.
     */
    private XmlImportFragment xmlImportFragment;
    /**
     * Id of the last project imported with a positive id; read later by onLanguageSelected. It is
     * 0 on a fresh start, since getLong defaults to 0.
     */
    private long projectId;
    /**
     * Text confirmed in the name dialog; stays null until OK is pressed there.
     */
    private String projectName;
    private boolean intentHandled;
    /**
     * Created in setupAnalytics during onCreate; every callback below sends its events through it.
     */
    private Tracker tracker;


    @Override
    public void onProjectsLoaded() {
        log("onProjectLoadingCompleted");
        // While an import is running the whole method does nothing, so the overlay stays up until
        // onImportFinished hides it.
        if (!xmlImportFragment.isImporting()) {
            Intent intent = getIntent();
            // Import a file-manager VIEW intent only once; the flag, saved with the instance state,
            // keeps later project-list loads from importing the same file again.
            if (!intentHandled && (intent.getAction() != null) && (intent.getAction().equals(Intent.ACTION_VIEW))) {
                xmlImportFragment.startImport(intent.getData());
                binding.waitingLayout.setVisibility(View.VISIBLE);
                intentHandled = true;

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Project")
                        .setAction("Open app")
                        .setLabel("File manager")
                        .setValue(1)
                        .build());
            } else {
                // Reached on a normal launch and also for a VIEW intent already handled before
                // recreation, so that case is counted under the Launcher label.
                binding.waitingLayout.setVisibility(View.GONE);
                binding.adView.setVisibility(View.VISIBLE);

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Project")
                        .setAction("Open app")
                        .setLabel("Launcher")
                        .setValue(1)
                        .build());
            }
        }

    }

    @Override
    public void onProjectDeleted(long id) {
        log("onProjectDeleted " + id );
        tracker.send(new HitBuilders.EventBuilder().setCategory("Project").setAction("Delete project").build());
    }

    @Override
    public void openWordList(long projectId, int wordState, String language) {
        log("startTranslate " + projectId + " // " + wordState);
        Intent intent = new Intent(this, TranslationActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("wordState", wordState);
        intent.putExtra("language", language);
        startActivity(intent);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Project")
                .setAction("Translate")
                .setLabel(wordState+"")
                .setValue(1)
                .build());

        // The banner stays hidden until onProjectSelected or onProjectsLoaded shows it again.
        binding.adView.setVisibility(View.GONE);

    }

    @Override
    public void onImportFinished(long projectId, String suggestedName) {
        binding.waitingLayout.setVisibility(View.GONE);

        // Zero or a negative id means parsing failed; for example, -1 shows the toast "XmlParsing
        // error: -1" and is recorded as "Parse non-xml".
        if (projectId > 0) {
            // Stored before the query, so a later language choice applies to this project even if
            // the cursor comes back null.
            this.projectId = projectId;
            WordDatabaseHelper wordDatabaseHelper = new WordDatabaseHelper(getApplicationContext());
            Cursor cursor = wordDatabaseHelper.queryWordsByState(projectId, 0);
            if (cursor != null) {
                String wordFrom = "";
                if (cursor.moveToFirst()) {
                    if (suggestedName != null) {
                        showProjectNameDialog(suggestedName);
                    } else {
                        int index = cursor.getColumnIndex("word_from");
                        wordFrom = cursor.getString(index);
                        showProjectNameDialog(wordFrom);
                    }
                } else {
                    showProjectNameDialog(wordFrom);
                }

                // The event value is the number of state-0 rows, such as 12 for 12 rows. It is
                // read before the cursor is closed on the next statement.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Project")
                        .setAction("Parse")
                        .setLabel("Parse completed")
                        .setValue(cursor.getCount())
                        .build());
                cursor.close();
            } else {
                showToast(getString(R.string.cannot_import));
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Project")
                        .setAction("Parse")
                        .setLabel("Cannot import xml")
                        .build());
            }
        } else {
            showToast("XmlParsing error: " + projectId);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Project")
                    .setAction("Parse")
                    .setLabel("Parse non-xml")
                    .build());
        }

    }

    @Override
    public void onStatusMessage(String message) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Project")
                .setAction("Select option menu")
                .setLabel(message)
                .setValue(1)
                .build());
    }


    @Override
    public void onLanguageSelected(Locale locale) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Project")
                .setAction("Select language")
                .setLabel(locale.toString())
                .setValue(1)
                .build());

        WordDatabaseHelper wordDatabaseHelper = new WordDatabaseHelper(getApplicationContext());
        wordDatabaseHelper.assignProjectName(projectId, projectName, locale.toString());
    }

    @Override
    public void onAddProject() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, OPEN_XML_REQUEST_CODE);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Project")
                .setAction("New project")
                .setLabel("")
                .setValue(1)
                .build());
    }

    @Override
    public void onProjectSelected(long projectId) {
        log("onProjectSelected " + projectId);
        Bundle args = new Bundle();
        args.putLong("projectId", projectId);
        Fragment fragment = new ProjectDetailFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, "ProjectFragment")
                .addToBackStack(null)
                .commit();

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Project")
                .setAction("Select project")
                .setLabel("")
                .setValue(1)
                .build());

        binding.adView.setVisibility(View.VISIBLE);
    }

    /**
     * Must match between startActivityForResult in onAddProject and the switch in
     * onActivityResult.
     */
    public static final int OPEN_XML_REQUEST_CODE = 2302;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case OPEN_XML_REQUEST_CODE:
                log("OPEN_XML_REQUEST_CODE " + data);
                // A cancelled pick leaves everything unchanged; data is read only on RESULT_OK.
                if (resultCode == RESULT_OK) {
                    log("resultCode " + data);
                    xmlImportFragment.startImport(data.getData());
                    binding.waitingLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                log("onActivityResult " + requestCode);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // The list fragment is added only on first creation, because after recreation the fragment
        // manager restores the one already present and adding it again would stack two.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ProjectListFragment(), "ProjectListFragment")
                    .commit();

            binding.waitingLayout.setVisibility(View.VISIBLE);
        } else {
            // Restores the overlay as it was saved; setupXmlFragment below can still force it
            // visible if an import is running.
            binding.waitingLayout.setVisibility(savedInstanceState.getBoolean("waiting") ? View.VISIBLE : View.GONE);
            projectId = savedInstanceState.getLong("projectId");
            projectName = savedInstanceState.getString("projectName");
            intentHandled = savedInstanceState.getBoolean("intentHandled");
        }

        // Runs after the binding is set and state restored, because it may change waitingLayout.
        setupXmlFragment();
        setupAnalytics();
        setupAds();
    }

    private void setupAds() {
        // The completion listener is empty, so the ad request below is issued without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);
    }

    private void setupAnalytics() {
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("MainAct");
        // One screen view is sent each time the activity is created, including after recreation.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setupXmlFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment is added without a container, so it has no view and is found again by this
        // tag after recreation.
        xmlImportFragment = (XmlImportFragment) fragmentManager.findFragmentByTag("XmlFragment");
        if (xmlImportFragment == null) {
            xmlImportFragment = new XmlImportFragment();
            fragmentManager.beginTransaction()
                    .add(xmlImportFragment, "XmlFragment")
                    .commit();
        } else if (xmlImportFragment.isImporting()) {
            binding.waitingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String text) {
        log("toast " + text);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void log(String text) {
        // Logging is disabled in this build.
    }

    /**
     * The field is prefilled with the suggested text. Only the OK button continues the flow: it
     * stores the name and opens the language screen, whose choice arrives in onLanguageSelected.
     */
    private void showProjectNameDialog(String text) {
        log("createProjectNameDialog: " + text);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.title_new_project_name);
        // Set up the input
        final EditText input = new EditText(MainActivity.this);
        input.setText(text);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                projectName = input.getText().toString();
                showLanguageFragment();
            }
        }).show();
    }

    private void showLanguageFragment() {
        // Added to the back stack so Back leaves the language screen.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new WordListFragment(), "LanguageFragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("waiting", binding.waitingLayout.getVisibility() == View.VISIBLE);
        outState.putLong("projectId", projectId);
        outState.putString("projectName", projectName);
        outState.putBoolean("intentHandled", intentHandled);
        log(String.format(Locale.ENGLISH, "onSaveInstanceState %d %s", projectId, projectName));
    }


}
