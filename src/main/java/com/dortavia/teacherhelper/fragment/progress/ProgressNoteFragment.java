/*
 * Shows a scrolling note screen built from fragment_progress_note, titled through the base class's
 * title bar and then filled by initContent. The content layout is bound by ButterKnife when the
 * view is created and released when it is destroyed.
 */
package com.dortavia.teacherhelper.fragment.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.base.HP_ScrollFragment;
import com.dortavia.teacherhelper.R;

public class ProgressNoteFragment extends HP_ScrollFragment {

    @Bind(R.id.lly_progress_not_content)
    LinearLayout llyProgressNotContent;

    public static String productInfoKey = "productInfo";

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        // Runs after super.initViewOrData so the title is set before initContent fills the page.
        mTitleBar.setTitle(true, "备注");
        initContent();
    }

    void initContent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_progress_note;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds against the view super built from getLayoutId().
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after super, nulling llyProgressNotContent once the view is gone.
        ButterKnife.unbind(this);
    }

}
