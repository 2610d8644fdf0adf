/*
 * Shows a QR code image and saves it to storage on a long press. initViewOrData sets the title,
 * gets the shared ApkFileManager and installs the long-click handler. onCreateView binds the view
 * fields to the inflated view, and onDestroyView unbinds them.
 */
package com.dortavia.teacherhelper.fragment.user;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.helper.ApkFileManager;

public class WechatFragment extends BaseFragment {


    @Bind(R.id.iv_wechat_wx)
    ImageView ivWechatWx;
    protected ApkFileManager imageSaver;

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        setTitle(true, "微信公众号");

        imageSaver = ApkFileManager.getInstance(mActivity);

        ivWechatWx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The cast requires a BitmapDrawable. Any other drawable, a null drawable or a
                    // failed save lands in the catch and shows the failure toast.
                    Bitmap bitmap = ((BitmapDrawable) ivWechatWx.getDrawable()).getBitmap();
                    imageSaver.saveBitmap(bitmap, "loan_qrCode.png");
                    ToastUtil.showSuccess(mActivity, "保存二维码成功,请到相册中查看");
                } catch (Exception e) {
                    ToastUtil.showError(mActivity, "保存二维码失败");

                }
                // Returning false leaves the long click unconsumed, so other handling of the same
                // press can still run.
                return false;
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_wechat;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding against the view returned by super fills ivWechatWx from the inflated layout.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls ivWechatWx, which the long-click handler reads.
        ButterKnife.unbind(this);
    }
}
