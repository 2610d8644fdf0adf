/*
 * Hosts a web page for a credit verification flow, with a title from the optional "title" argument
 * and a close action in the title bar. Each URL the page navigates to is matched against two
 * substrings. One shows a failure toast and finishes the activity. The other posts a
 * WebResultEvent, shows a verified toast and finishes. Any other URL loads in the same WebView.
 */
package com.dortavia.teacherhelper.fragment.webview;

import android.view.View;
import android.webkit.WebView;

import com.dortavia.dortavia_lib.lib.base.HP_WebFragment;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.teacherhelper.event.WebResultEvent;

import org.greenrobot.eventbus.EventBus;

public class SeSameH5Fragment extends HP_WebFragment {

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        String title = "大鹅助手";
        // Keeps the default title when the arguments or the "title" key are absent.
        if (getArguments()!=null && getArguments().containsKey("title")){
            title = getArguments().getString("title");
        }
        setTitle(false, title);
        mTitleBar.addAction(0, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Closing counts as verified: it finishes the activity, posts the event and
                    // shows the same toast as the success URL.
                    mActivity.finish();
                    EventBus.getDefault().post(new WebResultEvent());
                    ToastUtil.show(mActivity, "芝麻信用已验证");

            }
        });
    }

    /**
     * 根据跳转地址处理芝麻信用认证结果
     */
    @Override
    protected void onUrlLoading(WebView view, String url) {
        if (url.contains("baidu")){
            if (mActivity != null && !mActivity.isFinishing()){
                ToastUtil.show(mActivity, "芝麻信用绑定失败");
            }
            mActivity.finish();
        }else if (url.contains("www.lender.example")){
                EventBus.getDefault().post(new WebResultEvent());
                if (mActivity != null && !mActivity.isFinishing()) {
                    ToastUtil.show(mActivity, "芝麻信用已验证");
                }
                mActivity.finish();
        }else {
            view.loadUrl(url);
        }

    }
}
