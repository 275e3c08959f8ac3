/*
 * Pairs a row's title with the icon resource that identifies it.
 */
package app.bookmark;

public class BookmarkItem {
     public String title;
     public int iconRes;

    public BookmarkItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
