/*
 * Builds a file name from a page title by replacing unsafe characters, capping the length and
 * falling back to a default.
 */
package app.bookmark;

/**
 * File names for pages saved offline.
 */
public class PageFileNames {
    static final int MAX_LENGTH = 100;

    /** The page title with the characters a file name can't hold replaced, plus ".mht". */
    public static String fromTitle(String title) {
        // Each run of unsafe characters becomes one underscore, so "A: B?" gives "A_B_".
        String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\s]+", "_").trim();
        if (name.length() > MAX_LENGTH) {
            name = name.substring(0, MAX_LENGTH);
        }
        // A title made only of such characters, such as "??", becomes "_" and is replaced by
        // "page".
        if (name.isEmpty() || name.matches("[._]+")) {
            name = "page";
        }
        return name + ".mht";
    }
}
