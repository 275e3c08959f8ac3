/*
 * Reads and writes the search_history and website tables of the database DbHelper opens, with
 * every query and row scoped by a privacy space id. Each call fetches the shared writable database
 * through db(), so the class keeps no connection of its own. Keywords stay unique per space
 * because the old row is deleted before the new one is inserted. Top sites mix rows the server
 * supplied (user_added 0) with rows the user added (1), and insertWebsiteInTx swaps only the
 * server rows. DbHelper.onCreate also calls insertWebsites to seed the shipped sites.
 */
package com.braranor.browser.dataprovider.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braranor.browser.dataprovider.config.model.WebSiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history and top sites, per privacy space.
 */
public class AppDatabaseService {
    private final Context context;

    public AppDatabaseService(Context context) {
        this.context = context;
    }

    /**
     * Asks DbHelper on every call instead of caching the database. DbHelper returns the database
     * of its single helper and builds a new helper only when the application context differs.
     */
    private SQLiteDatabase db() {
        return DbHelper.get(context);
    }

    /** Stores a searched keyword; searching it again moves it to the top. */
    public void addSearchHistory(String keyword, String privacySpaceId) {
        // Deleting any earlier row for the same keyword in this space keeps one row per keyword.
        // Searching "news" again drops the old row, and the new row gets the current time and a
        // higher _id, so it comes first in getAllSearchHistory.
        deleteSearchHistoryItem(keyword, privacySpaceId);
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("space", privacySpaceId);
        values.put("time", System.currentTimeMillis());
        db().insert("search_history", null, values);
    }

    /** The keywords of the privacy space, newest first. */
    public ArrayList<SearchHistory> getAllSearchHistory(String privacySpaceId) {
        ArrayList<SearchHistory> list = new ArrayList<>();
        // _id DESC breaks ties between rows stored in the same millisecond, so the later insert
        // still comes first.
        try (Cursor c = db().query("search_history", new String[]{"keyword", "time"}, "space = ?",
                new String[]{privacySpaceId}, null, null, "time DESC, _id DESC")) {
            while (c.moveToNext()) {
                list.add(new SearchHistory(c.getString(0), c.getLong(1)));
            }
        }
        return list;
    }

    public void deleteAllSearchHistory(String privacySpaceId) {
        db().delete("search_history", "space = ?", new String[]{privacySpaceId});
    }

    public void deleteSearchHistoryItem(String keyword, String privacySpaceId) {
        db().delete("search_history", "keyword = ? AND space = ?", new String[]{keyword, privacySpaceId});
    }

    /** Replaces the server's top sites of the privacy space; the ones the user added stay. */
    public void insertWebsiteInTx(List<WebSiteModel.TopsitesBean> topsites, String privacySpaceId) {
        SQLiteDatabase db = db();
        // The delete and the inserts share one transaction. If an insert throws, endTransaction
        // runs without setTransactionSuccessful, the delete is rolled back and the previous server
        // sites stay.
        db.beginTransaction();
        try {
            // Only this space's rows with user_added 0 are removed, so user-added rows and other
            // spaces' rows survive. The new server rows then get higher _id values than the kept
            // rows.
            db.delete("website", "user_added = 0 AND space = ?", new String[]{privacySpaceId});
            insertWebsites(db, topsites, privacySpaceId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes the database as a parameter so DbHelper.onCreate can pass the database it is still
     * creating, instead of going through DbHelper.get again. A null list inserts nothing, and
     * every row written here is marked as not user-added.
     */
    static void insertWebsites(SQLiteDatabase db, List<WebSiteModel.TopsitesBean> topsites, String privacySpaceId) {
        if (topsites == null) {
            return;
        }
        for (WebSiteModel.TopsitesBean site : topsites) {
            insertWebsite(db, site, false, privacySpaceId);
        }
    }

    public void addWebsite(WebSiteModel.TopsitesBean site, boolean userAdded, String privacySpaceId) {
        insertWebsite(db(), site, userAdded, privacySpaceId);
    }

    private static void insertWebsite(SQLiteDatabase db, WebSiteModel.TopsitesBean site, boolean userAdded, String privacySpaceId) {
        ContentValues values = new ContentValues();
        values.put("title", site.getTitle());
        values.put("url", site.getUrl());
        values.put("icon", site.getIcon());
        // SQLite has no boolean column type, so the flag is stored as 1 or 0, the value the delete
        // in insertWebsiteInTx matches on.
        values.put("user_added", userAdded ? 1 : 0);
        values.put("space", privacySpaceId);
        db.insert("website", null, values);
    }

    /** The top sites of the privacy space in the order they were stored. */
    public List<WebSiteModel.TopsitesBean> getWebsites(String privacySpaceId) {
        List<WebSiteModel.TopsitesBean> list = new ArrayList<>();
        // Ordering by the autoincrement _id gives insertion order, so user-added rows kept across
        // refreshes come before the latest server batch.
        try (Cursor c = db().query("website", new String[]{"title", "url", "icon"}, "space = ?",
                new String[]{privacySpaceId}, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new WebSiteModel.TopsitesBean(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }
}
