/*
 * Reads and writes a history table whose rows are keyed by url within a privacy space, through one
 * static instance that init creates with the given context. Every method fetches the database from
 * DbHelper on each call and maps rows to Bookmark through the shared query helper, which closes
 * its cursor.
 */
package com.braranor.sumebrowser.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braranor.browser.dataprovider.database.DbHelper;

import java.util.ArrayList;

/**
 * Browsing history, per privacy space. init runs at process start.
 */
public class BrowserDatabaseService {
    /** getHistory mode: the most visited pages first. */
    public static final int MODE_MOST_VISITED = 3;

    private static BrowserDatabaseService instance;
    private final Context context;

    private BrowserDatabaseService(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new BrowserDatabaseService(context);
    }

    /**
     * Returns null until init has run.
     */
    public static BrowserDatabaseService getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return DbHelper.get(context);
    }

    /** Records a visit: a url already in the space's history counts one more visit. */
    public void addHistory(String url, String title, String privacySpaceId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("time", System.currentTimeMillis());
        ArrayList<Bookmark> rows = query("url = ? AND space = ?", new String[]{url, privacySpaceId}, null);
        // An existing row keeps its url and space and gets the new title, the current time and its
        // visits plus one; only the first match is touched.
        if (!rows.isEmpty()) {
            values.put("visits", rows.get(0).getVisits() + 1);
            db().update("history", values, "_id = ?", new String[]{String.valueOf(rows.get(0).getId())});
            return;
        }
        // A new row starts at one visit.
        values.put("url", url);
        values.put("visits", 1);
        values.put("space", privacySpaceId);
        db().insert("history", null, values);
    }

    /** The space's history of the last maxAge ms: most visited first in MODE_MOST_VISITED, else newest first. */
    public ArrayList<Bookmark> getHistory(int mode, long maxAge, String privacySpaceId) {
        // Any mode other than MODE_MOST_VISITED orders newest first; rows with equal visits fall
        // back to newest first.
        String order = mode == MODE_MOST_VISITED ? "visits DESC, time DESC" : "time DESC";
        // The cutoff is now minus maxAge, e.g. a maxAge of 86400000 keeps rows from the last day;
        // time must be strictly greater than the cutoff.
        return query("time > ? AND space = ?",
                new String[]{String.valueOf(System.currentTimeMillis() - maxAge), privacySpaceId}, order);
    }

    /** The rows of the last maxAge ms with this url and title. */
    public ArrayList<Bookmark> getHistory(String url, String title, long maxAge, String privacySpaceId) {
        return query("url = ? AND title = ? AND time > ? AND space = ?",
                new String[]{url, title, String.valueOf(System.currentTimeMillis() - maxAge), privacySpaceId}, "time DESC");
    }

    public void deleteHistory(Bookmark bookmark) {
        // Deletes by row id alone, whatever the space.
        db().delete("history", "_id = ?", new String[]{String.valueOf(bookmark.getId())});
    }

    public void deleteAllHistory(String privacySpaceId) {
        db().delete("history", "space = ?", new String[]{privacySpaceId});
    }

    private ArrayList<Bookmark> query(String selection, String[] args, String order) {
        ArrayList<Bookmark> list = new ArrayList<>();
        // The projection order fixes the column indexes 0 to 4 read below; a null order leaves the
        // row order to SQLite.
        try (Cursor c = db().query("history", new String[]{"_id", "url", "title", "visits", "time"},
                selection, args, null, null, order)) {
            while (c.moveToNext()) {
                list.add(new Bookmark(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4)));
            }
        }
        return list;
    }
}
