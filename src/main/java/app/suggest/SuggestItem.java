/*
 * Mutable SuggestEntry: each getter returns what its setter last stored, or null until then. No
 * values are checked, so the type can be any string.
 */
package app.suggest;

/**
 * A row of the search screen that its builder fills in.
 */
public class SuggestItem implements SuggestEntry {

    private String url;
    private String title;
    private String type;

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
