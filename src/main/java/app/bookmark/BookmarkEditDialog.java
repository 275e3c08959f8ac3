/*
 * Shows a bottom dialog for a page's title and URL, from which the user can add the page as a
 * bookmark or as a website entry in the current privacy space. The constructor inflates and themes
 * the views, setData fills in the page and marks which of the two stores already hold the URL, and
 * show builds and displays the dialog. The text watcher copies edits of the name field into title.
 * Any button tap dismisses the dialog before running the add or save path, which reports its
 * result in a message dialog and posts a bus event on success.
 */
package app.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.bookmark.EditActivity;
import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.privacyspace.IPrivacySpaceProvider;
import com.braranor.browser.dataprovider.websites.IWebsiteProvider;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.browser.euas.R;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.glide.ImageLoader;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.dialog.MaterialDialog;

import core.bookmark.BookmarkDatabase;
import widget.message.DialogFactory;
import widget.message.MessageDialog;

import java.io.ByteArrayOutputStream;

public class BookmarkEditDialog implements View.OnClickListener, TextWatcher {

    public Context context;
    public MaterialDialog dialog;
    public View contentView;
    public EditText nameEdit;
    public LinearLayout addButton;
    public LinearLayout saveButton;
    public LinearLayout closeButton;
    public ImageView addIcon, saveIcon, existsAddIcon, existsSaveIcon;
    public boolean nightMode;
    public String title = "";
    public String url = "";
    public LinearLayout editRow;
    public TextView urlLabel;
    public TextView nameLabel;
    public TextView existsLabel;
    /**
     * PNG bytes of the bitmap passed to setData, or null when none was given; stored with the
     * bookmark.
     */
    public byte[] faviconBytes;

    public BookmarkEditDialog(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
        // Views must exist before setData or show touch them.
        initViews(context);
    }


    /**
     * applyTheme runs last because it styles the views looked up above.
     */
    public final void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.cv, null);
        editRow = contentView.findViewById(R.id.ej);
        nameEdit = contentView.findViewById(R.id.ek);
        urlLabel = contentView.findViewById(R.id.d5);
        addButton = contentView.findViewById(R.id.d3);
        addIcon = contentView.findViewById(R.id.p3);
        nameLabel = contentView.findViewById(R.id.er);
        saveButton = contentView.findViewById(R.id.d6);
        saveIcon = contentView.findViewById(R.id.pb);
        existsLabel = contentView.findViewById(R.id.a60);
        closeButton = contentView.findViewById(R.id.d4);
        existsAddIcon = contentView.findViewById(R.id.p4);
        existsSaveIcon = contentView.findViewById(R.id.pc);
        nameEdit.addTextChangedListener(this);
        addButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        applyTheme();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Also fires when setData calls setText, so title always ends up equal to the field's
        // text.
        title = editable.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Adds only when the URL is not yet bookmarked in the current privacy space; on success a
     * message with an Edit action is shown and event 1542 is posted.
     */
    public final void addBookmark(){
        if (!isBookmarkExist()) {
            BookmarkDatabase.getInstance(context.getApplicationContext()).addBookmark(
                    title,
                    url,
                    faviconBytes,
                    0,
                    DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());

            showSnackbarWithAction(com.braranor.commontools.R.string.page_add);
            AppBus.getInstance().post(new BusEvent(1542));

         } else {
            showToast(com.braranor.commontools.R.string.edit_already_exist);
        }
    }
    /**
     * Requires a non-empty title and URL, a valid URL, and no existing website entry for the URL
     * in the current privacy space; an empty field and an invalid URL both show the same message.
     */
    public final void saveBookmark(){
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            if (!URLUtils.isValidUrl(url)) {
                showToast(com.braranor.commontools.R.string.edit_empty);
            } else {
              IPrivacySpaceProvider privacySpaceProvider = DataProvider.getInstance().
                        getPrivacySpaceProvider();
                IWebsiteProvider websiteDao = DataProvider.getInstance().getWebsiteProvider();

                if (websiteDao.isWebsiteExist(url, privacySpaceProvider.getCurrentPrivacySpaceId())) {
                    showToast(com.braranor.commontools.R.string.edit_already_exist);
                } else {


                    String host = URLUtils.getTopDomainName(url);
                    String iconName = "";
                    // The icon name is the host only when a picture for that host is already
                    // stored; otherwise it stays empty.
                    if (ImageLoader.isPictureExist(context, null, host)) {
                        iconName = host;
                    }
                    websiteDao.addWebsite(title, url, iconName, true, privacySpaceProvider.getCurrentPrivacySpaceId());
                    showToast(com.braranor.commontools.R.string.speed_add_toast);
                    AppBus.getInstance().post(new BusEvent(BrowserActivity.EVENT_TOP_SITES_CHANGED));
                }

            }
        } else {
            showToast(com.braranor.commontools.R.string.edit_empty);
        }
    }


    public final void dismissDialog() {
        // The null check covers taps before show has built the dialog, and the showing check
        // covers a dialog already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public final boolean isBookmarkExist() {
        return BookmarkDatabase.getInstance(context)
                .isBookmarkExist(url, DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());
    }
    public final boolean isWebsiteExist() {
        return DataProvider.getInstance().getWebsiteProvider().isWebsiteExist(url, DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());
    }
    public final void applyTheme() {
        int editFieldBackground = ContextCompat.getColor(context,
                nightMode ? com.braranor.commontools.R.color.black_202020 : com.braranor.commontools.R.color.white);
        int contentTextColor = ContextCompat.getColor(context,
                nightMode ? com.braranor.commontools.R.color.gray_888888 : R.color.cq);
        int labelTextColor = ContextCompat.getColor(context,
                nightMode ? com.braranor.commontools.R.color.gray_888888 : com.braranor.commontools.R.color.gray_999999);

        int accentColor = ContextCompat.getColor(context, com.braranor.commontools.R.color.gray_999999);
        urlLabel.setTextColor(accentColor);

        Drawable addIconDrawable =
                ContextCompat.getDrawable(context, nightMode ? R.mipmap.e4 : R.mipmap.e3);
        addIconDrawable.setBounds(0, 0,
                addIconDrawable.getMinimumWidth(),
                addIconDrawable.getMinimumHeight());


        // In night mode both action icons are drawn at 40% opacity.
        addIcon.setAlpha(nightMode ? .4f : 1f);
        saveIcon.setAlpha(nightMode ? .4f : 1f);
        editRow.setBackgroundColor(editFieldBackground);
        nameEdit.setTextColor(contentTextColor);
        urlLabel.setTextColor(labelTextColor);
        nameLabel.setTextColor(labelTextColor);
        existsLabel.setTextColor(labelTextColor);
    }



    /**
     * Builds a new dialog on each call, anchored to the bottom; the window animation is set only
     * when the dialog has a window.
     */
    public void show() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.setContentView(contentView, false);
        builder.setGravity(Gravity.BOTTOM);
        dialog = builder.build();
        Window win = dialog.getWindow();
        if (win != null) {
            win.setWindowAnimations(R.style.ua);
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the close button, which has no branch below, only closes the
        // dialog.
        dismissDialog();

        if (view == addButton) {
            addBookmark();

        } else if (view == saveButton) {
           saveBookmark();

        }

    }

    /**
     * Any exception while building or showing the message is swallowed, so a failure never reaches
     * the caller.
     */
    public final void showSnackbarWithAction(int localizedStringId) {
        try {
            MessageDialog messageDialog = DialogFactory.make(context,
                    context.getString(localizedStringId),
                    5000,
                    DialogFactory.TYPE_ACTION);
            messageDialog.setAction(context.getString(com.braranor.commontools.R.string.edit),
                    v -> {
                        // Passes title and url as they are at tap time, after any edits.
                        EditActivity.start(context, title, url, 0, false, nightMode);
                        messageDialog.cancel();
                    });
            messageDialog.show();
        } catch (Exception exception) {
        //noop
        }
    }

    public void setData(String title, String url, Bitmap bitmap) {

        // Null title or URL becomes an empty string, so later isEmpty checks and the lookups never
        // receive null.
        this.title = title==null?"":title;
        this.url = url==null?"":url;
        nameEdit.setText(title);
        urlLabel.setText(this.url);
        if(bitmap==null){
            faviconBytes=null;
        }else {
            ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,pngStream);
            faviconBytes = pngStream.toByteArray();
        }
        boolean bookmarkExist = isBookmarkExist();
        boolean speedDialExist = isWebsiteExist();
        // Each marker shows only while its store already holds the URL in the current privacy
        // space.
        existsAddIcon.setVisibility(bookmarkExist ? View.VISIBLE : View.GONE);
        existsSaveIcon.setVisibility(speedDialExist ? View.VISIBLE : View.GONE);
        nameEdit.requestFocus();
        // The name stays editable while at least one of the two stores lacks the URL; once both
        // hold it, the field cannot take focus.
        nameEdit.setFocusable((!bookmarkExist || !speedDialExist));
        nameEdit.setFocusableInTouchMode((!bookmarkExist || !speedDialExist));

    }

    /**
     * Shows a plain message with a duration of 0; failures are swallowed as in
     * showSnackbarWithAction.
     */
    public final void showToast(int message) {
        try {
            MessageDialog messageDialog = DialogFactory.make(context, context.getString(message), 0,
                    DialogFactory.TYPE_PLAIN);
            messageDialog.show();
        }catch (Exception ex){
            //noop
        }

    }
}
