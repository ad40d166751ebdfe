/*
 * Contract the upload presenter reports to: the three upload calls plus onUploadSuccess, with
 * onFailure and onSuccess coming through ResultCallback.
 */
package com.drametor.agro.commonMVP.upload;

import com.drametor.agro.base.ResultCallback;

import java.io.File;

public interface UploadView extends ResultCallback {
  void uploadFile(File file, String name);
  void uploadAudio(File file, String name);
  void uploadAudioDetailed(final File file, final String name, String phoneNumber, int cropId, int varietyId, int siteId);
  void onUploadSuccess(String imageName);
}
