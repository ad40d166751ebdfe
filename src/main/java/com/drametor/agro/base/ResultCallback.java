/*
 * Adds onSuccess() to FailureCallback, so one object handles both outcomes.
 */
package com.drametor.agro.base;

/**
 * A failure callback with onSuccess(), which the owning screen calls as its teardown.
 */
public interface ResultCallback extends FailureCallback {
    void onSuccess();
}
