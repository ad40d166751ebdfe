/*
 * One-method interface; implementers show the message as it is.
 */
package com.drametor.agro.base;

/**
 * Receives a failure as a ready-to-show message.
 */
public interface FailureCallback {
    void onFailure(String message);
}
