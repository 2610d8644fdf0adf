/*
 * View contract for the apply-info presenter; it declares nothing beyond BaseView.
 */
package com.dortavia.teacherhelper.view;

import com.dortavia.dortavia_lib.lib.mvpbase.BaseView;

public interface ApplyInfoView extends BaseView {
}
