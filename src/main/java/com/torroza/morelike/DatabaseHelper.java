/*
 * Wraps one SQLite database with two tables that are created the first time it is opened:
 * siparisler, which gets one row per order the order screens record after the server accepts it,
 * and mesajlar. Readers return raw cursors that the caller must close, and the update methods
 * change status fields in place. Both tables use an autoincrement id, which the descending query
 * uses as insertion order.
 */
package com.torroza.morelike;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: the orders sent ("siparisler") and the live support messages ("mesajlar").
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "morelike.db";
    /**
     * Passed to the open helper, which compares it with the stored version when the file is
     * opened.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // turu: 1 izlenme, 2 begeni, 3 takipci, 4 yorum, 5 hikaye
        // durumu: 0 Pending, 1 Partial, 2 Canceled, 3 Completed
        db.execSQL("CREATE TABLE siparisler (id INTEGER PRIMARY KEY AUTOINCREMENT, sid INTEGER, turu INTEGER, "
                + "miktar INTEGER, tarih INTEGER, durumu INTEGER, kredi INTEGER, link TEXT, start INTEGER)");
        // okundu: 0 not read yet, 1 read
        db.execSQL("CREATE TABLE mesajlar (id INTEGER PRIMARY KEY AUTOINCREMENT, mesaj TEXT, tarih INTEGER, "
                + "okundu INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds one order row; in the callers shown, tarih is the current time in milliseconds, durumu
     * starts at 0 and start is the count the server reported before ordering.
     */
    public void siparisEkle(int sid, int turu, int miktar, long tarih, int durumu, int kredi, String link, int start) {
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("turu", turu);
        values.put("miktar", miktar);
        values.put("tarih", tarih);
        values.put("durumu", durumu);
        values.put("kredi", kredi);
        values.put("link", link);
        values.put("start", start);
        getWritableDatabase().insert("siparisler", null, values);
    }

    /** All rows of the table, newest first. */
    public Cursor getAllDataDesc(String table) {
        // The table name goes into the SQL text as given, since identifiers cannot be bound as ?
        // parameters; rows are ordered by id alone.
        return getWritableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY id DESC", null);
    }

    public Cursor getData(String table, int id) {
        return getWritableDatabase().rawQuery("SELECT * FROM " + table + " WHERE id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Returns every order whose durumu is not 3, so Pending, Partial and Canceled rows all come
     * back.
     */
    public Cursor getDataNotCompleted() {
        return getWritableDatabase().rawQuery("SELECT * FROM siparisler WHERE durumu != ?", new String[]{"3"});
    }

    /**
     * Overwrites only durumu, on the row matched by the local id, not by sid.
     */
    public void siparisGuncelle(int durumu, int id) {
        ContentValues values = new ContentValues();
        values.put("durumu", durumu);
        getWritableDatabase().update("siparisler", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * okundu = 0 selects rows never flagged; new rows get 0 from the column default.
     */
    public Cursor getNotReadedMessages() {
        return getWritableDatabase().rawQuery("SELECT * FROM mesajlar WHERE okundu = ?", new String[]{"0"});
    }

    /**
     * Flags every unread message in one update; rows already read are left untouched.
     */
    public void mesajlariOkundu() {
        ContentValues values = new ContentValues();
        values.put("okundu", 1);
        getWritableDatabase().update("mesajlar", values, "okundu = ?", new String[]{"0"});
    }
}
