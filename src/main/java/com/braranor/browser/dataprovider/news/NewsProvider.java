/*
 * Serves the news tabs from news_config.json in the app's files directory, and falls back to the
 * asset of the same name until a document has been saved. saveJsonFile writes the text to a
 * temporary file and renames it over the saved one. As a result, getTabsList reads either the
 * whole old document or the whole new one.
 */
package com.braranor.browser.dataprovider.news;

import android.content.Context;

import com.braranor.browser.dataprovider.config.model.NewsModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NewsProvider implements INewsProvider {
    private final Context context;

    public NewsProvider(Context context) {
        this.context = context;
    }

    private File file() {
        return new File(context.getFilesDir(), "news_config.json");
    }

    @Override
    public List<NewsModel.TabsConBean> getTabsList() {
        File file = file();
        // Once the saved file exists it always wins; the asset is read only before the first save.
        try (InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open("news_config.json")) {
            NewsModel model = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), NewsModel.class);
            // A document that parses but has no tabs falls through to the empty list, and so does
            // any read or parse error, so the method always returns a list.
            if (model != null && model.getTabs_con() != null) {
                return model.getTabs_con();
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    @Override
    public void saveJsonFile(String json) {
        File temp = new File(context.getFilesDir(), "news_config.json.tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A failed write deletes the partial temporary file and keeps the previous document in
            // place.
            temp.delete();
            return;
        }
        // Renaming only after the stream has closed means a half-written file never sits under the
        // real name.
        temp.renameTo(file());
    }
}
