/*
 * Network operations for astrology queries; onComplete is inherited from CompleteCallback.
 */
package com.drametor.agro.fragment.astrology.astrologyMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.UserQueryRequest;

public interface AstrologyRepository extends CompleteCallback {

    void submitQuery(UserQueryRequest userQueryRequest);

    void fetchResults(String mobileNumber);
}
