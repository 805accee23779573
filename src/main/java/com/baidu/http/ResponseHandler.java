/*
 * Base callback for an HTTP exchange. handleResponse reads the connection on the request thread
 * and turns each outcome into a numbered Message for ResponseMessageHandler, which calls the
 * matching method on the main thread. Subclasses implement onSuccess and onFailure, while onStart,
 * onHeaders and onFinish do nothing by default.
 */
package com.baidu.http;

import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 所有的callback基于ui线程回调
 */
public abstract class ResponseHandler {

    ResponseMessageHandler messageHandler = null;

    public ResponseHandler() {
        messageHandler = new ResponseMessageHandler(
                Looper.getMainLooper(), this);
    }

    public void onStart() {
    }

    public void onHeaders(ResponseInfo info) {
    }

    public void handleResponse(HttpURLConnection connection) {
        InputStream input = null;
        try {
            // Only 2xx codes count as success: headers go out as what 0 and the full body as what
            // 3. Any other code, for example 404, is reported as what 4.
            if (connection.getResponseCode() >= HttpURLConnection.HTTP_OK &&
                    connection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
                String contentType = connection.getContentType();
                int contentLength = connection.getContentLength();
                ResponseInfo info = new ResponseInfo(contentType, contentLength);
                messageHandler.sendMessage(Message.obtain(messageHandler, 0, info));
                input = new BufferedInputStream(connection.getInputStream());
                byte[] bytes = readStream(input);
                messageHandler.sendMessage(Message.obtain(messageHandler, 3, bytes));
            } else {
                messageHandler.sendMessage(Message.obtain(messageHandler, 4,
                        "Bad Response Code"));
            }
        } catch (IOException e) {
            messageHandler.sendMessage(Message.obtain(messageHandler,
                    4, e.toString()));
        } finally {
            // Runs on every path, so what 2 (onFinish) is queued after the success or failure
            // message.
            connection.disconnect();
            messageHandler.sendMessage(Message.obtain(messageHandler, 2));
        }
    }

    /**
     * Copies the stream in reads of up to 2048 bytes until read returns -1; closing the
     * ByteArrayOutputStream does not affect toByteArray.
     */
    protected byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2 * 1024];
        int bytesRead;
        while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
        out.flush();
        out.close();
        return out.toByteArray();
    }

    public void onFinish() {
    }

    public abstract void onSuccess(byte[] bytes);

    public abstract void onFailure(String reason);

}
