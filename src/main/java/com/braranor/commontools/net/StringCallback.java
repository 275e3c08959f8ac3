/*
 * The answers of HttpRequest: success with text, or failure with a code.
 */
package com.braranor.commontools.net;

/**
 * The answer of an HttpRequest call, on a background thread.
 */
public interface StringCallback {
    void onSuccess(String result);

    /** code is the HTTP status, or -1 when no answer came. */
    void onFailure(int code, String message);
}
