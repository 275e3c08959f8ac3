/*
 * Shows a two-field form filled from the launching intent and, on confirm, writes the edited title
 * and url back to the bookmark store under the current privacy space. start packs the extras,
 * onCreate binds them to the fields, and save reads the fields, rejects a blank one and closes the
 * screen after the update.
 */
package com.braranor.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;

import core.bookmark.BookmarkDatabase;

/**
 * Edits the title and url of the current privacy space's bookmark of the given url.
 */
public class EditActivity extends BaseSwipeBackActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    public EditText titleEdit;
    public EditText urlEdit;

    public static void start(Context context, String title, String url, int type, boolean folder, boolean nightMode) {
        context.startActivity(new Intent(context, EditActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_edit);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.screens_edit_bookmark);
        titleEdit = findViewById(R.id.screens_field1);
        urlEdit = findViewById(R.id.screens_field2);
        titleEdit.setHint(R.string.screens_title_hint);
        urlEdit.setHint(R.string.screens_url_hint);
        // A missing extra gives null, which leaves the field empty, so save would then stop at the
        // blank check.
        titleEdit.setText(getIntent().getStringExtra(EXTRA_TITLE));
        urlEdit.setText(getIntent().getStringExtra(EXTRA_URL));
        titleEdit.requestFocus();
        findViewById(R.id.screens_ok).setOnClickListener(v -> save());
    }

    public void save() {
        String title = titleEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.edit_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The bookmark is looked up by the url the screen was opened with, not the edited one, so
        // changing the url still reaches the same row; e.g. opened with a.com and saved as b.com,
        // the row of a.com gets b.com.
        BookmarkDatabase.getInstance(this).updateBookmark(getIntent().getStringExtra(EXTRA_URL), title, url,
                DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());
        finish();
    }
}
