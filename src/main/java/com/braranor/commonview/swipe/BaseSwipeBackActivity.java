package com.braranor.commonview.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the secondary screens. Placeholder until issue 9 brings the screens.
 */
public class BaseSwipeBackActivity extends Activity {
    public static void start(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
