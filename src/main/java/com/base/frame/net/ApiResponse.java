package com.base.frame.net;

/**
 * Envelope with payload DATA; success when CODE is 0.
 */
public class ApiResponse<T> extends BaseApiResponse {
    private T DATA;

    public boolean isSuccess() {
        return getCODE() == 0;
    }

    public T getDATA() {
        return DATA;
    }
}
