/*
 * Copies one word row out of a Cursor at construction, looking each column up by name. The cursor
 * must already be positioned on a row, and the entry does not change afterwards. plurals and
 * arrayIndex matter only for the word types that use them.
 */
package th.lanvifen.strings.xml.stats;

import android.database.Cursor;

/**
 * The word on the cursor's current row, read from the columns that WordDatabaseHelper's word
 * queries return. Word type 0 is a string, 1 an array item and 2 a plurals quantity.
 */
public class WordEntry {

    private final int rowId;
    private final String key;
    private final int wordType;
    private final String plurals;
    private final int arrayIndex;
    private final String wordFrom;
    private final String wordTo;

    public WordEntry(Cursor cursor) {
        // rowid is SQLite's implicit row id, so the query has to select it by name.
        rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
        key = cursor.getString(cursor.getColumnIndex("key"));
        wordType = cursor.getInt(cursor.getColumnIndex("word_type"));
        // The quantity of a type-2 row. ImportTest shows it as null for the other types.
        plurals = cursor.getString(cursor.getColumnIndex("plurals"));
        // The item's position within its array, for type-1 rows.
        arrayIndex = cursor.getInt(cursor.getColumnIndex("array_index"));
        wordFrom = cursor.getString(cursor.getColumnIndex("word_from"));
        wordTo = cursor.getString(cursor.getColumnIndex("word_to"));
    }

    public int getRowId() {
        return rowId;
    }

    public String getKey() {
        return key;
    }

    public int getWordType() {
        return wordType;
    }

    public String getPlurals() {
        return plurals;
    }

    public int getArrayIndex() {
        return arrayIndex;
    }

    public String getWordFrom() {
        return wordFrom;
    }

    public String getWordTo() {
        return wordTo;
    }
}
