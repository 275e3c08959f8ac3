/*
 * Thin wrapper over DbHelper's bookmark table. Every call gets the helper from the stored context
 * and runs one insert, query, update or delete, with rows scoped by the space column. getInstance
 * builds a new object on each call, so an instance holds no state beyond its context.
 */
package core.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braranor.browser.dataprovider.database.DbHelper;
import com.braranor.sumebrowser.core.db.Bookmark;

import java.util.ArrayList;

/**
 * Bookmarks, per privacy space.
 */
public class BookmarkDatabase {
    private final Context context;

    private BookmarkDatabase(Context context) {
        this.context = context;
    }

    public static BookmarkDatabase getInstance(Context context) {
        return new BookmarkDatabase(context);
    }

    /**
     * Duplicates are not checked here; isBookmarkExist can be asked first to keep one bookmark per
     * URL and space.
     */
    public void addBookmark(String title, String url, byte[] favicon, int parent, String privacySpaceId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("favicon", favicon);
        values.put("parent", parent);
        values.put("space", privacySpaceId);
        // This insert time is the sort key for getBookmarks.
        values.put("time", System.currentTimeMillis());
        DbHelper.get(context).insert("bookmark", null, values);
    }

    public boolean isBookmarkExist(String url, String privacySpaceId) {
        try (Cursor c = DbHelper.get(context).query("bookmark", new String[]{"_id"}, "url = ? AND space = ?",
                new String[]{url, privacySpaceId}, null, null, null)) {
            // True when at least one row matches the URL in this space; try-with-resources closes
            // the cursor.
            return c.moveToFirst();
        }
    }

    /** The space's bookmarks, newest first. */
    public ArrayList<Bookmark> getBookmarks(String privacySpaceId) {
        ArrayList<Bookmark> list = new ArrayList<>();
        try (Cursor c = DbHelper.get(context).query("bookmark", new String[]{"_id", "url", "title", "time"}, "space = ?",
                new String[]{privacySpaceId}, null, null, "time DESC, _id DESC")) {
            while (c.moveToNext()) {
                // The fourth Bookmark argument is always 0 here, and the favicon and parent
                // columns are not read back.
                list.add(new Bookmark(c.getLong(0), c.getString(1), c.getString(2), 0, c.getLong(3)));
            }
        }
        return list;
    }

    public void deleteBookmark(long id) {
        // Deletes by row id regardless of privacy space.
        DbHelper.get(context).delete("bookmark", "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Gives the space's bookmark of oldUrl a new title and url. */
    public void updateBookmark(String oldUrl, String title, String url, String privacySpaceId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // Every row in the space with oldUrl changes, so duplicates change together. The time is
        // left as it was, so the bookmark keeps its place in getBookmarks.
        DbHelper.get(context).update("bookmark", values, "url = ? AND space = ?", new String[]{oldUrl, privacySpaceId});
    }
}
