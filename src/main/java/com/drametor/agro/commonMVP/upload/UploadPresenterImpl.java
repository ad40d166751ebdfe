/*
 * Sends files to the server through the shared Retrofit service and reports each outcome to an
 * UploadView. All three upload methods follow the same pipeline: they build the multipart parts
 * and run the request on the io scheduler. One shared progress dialog is shown while the request
 * runs, and results are delivered on the main thread, where the PhotoItem or error is mapped to
 * onUploadSuccess or onFailure. Every subscription is kept in one CompositeDisposable, so
 * onComplete can cancel any upload still in flight and close the dialog. Calls may overlap, but
 * they share the single dialog.
 */
package com.drametor.agro.commonMVP.upload;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.PhotoItem;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadPresenterImpl implements UploadPresenter {
  /**
   * Used only to resolve the localized error strings passed to onFailure.
   */
  private Context context;
  /**
   * UploadPresenterWrapper passes itself here and forwards every callback to its listener.
   */
  private UploadView view;
  /**
   * Holds the subscription of each upload started here until onComplete clears it.
   */
  private io.reactivex.disposables.CompositeDisposable disposables;
  /**
   * One dialog shared by all uploads, created once from the constructor's context.
   */
  private ProgressDialog2 progressDialog;

  public UploadPresenterImpl(Context context, UploadView view) {
    this.context = context;
    this.view = view;
    disposables = new io.reactivex.disposables.CompositeDisposable();
    progressDialog = new ProgressDialog2(context);
  }

  @Override
  public void uploadFile(File file, final String name) {
    // Sent as the form field FileName, with name as the part's filename, unlike the audioFile
    // field used by the audio uploads.
    final MultipartBody.Part body = MultipartBody.Part.createFormData("FileName",
            name, RequestBody.create(MediaType.parse("multipart/form-data"), file));
    RetrofitClient.getInstance().getService().uploadPhoto(body)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            progressDialog.show();
          }
        })
        .doFinally(new Action() {
          @Override
          public void run() throws Exception {
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PhotoItem>() {
          @Override
          public void onSubscribe(Disposable disposable) {
            // Tracked so that onComplete can cancel this request while it is still running.
            disposables.add(disposable);
          }

          @Override
          public void onNext(PhotoItem photoItem) {
            // Only status code 200 counts as success: 200 yields the image name, while for example
            // 400 forwards the server's message to onFailure.
            if (photoItem != null && photoItem.getStatusCode() == 200) {
              view.onUploadSuccess(photoItem.getImageName());
              return;
            }
            view.onFailure(photoItem.getMessage());
          }

          @Override
          public void onError(Throwable e) {
            // Lack of connectivity, signalled by NoNetworkException, gets its own message; every
            // other error falls back to the generic one.
            if (e instanceof NoNetworkException) {
              view.onFailure(context.getString(R.string.please_check_your_internet_connection));
            } else {
              view.onFailure(context.getString(R.string.something_went_wrong));
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  @Override
  public void uploadAudio(File file, String name) {
    // Same pipeline as uploadFile, but the file is the form field audioFile and goes to
    // savePostImage.
    MultipartBody.Part body =
            MultipartBody.Part.createFormData("audioFile", name, RequestBody.create(MediaType.parse("multipart/form-data"), file));
    RetrofitClient.getInstance().getService().savePostImage(body)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Consumer<Disposable>() {
              @Override
              public void accept(Disposable disposable) throws Exception {
                progressDialog.show();
              }
            })
            .doFinally(new Action() {
              @Override
              public void run() throws Exception {
                if(progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<PhotoItem>() {
              @Override
              public void onSubscribe(Disposable d) {
                disposables.add(d);
              }

              @Override
              public void onNext(PhotoItem photoItem) {
                if (photoItem != null && photoItem.getStatusCode() == 200) {
                  view.onUploadSuccess(photoItem.getImageName());
                } else {
                  view.onFailure(photoItem.getMessage());
                }
              }

              @Override
              public void onError(Throwable e) {
                if (e instanceof NoNetworkException) {
                  view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                } else {
                  view.onFailure(context.getString(R.string.something_went_wrong));
                }
              }

              @Override
              public void onComplete() {

              }
            });
  }

  @Override
  public void uploadAudioDetailed(File file, String name, String phoneNumber, int cropId, int varietyId, int siteId) {
    // Same "audioFile" part as uploadAudio, but built with the MultipartBody.FORM media type.
    MultipartBody.Part body =
            MultipartBody.Part.createFormData("audioFile", name, RequestBody.create(MultipartBody.FORM, file));
    RequestBody phoneNo = RequestBody.create(MultipartBody.FORM, phoneNumber);
    // Numbers are sent as decimal text, so cropId 12 becomes the part body "12".
    RequestBody cropIdPart = RequestBody.create(MultipartBody.FORM, String.valueOf(cropId));
    RequestBody varietyIdPart = RequestBody.create(MultipartBody.FORM, String.valueOf(varietyId));
    RequestBody siteIdPart = RequestBody.create(MultipartBody.FORM, String.valueOf(siteId));

    // The four text parts are keyed by field name and passed to saveCropImage together with the
    // file part.
    HashMap<String, RequestBody> map = new HashMap<>();
    map.put("phoneNo", phoneNo);
    map.put("cropId", cropIdPart);
    map.put("varietyId", varietyIdPart);
    map.put("siteId", siteIdPart);

    RetrofitClient.getInstance().getService().saveCropImage(body, map)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Consumer<Disposable>() {
              @Override
              public void accept(Disposable disposable) throws Exception {
                progressDialog.show();
              }
            })
            .doFinally(new Action() {
              @Override
              public void run() throws Exception {
                if(progressDialog.isShowing()) {
                  progressDialog.dismiss();
                }
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<PhotoItem>() {
              @Override
              public void onSubscribe(Disposable d) {
                disposables.add(d);
              }

              @Override
              public void onNext(PhotoItem photoItem) {
                if (photoItem != null && photoItem.getStatusCode() == 200) {
                  view.onUploadSuccess(photoItem.getImageName());
                } else {
                  view.onFailure(photoItem.getMessage());
                }
              }

              @Override
              public void onError(Throwable e) {
                if (e instanceof NoNetworkException) {
                  view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                } else {
                  view.onFailure(context.getString(R.string.something_went_wrong));
                }
              }

              @Override
              public void onComplete() {

              }
            });
  }

  /**
   * Closes the dialog and disposes every tracked upload, so no later result reaches the view;
   * clear keeps the container usable for new uploads.
   */
  @Override
  public void onComplete() {
    if(progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    disposables.clear();
  }
}
