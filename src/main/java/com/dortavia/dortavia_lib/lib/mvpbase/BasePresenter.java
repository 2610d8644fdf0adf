/*
 * The Mosby base presenter narrowed to BaseView views; it adds no behaviour.
 */
package com.dortavia.dortavia_lib.lib.mvpbase;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class BasePresenter<V extends BaseView> extends MvpBasePresenter<V> {
}
