/*
 * Lists push messages for one read status, loaded page by page through HP_ListFragment.
 * getRequestParams builds the query from the logged-in user's phone and the status kept in the
 * arguments, and handleListResponse takes messageList and totalNum out of data. Tapping an item's
 * content adds its id to readIds, redraws the list and sends a request that marks the item read. A
 * successful request tagged TAG_DO posts BalanceChangedEvent, and every instance with read status
 * 1 refreshes on that event.
 */
package com.dortavia.teacherhelper.fragment.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.base.HP_ListFragment;
import com.dortavia.dortavia_lib.lib.bean.BaseResponse;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.BalanceChangedEvent;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.model.MsgDetailBean;
import com.dortavia.teacherhelper.holder.MsgDetailItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MsgDetailListFragment
        extends HP_ListFragment {
    /**
     * readStatus is kept in the arguments bundle too, so a fragment the system recreates keeps it.
     */
    private int readStatus;  //信息的读取状态：0-未读  1-已读
    /**
     * Ids tapped since the last list request. The list is handed to every holder as it is filled
     * and emptied in getRequestParams, so it only covers the list currently shown.
     */
    private List<String> readIds = new ArrayList<>();

    /**
     * The status goes into both the field and the bundle under "readStatus". getRequestParams
     * later reads the bundle copy.
     */
    public static MsgDetailListFragment newInstance(int readStatus) {
        MsgDetailListFragment f = new MsgDetailListFragment();
        Bundle b = configNoTitle();
        enableEventBus(b);
        f.readStatus = readStatus;
        b.putInt("readStatus", readStatus);
        f.setArguments(b);
        return f;
    }


    /*
       * data 中含 totalNum 与 messageList，
       * 需要将messageList对应的值截取出来作为列表数据
       */
    @Override
    public void handleListResponse(Request request, JSONObject response, Class reponseClass) {
        // If "data" is missing, optJSONObject gives null, the call throws, and the total falls back
        // to 100 while itemList stays as optString returned it. If only messageList is missing,
        // JsonUtil may throw after totalNum was read; the total is still overwritten with 100.
        String itemList = response.optString("data");
        int totalNum;
        try {
            totalNum = response.optJSONObject("data").optInt("totalNum");
            itemList = JsonUtil.getString(itemList, "messageList", "");
        } catch (Exception e) {
            totalNum = 100;
        }
        setListData(request, itemList, totalNum, reponseClass);
    }

    @Override
    public Map<String, Object> getRequestParams() {
        readIds.clear();//每次请求数据清空
        readStatus = getArguments().getInt("readStatus");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("coachPhone", UserSession.getLoginUser().getPhone());
        // Sent as a string, so status 0 gives "0" and status 1 gives "1".
        param.put("isRead", readStatus + "");
        param.put("userType", "2");
        param.put("action", "/erong-cfss-phss/aps/driving/queryPushMessage");
        return param;
    }

    @Override
    protected Class<? extends BaseResponse> getItemClass() {
        return MsgDetailBean.class;

    }

    @Override
    public View createItemView() {
        return View.inflate(mActivity, R.layout.item_msg_detail, null);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new MsgDetailItemHolder(itemView);
    }

    @Override
    public void bindHolder(int position, BaseResponse data, BaseViewHolder viewHolder) {
        super.bindHolder(position, data, viewHolder);
        MsgDetailItemHolder itemHolder = (MsgDetailItemHolder) viewHolder;
        itemHolder.fillMessage(mActivity, (MsgDetailBean) data, readIds);
        // The bean is fetched by position and captured as final, so the listener sends the id of
        // the row it was bound to.
        final MsgDetailBean bean = (MsgDetailBean) adapter.getItem(position);
        itemHolder.setClickListener(new MsgDetailItemHolder.ContentClickListener() {
            @Override
            public void onContentClick() {
                if (readIds != null) {
                    readIds.add(bean.getId());
                }
                Map<String, Object> param = new HashMap<>();
                param.put("id", bean.getId());
                param.put("isRead", "1");
                param.put("action", "/erong-cfss-phss/aps/driving/updatePushMessage");
                // The redraw runs before the request, so rows are rebound with the updated readIds
                // without waiting for the server.
                adapter.notifyDataSetChanged();
                requestDo(param);
            }
        });
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        // Only requests tagged TAG_DO post the event; requests with other tags get only super's
        // handling.
        if (TAG_DO.equals(request.getTag())) {
            EventBus.getDefault().post(new BalanceChangedEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(BalanceChangedEvent event) {
        // Only the read list reloads, so an item just marked read appears there. The unread list
        // is left as it is.
        if (1== readStatus) {
            refresh(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds against the view built by super.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after super, once the view is gone.
        ButterKnife.unbind(this);
    }
}
