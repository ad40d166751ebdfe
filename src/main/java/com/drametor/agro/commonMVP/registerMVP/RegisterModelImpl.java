/*
 * Fetches state, district, tehsil, village and language lists and registers a UserProfile, all
 * through the shared Retrofit service. Every public method builds the same RxJava chain: the
 * request runs on the io scheduler, a progress dialog is shown on subscribe and hidden when the
 * request ends, and results come back on the Android main thread. Each subscription is kept in one
 * CompositeDisposable. Lists, the registered profile and localized failure messages go to the
 * concrete RegisterPresenterImpl, and onComplete cancels whatever is still pending.
 */
package com.drametor.agro.commonMVP.registerMVP;

import android.content.Context;

import com.drametor.agro.R;
import com.drametor.agro.dialog.ProgressDialog2;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;
import com.drametor.agro.retrofit.NoNetworkException;
import com.drametor.agro.retrofit.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * All methods share one dialog and one CompositeDisposable; nothing stops two requests running at
 * once, and whichever ends first hides the dialog.
 */
public class RegisterModelImpl implements RegisterModel {

    private Context context;
    /**
     * Typed as the concrete class because the result callbacks used here, such as onStatesLoaded
     * and onRegisterSuccess, are declared only on RegisterPresenterImpl and not on
     * RegisterPresenter.
     */
    private RegisterPresenterImpl presenter;
    /**
     * Collects the Disposable of every request this model starts, so a single clear cancels all of
     * them at once.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Built once in the constructor and reused by every request, so all requests show and hide the
     * same dialog.
     */
    private ProgressDialog2 progressDialog;

    public RegisterModelImpl(Context context, RegisterPresenterImpl presenter) {
        this.context = context;
        this.presenter = presenter;
        this.compositeDisposable = new CompositeDisposable();
        this.progressDialog = new ProgressDialog2(context);
    }

    /**
     * RegisterPresenterImpl.onSuccess calls this; it cancels every pending request of this model
     * and hides the dialog.
     */
    @Override
    public void onComplete() {
        // Clearing first disposes the requests, which fires their doFinally and may already hide
        // the dialog; the isShowing check then skips a second dismiss.
        compositeDisposable.clear();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Loads StateDistrict entries and reports them through onStatesLoaded.
     */
    public void loadStates(){
        // getStateDistricts takes no arguments and nothing here caches the reply, so each call
        // fetches the full list again.
        RetrofitClient.getInstance().getService().getStateDistricts()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Because doOnSubscribe sits below subscribeOn, the dialog is shown on the
                    // thread that called loadStates, before the request moves to the io scheduler.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .doFinally(new Action() {
                    // doFinally fires on success, error or disposal, so the dialog is hidden
                    // however the request ends; the isShowing guard covers a dialog that
                    // onComplete or another request already dismissed.
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<StateDistrict>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before any result arrives, so the request is registered
                        // in time for onComplete to cancel it.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<StateDistrict> items) {
                        // Only a null list becomes the generic failure; an empty list still counts
                        // as loaded.
                        if (items != null)
                            presenter.onStatesLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only NoNetworkException maps to the connection message; any other
                        // throwable, including an IOException that is not a NoNetworkException,
                        // gets the generic message.
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    // Nothing to do here: the list was already passed on in onNext, and doFinally
                    // hides the dialog.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads District entries for the given state id and reports them through onDistrictsLoaded. The
     * null and error handling is the same as in loadStates.
     */
    public void loadDistricts(int stateId) {
        // The model stores no results, so loading districts for another state simply delivers a
        // new list to the presenter.
        RetrofitClient.getInstance().getService().getDistricts(stateId)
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
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<District>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept alongside any other pending request, so one onComplete call cancels
                        // district and state loads alike.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<District> items) {
                        // Example: a reply with three districts reaches onDistrictsLoaded as a
                        // three-item list; an empty reply is passed on as an empty list, since
                        // only null counts as a failure.
                        if (items != null)
                            presenter.onDistrictsLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Tehsils come back as plain strings through onTehsilsLoaded. Both arguments go to
     * getStations unchanged and in the order received.
     */
    public void loadTehsils(String state, String district) {
        RetrofitClient.getInstance().getService().getStations(state,district)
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
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<String> items) {
                        // Example: a district with no tehsils yields an empty list, which still
                        // goes to onTehsilsLoaded and not to onFailure.
                        if (items != null)
                            presenter.onTehsilsLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads Village entries and reports them through onVillagesLoaded. The three strings are passed
     * to getVillages unchanged and in order.
     */
    public void loadVillages(String state, String district, String tehsil) {
        // No argument is checked here; empty or null strings go to getVillages as given.
        RetrofitClient.getInstance().getService().getVillages(state,district,tehsil)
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
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Village>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Village> items) {
                        if (items != null)
                            presenter.onVillagesLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the whole UserProfile to registerUser and, on success, passes on the profile the
     * service returns, not the one sent; a null reply and errors become failure messages as in the
     * list loaders.
     */
    public void registerUser(UserProfile user) {
        RetrofitClient.getInstance().getService().registerUser(user)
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
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The registration's Disposable joins the shared container, so onComplete
                        // can cancel a registration still in flight; the presenter then gets
                        // neither success nor failure.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserProfile profile) {
                        // Example: a returned profile goes to onRegisterSuccess even if its fields
                        // are empty, since only a null reply is treated as a failure.
                        if (profile != null)
                            presenter.onRegisterSuccess(profile);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads Language entries for the country and reports them through onLanguagesLoaded.
     */
    public void loadLanguages(String countryId){
        RetrofitClient.getInstance().getService().getLanguages(countryId)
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
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Language>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Language> items) {
                        // The list is forwarded without the null check the other loaders apply, so
                        // onLanguagesLoaded gets whatever onNext receives.
                        presenter.onLanguagesLoaded(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures use the same mapping as the other requests: NoNetworkException
                        // gives the connection message, everything else the generic one.
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
