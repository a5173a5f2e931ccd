/*
 * Serves local files under the "picker" authority through content Uris whose path is the file's
 * absolute path. uri() registers the provider and builds such a Uri. query, getType and openFile
 * each rebuild the File from the Uri path, so they answer for whatever file that path names.
 * insert, delete and update change nothing.
 */
package th.lanvifen.strings.xml;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/** A document provider as a file picker's result comes from: name, size, type and content. */
public class PickerProvider extends ContentProvider {

    static Uri uri(File file) {
        // Registration is repeated on every call, so each test can build Uris without any setup of
        // its own.
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        return Uri.parse("content://picker" + file.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File file = new File(uri.getPath());
        // Only the two OpenableColumns a picker client reads; the projection and selection are
        // ignored.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        // Any other extension has no type, as with notes.txt in ImportTest.
        return path.endsWith(".xml") ? "text/xml" : path.endsWith(".png") ? "image/png" : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only; a missing file throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
