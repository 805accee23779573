/*
 * Generic read-only reply wrapper whose T is the payload type. The fields have no setters, so any
 * that are never filled read false, 0 or null.
 */
package com.elrera.xyjmall.core;

/**
 * Envelope of every mall API reply: success flag, code and msg (shown on failure), payload obj.
 */
public class ApiResponse<T> {
    private boolean success;
    private int code;
    private String msg;
    private T obj;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }
}
