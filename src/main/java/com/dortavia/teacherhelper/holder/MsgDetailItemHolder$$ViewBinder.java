/*
 * Connects the ImageView and four TextView fields of MsgDetailItemHolder to views found by id, and
 * later releases them. bind finds each view, casts it to its field's type and assigns it. unbind
 * sets the same five fields to null, so both methods must list the same fields.
 */
package com.dortavia.teacherhelper.holder;

import android.view.View;

import com.dortavia.teacherhelper.R;

public class MsgDetailItemHolder$$ViewBinder<T extends com.dortavia.teacherhelper.holder.MsgDetailItemHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with a message naming the quoted field, so every
   * message row layout needs all five ids.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_msg_ico, "field 'ivItemMsgIco'");
    // The icon view must be an ImageView, or the cast fails with the field's name.
    target.ivItemMsgIco = finder.castView(view, R.id.iv_item_msg_ico, "field 'ivItemMsgIco'");
    view = finder.findRequiredView(source, R.id.tv_item_msg_1, "field 'tvItemMsg1'");
    target.tvItemMsg1 = finder.castView(view, R.id.tv_item_msg_1, "field 'tvItemMsg1'");
    view = finder.findRequiredView(source, R.id.tv_item_msg_title, "field 'tvItemMsgTitle'");
    target.tvItemMsgTitle = finder.castView(view, R.id.tv_item_msg_title, "field 'tvItemMsgTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_msg_content, "field 'tvItemMsgContent'");
    target.tvItemMsgContent = finder.castView(view, R.id.tv_item_msg_content, "field 'tvItemMsgContent'");
    view = finder.findRequiredView(source, R.id.tv_item_msg_time, "field 'tvItemMsgTime'");
    target.tvItemMsgTime = finder.castView(view, R.id.tv_item_msg_time, "field 'tvItemMsgTime'");
  }

  /**
   * Once the fields are null, fillMessage on this holder would fail.
   */
  @Override public void unbind(T target) {
    target.ivItemMsgIco = null;
    target.tvItemMsg1 = null;
    target.tvItemMsgTitle = null;
    target.tvItemMsgContent = null;
    target.tvItemMsgTime = null;
  }
}
