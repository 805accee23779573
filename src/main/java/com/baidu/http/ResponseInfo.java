/*
 * Holds the content type and length of a 2xx response for onHeaders; the length stays -1 when it
 * is not set.
 */
package com.baidu.http;

public class ResponseInfo {
    private String contentType = null;
    private int contentLength = -1;

    public ResponseInfo() {
    }

    public ResponseInfo(String contentType, int contentLength) {
        this.contentType = contentType;
        this.contentLength = contentLength;
    }
}
