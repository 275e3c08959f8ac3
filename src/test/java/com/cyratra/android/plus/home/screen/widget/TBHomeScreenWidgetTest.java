/*
 * Walks the home screen widget through its refresh cycle. It runs the refresh job with no widget,
 * enables a widget, runs a job that is not due, then one made due by clearing the stored refresh
 * time, and finally clicks the first row.
 */
package com.cyratra.android.plus.home.screen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.braranor.browser.euas.R;
import com.cyratra.android.plus.JobRunner;
import com.cyratra.android.plus.home.screen.widget.job.WidgetRefreshJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TBHomeScreenWidgetTest {

    @Test
    public void refreshJobShowsTheNextItemsOnlyWhenDue() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // no widget on the home screen: refresh is off and the job only finishes
        WidgetRefreshJob.scheduleJob(context, 0);
        assertTrue(shadowOf(JobRunner.run(WidgetRefreshJob.class, 75681145)).getIsJobFinished());
        int id = widgets.createWidget(TBHomeScreenWidget.class, R.layout.plus_home_widget);
        // Delivers the enabled broadcast straight to the provider; the test expects this to
        // schedule the refresh job and fill the first row.
        widgets.getAppWidgetProviderFor(id).onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(WidgetRefreshJob.isJobScheduled(context));
        assertEquals("City council approves new cycling lanes", row(widgets, id));

        // refreshed just now: the job finishes without touching the widget
        WidgetRefreshJob job = JobRunner.run(WidgetRefreshJob.class, 75681145);
        // The first title is still shown after this run, which proves a job that is not yet due
        // leaves the widget as it was drawn.
        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals("City council approves new cycling lanes", row(widgets, id));

        // A last refresh time of zero makes the last refresh look long past, so the next run is
        // due; commit writes the value before the job reads it.
        context.getSharedPreferences("plus_home_widget", Context.MODE_PRIVATE).edit().putLong("last_refresh_time", 0).commit();
        job = JobRunner.run(WidgetRefreshJob.class, 75681145);
        assertEquals("Five tips for a faster phone", row(widgets, id));
        assertTrue(shadowOf(job).getIsJobFinished());

        // The row's click fires its pending intent, and getNextStartedActivity then returns the
        // activity intent that was started.
        widgets.getViewFor(id).findViewById(R.id.plus_widget_item_0).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT", opened.getAction());
    }

    private static String row(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.plus_widget_item_0)).getText().toString();
    }
}
