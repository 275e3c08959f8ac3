/*
 * Read-only access to a row's address, label and type string.
 */
package app.suggest;

/**
 * A row of the search screen: a site or a keyword, with the kind of row it is
 * ("history", "most_visited", "quick_link").
 */
public interface SuggestEntry {

    String getUrl();

    String getTitle();

    String getType();
}
