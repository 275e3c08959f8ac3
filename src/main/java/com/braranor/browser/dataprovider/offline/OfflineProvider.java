/*
 * Reads and writes the offline table of the shared database from DbHelper.get, with each row
 * tagged with a privacy space. insert does not look for an existing row, so the same name can be
 * stored twice. isOfflineExist tells whether a name is already present in a space.
 */
package com.braranor.browser.dataprovider.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braranor.browser.dataprovider.database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class OfflineProvider implements IOfflineProvider {
    private final Context context;

    public OfflineProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isOfflineExist(String name, String privacySpaceId) {
        // Only _id is fetched because only presence matters. moveToFirst is true when at least one
        // row matches.
        try (Cursor c = DbHelper.get(context).query("offline", new String[]{"_id"}, "name = ? AND space = ?",
                new String[]{name, privacySpaceId}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    @Override
    public void insert(String name, String url, String path, long size, String privacySpaceId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("path", path);
        values.put("size", size);
        values.put("space", privacySpaceId);
        // The insert time is what getOfflinePages orders by, newest first.
        values.put("time", System.currentTimeMillis());
        DbHelper.get(context).insert("offline", null, values);
    }

    @Override
    public List<OfflinePage> getOfflinePages(String privacySpaceId) {
        List<OfflinePage> list = new ArrayList<>();
        try (Cursor c = DbHelper.get(context).query("offline", new String[]{"name", "url", "path"}, "space = ?",
                new String[]{privacySpaceId}, null, null, "time DESC, _id DESC")) {
            while (c.moveToNext()) {
                list.add(new OfflinePage(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }
}
