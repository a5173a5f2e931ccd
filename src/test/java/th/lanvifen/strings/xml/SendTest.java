/*
 * Checks exporting a project: the send menu item writes the translated resource files into the
 * app's external files directory and shares them through the app's content provider. Strings and
 * plurals go to strings-<locale>.xml and arrays to arrays-<locale>.xml, and a file with no entries
 * is not written. Each written file is imported again as a new project, and its rows are compared,
 * so the test checks what the app would read back rather than the file's exact text.
 */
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

    /** Sends the first project of the list and returns the Uris that are shared. */
    static List<Uri> send(MainActivity activity) {
        // The share goes through a chooser wrapping an ACTION_SEND_MULTIPLE intent whose text is
        // the project name and whose streams are the files.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("Demo", share.getStringExtra(Intent.EXTRA_TEXT));
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Uri uri : uris) {
            // Every Uri must come from the app's provider authority, so receivers get content Uris
            // and never file paths.
            assertEquals("content://th.lanvifen.strings.xml.provider", uri.getScheme() + "://" + uri.getAuthority());
        }
        return uris;
    }

    static String read(MainActivity activity, Uri uri) throws Exception {
        // Reading through the content resolver checks what the provider serves, not only what sits
        // on disk.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The rows the importer reads back from a written file. White space is folded: the serializer
     * indents the end tag after a CDATA section, and Android trims it from a resource's value.
     */
    static List<String> reimported(File file) {
        // Each call imports the file as one more project and returns that project's rows.
        return Screens.words(new XmlImporter(RuntimeEnvironment.getApplication(), Uri.fromFile(file)).importFromUri())
                .stream().map(row -> row.replaceAll("\\s+", " ")).collect(Collectors.toList());
    }

    @Test
    public void sendWritesTheTranslatedXmlAndSharesBothFiles() throws Exception {
        long id = Screens.project("Demo", "es", "<resources><string name=\"hello\">Hello</string>"
                + "<plurals name=\"apples\"><item quantity=\"other\">%d apples</item></plurals>"
                + "<string name=\"bold\"><![CDATA[<b>Bold</b>]]></string>"
                + "<string-array name=\"days\"><item>Monday</item><item>Tuesday</item></string-array></resources>");
        // hello is saved with state 2 and days item 0 with state 1; both translations end up in
        // the written files, while unsaved entries such as Tuesday keep their source text.
        Screens.save(id, "hello", "Hola", 2);
        Screens.save(id, "days", "Lunes", 1);
        MainActivity activity = ProjectScreenTest.openFirstProject(Robolectric.buildActivity(MainActivity.class));

        List<Uri> uris = send(activity);
        // The locale es of the project names both files.
        File strings = new File(activity.getExternalFilesDir(null), "strings-es.xml");
        File arrays = new File(activity.getExternalFilesDir(null), "arrays-es.xml");
        assertEquals(2, uris.size());
        // The Uris come in the order strings then arrays, and each serves exactly the bytes on
        // disk.
        assertEquals(new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8), read(activity, uris.get(0)));
        assertEquals(new String(Files.readAllBytes(arrays.toPath()), StandardCharsets.UTF_8), read(activity, uris.get(1)));
        // The CDATA section is written back as it was read, so the bold markup stays intact.
        assertTrue(read(activity, uris.get(0)).contains("<![CDATA[<b>Bold</b>]]>"));
        // Reimported rows all have state 0 and translation null, since the new project carries
        // none of the old one's translations; Hola and Lunes arrive as source text.
        assertEquals(Arrays.asList("apples 2 other null %d apples 0 null", "bold 0 null null <b>Bold</b> 0 null",
                "hello 0 null null Hola 0 null"), reimported(strings));
        assertEquals(Arrays.asList("days 1 null 0 Lunes 0 null", "days 1 null 1 Tuesday 0 null"), reimported(arrays));
    }

    @Test
    public void aProjectWithStringsOrArraysOnlyWritesThatFileAlone() throws Exception {
        long id = Screens.project("Demo", "fr", "<resources><string name=\"hello\">Hello</string></resources>");
        // getFiles writes the files and returns only those it wrote; a project of one string gives
        // just strings-fr.xml.
        List<File> files = new ResourceXmlWriter(RuntimeEnvironment.getApplication(), "fr", id).getFiles();
        assertEquals(1, files.size());
        assertEquals("strings-fr.xml", files.get(0).getName());
        // Checks the file is absent on disk too, not just left out of the list.
        assertFalse(new File(files.get(0).getParentFile(), "arrays-fr.xml").exists());
        assertEquals(Arrays.asList("hello 0 null null Hello 0 null"), reimported(files.get(0)));

        // A second project holding only an array, in de, gives only arrays-de.xml.
        id = Screens.project("Demo", "de", "<resources><string-array name=\"days\"><item>Monday</item></string-array></resources>");
        files = new ResourceXmlWriter(RuntimeEnvironment.getApplication(), "de", id).getFiles();
        assertEquals(1, files.size());
        assertEquals("arrays-de.xml", files.get(0).getName());
        assertFalse(new File(files.get(0).getParentFile(), "strings-de.xml").exists());
        assertEquals(Arrays.asList("days 1 null 0 Monday 0 null"), reimported(files.get(0)));
    }
}
