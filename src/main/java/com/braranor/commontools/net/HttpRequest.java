/*
 * Runs GETs on one shared OkHttp client and answers through StringCallback: the body as text, or
 * for downloads the path of the saved file.
 */
package com.braranor.commontools.net;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;
import okio.BufferedSink;

/**
 * Asynchronous GETs: as a string, or into a file.
 */
public final class HttpRequest {
    private static final HttpRequest INSTANCE = new HttpRequest();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    public void getForString(String url, StringCallback callback) {
        get(url, callback, null);
    }

    /** Writes the body to dir/fileName, then reports the file's path. */
    public void downloadFileAsyn(String url, String dir, String fileName, StringCallback callback) {
        get(url, callback, new File(dir, fileName));
    }

    private void get(String url, StringCallback callback, File target) {
        Request request;
        try {
            // A malformed URL throws here and is reported to the callback at once, on the calling
            // thread rather than from the client.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(-1, e.getMessage());
            return;
        }
        // enqueue runs the call on the client's threads, so both callbacks below arrive off the
        // main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response in every branch frees its connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailure(r.code(), r.message());
                        return;
                    }
                    if (target == null) {
                        callback.onSuccess(r.body().string());
                        return;
                    }
                    // Creates any missing folders so the sink can open the file.
                    target.getParentFile().mkdirs();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                        // Streams the body straight into the file instead of holding it in memory.
                        sink.writeAll(r.body().source());
                    }
                } catch (IOException e) {
                    callback.onFailure(-1, e.getMessage());
                    return;
                }
                // Reached only for downloads, after both the file and the response are closed.
                callback.onSuccess(target.getAbsolutePath());
            }
        });
    }
}
