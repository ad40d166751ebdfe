/*
 * Adapts the upload presenter to a plain UploadListener. It builds an UploadPresenterImpl with
 * itself as the view, forwards the upload calls to it, and passes success and failure results on
 * to the listener. Calling onSuccess, inherited through ResultCallback, makes the presenter
 * finish: it closes the dialog and cancels any upload still running.
 */
package com.drametor.agro.commonMVP.upload;

import android.content.Context;

import java.io.File;

public class UploadPresenterWrapper implements UploadView {
  private UploadPresenter presenter;
  private UploadListener listener;

  public UploadPresenterWrapper(Context context, UploadListener listener) {
    this.listener = listener;
    presenter = new UploadPresenterImpl(context, this);
  }

  @Override
  public void uploadFile(File file, String name) {
    presenter.uploadFile(file, name);
  }

  @Override
  public void uploadAudio(File file, String name) {
    presenter.uploadAudio(file, name);
  }

  @Override
  public void uploadAudioDetailed(File file, String name, String phoneNumber, int cropId, int varietyId, int siteId) {
    presenter.uploadAudioDetailed(file, name, phoneNumber, cropId, varietyId, siteId);
  }

  @Override
  public void onUploadSuccess(String imageName) {
    listener.onUploadSuccess(imageName);
  }

  @Override
  public void onFailure(String message) {
    listener.onFailure(message);
  }

  @Override
  public void onSuccess() {
    presenter.onComplete();
  }
}
