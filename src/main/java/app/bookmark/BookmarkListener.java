/*
 * Receives the icon resource of the tapped bookmark row.
 */
package app.bookmark;

public interface BookmarkListener {
    void onIconClick(int iconRes);
}
