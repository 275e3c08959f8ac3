/*
 * Scans barcodes live through a capture manager bound to the scanner view, and can also decode a
 * barcode from a picked image. Live scanning starts in onCreate and is then driven by forwarding
 * resume, pause, destroy and state saving to the manager. The picture path opens a picker with
 * request 101, or first asks for storage access with request 18. The chosen image is decoded off
 * the main thread with ZXing, and the text is handed back as the activity result on the main
 * thread.
 */
package com.braranor.browser.homeview.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.ImageUtil;
import com.braranor.commontools.utils.QuicheUtils;
import com.braranor.commontools.utils.SPUtils;

import app.shared.browser.home.Ids;
import app.shared.browser.home.Layouts;
import app.shared.browser.home.Strings;
import app.shared.browser.home.capture.ScanCaptureManager;
import app.shared.browser.home.capture.ScanIntentBuilder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 使用zxing二维码扫描
 */
public class CaptureActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    public DecoratedBarcodeView barcodeView;
    public ScanCaptureManager captureManager;
    /**
     * Tracked locally because the torch listener callbacks are empty; switchFlashlight toggles the
     * torch against this flag.
     */
    public boolean flashlightOn = false;

    public Button flashlightButton;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_custom_scanner);

        barcodeView = findViewById(Ids.zxing_barcode_scanner);
        barcodeView.setTorchListener(this);

        flashlightButton = findViewById(Ids.switch_flashlight);
        backButton = findViewById(Ids.img_back);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlash()) {
            flashlightButton.setVisibility(View.GONE);
        }
        // The manager is initialized from the launching intent and the saved state before decoding
        // starts.
        captureManager = new ScanCaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.startDecode();
        // startCapture puts a flag of 0. When the extra is present, it is unboxed to int and
        // passed to the manager.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("flag") != null) {
            captureManager.setFlag((int) getIntent().getExtras().get("flag"));
        }
        bindBackClick();
    }


    public final boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void switchFlashlight(View view) {
        if (!flashlightOn) {
            barcodeView.setTorchOn();
            flashlightOn = true;
        } else {
            barcodeView.setTorchOff();
            flashlightOn = false;
        }

        UmeAnalytics.logEvent(this, "qrcode_light_click");

    }

    public final void bindBackClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 102 marks a return through the back button.
                setResult(102);
                finish();
            }
        });
    }


    public void openFromPicture(View view) {
        // When checkStoragePermission returns false, the picker opens at once. Otherwise a storage
        // dialog is shown with request code 18, and onRequestPermissionsResult opens the picker
        // once every permission is granted.
        if (!PermissionsChecker.checkStoragePermission(this)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 101);
        } else {
            PermissionsChecker.showStorageDialog(this, 18,
                    DataProvider.getInstance().getAppSettings().isNightMode());
        }
        UmeAnalytics.logEvent(this, "qrcode_photo_click");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results that carry data are handled; a cancelled pick or a missing uri does
        // nothing.
        if (requestCode == 101 && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // Reading the whole image and running ZXing is slow, so it runs on a pool thread, and
            // deliverResult moves the result back to the main thread.
            ThreadPoolManager.getInstance().executor(new Runnable() {
                @Override
                public void run() {
                    String url = decodeQrImage(uri);
                    deliverResult(url);
                }
            });
        }
    }


    /**
     * 解析图片中的二维码
     *
     * @param uri 图片路径
     * @return 二维码内容
     */
    public final String decodeQrImage(Uri uri) {
        // All 17 formats are allowed, so the reader tries every type in the list. TRY_HARDER
        // trades speed for accuracy, and text is read as UTF-8.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        Bitmap bitmap = null;
        // When isAndroidQ holds, the content uri is opened as a file descriptor through the
        // content resolver; otherwise it is first resolved to an absolute file path.
        if (QuicheUtils.isAndroidQ()) {
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                }
            } catch (IOException e) {
            } finally {
                // The descriptor is closed in finally, whether decoding succeeded or threw.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            String imagePath = ImageUtil.getImageAbsolutePath(this, uri);
            if (!TextUtils.isEmpty(imagePath)) {
                bitmap = BitmapFactory.decodeFile(imagePath);
            }
        }

        // Any failure to open or decode the image yields an empty string, which deliverResult
        // treats as no code found.
        if (bitmap == null) {
            return "";
        }
        // One int per pixel: a 1000 by 800 image needs 800,000 ints, about 3.2 MB, on top of the
        // bitmap itself.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white using local thresholds before
        // the reader searches the image.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(binaryBitmap, hints).getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled in every case once decoding ends, because only the pixel copy
            // was needed.
            bitmap.recycle();
        }
        return "";
    }


    public final void deliverResult(final String result) {
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty result is returned under qr_url and the activity closes. An empty
                // one only shows a toast, which leaves the scanner open for another try.
                if (!TextUtils.isEmpty(result)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("qr_url", result);
                    setResult(BrowserActivity.SCAN_RESULT_OK, resultIntent);
                    finish();
                } else {
                    Toast.makeText(CaptureActivity.this, Strings.qr_code_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog-shown flag is cleared for every permission result, not just for request 18.
        SPUtils.getInstance(this).setDialogShow(false);
        if (requestCode == 18) {
            if (PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Uses the same picker request as openFromPicture, so the pick lands in
                // onActivityResult with code 101.
                startActivityForResult(intent, 101);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the manager get its state back through initializeFromIntent when the activity is
        // recreated.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at key events; the activity handles only keys the
        // scanner view does not consume.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    public static void startCapture(Context context) {
        // The context must be an AppCompatActivity, or this cast throws.
        ScanIntentBuilder builder = new ScanIntentBuilder((AppCompatActivity) context);
        // Orientation is left unlocked, and the flag extra set here is read back in onCreate.
        builder.setOrientationLocked(false);
        builder.addExtra("flag", 0);
        builder.setCaptureActivity(CaptureActivity.class);
        builder.initiateScan();
    }
}
