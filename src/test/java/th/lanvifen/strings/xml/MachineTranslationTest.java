/*
 * Tests TranslationActivity's machine-translation button against a real HTTP server that each test
 * starts on loopback at translate_url's port. The server records each request's query and text and
 * answers with the text in capitals. It can be made to fail through status or to hold its body
 * through the body latch; tests set these before calling translate(). Credit counts are read
 * straight from the same preferences that TranslationCredits writes, and the last test exercises
 * TranslationCredits on its own.
 */
package th.lanvifen.strings.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import th.lanvifen.strings.xml.translate.TranslationCredits;

@RunWith(RobolectricTestRunner.class)
public class MachineTranslationTest {

    /** What the server got: "lang text" per request. */
    private final List<String> requests = new ArrayList<>();
    /**
     * The HTTP status sent with every answer; a test changes it before translate() to make the
     * server fail.
     */
    private int status = 200;
    /** The server sends the body once this is open, or after two seconds. */
    private CountDownLatch body = new CountDownLatch(0);
    private HttpServer server;
    /**
     * The same preferences file and keys that TranslationCredits uses, so tests can preset counts
     * and check them.
     */
    private final SharedPreferences credits =
            RuntimeEnvironment.getApplication().getSharedPreferences("credits", Context.MODE_PRIVATE);

    /** A translation server on the translate_url setting's port: answers the text in capitals. */
    @Before
    public void startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.translate_url)).getPort();
        // Binds to loopback only; a backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only the first form field is read, and it must start with "text="; its value is
            // URL-decoded, and any other fields are ignored.
            String text = URLDecoder.decode(form.split("&")[0].substring("text=".length()), StandardCharsets.UTF_8);
            // getQuery() returns the decoded query, for example "lang=es", which is what the
            // request list records.
            requests.add(exchange.getRequestURI().getQuery() + " " + text);
            // The trailing newline is what parseTranslation's trim() removes, so the input
            // receives "SAVE & EXIT".
            byte[] answer = (text.toUpperCase() + "\n").getBytes(StandardCharsets.UTF_8);
            // The headers, with a known length, go out before the wait. The client therefore has
            // the status while the body is still held.
            exchange.sendResponseHeaders(status, answer.length);
            try {
                // A latch at zero returns at once. await's result is ignored, so an unopened latch
                // still releases the body after two seconds.
                this.body.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private TranslationActivity translate() throws Exception {
        // &amp; in the resource becomes "Save & exit", which is the text the server receives.
        long id = Screens.project("Demo", "es", "<resources><string name=\"a\">Save &amp; exit</string></resources>");
        TranslationActivity activity = TranslationTest.open(id, 0).get();
        // This only starts the request; each caller waits for its outcome itself.
        activity.findViewById(R.id.translateButton).performClick();
        return activity;
    }

    @Test
    public void translateSpendsACreditAndFillsTheInput() throws Exception {
        TranslationActivity activity = translate();
        Screens.idleUntil(() -> Screens.text(activity, R.id.editText).length() > 0);

        assertEquals("SAVE & EXIT", Screens.text(activity, R.id.editText));
        assertEquals("[lang=es Save & exit]", requests.toString());
        // One free credit was spent, taking the count from FREE_CREDITS, 5, down to 4.
        assertEquals(4, credits.getInt("free", -1));
        assertTrue(activity.findViewById(R.id.translateButton).isEnabled());
    }

    @Test
    public void theAnswerIsReadOffTheMainThread() throws Exception {
        // Holds the body until countDown() below.
        body = new CountDownLatch(1);
        TranslationActivity activity = translate();
        // OkHttp has the headers by now; idling the main thread must not wait for the held body
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The input is still empty and the waiting view still shows, so the main thread did not
        // block reading the body.
        assertEquals("", Screens.text(activity, R.id.editText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting).getVisibility());
        body.countDown();
        Screens.idleUntil(() -> Screens.text(activity, R.id.editText).length() > 0);
        assertEquals("SAVE & EXIT", Screens.text(activity, R.id.editText));
    }

    @Test
    public void anErrorAnswerOrADownServerShowsAToastAndSpendsNothing() throws Exception {
        status = 404;
        TranslationActivity activity = translate();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the HTTP reason phrase of the 404.
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.waiting).getVisibility());
        assertTrue(activity.findViewById(R.id.translateButton).isEnabled());
        ShadowToast.reset();
        activity.findViewById(R.id.translateButton).performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A second request went out, so a failed answer leaves the button usable.
        assertEquals(2, requests.size());

        // With the server stopped, the next connection is refused.
        server.stop(0);
        ShadowToast.reset();
        TranslationActivity down = translate();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
        assertEquals(View.GONE, down.findViewById(R.id.waiting).getVisibility());
        assertTrue(down.findViewById(R.id.translateButton).isEnabled());
        // No "free" key was ever written, so the -1 default comes back: none of the failures spent
        // a credit.
        assertEquals(-1, credits.getInt("free", -1));
    }

    @Test
    public void withNoCreditLeftNothingIsSentUntilAVideoRewards() throws Exception {
        // Zero free credits and no reward key mean no credit at all.
        credits.edit().putInt("free", 0).apply();
        TranslationActivity activity = translate();
        Screens.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_free_credit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(requests.isEmpty());
        assertFalse(activity.findViewById(R.id.translateButton).isEnabled());

        // A reward worth 2 credits; after one translation, 1 is left.
        activity.onRewarded(() -> 2);
        activity.findViewById(R.id.translateButton).performClick();
        Screens.idleUntil(() -> Screens.text(activity, R.id.editText).length() > 0);
        assertEquals("SAVE & EXIT", Screens.text(activity, R.id.editText));
        assertEquals(1, credits.getInt("reward", -1));
    }

    @Test
    public void freeCreditsGoFirstThenRewardsAndBothLastAcrossLaunches() {
        Context context = RuntimeEnvironment.getApplication();
        TranslationCredits first = new TranslationCredits(context, "es_ES");
        // "es_ES" yields lang=es, and the host and port come from translate_url.
        assertEquals("http://localhost:8765/translate?lang=es", first.getTranslateUrl());
        // This reward credit stays untouched while free credits last.
        first.addCredits(1);
        for (int i = 0; i < 5; i++) {
            assertTrue(first.hasFreeCredit());
            first.consumeCredit();
        }
        // A new instance reads the same preferences, so the counts carry over just as they do
        // across launches.
        TranslationCredits restarted = new TranslationCredits(context, "es_ES");
        assertFalse(restarted.hasFreeCredit());
        assertTrue(restarted.hasRewardCredit());
        restarted.consumeCredit();
        assertFalse(new TranslationCredits(context, "es_ES").hasRewardCredit());
    }
}
