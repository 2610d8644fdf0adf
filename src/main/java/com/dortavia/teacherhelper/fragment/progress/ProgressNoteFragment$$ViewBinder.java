/*
 * Binds the note screen's content layout: bind looks up the required view and stores it in
 * llyProgressNotContent, and unbind sets that field back to null.
 */
package com.dortavia.teacherhelper.fragment.progress;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

public class ProgressNoteFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.progress.ProgressNoteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lly_progress_not_content, "field 'llyProgressNotContent'");
    target.llyProgressNotContent = finder.castView(view, R.id.lly_progress_not_content, "field 'llyProgressNotContent'");
  }

  @Override
  public void unbind(T target) {
    target.llyProgressNotContent = null;
  }
}
