package com.bytedance.ies.mvp;

/**
 * A presenter of the MVP pattern: it drives one view between attachView and detachView;
 * getView() is null while none is attached.
 */
public class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /** The same as attachView (the comment pickers call it so). */
    public void setView(V view) {
        attachView(view);
    }

    /** Lets go of the view when its screen goes away. */
    public void release() {
        detachView();
    }
}
