/*
 * Presenter for ApplyInfoView; it adds nothing to BasePresenter's behaviour.
 */
package com.dortavia.teacherhelper.presenter;

import com.dortavia.dortavia_lib.lib.mvpbase.BasePresenter;
import com.dortavia.teacherhelper.view.ApplyInfoView;

public class ApplyInfoPresenter extends BasePresenter<ApplyInfoView> {
}
