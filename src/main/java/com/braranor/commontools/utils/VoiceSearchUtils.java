/*
 * Starts the recognizer for a result and parks the caller's listener in one static slot until the
 * hosting activity forwards its result; a failed start reports to the listener at once.
 */
package com.braranor.commontools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Voice search through the system's speech recognizer. The activity that started it hands its
 * result back through {@link #onActivityResult}.
 */
public final class VoiceSearchUtils {

    public interface VoiceResultListener {
        void onResult(ArrayList<String> results, Exception e);
    }

    public static final int REQUEST_CODE = 0x5643;

    /**
     * Only one search can be pending; a second start replaces the first listener, which is then
     * never called.
     */
    private static VoiceResultListener pendingListener;

    private VoiceSearchUtils() {
    }

    /**
     * Call this before starting, because with no recognizer app startActivityForResult throws.
     */
    public static boolean canHandleVoiceIntent(Context context) {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .resolveActivity(context.getPackageManager()) != null;
    }

    public static void startVoiceIntent(Activity activity, String prompt, String language, VoiceResultListener listener) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        try {
            // Set before starting so that the result can find it, and cleared on failure so that a
            // later stray result is ignored.
            pendingListener = listener;
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (RuntimeException e) {
            pendingListener = null;
            listener.onResult(null, e);
        }
    }

    /**
     * Returns true when the result was the voice search's and has been handed to its listener.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return false;
        }
        VoiceResultListener listener = pendingListener;
        // Cleared before the callback so the listener may start a new search.
        pendingListener = null;
        // A cancelled search or missing data gives null results with a null exception, unlike a
        // failed start, which passes the exception.
        ArrayList<String> results = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
        listener.onResult(results, null);
        return true;
    }
}
