/*
 * Runs subclass work on a per-instance single-thread executor and gives subclasses a blocking JSON
 * POST helper and a 2xx check. execute queues a Runnable that calls onExecute and logs any
 * Exception or Error it throws, so failures never reach the caller and the boolean result is
 * dropped. post opens a connection, sends the body with the request's headers, reads the whole
 * reply and returns it as a Response, blocking the thread that calls it.
 */
package com.galdetor.core.network;

import android.content.Context;

import com.galdetor.core.runtime.TaskExecutor;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.IoUtils;
import com.galdetor.core.util.PerformanceProfiler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * An HTTP job. execute() runs onExecute on the task's own worker thread, one run at a time.
 */
public abstract class HttpTask<T> {

    /** Type of execute's third argument; its only caller passes null. */
    public interface Callback {
    }

    /**
     * Used for both the connect and the read timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    protected String tag = "HttpTask";
    protected PerformanceProfiler timer = new PerformanceProfiler();
    /**
     * Each instance owns its own executor, so one instance's jobs run in submission order while
     * separate instances can run at the same time.
     */
    private final ExecutorService executor = TaskExecutor.createSingleThreadExecutor("HttpTask");

    public HttpTask() {
    }

    public abstract boolean onExecute(Context context, T data);

    public void execute(final Context context, final T data, Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onExecute(context, data);
                } catch (Exception | Error e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    protected Response post(String url, Request.Post request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body is sent exactly as given; this header only labels it.
            if (request.gzipped)
                connection.setRequestProperty("Content-Encoding", "gzip");
            // Extra headers are set after the defaults, so a caller header named Content-Type
            // replaces the JSON value.
            for (Map.Entry<String, String> header : request.headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            IoUtils.writeBytes(connection.getOutputStream(), request.body);

            int status = connection.getResponseCode();
            // Status codes of 400 and above are read from the error stream, which may be null, in
            // which case the body is empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buff = new byte[1024];
                    int read;
                    while ((read = in.read(buff)) > 0)
                        body.write(buff, 0, read);
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
            AppLogger.logDebug(tag, "POST " + url + " : " + status);
            // The body is decoded as UTF-8 regardless of any charset the server names.
            return new Response(status, body.toString("UTF-8"));
        } finally {
            // Disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }

    protected boolean isSuccess(Response response) {
        // Only 200 to 299 counts as success; a null response counts as failure.
        return response != null && response.getStatusCode() >= 200 && response.getStatusCode() < 300;
    }
}
