/*
 * Keeps all translations in one SQLite table that SQLiteOpenHelper creates through onCreate the
 * first time translations.db is opened. Every public method goes through getWritableDatabase or
 * getReadableDatabase. Writers insert one row per call. Readers filter by type and a substring of
 * input_text and map each row to a HistoryEntry. A delete removes every row of one type and leaves
 * the other type untouched.
 */
package com.ixlatra.sindhitranslator.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores translations in one table. Type 1 rows are history, type 2 rows are favourites.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "translations.db";
    /**
     * Raising this runs onUpgrade, which drops and recreates the table and loses every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TRANSLATIONS = "translations";
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_FAVORITE = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TRANSLATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "input_text TEXT, translate_text TEXT, from_language TEXT, to_language TEXT, "
                + "created_date INTEGER, type INTEGER, direction INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old table goes before onCreate so the CREATE TABLE does not fail on an existing
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSLATIONS);
        onCreate(db);
    }

    public void addTranslation(String inputText, String translateText, String fromLanguage, String toLanguage,
                               long createdDate, int type, int direction) {
        ContentValues values = new ContentValues();
        values.put("input_text", inputText);
        values.put("translate_text", translateText);
        values.put("from_language", fromLanguage);
        values.put("to_language", toLanguage);
        values.put("created_date", createdDate);
        values.put("type", type);
        values.put("direction", direction);
        getWritableDatabase().insert(TABLE_TRANSLATIONS, null, values);
    }

    /**
     * History entries whose input text contains query, ordered by column and order, which come
     * only from the screens' fixed sort options.
     */
    public ArrayList<HistoryEntry> getHistory(String query, String column, String order) {
        return getEntries(TYPE_HISTORY, query, column, order);
    }

    public ArrayList<HistoryEntry> getFavorites(String query, String column, String order) {
        return getEntries(TYPE_FAVORITE, query, column, order);
    }

    public void deleteAllHistory() {
        deleteAll(TYPE_HISTORY);
    }

    public void deleteAllFavorites() {
        deleteAll(TYPE_FAVORITE);
    }

    private void deleteAll(int type) {
        getWritableDatabase().delete(TABLE_TRANSLATIONS, "type = ?", new String[]{String.valueOf(type)});
    }

    private ArrayList<HistoryEntry> getEntries(int type, String query, String column, String order) {
        ArrayList<HistoryEntry> entries = new ArrayList<>();
        // The query is bound inside %, so an empty query matches every row of the type, and
        // SQLite's LIKE ignores ASCII case, so AN matches banana. The column and order make the
        // ORDER BY clause: created_date and DESC list the newest first.
        Cursor cursor = getReadableDatabase().query(TABLE_TRANSLATIONS,
                new String[]{"input_text", "translate_text", "from_language", "to_language", "direction"},
                "type = ? AND input_text LIKE ?", new String[]{String.valueOf(type), "%" + query + "%"},
                null, null, column + " " + order);
        try {
            while (cursor.moveToNext()) {
                // Cursor indexes follow the projection, from 0 for input_text to 4 for direction.
                entries.add(new HistoryEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            cursor.close();
        }
        return entries;
    }
}
