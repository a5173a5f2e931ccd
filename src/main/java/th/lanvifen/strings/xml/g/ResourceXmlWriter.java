/*
 * Exports one project's words from the word table as Android resource XML, doing all work in the
 * constructor. It asks WordDatabaseHelper for type 3 (strings and plurals), which writeStrings
 * turns into one file, and type 1 (arrays), which writeArrays turns into another; a file is listed
 * only after its writer returns. Both writers build the document with an XmlSerializer that has
 * indentation requested, and write each entry's text through writeEntryText. A query with no rows
 * returns null, so that file is neither written nor listed.
 */
package th.lanvifen.strings.xml.g;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a project's words to strings-<prefix>.xml and arrays-<prefix>.xml in the app's external
 * files directory. getFiles returns every file written: the strings file, then the arrays file,
 * each only where the project has such words.
 */
public class ResourceXmlWriter {
    private final ArrayList<File> files = new ArrayList<>();

    public ResourceXmlWriter(Context context, String prefix, long projectId) {
        WordDatabaseHelper databaseHelper = new WordDatabaseHelper(context);
        // 3 selects strings and plurals together
        Cursor cursor = databaseHelper.queryWordsByType(projectId, 3);

        // Both writers read the current row before moving, so the cursor must sit on a row;
        // queryWordsByType returns null when nothing matched.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                File file = new File(context.getExternalFilesDir(null),
                        String.format("strings-%s.xml", prefix));
                // If the writer throws, the finally still closes the cursor and the exception
                // leaves the constructor before the file is listed.
                writeStrings(file, cursor);
                files.add(file);
            } finally {
                cursor.close();
            }
        }

        cursor = databaseHelper.queryWordsByType(projectId, 1);

        if (cursor != null && cursor.moveToFirst()) {
            try {
                File file = new File(context.getExternalFilesDir(null),
                        String.format("arrays-%s.xml", prefix));
                writeArrays(file, cursor);
                files.add(file);
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * Groups consecutive rows sharing a key under one string-array, in cursor order: keys A, A, B
     * give an A element with two items, then a B element with one. Rows of one key must arrive
     * together, since a key seen again after another key opens a second element of that name.
     */
    private void writeArrays(File file, Cursor cursor) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }

        try (FileWriter writer = new FileWriter(file)) {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag("", "resources");


            // Starting from an empty name, the first row opens an element without closing one,
            // because the isEmpty check skips the endTag while nothing is open.
            String prevName = "";
            do {
                String key = cursor.getString(cursor.getColumnIndex("key"));
                if (!prevName.equals(key)) {
                    if (!TextUtils.isEmpty(prevName)) {
                        xmlSerializer.endTag("", "string-array");
                    }
                    xmlSerializer.startTag("", "string-array");
                    xmlSerializer.attribute("", "name", key);

                    prevName = key;
                }

                xmlSerializer.startTag("", "item");
                writeEntryText(xmlSerializer, cursor);
                xmlSerializer.endTag("", "item");

            } while (cursor.moveToNext());

            xmlSerializer.endTag("", "string-array");
            xmlSerializer.endTag("", "resources");

            xmlSerializer.endDocument();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the translation in word_to, or word_from when word_to is NULL. Text holding both "<"
     * and ">", such as "<b>Hi</b>", is written as a CDATA section so the markup survives
     * unescaped; "a < b" has only one of them and is written as escaped text.
     */
    private void writeEntryText(XmlSerializer xmlSerializer, Cursor cursor) throws IOException {
        String text = cursor.getString(cursor.getColumnIndex("word_to"));

        // Fall back to the source text when no translation exists
        if (text == null) {
            text = cursor.getString(cursor.getColumnIndex("word_from"));
        }

        if (text.contains("<") && text.contains(">")) {
            xmlSerializer.cdsect(text);
        } else {
            xmlSerializer.text(text);
        }
    }

    /**
     * Writes string and plurals rows in cursor order, tracking the previous handled type and
     * plurals key. A string row first closes an open plurals element; a plurals row opens a new
     * element only when its key changes, so rows A:one, A:other, then string S give a plurals A
     * with two items, then string S.
     */
    private void writeStrings(File file, Cursor cursor) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
        try (FileWriter writer = new FileWriter(file)) {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag("", "resources");

            String prevName = "";
            // -1 matches no handled type, so the first row never closes a plurals element.
            int prevType = -1;
            do {
                int type = cursor.getInt(cursor.getColumnIndex("word_type"));

                switch (type) {
                    case 0: // string
                        if (prevType == 2) {
                            xmlSerializer.endTag("", "plurals");
                        }

                        xmlSerializer.startTag("", "string");
                        xmlSerializer.attribute("", "name", cursor.getString(cursor.getColumnIndex("key")));
                        writeEntryText(xmlSerializer, cursor);
                        xmlSerializer.endTag("", "string");

                        break;
                    case 2: // plurals
                        String key = cursor.getString(cursor.getColumnIndex("key"));
                        if (!prevName.equals(key)) {
                            if (prevType == 2) {
                                xmlSerializer.endTag("", "plurals");
                            }
                            xmlSerializer.startTag("", "plurals");
                            xmlSerializer.attribute("", "name", key);

                            prevName = key;
                        }
                        xmlSerializer.startTag("", "item");
                        xmlSerializer.attribute("", "quantity",
                                cursor.getString(cursor.getColumnIndex("plurals")));
                        writeEntryText(xmlSerializer, cursor);
                        xmlSerializer.endTag("", "item");
                        break;
                    default:
                        // other types are skipped and leave prevType unchanged
                        continue;
                }

                // continue in a do-while jumps to the moveToNext condition, so a skipped row still
                // advances the cursor without reaching this update.
                prevType = type;
            } while (cursor.moveToNext());

            if (prevType == 2) {
                xmlSerializer.endTag("", "plurals");
            }

            xmlSerializer.endTag("", "resources");

            xmlSerializer.endDocument();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public ArrayList<File> getFiles() {
        return files;
    }
}
