/*
 * Opens the app's SQLite file and creates the user table the first time it is used;
 * CardsContentProvider reaches the table only through this helper.
 */
package org.bramerel.card_maker.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CardsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * social_id and guest_id are UNIQUE, which is why a repeated guest insert fails and falls back
     * to an update in the provider. credits and is_logged_in start at 0.
     */
    final String createTableSql = "CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "display_name TEXT, email TEXT, social_id TEXT UNIQUE, guest_id TEXT UNIQUE, "
            + "credits INTEGER DEFAULT 0, user_id TEXT, is_logged_in INTEGER DEFAULT 0, "
            + "profile_image TEXT, firebase_token TEXT)";
    private static final String DATABASE_NAME = "cardmaker.db";
    private static final int DATABASE_VERSION = 2;
    private SQLiteDatabase database;

    public CardsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This field is set only when the table is first created in this process. close() closes
        // it as well when it is set.
        database = db;
        db.execSQL(createTableSql);
    }

    /**
     * Left empty, so a file at an older version is only stamped with version 2 and keeps its
     * existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {

        if (database != null) {
            database.close();
        }
        super.close();
    }
}
