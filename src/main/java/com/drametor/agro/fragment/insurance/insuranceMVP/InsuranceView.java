/*
 * Callbacks the insurance screen receives: a submitted message, an overlay image URL, and
 * failures.
 */
package com.drametor.agro.fragment.insurance.insuranceMVP;

import com.drametor.agro.base.FailureCallback;

public interface InsuranceView extends FailureCallback {

    void onSubmitted(String message);

    void onOverlayFetched(String overlayPath);
}
