package com.base.frame.net;

/**
 * Result of one network call: the payload on success, or an error code and message.
 */
public interface ActionCallbackListener<T> {
    void onSuccess(T data);

    void onFailure(int errorEvent, String message);
}
