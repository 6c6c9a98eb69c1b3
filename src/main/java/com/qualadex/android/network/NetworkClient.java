/*
 * Sends one HTTP request per Builder through HttpURLConnection. buildAndExecute hands execute to a
 * shared cached thread pool, then posts the Response to the main looper, where the callback picks
 * success for 2xx and failed otherwise. execute can also be called directly on a worker thread for
 * a blocking result. Any IOException, from a malformed URL to no connection, becomes status 999
 * with null content, so callers never see an exception.
 */
package com.qualadex.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.model.UserAsset;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests made on behalf of a user: off the main thread, with the callback on the main
 * thread. A request that gets no answer has status 999.
 */
public class NetworkClient {

    /**
     * Outside the HTTP range, so 999 can only mean the request got no answer; 999 / 100 is 9,
     * which routes it to failed.
     */
    private static final int STATUS_OFFLINE = 999;

    /**
     * A cached pool reuses idle threads and adds new ones as needed, so concurrent requests don't
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper at class load, so callbacks run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public enum Method {
        GET, POST, PUT, DELETE
    }

    public interface Callback {
        void success(Response response);

        void failed(Response response);
    }

    public static class Builder {
        private String mUrl;
        private Method mMethod = Method.GET;
        private String mRequestBody;
        private UserAsset mUserAsset;
        private Callback mCallback;

        public Builder(Context context) {
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setMethod(Method method) {
            mMethod = method;
            return this;
        }

        public Builder setRequestBody(@Nullable String requestBody) {
            mRequestBody = requestBody;
            return this;
        }

        public Builder setUserAsset(@Nullable UserAsset userAsset) {
            mUserAsset = userAsset;
            return this;
        }

        public Builder setCallback(@Nullable Callback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Runs the request in the background; a 2xx status calls success, any other failed.
         */
        public void buildAndExecute() {
            EXECUTOR.execute(() -> {
                Response response = execute();
                MAIN_HANDLER.post(() -> {
                    // Without a callback the request still runs and its response is dropped.
                    if (mCallback == null) {
                        return;
                    }
                    // Integer division keeps the hundreds digit: 204 / 100 is 2, so success; 304
                    // gives 3 and 404 gives 4, so failed.
                    if (response.status / 100 == 2) {
                        mCallback.success(response);
                    } else {
                        mCallback.failed(response);
                    }
                });
            });
        }

        /**
         * Runs the request on the calling thread, which must not be the main thread.
         */
        public Response execute() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                connection.setRequestMethod(mMethod.name());
                // Identity headers are sent only when a user was set.
                if (mUserAsset != null) {
                    connection.setRequestProperty("X-User-Id", String.valueOf(mUserAsset.getId()));
                    connection.setRequestProperty("X-User-Name", mUserAsset.getFirstName());
                }
                if (mRequestBody != null) {
                    // Output must be enabled before getOutputStream, and the body is written
                    // before getResponseCode, which sends the request.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(mRequestBody.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                // Statuses of 400 and above carry their body on the error stream, which can be
                // null; then content stays empty and the Response gets an empty string, not null.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream body = in) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = body.read(buffer)) != -1; ) {
                            content.write(buffer, 0, read);
                        }
                    }
                }
                Debug.v("%s %s: %d", mMethod, mUrl, status);
                return new Response(status, content.toString("UTF-8"));
            } catch (IOException e) {
                Debug.w(e);
                return new Response(STATUS_OFFLINE, null);
            }
        }
    }
}
