package com.dortavia.teacherhelper.fragment.invitehistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.base.HP_ListFragment;
import com.dortavia.dortavia_lib.lib.bean.BaseResponse;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.holder.InviteHistoryItemHolder;
import com.dortavia.teacherhelper.model.InviteStudent;
import com.dortavia.teacherhelper.model.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的邀请列表
 */

public class InviteHistoryListFragment extends HP_ListFragment {

    public String month;

    /**
     * Builds the fragment with no title bar and with the event bus enabled in its arguments, so
     * the refresh subscriber below can receive events. The month is kept in the arguments too.
     */
    public static InviteHistoryListFragment newInstance(String month) {
        InviteHistoryListFragment f = new InviteHistoryListFragment();
        Bundle bundle = configNoTitle();
        enableEventBus(bundle);
        bundle.putString("month", month);
        f.setArguments(bundle);
        f.month = month;
        return f;
    }


    @Override
    protected Class<? extends BaseResponse> getItemClass() {
        return InviteStudent.class;
    }

    @Override
    protected void initViewOrData() {
        month = getArguments().getString("month");
        super.initViewOrData();

        setTitle(true, "我的邀请");


        // Load-more is off, so the list shows only what one request returns.
        setLoadMoreEnabled(false);

    }


    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("coachPhone", UserSession.getLoginUser().getPhone());
        // A null or empty month is left out of the request entirely.
        if (!StringUtil.isEmpty(month)) {
            params.put("month", month);
        }
        params.put("action", "/erong-cfss-phss/aps/driving/selectInviteStudent");
        return params;
    }

    @Override
    public void handleListResponse(Request request, JSONObject response, Class itemClazz) {
        // The "data" field is read as a JSON string, and studentList is taken from it as raw JSON
        // text. A missing key gives null.
        String list = JsonUtil.getString(response.optString("data"), "studentList", null);
        // If "data" is not an object, optJSONObject returns null and the exception is caught, so
        // the total falls back to 1000. An object without totalNum gives 0.
        try {
            totalCount = response.optJSONObject("data").optInt("totalNum");
        } catch (Exception e) {
            totalCount = 1000;
        }
        setListData(request, list, totalCount, itemClazz);

    }

    int totalCount;

    @Override
    public View createItemView() {
        return View.inflate(mActivity, R.layout.item_my_invite_history, null);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new InviteHistoryItemHolder(view);
    }

    @Override
    public void bindHolder(int position, BaseResponse item, BaseViewHolder holder) {
        super.bindHolder(position, item, holder);
        InviteHistoryItemHolder inviteItemHolder = (InviteHistoryItemHolder) holder;
        // Every row gets the same totalCount from the last parsed response.
        inviteItemHolder.fillInviteItem((InviteStudent) item, position, totalCount);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    // 通知页面数据刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(ApplyChangedEvent event) {
        // Reloads the list on the main thread. The argument is null because no pull gesture
        // started this reload.
        refresh(null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
