package app.privacyspace;

import android.app.Activity;

/**
 * The privacy space screen. Placeholder until issue 9 brings it.
 */
public class PrivacySpaceActivity extends Activity {
}
