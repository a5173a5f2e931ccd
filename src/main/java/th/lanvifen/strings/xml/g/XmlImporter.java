/*
 * Imports an Android string resource file, chosen by content URI, into the word table as a new
 * project. importFromUri reads the display name and size and rejects non-XML input by MIME type or
 * name, then importXml inserts a project row named after the file and hands a pull parser to
 * parseXml. parseXml walks the events and, at each closing string, string-array or plurals tag,
 * writes rows through the add methods using the shared projectId and database fields, with state 0
 * and word_type 0, 1 or 2. The result is the new project id or a negative code, and the project
 * keeps a NULL create_date until it is named.
 */
package th.lanvifen.strings.xml.g;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import th.lanvifen.strings.xml.R;

public class XmlImporter {

    private final Context context;
    private final Uri uri;
    private String projectName;
    /**
     * Number of resources imported: one per string, array or plurals element, not per row.
     */
    private int count;
    private long projectId;
    private long lastRowId;
    private SQLiteDatabase database;
    /**
     * Text of the first string marked translatable="false"; stays null if none is seen.
     */
    private String firstNonTranslatable;

    public XmlImporter(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;

        projectName = "";
    }

    private void log(String msg) {
        // Debug logging is disabled
    }

    private void addString(String key, String value) {
        log("addString " + key + ": " + value);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("word_type", 0);
        values.put("word_from", value);
        values.put("pid", projectId);
        values.put("state", 0);
        lastRowId = database.insert("word", null, values);

        ++count;
    }

    /**
     * Each item becomes its own row, with array_index as its position: items "a", "b" give rows at
     * index 0 and 1. count rises once per array, even for an empty one that inserts no rows.
     */
    private void addStringArray(String key, ArrayList<String> values) {
        for (int i = 0; i < values.size(); ++i) {
            String text = values.get(i);
            log("addArray " + key + ": " + text);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("word_type", 1);
            contentValues.put("array_index", i);
            contentValues.put("word_from", text);
            contentValues.put("pid", projectId);
            contentValues.put("state", 0);
            lastRowId = database.insert("word", null, contentValues);
        }

        ++count;

    }

    /**
     * One row per quantity, with key holding the element name and plurals the quantity; HashMap
     * iteration order means rows are not inserted in document order.
     */
    private void addPlurals(String name, HashMap<String, String> items) {
        for (String key : items.keySet()) {
            String text = items.get(key);
            log("addPlurals " + name + " (" + key + "): " + text);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", name);
            contentValues.put("word_type", 2);
            contentValues.put("plurals", key);
            contentValues.put("word_from", text);
            contentValues.put("pid", projectId);
            contentValues.put("state", 0);
            lastRowId = database.insert("word", null, contentValues);
        }

        ++count;
    }

    /**
     * A state machine over pull events. A parser or I/O error ends parsing and goes up to
     * importXml, which returns its error code; rows already inserted stay with the unnamed project.
     */
    private void parseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        try {
            int eventType = parser.getEventType();
            // These locals carry values from a start tag to its end tag; each close uses the
            // values set by the most recent matching start tag.
            String name = null;
            String translatable = null;
            String current = null;
            String quantity = null;
            String text = "";
            ArrayList<String> items = null;
            HashMap<String, String> plurals = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        current = parser.getName();

                        if (current.equals("string")) {
                            name = parser.getAttributeValue(null, "name");
                            translatable = parser.getAttributeValue(null, "translatable");
                            text = "";
                        } else if (current.equals("item")) {
                            quantity = parser.getAttributeValue(null, "quantity");
                            text = "";
                        } else if (current.equals("string-array")) {
                            translatable = parser.getAttributeValue(null, "translatable");
                            name = parser.getAttributeValue(null, "name");
                            items = new ArrayList<>();
                        } else if (current.equals("plurals")) {
                            name = parser.getAttributeValue(null, "name");
                            plurals = new HashMap<>();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        current = parser.getName();

                        if (current.equals("string")) {
                            // Any translatable value other than "false", or none at all, imports
                            // the string.
                            if (translatable == null || !translatable.equals("false")) {
                                addString(name, text);
                            } else {
                                // Only the first non-translatable string's text is kept, for
                                // getFirstNonTranslatable.
                                if (firstNonTranslatable == null) {
                                    firstNonTranslatable = text;
                                }
                                // Reset so the flag does not carry into the next element.
                                translatable = null;
                            }
                        } else if (current.equals("item")) {
                            // items is non-null only between string-array tags, so an item there
                            // joins the array; otherwise it goes into the plurals map by quantity,
                            // where a repeated quantity replaces the earlier text.
                            if (items != null) {
                                items.add(text);
                            } else if (plurals != null) {
                                plurals.put(quantity, text);
                            }
                        } else if (current.equals("string-array")) {
                            if (translatable == null || !translatable.equals("false")) {
                                addStringArray(name, items);
                            } else {
                                translatable = null;
                            }
                            // Clearing items sends later item tags to the plurals branch.
                            items = null;
                        } else if (current.equals("plurals")) {
                            if (translatable == null || !translatable.equals("false")) {
                                addPlurals(name, plurals);
                            } else {
                                translatable = null;
                            }
                            plurals = null;
                        }
                        break;
                    // For "Hello <b>World</b>!" this yields "Hello World!", since an inline start
                    // tag such as b does not reset text and its own name is not added.
                    case XmlPullParser.TEXT:
                        // Gather the element's text, also around inline tags, for the closing tag
                        text += parser.getText();
                        break;
                    default:
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrows the same exception after printing it, so importXml maps it to an error
            // code.
            throw e;
        }
    }

    /**
     * Returns the new project id, or -1 when the project insert fails, -4 when no stream opens, -5
     * for a parser error, -6 when the URI cannot be opened, and -7 for other I/O errors. Rows
     * inserted before a parse error remain under the project.
     */
    private long importXml() {

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return -4;
            }
            // try-with-resources on the existing stream closes it after parsing or on an error.
            try (inputStream) {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null encoding lets the parser determine the encoding itself.
                parser.setInput(inputStream, null);

                database = new WordDatabaseHelper(context).getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("name", projectName);
                // Only name is set, so create_date stays NULL and the project counts as temporary
                // for cleanUpTempProjects until assignProjectName runs.
                projectId = database.insert("project", null, values);

                if (projectId < 0) {
                    return -1;
                }

                parseXml(parser);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.e("XmlParser", e.getMessage());
            return -5;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("XmlParser", e.getMessage());
            return -6;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("XmlParser", e.getMessage());
            return -7;
        }

        log("id: " + projectId + " count:" + count + " / " + lastRowId);

        return projectId;
    }

    /**
     * Runs the format checks and then importXml, returning its result, or -2 or -3 when the input
     * is rejected.
     */
    public long importFromUri() {

        log("parse " + uri.toString());

        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        String size = "";
        if (returnCursor != null) {
            returnCursor.moveToFirst();
            // DISPLAY_NAME becomes the project name; size is used only in the warning message.
            projectName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            size = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.SIZE));
            log("name " + projectName);
            log("size " + size);
            returnCursor.close();
        }

        String mime = context.getContentResolver().getType(uri);

        log("mimeType: " + mime);

        // Without a MIME type, the URI must contain ".xml" anywhere, such as a path ending in
        // strings.xml, or -2 is returned. With one, it must contain "/xml", as text/xml and
        // application/xml do; otherwise -3.
        if (mime == null) {
            if (!uri.toString().contains(".xml")) {
                Log.w("XmlParser", String.format(context.getString(R.string.cannot_load),
                        projectName,
                        size));
                return -2;
            }
        } else if (!mime.contains("/xml")) {
            Log.w("XmlParser", String.format(context.getString(R.string.wrong_format),
                        projectName));
            return -3;
        }

        return importXml();

    }

    /**
     * Set during importFromUri; null before it or when every string was translatable.
     */
    public String getFirstNonTranslatable() {
        return firstNonTranslatable;
    }
}
