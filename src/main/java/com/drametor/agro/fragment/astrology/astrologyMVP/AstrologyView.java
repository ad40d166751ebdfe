/*
 * Screen-side callbacks that the presenter forwards to: a message, a result list, and onFailure
 * from FailureCallback.
 */
package com.drametor.agro.fragment.astrology.astrologyMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.QueryAnswer;

import java.util.ArrayList;

public interface AstrologyView extends FailureCallback {

    void showMessage(String message);

    void showResults(ArrayList<QueryAnswer> queryAnswers);
}
