/*
 * Calls the view makes to fetch or submit queries, and the callbacks the repository uses to pass
 * outcomes back; onSuccess and onFailure come from ResultCallback.
 */
package com.drametor.agro.fragment.astrology.astrologyMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.QueryAnswer;
import com.drametor.agro.model.UserQueryRequest;

import java.util.ArrayList;

public interface AstrologyPresenter extends ResultCallback {

    void submitQuery(UserQueryRequest userQueryRequest);

    void showMessage(String message);

    void showResults(ArrayList<QueryAnswer> queryAnswers);

    void fetchResults(String mobileNumber);
}
