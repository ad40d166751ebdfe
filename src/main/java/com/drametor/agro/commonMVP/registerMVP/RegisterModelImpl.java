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
import io.reactivex.n;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Runs each request for the registration screen and owns one progress dialog shared by all of
 * them. It holds the concrete RegisterPresenterImpl because the result callbacks it calls are not
 * declared on RegisterPresenter.
 */
public class RegisterModelImpl implements RegisterModel {

    private Context context;
    private RegisterPresenterImpl presenter;
    private CompositeDisposable compositeDisposable;
    private ProgressDialog2 progressDialog;

    public RegisterModelImpl(Context context, RegisterPresenterImpl presenter) {
        this.context = context;
        this.presenter = presenter;
        this.compositeDisposable = new CompositeDisposable();
        this.progressDialog = new ProgressDialog2(context);
    }

    @Override
    public void onComplete() {
        compositeDisposable.a();
        // The isShowing guard matters because a request's own dismiss step may already have closed
        // the dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Loads StateDistrict entries and reports them through onCategoriesLoaded.
     */
    public void loadCategories(){
        RetrofitClient.getInstance().getService().getStateDistricts()
                .b(Schedulers.b())
                .a(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // All requests share this one dialog. Whichever request's dismiss step
                        // runs first closes it for every request still in flight.
                        progressDialog.show();
                    }
                })
                .a(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .a(new n<ArrayList<StateDistrict>>() {
                    @Override
                    public void a(Disposable d) {
                        // Every request's Disposable goes into the same compositeDisposable, so
                        // onComplete acts on all of them together.
                        compositeDisposable.c(d);
                    }

                    @Override
                    public void a(ArrayList<StateDistrict> items) {
                        // A null list becomes a generic failure. An empty list is still delivered
                        // as a success.
                        if (items != null)
                            presenter.onCategoriesLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a(Throwable e) {
                        // Only NoNetworkException gets the connection message. Every other error,
                        // including other I/O failures, gets the generic one.
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    // Left empty because results and errors are already reported by the overrides
                    // above.
                    @Override
                    public void a() {

                    }
                });
    }

    /**
     * Loads District entries for the given id and reports them through onItemsLoaded. The null and
     * error handling is the same as in loadCategories.
     */
    public void loadById(int id) {
        RetrofitClient.getInstance().getService().getDistricts(id)
                .b(Schedulers.b())
                .a(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .a(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .a(new n<ArrayList<District>>() {
                    @Override
                    public void a(Disposable d) {
                        compositeDisposable.c(d);
                    }

                    @Override
                    public void a(ArrayList<District> items) {
                        if (items != null)
                            presenter.onItemsLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a() {

                    }
                });
    }

    /**
     * Suggestions come back as plain strings through onSuggestionsLoaded. Both arguments go to
     * getSuggestions unchanged and in the order received.
     */
    public void loadSuggestions(String id, String search) {
        RetrofitClient.getInstance().getService().getSuggestions(id,search)
                .b(Schedulers.b())
                .a(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .a(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .a(new n<ArrayList<String>>() {
                    @Override
                    public void a(Disposable d) {
                        compositeDisposable.c(d);
                    }

                    @Override
                    public void a(ArrayList<String> items) {
                        if (items != null)
                            presenter.onSuggestionsLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a() {

                    }
                });
    }

    /**
     * Loads Village entries and reports them through onOptionsLoaded. The three strings are passed
     * to getVillages unchanged and in order.
     */
    public void fetchOptions(String field, String value, String type) {
        RetrofitClient.getInstance().getService().getVillages(field,value,type)
                .b(Schedulers.b())
                .a(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .a(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .a(new n<ArrayList<Village>>() {
                    @Override
                    public void a(Disposable d) {
                        compositeDisposable.c(d);
                    }

                    @Override
                    public void a(ArrayList<Village> items) {
                        if (items != null)
                            presenter.onOptionsLoaded(items);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a() {

                    }
                });
    }

    /**
     * Sends the profile, then reports the UserProfile returned by the service rather than the one
     * passed in.
     */
    public void registerUser(UserProfile user) {
        RetrofitClient.getInstance().getService().registerUser(user)
                .b(Schedulers.b())
                .a(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .a(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .a(new n<UserProfile>() {
                    @Override
                    public void a(Disposable d) {
                        compositeDisposable.c(d);
                    }

                    @Override
                    public void a(UserProfile resonse) {
                        // A null response counts as a failure, so onRegisterSuccess only ever
                        // receives a non-null profile.
                        if (resonse != null)
                            presenter.onRegisterSuccess(resonse);
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a() {

                    }
                });
    }

    /**
     * Loads Language entries for the category and reports them through onSubItemsLoaded.
     */
    public void loadItems(String category){
        RetrofitClient.getInstance().getService().getLanguages(category)
                .b(Schedulers.b())
                .a(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressDialog.show();
                    }
                })
                .a(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .a(new n<ArrayList<Language>>() {
                    @Override
                    public void a(Disposable d) {
                        compositeDisposable.c(d);
                    }

                    @Override
                    public void a(ArrayList<Language> items) {
                        presenter.onSubItemsLoaded(items);
                    }

                    @Override
                    public void a(Throwable e) {
                        if (e instanceof NoNetworkException)
                            presenter.onFailure(context.getString(R.string.please_check_your_internet_connection));
                        else
                            presenter.onFailure(context.getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void a() {

                    }
                });
    }

}
