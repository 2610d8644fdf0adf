/*
 * Lists driving progress records for one status, five per page, with no search or date filters.
 * status is a public field that no code here sets; getRequestParams sends it unchanged, even when
 * it is null. handleListResponse reads applyList and totalNum from data. An apply-change event
 * runs reloadData and then refresh, and a user-info change refreshes.
 */
package com.dortavia.teacherhelper.fragment.progress;

import android.view.View;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.base.HP_ListFragment;
import com.dortavia.dortavia_lib.lib.bean.BaseResponse;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.event.UserInfoChangedEvent;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.model.ProgressItem;
import com.dortavia.teacherhelper.holder.ProgressItemHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ProgressListFragment extends HP_ListFragment {
    public String status;

    @Override
    protected Class<? extends BaseResponse> getItemClass() {
        return ProgressItem.class;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        reloadData();
    }

    void reloadData() {
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap();
        // userId carries the login user's phone number.
        params.put("userId", UserSession.getLoginUser().getPhone());
        params.put("userType", "2");
        // Put into the map even when null, since HashMap accepts null values.
        params.put("status", status); // 查询状态
        params.put("pageSize", "5");//每页五条数据
        params.put("action", "/erong-cfss-aps/aps/driving/getDrivingProgress");
        return params;
    }

    @Override
    public void handleListResponse(Request request, JSONObject response, Class reponseClass) {
        String itemList = JsonUtil.getString(response.optString("data"), "applyList", null);
        int totalNum;
        try {
            totalNum = response.optJSONObject("data").optInt("totalNum");
        } catch (Exception e) {
            // If data is missing, optJSONObject gives null and the call throws, so the total falls
            // back to 1000.
            totalNum = 1000;
        }
        setListData(request, itemList, totalNum, reponseClass);
    }

    @Override
    public View createItemView() {
        return View.inflate(mActivity, R.layout.item_my_progress, null);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new ProgressItemHolder(itemView);
    }

    @Override
    public void bindHolder(int position, BaseResponse data, BaseViewHolder viewHolder) {
        super.bindHolder(position, data, viewHolder);
        ((ProgressItemHolder) viewHolder).fillProgress((ProgressItem) data);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(ApplyChangedEvent event) {
        reloadData();
        // Runs after reloadData, so any state that reloadData sets is in place before the request
        // is built.
        refresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(UserInfoChangedEvent event) {
        refresh(null);
    }

}
