/*
 * Runs one request for a view and routes the result back to it. onStart optionally shows a loading
 * view and asks DataSource for data on an IO thread. Then, on the main thread, it hides the loader
 * and passes either the response or the error to the view. The subscription is held in a
 * CompositeDisposable that onStop clears, so onStart and onStop should be paired with the view's
 * lifecycle.
 */
package com.mirivex.groupchat.mvp.presenter;

import com.mirivex.groupchat.mvp.repository.DataSource;
import com.mirivex.groupchat.mvp.view.IView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class Presenter {

    private IView view;
    private DataSource dataSource;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String path;
    private Map<String, String> params;
    private int requestType;
    /**
     * Defaults to true, so the four-argument constructor always shows and hides the loading view.
     */
    private boolean showLoading = true;

    public Presenter(IView view, String path, Map<String, String> params, int requestType) {
        this.dataSource = new DataSource();
        this.view = view;
        this.path = path;
        this.params = params;
        this.requestType = requestType;

    }

    public Presenter(IView view, String path, Map<String, String> params, int requestType, boolean isLoading) {
        this.dataSource = new DataSource();
        this.view = view;
        this.path = path;
        this.params = params;
        this.requestType = requestType;
        this.showLoading = isLoading;
    }

    public void onStart() {

        if (showLoading)
            view.showLoadingView();

        // 202: fetch the user's groups
        if (requestType == 202) {
            // observeOn(mainThread) makes both callbacks below run on the UI thread, so they can
            // call the view's methods directly.
            disposables.add(dataSource.getUserGroups(path, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object response) throws Exception {
                                       if (showLoading)
                                           view.hideLoadingView();
                                       view.bindData(response);
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (showLoading)
                                        view.hideLoadingView();

                                    view.onError(throwable);
                                }
                            }));
        }

    }

    public void onStop() {
        if (disposables != null) {
            disposables.clear();
            // After dispose, the container disposes anything added to it later, so calling onStart
            // after onStop cancels the new request at once; a fresh Presenter is needed instead.
            disposables.dispose();

        }
    }
}
