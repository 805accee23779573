/*
 * Decodes the success body into a String with the chosen charset, UTF-8 by default, and passes it
 * to the String overload of onSuccess.
 */
package com.baidu.http;

import com.baidu.util.Logger;

import java.io.UnsupportedEncodingException;

public abstract class StringResponseHandler extends ResponseHandler {
    private String charset = null;

    public StringResponseHandler() {
        this("utf-8");
    }

    public StringResponseHandler(String charset) {
        this.charset = charset;
    }

    public abstract void onSuccess(String response);

    @Override
    public void onSuccess(byte[] bytes) {
        try {
            String content = new String(bytes, charset);
            Logger.log("http", "onSuccess: " + content);
            onSuccess(content);
        } catch (UnsupportedEncodingException e) {
            Logger.log("http", "onFailure: " + e.toString());
            onFailure(e.toString());
        }
    }

}
