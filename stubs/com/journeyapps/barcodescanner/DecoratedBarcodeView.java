package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the barcode scanner library's camera view. The camera is a device this host lacks,
 * so this is a plain view: it keeps the torch state and reports it to the TorchListener, and it
 * holds the decode callback while decoding is running. Nothing feeds it frames.
 */
public class DecoratedBarcodeView extends FrameLayout {

    /** Torch state listener. */
    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    /** Receives the text of a decoded code. */
    public interface DecodeCallback {
        void onDecoded(String text);
    }

    private TorchListener torchListener;
    private DecodeCallback decodeCallback;

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTorchListener(TorchListener listener) {
        torchListener = listener;
    }

    /**
     * Only tells the listener here, while the library's view also turns on the camera torch.
     */
    public void setTorchOn() {
        if (torchListener != null) {
            torchListener.onTorchOn();
        }
    }

    /**
     * Likewise, no torch is actually switched off here.
     */
    public void setTorchOff() {
        if (torchListener != null) {
            torchListener.onTorchOff();
        }
    }

    /** Keeps the callback for the next decoded code; without a camera none arrives. */
    public void decodeSingle(DecodeCallback callback) {
        decodeCallback = callback;
    }

    /** Would open the camera preview; there is no camera here. */
    public void resume() {
    }

    /** Would close the camera preview; there is no camera here. */
    public void pause() {
    }

    /** Volume up and down switch the torch; camera and focus keys are taken and ignored. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                setTorchOn();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setTorchOff();
                return true;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
