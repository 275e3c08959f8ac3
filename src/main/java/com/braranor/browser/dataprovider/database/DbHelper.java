/*
 * Owns the SQLite file behind every table the data providers use: it creates five tables at
 * version 1 and seeds default top sites from an asset. DbHelper.get is the only way in; it keeps
 * one helper per application context and returns that helper's writable database, which callers
 * use directly. onCreate runs only when the file does not exist yet, so a changed table definition
 * reaches existing installs only through the version number and onUpgrade.
 */
package com.braranor.browser.dataprovider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braranor.browser.dataprovider.config.ConfigCenter;
import com.braranor.browser.dataprovider.config.model.WebSiteModel;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's database file: search history, top sites, offline pages, browsing history and
 * bookmarks, each row tagged with its privacy space. One open helper per application.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * The one cached helper, read and replaced only inside get under the class lock.
     */
    private static DbHelper sHelper;
    /**
     * The context the helper was built with, compared by reference in get to decide whether the
     * cached helper can be reused.
     */
    private final Context context;

    private DbHelper(Context context) {
        super(context, "browser.db", null, 1);
        this.context = context;
    }

    /**
     * synchronized so two threads cannot each build a helper. The application context is preferred
     * and the given context is used only when it has none. getWritableDatabase opens or creates
     * the file and runs onCreate on first use.
     */
    public static synchronized SQLiteDatabase get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sHelper == null || sHelper.context != app) {
            sHelper = new DbHelper(app);
        }
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, space TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE website (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, icon TEXT, user_added INTEGER, space TEXT)");
        db.execSQL("CREATE TABLE offline (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, path TEXT, size INTEGER, space TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, visits INTEGER, time INTEGER, space TEXT)");
        db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, favicon BLOB, parent INTEGER, space TEXT, time INTEGER)");
        // The default top sites shipped with the app, in the form of the server's document.
        try (Reader reader = new InputStreamReader(context.getAssets().open("topsites.json"), "UTF-8")) {
            WebSiteModel model = new Gson().fromJson(reader, WebSiteModel.class);
            // The rows go under the default space and are marked as server rows, so the first
            // insertWebsiteInTx for that space replaces them. If reading or parsing the asset
            // fails, the tables still exist but hold no top sites.
            AppDatabaseService.insertWebsites(db, model.getTopsites(), ConfigCenter.DEFAULT_PRIVACY_SPACE_ID);
        } catch (Exception ignored) {
        }
    }

    /**
     * The version is 1, and nothing runs on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
