/*
 * Runs each discussion request against the Retrofit service as an RxJava pipeline and reports the
 * outcome to a DiscussionView. Every method follows the same order. The call is subscribed on the
 * io scheduler, the loading dialog is shown on subscribe and dismissed when the stream ends,
 * results are delivered on the Android main thread, and the subscription is added to one shared
 * CompositeDisposable. Results go to the view's success methods, while null bodies, empty lists
 * where a non-empty one is required, and errors become onFailure messages. onComplete hides the
 * dialog and clears the disposables, cancelling any requests still running.
 */
package com.drametor.agro.fragment.discussion.discussionMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.PostRequest;
import com.drametor.agro.model.UserRequest;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

public class DiscussionPresenterImpl implements DiscussionPresenter {

    private Context context;
    /**
     * Receives every result and failure. DiscussionViewDelegate passes itself here.
     */
    private DiscussionView view;
    /**
     * Collects the subscription of each request so that onComplete can cancel all of them at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * One dialog shared by every request in this presenter. It is shown when a request is
     * subscribed and hidden when that request ends or when onComplete runs.
     */
    private ProgressDialog2 loadingDialog;

    /**
     * The subscriptions container and the dialog are created here, so each presenter has its own
     * of both.
     */
    public DiscussionPresenterImpl(Context context, DiscussionView view) {
        this.context = context;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        loadingDialog = new ProgressDialog2(context);
    }

    /**
     * Fetches the comments of postId for userNo and sends the device locale as Locale.toString(),
     * for example en_US for US English.
     */
    @Override
    public void loadComments(String userNo, String postId) {

        RetrofitClient.getInstance()
                .getService()
                .getComments(userNo, postId,
                        Locale.getDefault().toString())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This runs on the thread that subscribes, not on io, because
                        // doOnSubscribe sits below subscribeOn. The dialog is therefore shown from
                        // the caller's thread.
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs once when the stream completes, fails or is disposed. The isShowing
                        // check skips dismissing a dialog that onComplete or another request has
                        // already hidden.
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Comment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onComplete can dispose this request. Once it is
                        // disposed, none of the callbacks below fire.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Comment> value) {
                        // Runs on the main thread because of observeOn, so the view is called
                        // there. Only a non-empty list reaches showComments. An empty one gives
                        // information_not_available rather than showing no comments.
                        if (value != null) {
                            if (value.size() > 0) {
                                view.showComments(value);
                            } else {
                                view.onFailure(context.getString(R.string.information_not_available));
                            }
                        } else {
                            // Null is checked before size, so a missing body and an empty list
                            // give different messages.
                            view.onFailure(context.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A no-network error gets its own message, and any other error gets the
                        // generic one.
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
     * Same pipeline as loadComments, for the full post list of userNo in the device locale.
     */
    @Override
    public void loadDiscussions(String userNo) {

        RetrofitClient.getInstance()
                .getService()
                .getDiscussions(userNo,
                        Locale.getDefault().toString())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Post>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Post> value) {
                        // Unlike comments and a single post, an empty page here still goes to
                        // showDiscussions; only null counts as a failure.
                        if (value != null) {
                            view.showDiscussions(value);
                        } else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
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
     * Fetches one post with getUserDiscussions, which takes userNo and postId but no locale,
     * unlike the other two loads. The result still arrives as a list.
     */
    @Override
    public void loadPost(String userNo, String postId) {

        RetrofitClient.getInstance()
                .getService()
                .getUserDiscussions(userNo, postId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Post>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Post> value) {
                        // An empty result for a single post is reported as a failure, not
                        // shown as an empty list.
                        if (value != null) {
                            if (value.size() > 0) {
                                view.showDiscussions(value);
                            } else {
                                view.onFailure(context.getString(R.string.information_not_available));
                            }
                        } else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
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
     * Sends the like request. Any non-null ApiResponse goes to onPostLiked without its content
     * being checked, unlike in saveItem.
     */
    @Override
    public void likePost(UserRequest userRequest) {

        RetrofitClient.getInstance()
                .getService()
                .saveLike(userRequest)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse value) {
                        if (value != null) {
                            view.onPostLiked(value);
                        } else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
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
     * Posts the new comment. As with likePost, any non-null response is passed to onCommentPosted
     * unchecked, and only null counts as a failure.
     */
    @Override
    public void addComment(Comment comment) {

        RetrofitClient.getInstance()
                .getService()
                .addComment(comment)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse value) {
                        if (value != null) {
                            view.onCommentPosted(value);
                        } else {
                            view.onFailure(context.getString(R.string.something_went_wrong));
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
     * Sends a new post to saveUserPost with the same dialog, threading and error handling as the
     * other calls.
     */
    @Override
    public void saveItem(PostRequest post) {

        RetrofitClient.getInstance()
                .getService()
                .saveUserPost(post)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse value) {
                        // Only a "saved" response counts as success
                        if (value != null && value.getResponse().equals("saved")) {
                            // Because of the check above, the text passed on here can only be
                            // "saved".
                            view.onItemSaved(value.getResponse());
                        } else {
                            // A null body and any other response text both give the generic
                            // message, so the view cannot tell them apart.
                            view.onFailure(context.getString(R.string.something_went_wrong));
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
     * Called through the delegate's onSuccess to end the current work.
     */
    @Override
    public void onComplete() {
        // Checked because doFinally may already have hidden the dialog when the last request
        // ended.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Unlike dispose, clear keeps the container usable, so requests started after this are
        // still tracked. Requests in flight are cancelled and report nothing to the view.
        disposables.clear();
    }
}
