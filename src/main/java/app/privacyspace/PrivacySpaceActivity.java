/*
 * Runs the privacy-space password flow on one edit field whose OK button feeds onPassword. The
 * mode string chooses both the title and the branch taken. setMode switches the mode and empties
 * the field, so create leads to resume and a failed resume goes back to create. Every branch
 * hashes the typed text with spaceId and deals with the provider only through that hex id. A
 * successful branch calls enter, which opens the space, posts a top-sites change on AppBus and
 * finishes the screen.
 */
package app.privacyspace;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.privacyspace.IPrivacySpaceProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The privacy space's password screen. "create" sets a password and then asks it again, "resume"
 * asks again for the password of a space whose setup was not finished, "open" opens the space
 * with its password and refuses a wrong one. The space's id is the password's SHA-256.
 */
public class PrivacySpaceActivity extends Activity {
    public IPrivacySpaceProvider provider;
    public String mode;
    public EditText passwordEdit;
    public TextView titleView;
    public TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_edit);
        provider = DataProvider.getInstance().getPrivacySpaceProvider();
        titleView = findViewById(R.id.screens_title);
        messageView = findViewById(R.id.screens_message);
        passwordEdit = findViewById(R.id.screens_field1);
        // The password input type hides the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The layout's second field is hidden, since each step reads one password.
        findViewById(R.id.screens_field2).setVisibility(View.GONE);
        passwordEdit.requestFocus();
        findViewById(R.id.screens_ok).setOnClickListener(v -> onPassword(passwordEdit.getText().toString()));
        // A missing or unknown mode extra behaves as create, both in the title and in onPassword's
        // last branch.
        setMode(getIntent().getStringExtra(PrivacySpaceLauncher.EXTRA_MODE));
    }

    private void setMode(String mode) {
        this.mode = mode;
        titleView.setText("open".equals(mode) ? R.string.screens_privacy_open
                : "resume".equals(mode) ? R.string.screens_privacy_confirm : R.string.screens_privacy_create);
        passwordEdit.setText("");
    }

    public void onPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            messageView.setText(R.string.screens_privacy_empty);
            return;
        }
        String id = spaceId(password);
        messageView.setText("");
        if ("open".equals(mode)) {
            // Both checks must pass: the id must match a stored space and isHasPrivacySpace(true)
            // must answer true. Otherwise the field is cleared for another try and the mode stays
            // open.
            if (provider.isPrivacySpaceId(id) && provider.isHasPrivacySpace(true)) {
                enter();
            } else {
                messageView.setText(R.string.screens_privacy_wrong);
                passwordEdit.setText("");
            }
        } else if ("resume".equals(mode)) {
            if (provider.isPrivacySpaceId(id)) {
                // After the second entry matches, the space is saved again, this time with true;
                // the create branch saved it with false.
                provider.savePrivacySpace(id, true);
                enter();
            } else {
                // A mismatch restarts from create, so the first password has to be typed again;
                // setMode clears the field before the message is set.
                setMode("create");
                messageView.setText(R.string.screens_privacy_mismatch);
            }
        } else {
            // The first entry is saved at once with false, so the resume step can check the second
            // entry against it with isPrivacySpaceId.
            provider.savePrivacySpace(id, false);
            setMode("resume");
        }
    }

    /** Opens the space: from now on the browser shows that space's data. */
    private void enter() {
        // The order is open, then notify, then finish, so the space is already open when listeners
        // of the top-sites event react.
        provider.openPrivacySpace();
        AppBus.getInstance().post(new BusEvent(BrowserActivity.EVENT_TOP_SITES_CHANGED));
        finish();
    }

    /**
     * SHA-256 of the password's UTF-8 bytes, written as 64 lowercase hex digits, two per byte;
     * %02x keeps a leading zero, so byte 0x0a gives "0a", and a negative byte is printed unsigned,
     * so -1 gives "ff".
     */
    static String spaceId(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
