/*
 * Screen for choosing the home cover, with a row of local covers above a set of server covers.
 * onCreate resolves the night-mode colors first, then styles the status bar and toolbar, finds the
 * wrapper and adds the two cover views to it. Adding a local cover runs as a chain of results: a
 * storage permission check, a gallery pick (request 256), then a system crop to 1080x928 (request
 * 257) written to imageUri. On Android Q and later, the crop output is then copied into the cover
 * folder before it is handed to the local view. Selecting a cover in one view clears the selection
 * in the other and logs the chosen mode.
 */
package com.braranor.browser.homeview.home.cover;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.homeview.R;
import com.braranor.browser.homeview.home.listener.CoverAddListener;
import com.braranor.browser.homeview.home.listener.CoverServerListener;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.SdCardUtils;
import com.braranor.commontools.utils.StatusBarUtils;
import com.braranor.commonview.base.BaseStatusBarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChangerCoverActivity extends BaseStatusBarActivity implements CoverAddListener, CoverLocalView.SwipeBackListener, CoverServerListener {

    public static void launch(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
        // such as the application.
        Intent intent = new Intent(context, ChangerCoverActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changer_cover;
    }

    public @ColorInt
    int backgroundColor;
    public @ColorInt
    int textColor;
    public @DrawableRes
    int backIconRes;

    /**
     * Used only below Q, where it names the crop output file inside the cover folder.
     */
    public String imageName;
    /**
     * Output target of the crop, shared by cropImage, the result handler and deleteTempImage.
     */
    public Uri imageUri;

    public View toolbar;
    public TextView titleView;
    public View toolbarLine;
    public ImageView backView;

    public View rootView;
    public LinearLayout wrapper;

    public CoverLocalView localCoverView;
    public CoverServerView serverCoverView;

    public boolean nightMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the status bar, toolbar and root background all read the colors
        // and icon set here.
        loadThemeColors();
        applyStatusBarColor();
        initToolbar();
        initRootLayout();
        addLocalCover();
        addServerCover();
    }

    public final void loadThemeColors() {
        nightMode = DataProvider.getInstance().getAppSettings().isNightMode();
        backgroundColor = ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.white_ffffff);
        textColor = ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_text : R.color.dark_333333);
        backIconRes = nightMode ? R.drawable.toolbar_back_black_selector_night : R.drawable.toolbar_back_black_selector;
    }

    public final void applyStatusBarColor() {
        // In night mode the status bar matches the page background; in day mode it uses the shared
        // toolbar color.
        int statusBarColor = nightMode ? backgroundColor : ContextCompat.getColor(this, R.color.statusbar_toolbar_color);
        StatusBarUtils.setStatusBarColor(this, statusBarColor);
    }

    public final void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        toolbarLine = findViewById(R.id.toolbar_line);
        backView = findViewById(R.id.back);

        titleView.setText(R.string.cover_change);
        titleView.setTextColor(textColor);

        backView.setImageResource(backIconRes);
    }

    public final void initRootLayout() {
        rootView = findViewById(R.id.root_layout);
        rootView.setBackgroundColor(backgroundColor);
        wrapper = findViewById(R.id.wrapperContainer);
    }

    public final void addLocalCover() {
        localCoverView = new CoverLocalView(this, nightMode);
        localCoverView.setCoverAddListener(this);
        localCoverView.setSwipeBackListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 puts the local row above any child the layout already holds.
        wrapper.addView(localCoverView, 0, lp);
    }

    public final void addServerCover() {
        serverCoverView = new CoverServerView(this, nightMode);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DensityUtils.dip2px(this, 20.0F);
        // Index 1 relies on the local view having just been added at index 0.
        wrapper.addView(serverCoverView, 1, lp);
        serverCoverView.setCoverServerListener(this);
    }

    @Override
    public void onAddCoverClick() {
        // When the check returns true, the dialog is shown with request code 4096 and the gallery
        // opens later from onRequestPermissionsResult. Otherwise the gallery opens at once.
        if (PermissionsChecker.checkStoragePermission(this)) {
            PermissionsChecker.showStorageDialog(this, 4096, nightMode);
        } else {
            pickImageFromGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4096) {
            // If any permission is denied, the flow ends silently and the user has to tap add
            // again.
            if (PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
                pickImageFromGallery();
            }
        }
    }

    @Override
    public void onSwipeBackStateChanged(boolean atRowStart) {
        // Swipe-back is enabled only while the local cover row is scrolled to its start.
        if (atRowStart) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void onServerCoverSelected(String url) {
        // Keeps a single selection across both views: picking a server cover deselects the local
        // one, and its url is logged as the mode.
        if (localCoverView != null) {
            localCoverView.clearSelection();
        }
        logCoverMode(url);
    }

    @Override
    public void onLocalCoverSelected(boolean loadSuccess) {
        if (serverCoverView != null) {
            serverCoverView.resetSelection(loadSuccess);
        }
        // Every local cover is logged under the one mode value LocalOwner, whatever file was
        // chosen.
        logCoverMode("LocalOwner");
    }

    public final void selectLocalCover(String name) {
        if (localCoverView != null)
            localCoverView.addCover(name);
    }

    public final void logCoverMode(String modeUrl) {
        Bundle params = new Bundle();
        params.putString("home_cover_mode", modeUrl);
        UmeAnalytics.logEvent(this, "home_cover_mode", params);
    }

    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the crop result and 256 the gallery pick. They arrive in the reverse order: the
        // pick first, then the crop.
        if (requestCode == 257) {
            // 取出裁剪后的图片
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // From Q the crop output went to a MediaStore entry, so it is copied into the
                // cover folder under a new name. Before Q it was written straight into that folder
                // as imageName and only needs selecting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        // 拷贝裁剪后的图片
                        if (imageUri == null) {
                            return;
                        }
                        String dir = SdCardUtils.getHomeCoverLocalPath(this);
                        // Names the copy after the current time in milliseconds.
                        String targetName = System.currentTimeMillis() + ".jpg";
                        // dir is joined directly to the file name, so it must end with a
                        // separator. Both streams are closed, also when the copy fails.
                        try (InputStream inputStream = getContentResolver().openInputStream(imageUri);
                             FileOutputStream fileOutputStream = new FileOutputStream(dir + targetName)) {
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            while ((len = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len);
                                // Flushes after each chunk of up to 1024 bytes; a read result of
                                // -1 ends the loop.
                                fileOutputStream.flush();
                            }
                        }
                        // Reached only if the copy completed. An IOException skips both the
                        // selection and the temp delete.
                        selectLocalCover(targetName);
                        // 删除临时裁剪后的图片
                        deleteTempImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    selectLocalCover(imageName);
                }
            } else {
                // A cancelled or failed crop removes the file or MediaStore entry prepared for its
                // output.
                deleteTempImage();
            }
        } else if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // A pick result with no data Uri stops at cropImage's null check.
                cropImage(data.getData());
            }
        }
    }

    /**
     * prepareImageUri must run before the intent is built, because EXTRA_OUTPUT uses the imageUri
     * it sets.
     */
    public final void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            prepareImageUri();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            // 裁剪宽高比例
            intent.putExtra("aspectX", 540);
            // 540:464 is 1080:928 halved, so the crop frame matches the output size and the home
            // logo's 0.8593 ratio.
            intent.putExtra("aspectY", 464);
            // 裁剪后图片宽高
            intent.putExtra("outputX", 1080);
            intent.putExtra("outputY", 928);
            intent.putExtra("scale", true);
            intent.putExtra("rotate", "true");
            // 裁剪后图片输出地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            // 临时允许调用getContentResolver().openInputStream(uri)读取用户选择的图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Any exception here, such as no app handling the crop action, is swallowed, so no
            // crop runs.
            startActivityForResult(intent, 257);
        } catch (Exception ignored) {
        }
    }

    public final void pickImageFromGallery() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            PackageManager packageManager = getPackageManager();
            // The gallery opens only if some app resolves the pick intent; otherwise the tap does
            // nothing.
            ResolveInfo resolveInfo = packageManager.resolveActivity(pickIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                startActivityForResult(pickIntent, 256);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts an image row under Pictures/translate and returns its Uri, or null if the insert
     * fails or throws. The crop app writes into this row through EXTRA_OUTPUT.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final Uri createMediaUri() {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            String fileName = System.currentTimeMillis() + ".jpg";
            //设置存储的路径
            String folderPath = Environment.DIRECTORY_PICTURES + File.separator + "translate";
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folderPath);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.TITLE, fileName);
            ContentResolver resolver = getContentResolver();
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
        return uri;
    }

    public final void prepareImageUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the output target is a MediaStore row. Before Q it is a file Uri in the cover
            // folder, and imageName is kept so the result and delete steps can find it.
            imageUri = createMediaUri();
        } else {
            String path = SdCardUtils.getHomeCoverLocalPath(this);
            imageName = (System.currentTimeMillis() + ".jpg");
            imageUri = Uri.fromFile(new File(path + imageName));
        }
    }

    /**
     * Exceptions are ignored, so a row or file that is already gone does not stop the flow.
     */
    public final void deleteTempImage() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (imageUri != null) {
                    ContentResolver resolver = getContentResolver();
                    resolver.delete(imageUri, null, null);
                }
            } else {
                String dir = SdCardUtils.getHomeCoverLocalPath(this);
                File file = new File(dir + imageName);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }
}
