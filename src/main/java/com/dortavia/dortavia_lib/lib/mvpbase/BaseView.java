/*
 * A view type for BasePresenter; it adds nothing to MvpView.
 */
package com.dortavia.dortavia_lib.lib.mvpbase;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface BaseView extends MvpView {
}
