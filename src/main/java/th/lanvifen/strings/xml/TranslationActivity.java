/*
 * Lets the user translate string entries of a project one at a time. onCreate reads the project,
 * state, row id, key and language from the intent and opens a cursor, either over the rows
 * matching a key (search, when the state is negative) or over the rows in one state. Every move of
 * the cursor is followed by updateNavigation and updateWordView, which refresh the buttons and
 * texts. Edits are written through the database helper, with state 1 when the user moves past an
 * entry and state 2 on an explicit save. They are mirrored in translationCache by row id, because
 * the cursor is not re-queried, and the cache survives recreation in the saved bundle. The
 * translate button posts the source text to the service that TranslationCredits names, and spends
 * its credits; a rewarded video ad can add credits once they run out.
 */
package th.lanvifen.strings.xml;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import th.lanvifen.strings.xml.g.WordDatabaseHelper;
import th.lanvifen.strings.xml.layouts.TranslateLayoutBinding;
import th.lanvifen.strings.xml.stats.WordEntry;
import th.lanvifen.strings.xml.translate.TranslationCredits;

public class TranslationActivity extends Activity
    implements RewardedVideoAdListener {
    private WordDatabaseHelper database;
    private WordEntry currentWord;
    /**
     * Rows being worked through. Its position is the current entry, and onDestroy closes it.
     */
    private Cursor cursor;
    /**
     * Negative means search mode; otherwise it is the state used to select rows.
     */
    private int wordState;
    private long projectId;
    private int stateCount;
    /**
     * Row id to text saved in this session. It is a raw SparseArray whose values are Strings, and
     * it is read back with a cast.
     */
    private SparseArray translationCache;
    /**
     * Progress view, shown while a translation request is in flight.
     */
    private View waitingView;
    private Tracker tracker;
    private RewardedVideoAd rewardedAd;
    private TranslateLayoutBinding binding;
    private TranslationCredits translator;

    private void cacheTranslation(int rowId, String word) {
        // A later save for the same row replaces the earlier entry.
        translationCache.put(rowId, word);
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip label is "string", and the toast echoes the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText("string", text));
        showToast(getString(R.string.copied_x_to_clipboard, text));
    }

    private void logDebug(String message) {
        // debug logging does nothing in this build
    }

    private void saveTranslation(String text) {
        // update the database
        database.saveWord(projectId, currentWord.getRowId(), text, 2);
        // Cached as well, because the cursor still holds the row's old value.
        cacheTranslation(currentWord.getRowId(), text);
        // move to the next entry
        if (!cursor.moveToNext()) {
            // A failed moveToNext leaves the cursor past the last row, so saving wraps around.
            // With 3 rows, saving at position 2 moves to position 0.
            cursor.moveToFirst();
        }
        updateNavigation();
        updateWordView();
    }

    private void setSourceText(String text) {
        binding.sourceText.setText(text);
    }

    private void setTargetText(String text) {
        binding.translationInput.setText(text);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void initAds() {
        // The activity registers itself as the listener so that the ad callbacks at the end of the
        // class run. Loading starts at once, and onRewardedVideoAdLoaded re-enables the translate
        // button when it finishes.
        MobileAds.initialize(this, getString(R.string.ads_app_id));
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardAd();
    }

    private void initAnalytics() {
        // Runs in onCreate before any event is sent; every tracker.send elsewhere relies on
        // tracker being set here.
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        // Send screen view
        tracker.setScreenName("Translation");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void loadRewardAd() {
        // Called at start-up, and again from onTranslateClicked when credits are gone and no ad is
        // loaded.
        rewardedAd.loadAd(getString(R.string.ads_reward_id), new AdRequest.Builder().build());
    }

    private void updateWordView() {
        //Shows the current word
        currentWord = new WordEntry(cursor);
        logDebug("newWord: " + currentWord.getWordFrom() + "\n" + currentWord.getWordTo());
        setSourceText(currentWord.getWordFrom());
        String translation;
        int rowId = currentWord.getRowId();
        // The cache wins over the row because saveWord does not refresh the cursor. Example: after
        // "Hola" is saved for row 7, the cursor still holds row 7's old text, but the cache
        // supplies "Hola" on return.
        if (translationCache.indexOfKey(rowId) < 0) {
            translation = currentWord.getWordTo();
        } else {
            translation = (String) translationCache.get(rowId);
        }
        // An empty translation shows the pull button so the source can be copied in; any text
        // hides it.
        if (TextUtils.isEmpty(translation)) {
            setTargetText("");
            binding.pullButton.setVisibility(View.VISIBLE);
        } else {
            setTargetText(translation);
            binding.pullButton.setVisibility(View.GONE);
        }
        // array items and plurals show a suffix after the key
        String key;
        // Type 0 shows the key alone. Type 1 appends the array index, so key colors with index 2
        // shows colors__2. Any other type appends the plurals value.
        if (currentWord.getWordType() == 0) {
            key = currentWord.getKey();
        } else if (currentWord.getWordType() == 1) {
            key = currentWord.getKey() + "__" + currentWord.getArrayIndex();
        } else {
            key = currentWord.getKey() + "__" + currentWord.getPlurals();
        }
        binding.keyText.setText(key);
    }

    /**
     * Saves with state 1 only when the input is not blank and differs from what the entry holds
     * now: the text cached in this session, else the value loaded from the row.
     */
    void goToNextWord() {
        String text = binding.translationInput.getText().toString();
        // The two-argument get falls back to the row's value when the row is not cached. Example:
        // the row holds "Hi" and the input is "Hi", so nothing is saved; input of only spaces is
        // not saved either.
        if (!TextUtils.isEmpty(text.trim()) && !text.equals(translationCache.get(currentWord.getRowId(), currentWord.getWordTo()))) {
            database.saveWord(projectId, currentWord.getRowId(), text, 1);
            cacheTranslation(currentWord.getRowId(), text);
        }
        // move to the next entry
        cursor.moveToNext();
        // This move does not wrap like saveTranslation does. updateNavigation disables the next
        // button on the last row, and that button is this method's only caller.
        updateNavigation();
        updateWordView();

        tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Next")
                .setLabel("length: 0").build());
    }

    private void requestTranslation() {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // Form-encoded body with the source text under the field "text"; Uri.encode
        // percent-escapes it.
        RequestBody body = RequestBody.create(mediaType, "text=" + Uri.encode(currentWord.getWordFrom()));
        Request request = new Request.Builder()
            .url(translator.getTranslateUrl())
            .post(body)
            .build();
        logDebug(translator.getTranslateUrl());

        // OkHttp calls these on a background thread, so every view change is posted through
        // runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request originalRequest, final IOException e) {
                logDebug("Failed to connect: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden and the button re-enabled, undoing the disabling
                        // done in onTranslateClicked.
                        showToast(e.getMessage());
                        waitingView.setVisibility(View.GONE);
                        binding.translateButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                logDebug("Success: " + response.code());
                // The body is read here, off the main thread; string() also closes it. A failed
                // read is reported as a failure, so no credit is spent and the input is left as is.
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // Reuses onFailure so a failed read resets the view the same way a failed
                    // connection does.
                    onFailure(response.request(), e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingView.setVisibility(View.GONE);
                        binding.translateButton.setEnabled(true);
                        // A credit is consumed only on HTTP 200.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            translator.consumeCredit();
                            // Setting the input fires the TextWatcher, which also refreshes the
                            // preview.
                            String result = translator.parseTranslation(body);
                            binding.translationInput.setText(result);
                            logDebug("Add " + result + " / " + translator);
                        } else {
                            // Any status other than 200 only shows the status message.
                            showToast(response.message());
                        }
                    }
                });
            }
        };

        client.newCall(request).enqueue(callback);
        // Showing the spinner after enqueue still comes before it is hidden. The callbacks post to
        // the main thread, so their runnables cannot run until this method returns.
        waitingView.setVisibility(View.VISIBLE);
    }

    void pullSourceText(View v) {
        // pull the original text into the translation
        v.setVisibility(View.GONE);
        binding.translationInput.setText(currentWord.getWordFrom());

        tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Pull")
                .setLabel("length: " + currentWord.getWordFrom().length())
                .setValue(1L).build());
    }

    private void updateNavigation() {
        // Example: with 5 rows, position 0 disables previous and enables next, position 4 does the
        // reverse, and the label reads "1\n/ 5" at the start. With a single row, both buttons are
        // off.
        int position = cursor.getPosition();
        if (cursor.getCount() == 1) {
            binding.previousButton.setEnabled(false);
            binding.nextButton.setEnabled(false);
        } else if (position < 1) {
            binding.previousButton.setEnabled(false);
            // A count of 0 also lands in this branch, with position -1; next is then left
            // untouched.
            if (cursor.getCount() >= 2)
                binding.nextButton.setEnabled(true);
        } else if (position >= cursor.getCount() - 1) {
            if (cursor.getCount() >= 2)
                binding.previousButton.setEnabled(true);
            binding.nextButton.setEnabled(false);
        } else {
            binding.previousButton.setEnabled(true);
            binding.nextButton.setEnabled(true);
        }
        binding.positionText.setText((position + 1) + "\n/ " + cursor.getCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        if (getResources().getBoolean(R.bool.fullscreen)) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }

        // translation_layout is bound through LayoutBinderMapper to TranslateLayoutBindingImpl.
        binding = DataBindingUtil.setContentView(this, R.layout.translation_layout);

        // get the objects from the previous activity
        Intent intent = getIntent();
        // All extras default to -1, so an intent without wordState opens in search mode.
        projectId = intent.getLongExtra("projectId", -1);
        wordState = intent.getIntExtra("wordState", -1);
        long wordRowId = intent.getLongExtra("rowId", -1);
        String wordKey = intent.getStringExtra("wordKey");
        translator = new TranslationCredits(this, intent.getStringExtra("language"));

        database = new WordDatabaseHelper(getApplicationContext());
        database.getProject(projectId);

        if (wordState < 0) {
            // search
            logDebug("Search key " + wordRowId + ": " + wordKey);
            cursor = database.queryWordByKey(projectId, wordKey);
        } else {
            // state
            cursor = database.queryWordsByState(projectId, wordState);
        }
        // A recreation may find every entry of the state saved meanwhile: with none left, it closes.
        if (cursor == null) {
            finish();
            return;
        }

        // allow the textViews to be scrolled
        binding.sourceText.setMovementMethod(new ScrollingMovementMethod());
        binding.targetPreview.setMovementMethod(new ScrollingMovementMethod());

        // The waiting view is looked up by id from the root, not through a binding field.
        waitingView = binding.getRoot().findViewById(R.id.waiting);

        initAnalytics();
        initAds();

        // Starts empty; on recreation it is replaced by the saved cache unless wordState is 0.
        translationCache = new SparseArray();

        if (savedInstanceState == null) {
            binding.previousButton.setEnabled(false);
            stateCount = cursor.getCount();
            long currentWordRowId;
            if (wordState < 0) {
                // find the word that just now asked
                do {
                    // The do-while reads the current row before moving and stops at the matching
                    // row id or when moveToNext fails. Example: with row ids 4, 9, 12 and
                    // wordRowId 9, it reads 4, moves, reads 9 and stops at position 1. With no
                    // match, the cursor ends past the last row.
                    currentWordRowId = cursor.getLong(cursor.getColumnIndex("rowid"));
                    logDebug("Search " + wordKey + " row: " + currentWordRowId);
                } while (currentWordRowId != wordRowId && cursor.moveToNext());
                tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Open translation")
                        .setLabel("from search").build());
            } else {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Open translation")
                        .setLabel("from state: " + wordState).build());
            }
            if (getResources().getBoolean(R.bool.fullscreen)) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Translation")
                    .setAction("Fullscreen").build());
            } else {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Translation")
                    .setAction("Normal screen").build());
            }

        } else if (wordState != 0) {
            // to restore the state from the last instance; the state may have lost entries meanwhile
            cursor.moveToPosition(Math.min(savedInstanceState.getInt("position"), cursor.getCount() - 1));
            // The clamp above handles a shrunken state: a saved position of 6 with 4 rows left
            // gives 3. When wordState is 0, nothing is restored, and the cache stays empty.
            stateCount = savedInstanceState.getInt("stateCount");
            translationCache = savedInstanceState.getSparseParcelableArray("cache");
        }

        // Fires on typing and on programmatic setText alike, so the preview always mirrors the
        // input.
        binding.translationInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showTargetPreview(s);
            }
        });
        binding.previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToPreviousWord();
            }
        });
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToNextWord();
            }
        });
        binding.translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTranslateClicked();
            }
        });
        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        binding.pullButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pullSourceText(v);
            }
        });
        binding.swapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwap();
            }
        });

        binding.sourceText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies what is displayed; returning true consumes the long press so no click
                // follows.
                copyToClipboard(binding.sourceText.getText().toString());
                return true;
            }
        });

        binding.targetPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(binding.targetPreview.getText().toString());
                return true;
            }
        });

        // This must come after the cursor is positioned and the cache is set, because
        // updateWordView reads both.
        updateNavigation();
        updateWordView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is null when onCreate ended early after the query returned none.
        if (cursor != null)
            cursor.close();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // onCreate clamps this position to the row count found on recreation.
        savedInstanceState.putInt("position", cursor.getPosition());
        savedInstanceState.putInt("stateCount", stateCount);
        savedInstanceState.putSparseParcelableArray("cache", translationCache);
    }

    void onSaveClicked() {
        String text = binding.translationInput.getText().toString();
        // Blank input asks for confirmation; a yes saves an empty string with state 2 and moves on
        // like a normal save.
        if (TextUtils.isEmpty(text.trim())) {
            new AlertDialog.Builder(this)
                .setMessage(R.string.save_empty_message)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveTranslation("");

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Save")
                                    .setLabel("length: 0").build());
                        }
                    }).show();
        } else {
            saveTranslation(text);

            tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Save")
                    .setLabel("length: " + text.length()).setValue(1L).build());
        }
    }

    void onTranslateClicked() {
        // Free credit is used first, then reward credit. The button stays disabled until the
        // answer or the failure of the request re-enables it.
        if (translator.hasFreeCredit()) {
            requestTranslation();
            binding.translateButton.setEnabled(false);
        } else if (translator.hasRewardCredit()) {
            requestTranslation();
            binding.translateButton.setEnabled(false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // With no credit left: if an ad is ready, it is offered. Otherwise a new load starts
            // and the button is disabled until onRewardedVideoAdLoaded re-enables it.
            if (rewardedAd.isLoaded()) {
                builder.setMessage(R.string.watch_ads_to_earn_credit)
                    .setTitle(R.string.credit_limit)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // show the rewarded video ad
                            if (rewardedAd.isLoaded()) {
                                rewardedAd.show();
                                // Stays disabled until onRewarded re-enables it.
                                binding.translateButton.setEnabled(false);
                            }
                        }
                    })
                    .show();
            } else {
                // initiate a new request
                loadRewardAd();
                builder.setMessage(R.string.no_free_credit)
                    .setTitle(R.string.credit_limit)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
                binding.translateButton.setEnabled(false);
            }
        }
    }

    void toggleSwap() {
        // swap the text views
        if (binding.sourceText.getVisibility() == View.VISIBLE) {
            binding.sourceText.setVisibility(View.GONE);
            binding.targetPreview.setVisibility(View.VISIBLE);

            tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Swap")
                    .setLabel("target").build());
        } else {
            binding.sourceText.setVisibility(View.VISIBLE);
            binding.targetPreview.setVisibility(View.GONE);

            tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Swap")
                    .setLabel("source").build());
        }
    }

    void showTargetPreview(CharSequence s) {
        String text = s.toString();
        // Text containing both < and > is rendered as HTML. Otherwise real line breaks are dropped
        // and each two-character backslash-n becomes a line break, so typing a, backslash, n, b
        // shows a and b on two lines.
        if (text.contains("<") && text.contains(">")) {
            binding.targetPreview.setText(Html.fromHtml(text));
        } else {
            binding.targetPreview.setText(text.replace("\n", "").replace("\\n", "\n"));
        }
    }

    void goToPreviousWord() {
        String text = binding.translationInput.getText().toString();
        // Same save rule as goToNextWord. The previous button is disabled at position 0, so
        // moveToPrevious always has a row to land on.
        if (!TextUtils.isEmpty(text.trim()) && !text.equals(translationCache.get(currentWord.getRowId(), currentWord.getWordTo()))) {
            // update the database
            database.saveWord(projectId, currentWord.getRowId(), text, 1);
            cacheTranslation(currentWord.getRowId(), text);
        }
        // move to the previous entry
        cursor.moveToPrevious();
        updateNavigation();
        updateWordView();

        tracker.send(new HitBuilders.EventBuilder().setCategory("Translation").setAction("Previous")
                .setLabel("length: 0").build());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        logDebug("Ads: onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        logDebug("Ads: onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        logDebug("Ads: onRewardedVideoAdOpened");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        logDebug("Ads: onRewarded " + rewardItem.getAmount());
        // add more credits
        translator.addCredits(rewardItem.getAmount());
        binding.translateButton.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        logDebug("Ads: onRewardedVideoAdLoaded");
        // Re-enables the button disabled when no ad was loaded.
        binding.translateButton.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        logDebug("Ads: onRewardedVideoAdFailedToLoad " + errorCode);
    }

    @Override
    public void onRewardedVideoStarted() {
        logDebug("Ads: onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        logDebug("Ads: onRewardedVideoCompleted");
    }

}
