/*
 * Upload entry points that the view delegates to; the inherited onComplete is called when the
 * caller is finished with uploads.
 */
package com.drametor.agro.commonMVP.upload;

import com.drametor.agro.base.CompleteCallback;

import java.io.File;

public interface UploadPresenter extends CompleteCallback {
  void uploadFile(File file, String name);
  void uploadAudio(File file, String name);
  void uploadAudioDetailed(final File file, final String name, String phoneNumber, int cropId, int varietyId, int siteId);
}
