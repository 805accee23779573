package com.base.frame.net;

/**
 * Envelope without payload: CODE 0 means success, MSG carries the server's message.
 */
public class BaseApiResponse {
    private int CODE;
    private String MSG;

    public int getCODE() {
        return CODE;
    }

    public String getMSG() {
        return MSG;
    }
}
