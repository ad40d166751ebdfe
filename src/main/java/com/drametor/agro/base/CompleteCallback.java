/*
 * One-method interface whose implementers put their end-of-work steps in onComplete().
 */
package com.drametor.agro.base;

/**
 * onComplete() dismisses the loading dialog and clears the subscriptions.
 */
public interface CompleteCallback {
    void onComplete();
}
