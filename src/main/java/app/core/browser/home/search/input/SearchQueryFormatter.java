/*
 * Trims surrounding whitespace from the address and turns null into an empty string, so the result
 * is never null.
 */
package app.core.browser.home.search.input;

/**
 * The text that the search field starts with for a page's address.
 */
public final class SearchQueryFormatter {

    private SearchQueryFormatter() {
    }

    public static String format(String content) {
        return content == null ? "" : content.trim();
    }
}
