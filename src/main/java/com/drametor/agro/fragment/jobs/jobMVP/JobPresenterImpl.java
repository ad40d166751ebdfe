/*
 * Runs the job screen's network calls through RetrofitClient with RxJava and reports each outcome
 * to a JobView. All three requests use the same chain: the work runs on the io scheduler, and a
 * shared progress dialog is shown on subscribe and dismissed when the stream ends or is disposed.
 * Results arrive on the Android main thread, and each subscription is kept in one
 * CompositeDisposable. onComplete closes the dialog and cancels every subscription still held.
 */
package com.drametor.agro.fragment.jobs.jobMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.Notice;
import com.drametor.agro.model.StationContact;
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

public class JobPresenterImpl implements JobPresenter {
    private Context context;
    private JobView view;
    /**
     * Collects the subscription of every request started here, so onComplete can cancel any that
     * are still running in one step.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Shared by all three requests; whichever stream ends first dismisses it.
     */
    private ProgressDialog2 progressDialog;

    public JobPresenterImpl(Context context, JobView view) {
        this.context=context;
        this.view=view;
        this.disposables=new io.reactivex.disposables.CompositeDisposable();
        this.progressDialog=new ProgressDialog2(context);
    }

    @Override
    public void saveAdvice(StationContact stationContact) {
        // doOnSubscribe fires on the thread that calls saveAdvice, because subscribeOn hands
        // onSubscribe downstream before moving the request to the io scheduler.
        RetrofitClient.getInstance()
                .getService()
                .saveContact(stationContact)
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
                        // doFinally runs after onError or onComplete, or on disposal. The
                        // isShowing check skips a second dismiss when onComplete has already
                        // closed the dialog.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable here is what lets onComplete cancel this
                        // request if it has not finished.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        // Only the exact text "saved" counts as success and goes to showSaved. Any
                        // other server text is passed to onFailure as it is, so "Saved" with a
                        // capital S is a failure. A missing body or missing text falls back to
                        // something_went_wrong.
                        if(apiResponse!=null && apiResponse.getResponse()!=null)
                        {
                            if(apiResponse.getResponse().equals("saved")) {
                                view.showSaved(apiResponse.getResponse());
                            }else
                                view.onFailure(apiResponse.getResponse());
                        }else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // NoNetworkException gets the check-your-connection message; every other
                        // error gets the generic one.
                        if(e instanceof NoNetworkException)
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadJobs(String jobId) {
        // Same chain as saveAdvice, but the body is a list of Notice fetched by jobId.
        RetrofitClient.getInstance()
                .getService()
                .getJobs(jobId)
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
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Notice>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Notice> jobs) {

                        // A non-empty list goes to showJobs. An empty list gives onFailure with
                        // information_not_available, so showJobs never receives zero notices. A
                        // null list gives the generic message.
                        if(jobs!=null && jobs.size()>0) {
                            view.showJobs(jobs);
                        }else if(jobs!=null)
                            view.onFailure(context.getString(R.string.information_not_available));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof NoNetworkException)
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onComplete() {
        // Dismisses the dialog if it is still showing, then calls disposables.clear(). JobController
        // calls this from onSuccess.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        // clear() disposes the current subscriptions but leaves the container usable, so requests
        // started after this are still tracked; dispose() would make every later add dispose at
        // once.
        disposables.clear();
    }

    @Override
    public void fetchJobs(String phoneNo, String jobType) {
        // Sends the phone number, the default locale as text (for example en_US) and the job type.
        // The locale is read on each call, so a change of language takes effect on the next fetch.
        RetrofitClient.getInstance()
                .getService()
                .getJobsByDate(phoneNo, Locale.getDefault().toString(),jobType)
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
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Notice>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Notice> jobs) {

                        // Same three-way handling of the list as in loadJobs.
                        if(jobs!=null && jobs.size()>0) {
                            view.showJobs(jobs);
                        }else if(jobs!=null)
                            view.onFailure(context.getString(R.string.information_not_available));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof NoNetworkException)
                            view.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            view.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
