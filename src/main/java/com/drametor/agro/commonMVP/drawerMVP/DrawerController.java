/*
 * Forwards a screen's saveSettings call to a presenter it creates with itself as view, and relays
 * the presenter's saved or failed result to the DrawerCallback. Calling onSuccess makes the
 * presenter close its dialog and cancel any pending request.
 */
package com.drametor.agro.commonMVP.drawerMVP;

import android.content.Context;

public class DrawerController implements DrawerView {

    private DrawerPresenter presenter;
    private DrawerCallback callback;

    public DrawerController(Context context, DrawerCallback callback) {

        this.callback = callback;
        presenter = new DrawerPresenterImpl(context, this);
    }

    @Override
    public void onSuccess() {

        presenter.onComplete();
    }

    @Override
    public void saveSettings(String language, String userId) {
        presenter.saveSettings(language, userId);
    }

    @Override
    public void onSettingsSaved(String message) {
        callback.onSettingsSaved(message);
    }

    @Override
    public void onFailure(String message) {
        callback.onFailure(message);
    }
}
