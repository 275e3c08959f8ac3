package d.h.d;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase's app registry (FirebaseApp, by its obfuscated name): b(context) lists the
 * initialized Firebase apps, here the one default app of the given application.
 */
public class g_2 {

    public static List<String> b(Context context) {
        if (context == null) return new ArrayList<>();
        return Collections.singletonList("[DEFAULT]");
    }
}
