package com.dortavia.dortavia_lib.lib.base;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * A BaseFragment with a presenter, attached to the fragment while it exists.
 */
public abstract class BaseMvpFragment extends BaseFragment {
    protected MvpPresenter presenter;

    public abstract MvpPresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((MvpView) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView(false);
    }

    /**
     * @return the arguments this screen was started with, to start the next one the same way
     */
    public Bundle getLaunchArgs() {
        return getArguments();
    }
}
