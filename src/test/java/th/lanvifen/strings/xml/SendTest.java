package th.lanvifen.strings.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.lanvifen.strings.xml.g.ResourceXmlWriter;
import th.lanvifen.strings.xml.g.XmlImporter;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /** Sends the first project of the list and returns the Uri that is shared. */
    static Uri send(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Demo", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://th.lanvifen.strings.xml.provider", uri.getScheme() + "://" + uri.getAuthority());
        return uri;
    }

    static String read(MainActivity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The rows the importer reads back from a written file. White space is folded: the serializer
     * indents the end tag after a CDATA section, and Android trims it from a resource's value.
     */
    static List<String> reimported(File file) {
        return Screens.words(new XmlImporter(RuntimeEnvironment.getApplication(), Uri.fromFile(file)).importFromUri())
                .stream().map(row -> row.replaceAll("\\s+", " ")).collect(Collectors.toList());
    }

    @Test
    public void sendWritesTheTranslatedXmlAndSharesTheArraysFile() throws Exception {
        long id = Screens.project("Demo", "es", "<resources><string name=\"hello\">Hello</string>"
                + "<plurals name=\"apples\"><item quantity=\"other\">%d apples</item></plurals>"
                + "<string name=\"bold\"><![CDATA[<b>Bold</b>]]></string>"
                + "<string-array name=\"days\"><item>Monday</item><item>Tuesday</item></string-array></resources>");
        Screens.save(id, "hello", "Hola", 2);
        Screens.save(id, "days", "Lunes", 1);
        MainActivity activity = ProjectScreenTest.openFirstProject(Robolectric.buildActivity(MainActivity.class));

        Uri uri = send(activity);
        File strings = new File(activity.getExternalFilesDir(null), "strings-es.xml");
        File arrays = new File(activity.getExternalFilesDir(null), "arrays-es.xml");
        assertEquals(new String(Files.readAllBytes(arrays.toPath()), StandardCharsets.UTF_8), read(activity, uri));
        assertTrue(read(activity, Uri.fromFile(strings)).contains("<![CDATA[<b>Bold</b>]]>"));
        assertEquals(Arrays.asList("apples 2 other null %d apples 0 null", "bold 0 null null <b>Bold</b> 0 null",
                "hello 0 null null Hola 0 null"), reimported(strings));
        assertEquals(Arrays.asList("days 1 null 0 Lunes 0 null", "days 1 null 1 Tuesday 0 null"), reimported(arrays));
    }

    @Test
    public void aProjectWithStringsOnlyWritesTheStringsFileAlone() throws Exception {
        long id = Screens.project("Demo", "fr", "<resources><string name=\"hello\">Hello</string></resources>");
        File file = new ResourceXmlWriter(RuntimeEnvironment.getApplication(), "fr", id).getFile();
        assertEquals("strings-fr.xml", file.getName());
        assertFalse(new File(file.getParentFile(), "arrays-fr.xml").exists());
        assertEquals(Arrays.asList("hello 0 null null Hello 0 null"), reimported(file));
    }
}
