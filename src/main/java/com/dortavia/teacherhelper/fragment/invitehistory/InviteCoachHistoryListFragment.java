/*
 * Shows a paged list of coach invite records for the logged-in coach, optionally limited to one
 * month value. newInstance stores the month in the arguments Bundle, and initViewOrData reads it
 * back before the base setup and the first loadData. getRequestParams builds the request from the
 * session phone, the month and the action path. handleListResponse keeps the response's total in
 * totalNum before handing the list to the base class, and bindHolder passes that total to every
 * item holder. An ApplyChangedEvent, posted after a successful invite, reloads the list on the
 * main thread.
 */
package com.dortavia.teacherhelper.fragment.invitehistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.HP_ListFragment;
import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.bean.BaseResponse;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.InviteRecord;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.holder.InviteCoachHistoryItemHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InviteCoachHistoryListFragment extends HP_ListFragment {
    public String month;
    /**
     * Total taken from the latest response's data.totalNum; it stays 0 until the first response
     * arrives, and every bound row receives it.
     */
    int totalNum;

    /**
     * Filter flags and the month go into the arguments Bundle, so a recreated list keeps its month.
     * An empty or null month lists every record.
     */
    public static InviteCoachHistoryListFragment newInstance(String month) {
        InviteCoachHistoryListFragment f = new InviteCoachHistoryListFragment();
        Bundle b = configNoTitle();
        enableEventBus(b);
        b.putString("month", month);

        f.setArguments(b);
        // The field is also set here so it holds the month before any lifecycle call, but
        // initViewOrData overwrites it from the arguments.
        f.month = month;
        return f;
    }

    @Override
    protected Class<? extends BaseResponse> getItemClass() {
        return InviteRecord.class;
    }


    @Override
    protected void initViewOrData() {
        // This must run before super.initViewOrData and loadData, because getRequestParams reads
        // month while it builds the first request.
        month = getArguments().getString("month");
        super.initViewOrData();
        loadData(false);


    }


    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // Records are looked up by the phone number of the logged-in user taken from the session.
        params.put("coachPhone", UserSession.getLoginUser().getPhone());
        // month 为空时不传
        if (!StringUtil.isEmpty(month)) {
            params.put("month", month);
        }
        params.put("action", "/erong-cfss-phss/aps/driving/queryReferrerCoach");

        return params;
    }

    @Override
    public void handleListResponse(Request request, JSONObject response, Class responseClazz) {
        // If "data" has no "coachList", null is passed on to setListData.
        String listStr = JsonUtil.getString(response.optString("data"), "coachList", null);
        try {
            // optJSONObject returns null when "data" is missing or is not an object, so optInt
            // throws and the catch below applies; if "data" exists but has no "totalNum", optInt
            // gives 0 instead of 1000.
            totalNum = response.optJSONObject("data").optInt("totalNum");
        } catch (Exception e) {
            // 取不到总数时按 1000 处理
            totalNum = 1000;
        }
        // totalNum is stored before the list is filled, so later bindHolder calls see the count from
        // this response.
        super.setListData(request, listStr, totalNum, responseClazz);
    }

    @Override
    public View createItemView() {
        return View.inflate(mActivity, R.layout.item_my_invite_history, null);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new InviteCoachHistoryItemHolder(view);
    }

    @Override
    public void bindHolder(int position, BaseResponse item, BaseViewHolder viewHolder) {
        super.bindHolder(position, item, viewHolder);
        ((InviteCoachHistoryItemHolder) viewHolder).fillCoachInviteItem((InviteRecord) item, position, totalNum);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(ApplyChangedEvent event) {
        // refresh(null) reloads the list after an invite made in InviteHistoryDetailFragment, so a
        // new coach appears without leaving the page.
        refresh(null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here pairs with the unbind in onDestroyView, so bound references never outlive
        // the view.
        ButterKnife.bind(this, content);

        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
