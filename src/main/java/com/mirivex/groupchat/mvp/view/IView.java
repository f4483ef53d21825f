package com.mirivex.groupchat.mvp.view;

/**
 * The screen side of Presenter. The loading calls wrap a request; bindData gets the result and
 * onError the failure.
 */
public interface IView {

    void showLoadingView();

    void hideLoadingView();

    void bindData(Object data);

    void onError(Throwable throwable);
}
