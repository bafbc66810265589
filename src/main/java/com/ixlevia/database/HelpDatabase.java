/*
 * Keeps the user's favourites in one SQLite table, favourite, inside liveTv.db, with id, title,
 * rating and image columns. onCreate builds the table and onUpgrade drops and rebuilds it, so
 * raising DATABASE_VERSION discards every saved row. Each helper method opens the writable
 * database itself. getFavouriteById, removeFavouriteById and getFavourite close it before
 * returning, and getFavourite turns every row into a MovieItem for display.
 */
package com.ixlevia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlevia.items.MovieItem;

import java.util.ArrayList;

public class HelpDatabase extends SQLiteOpenHelper {

    // ALL Static variables
    // Database Version
    public static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "liveTv.db";
    // FAVOURITES table name
    public static final String TABLE_FAVOURITE_NAME = "favourite";
    // Table columns names
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_RATING = "rating";

    public HelpDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared, so the same id can be inserted more
        // than once, and the id lookups below match all such rows.
        String CREATE_ITEM_TABLE = "CREATE TABLE " + TABLE_FAVOURITE_NAME + "("
                + KEY_ID + " INTEGER," + KEY_TITLE + " TEXT,"
                + KEY_RATING + " TEXT," + KEY_IMAGE + " TEXT" + ")";
        db.execSQL(CREATE_ITEM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_NAME);
        // Create tables again
        onCreate(db);
    }

    //get one from the id
    public boolean getFavouriteById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + KEY_ID + " FROM " + TABLE_FAVOURITE_NAME + " WHERE "
                + KEY_ID + "=? ", new String[]{id});
        // moveToFirst is false on an empty result, so the answer is true exactly when at least one
        // row carries this id.
        boolean exists = (cursor.moveToFirst());
        cursor.close();
        db.close();
        return exists;
    }

    //remove one item
    public void removeFavouriteById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter; every row with that id is removed, and an id that is not
        // stored simply deletes nothing.
        db.execSQL("DELETE FROM  " + TABLE_FAVOURITE_NAME + "  WHERE " + KEY_ID + " = ?", new Object[]{id});
        db.close();
    }

    //adding new item to the favourites
    public long addFavourite(String tablename, ContentValues values, String nullColumnHack) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the row ID of the new row, or -1 when the insert fails; the caller supplies the
        // table name and the content values.
        long id = db.insert(tablename, nullColumnHack, values);
        return id;
    }

    // Get All ADDED FAVOURITES
    public ArrayList<MovieItem> getFavourite() {
        ArrayList<MovieItem> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT *  FROM " + TABLE_FAVOURITE_NAME, null);

        // An empty table skips the loop and yields an empty list; getColumnIndexOrThrow throws
        // IllegalArgumentException if a named column is absent.
        if (cursor.moveToFirst()) {
            do {
                MovieItem item = new MovieItem();
                item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                item.setChannelName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE)));
                item.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));
                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return items;
    }
}
