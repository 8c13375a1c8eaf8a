/*
 * Sends one POST per call on a new thread named zeus-request and hands the status code and
 * response text to the callback. post joins the Zeus_Server_Url setting and the path, writes the
 * body as UTF-8, and reads the reply from the success or the error stream. It always disconnects
 * before calling back. read drains a stream into a UTF-8 string.
 */
package com.zeus.core.impl.base.net;

import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the com.zeus server (setting Zeus_Server_Url) on a background thread.
 */
public class ZeusRequest {
    private static final String TAG = ZeusRequest.class.getName();
    /**
     * Applies to the connect and to each read; either timeout lands in the catch as code -1.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * The callback runs on the background thread: onSuccess(body) for HTTP 200, else
     * onFailed(httpCode, body), or onFailed(-1, error) when the server cannot be reached.
     */
    public static void post(String path, final String body, final RequestCallback callback) {
        final String url = ParamsUtils.getString("Zeus_Server_Url") + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String result;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    code = connection.getResponseCode();
                    // Codes of 400 and above carry their body on the error stream, since
                    // getInputStream throws for them; a null error stream reads as an empty
                    // string.
                    result = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                } catch (Exception e) {
                    // Covers a malformed URL, a refused connection and timeouts; the exception's
                    // text becomes the message.
                    code = -1;
                    result = String.valueOf(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                LogUtils.d(TAG, "[post] " + url + " code=" + code + ",result=" + result);
                // Only exactly 200 succeeds; a 201 or 204 still goes to onFailed with its body.
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code, result);
                }
            }
        }, "zeus-request").start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        // Copies 4 KB at a time until read returns -1 at the end of the stream.
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
