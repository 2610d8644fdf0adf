/*
 * Finds the QR image view by id, casts it for ivWechatWx and clears the field on unbind.
 */
package com.dortavia.teacherhelper.fragment.user;

import android.view.View;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

public class WechatFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.user.WechatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing iv_wechat_wx id stops binding with the quoted description.
    view = finder.findRequiredView(source, R.id.iv_wechat_wx, "field 'ivWechatWx'");
    target.ivWechatWx = finder.castView(view, R.id.iv_wechat_wx, "field 'ivWechatWx'");
  }

  @Override
  public void unbind(T target) {
    target.ivWechatWx = null;
  }
}
