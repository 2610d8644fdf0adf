/*
 * Hosts a web page for a withdrawal flow, reading an optional "title" and the "MONEY" amount from
 * its arguments. Each URL the page navigates to is matched against two substrings. One shows a
 * failure toast and finishes the activity. The other posts a WebResultEvent and opens
 * FragmentDrawMoneySuccess with the amount before finishing. Any other URL loads in the same
 * WebView.
 */
package com.dortavia.teacherhelper.fragment.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.base.HP_WebFragment;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.teacherhelper.event.WebResultEvent;
import com.dortavia.teacherhelper.fragment.apply.money.FragmentDrawMoneySuccess;

import org.greenrobot.eventbus.EventBus;

public class WebDrawMoney extends HP_WebFragment {

    String money = "";

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        String title = "大鹅助手";
        if (getArguments()!=null && getArguments().containsKey("title")){
            title = getArguments().getString("title");
        }

         // Unlike the title, this is read without the null and containsKey checks, so arguments
         // must be set here; a missing key leaves money null.
         money = getArguments().getString("MONEY");
        setTitle(false, title);
        mTitleBar.addAction(0, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing posts the event but does not open the success screen.
                mActivity.finish();
                EventBus.getDefault().post(new WebResultEvent());
            }
        });
    }

    /**
     * 根据跳转地址处理提现结果
     */
    @Override
    protected void onUrlLoading(WebView view, String url) {
        if (url.contains("baidu")){
            if (mActivity != null && !mActivity.isFinishing()){
                ToastUtil.show(mActivity, "提现失败");
            }
            mActivity.finish();
        }else if (url.contains("www.lender.example")){
                EventBus.getDefault().post(new WebResultEvent());
                if (mActivity != null && !mActivity.isFinishing()) {
                    Bundle bundle = new Bundle();
                    // The amount is passed on under the same MONEY key it arrived with.
                    bundle.putSerializable("MONEY", money);
                    CommonActivity.startFragment(mActivity, FragmentDrawMoneySuccess.class, bundle);
                }
                mActivity.finish();
        }else {
            view.loadUrl(url);
        }

    }
}
