/*
 * Sends one blocking HTTP request over HttpURLConnection and reports the outcome through a
 * ResponseHandler. send opens the connection with both timeouts and the stored headers, writes
 * form-encoded parameters for POST, then passes the open connection to the handler, which reads
 * the body and queues callbacks. An IOException raised before or during that handoff becomes a
 * failure message (what 4) on the handler's queue. The url, headers and urlObject fields are
 * instance state reused by every call.
 */
package com.baidu.http;

import android.os.Message;

import com.baidu.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url = null;
    private URL urlObject = null;
    private Map<String, String> headers = null;
    /**
     * Timeouts in milliseconds, so 8000 is 8 seconds, applied to every connection.
     */
    private int connectTimeout = 8000;
    private int readTimeout = 8000;

    public HttpRequest(String url) {
        this.url = url;
        headers = new HashMap<>();
    }

    /**
     * Copies every stored header onto the connection; request properties can only be set before
     * connecting, so send calls this right after opening.
     */
    private HttpURLConnection applyHeaders(
            HttpURLConnection connection) {
        for (Map.Entry<String, String> entry : headers
                .entrySet()) {
            connection.setRequestProperty(entry.getKey(),
                    entry.getValue());
        }
        return connection;
    }

    /**
     * Builds key=value pairs joined by &, each key and value URL-encoded as UTF-8, and a null
     * value is written as the literal text null. For example a mapped to "x y" and b mapped to
     * null give a=x+y&b=null, in the map's iteration order.
     */
    private byte[] encodeParams(Map<String, String> params)
            throws UnsupportedEncodingException {
        if (params == null) {
            Logger.log("http", "params: is null");
            return new byte[0];
        }
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            buffer.append(URLEncoder.encode(pair.getKey(),
                    "utf-8"));
            buffer.append("=");
            buffer.append(pair.getValue() == null ? "null" : URLEncoder.encode(pair.getValue(), "utf-8"));
            buffer.append("&");
        }
        // Drops the trailing &; an empty map yields an empty string and zero bytes.
        String paramStr = buffer.length() > 0 ? buffer.substring(0,
                buffer.length() - 1) : buffer.toString();
        Logger.log("http", "params: " + paramStr);
        return paramStr.getBytes("utf-8");
    }

    public void send(HttpMethod method, Map<String, String> params,
                     ResponseHandler responseHandler) {
        HttpURLConnection connection = null;
        try {
            urlObject = new URL(url);
            connection = (HttpURLConnection) urlObject.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            applyHeaders(connection);
            Logger.log("http", "url: " + url);

            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");

            } else {
                connection.setRequestMethod("POST");
                byte[] entity = encodeParams(params);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Length", Integer.toString(entity.length));
                OutputStream out = connection.getOutputStream();
                out.write(entity);
                out.flush();
                out.close();
            }

            responseHandler.handleResponse(connection);
        } catch (IOException e) {
            Logger.log("http", "url: " + url + " IOException: " + e.toString());
            responseHandler.messageHandler.sendMessage(Message.obtain(responseHandler.messageHandler,
                    4, e.toString()));

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void post(Map<String, String> params,
                     ResponseHandler responseHandler) {
        send(HttpMethod.POST, params, responseHandler);
    }
}
