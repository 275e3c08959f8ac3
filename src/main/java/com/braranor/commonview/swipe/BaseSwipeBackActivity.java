/*
 * Gives menu screens a launcher plus helpers that load a shared list layout, optionally with two
 * tab buttons, and fill it with two-line rows through a SimpleAdapter.
 */
package com.braranor.commonview.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.braranor.browser.euas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the secondary screens the menu opens.
 */
public class BaseSwipeBackActivity extends Activity {
    public static void start(Context context, Class<?> activityClass) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an activity.
        context.startActivity(new Intent(context, activityClass));
    }

    /** Shows two-line rows, each {title, detail}, in the list. */
    public void showRows(ListView list, List<String[]> rows) {
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, String> item = new HashMap<>();
            // Each row needs at least two entries; the keys t and d are bound to text1 and text2
            // of the platform two-line row below.
            item.put("t", row[0]);
            item.put("d", row[1]);
            data.add(item);
        }
        list.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
                new String[]{"t", "d"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /** Shows the list screen with two page tabs labelled as given; a tab tap shows its page. */
    public ListView showTwoPageList(int firstTab, int secondTab) {
        // Replaces the whole content view; callers fill the returned list, e.g. with showRows.
        setContentView(R.layout.screens_list);
        findViewById(R.id.screens_tabs).setVisibility(View.VISIBLE);
        Button first = findViewById(R.id.screens_tab0);
        Button second = findViewById(R.id.screens_tab1);
        first.setText(firstTab);
        second.setText(secondTab);
        // The listeners call showPage on this object, so an override in a subclass receives the
        // tab taps.
        first.setOnClickListener(v -> showPage(0));
        second.setOnClickListener(v -> showPage(1));
        ListView list = findViewById(R.id.screens_list);
        // The empty view is shown in place of the list while its adapter has no rows.
        list.setEmptyView(findViewById(R.id.screens_empty));
        return list;
    }

    /** Shows page 0 or 1 of a two-page list screen. */
    public void showPage(int page) {
    }
}
