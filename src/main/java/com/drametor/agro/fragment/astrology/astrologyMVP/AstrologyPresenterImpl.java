/*
 * Relays calls between the view and a repository that it creates itself, passing itself so the
 * repository can call back. Requests go down unchanged, and results, messages and failures go back
 * up unchanged. onSuccess is the one renamed hop: it becomes the repository's onComplete teardown.
 */
package com.drametor.agro.fragment.astrology.astrologyMVP;

import android.content.Context;

import com.drametor.agro.model.QueryAnswer;
import com.drametor.agro.model.UserQueryRequest;

import java.util.ArrayList;

public class AstrologyPresenterImpl implements AstrologyPresenter {

    private AstrologyRepository repository;
    private AstrologyView view;

    public AstrologyPresenterImpl(Context context, AstrologyView view) {
        this.view = view;
        // The repository gets the same Context, which it uses for its loading dialog and for
        // message strings.
        repository = new AstrologyRepositoryImpl(context, this);
    }

    @Override
    public void submitQuery(UserQueryRequest userQueryRequest) {
        repository.submitQuery(userQueryRequest);
    }

    @Override
    public void showMessage(String message) {
        view.showMessage(message);
    }

    @Override
    public void showResults(ArrayList<QueryAnswer> queryAnswers) {
        view.showResults(queryAnswers);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void fetchResults(String mobileNumber) {
        repository.fetchResults(mobileNumber);
    }

    @Override
    public void onSuccess() {
        repository.onComplete();
    }
}
