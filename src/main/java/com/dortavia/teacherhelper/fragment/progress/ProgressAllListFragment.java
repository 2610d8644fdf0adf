/*
 * Shows a paged list of driving progress records for the logged-in user, under a header that
 * filters by keyword and date range and shows the server's total. initViewOrData takes status back
 * from the arguments, then adds the header and builds the date picker. The search button and the
 * picker's select and reset callbacks store their filter in fields and call refresh, and
 * getRequestParams turns whichever fields are set into query parameters. handleListResponse reads
 * applyList and totalNum from data and writes the total into the header. Apply-change and
 * user-info-change events also refresh the list with the current filters.
 */
package com.dortavia.teacherhelper.fragment.progress;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.bigkoo.pickerview.TimeRangePickerView;
import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.base.HP_ListFragment;
import com.dortavia.dortavia_lib.lib.bean.BaseResponse;
import com.dortavia.dortavia_lib.lib.util.DialogUtil2;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.dortavia_lib.lib.widget.ClearEditText;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.event.UserInfoChangedEvent;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.model.ProgressItem;
import com.dortavia.teacherhelper.login.TextHelper;
import com.dortavia.teacherhelper.holder.ProgressItemHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ProgressAllListFragment extends HP_ListFragment {

    /**
     * Set by newInstance and kept in the arguments. A null or empty status sends no status filter.
     */
    public String status;

    /**
     * Status is stored in the bundle as well as the field, and initViewOrData overwrites the field
     * from the bundle, so a recreated fragment keeps its filter.
     */
    public static ProgressAllListFragment newInstance(String status) {
        ProgressAllListFragment f = new ProgressAllListFragment();
        Bundle b = configNoTitle();
        enableEventBus(b);
        b.putString("status", status);
        f.setArguments(b);
        f.status = status;
        return f;
    }


    @Override
    public void handleListResponse(Request request, JSONObject response, Class reponseClass) {
        // applyList is read with null as the fallback value.
        String itemList = JsonUtil.getString(response.optString("data"), "applyList", null);
        int totalNum;
        try {
            // If data is missing, optJSONObject gives null and this call throws. The total then
            // becomes 100, and that number is also shown in the header.
            totalNum = response.optJSONObject("data").optInt("totalNum");
        } catch (Exception e) {
            totalNum = 100;
        }

        // Relies on initHeader having run, because totalNumView is only assigned there.
        totalNumView.setText("当前统计：" + totalNum);
        setListData(request, itemList, totalNum, reponseClass);
    }

    LabelClearEditRow searchRow;
    Button searchButton;
    TextView startTimeView;
    TextView endTimeView;
    TextView totalNumView; // 当前总数
    /**
     * Taken from the search row only when the button is pressed, so typing alone does not change
     * the query.
     */
    String searchKeyword;

    // 由日期控制－－-----------------------------------
    TimeRangePickerView timePicker;
    /**
     * beginDate and endDate are null until the picker first reports a choice. A reset sets both to
     * empty, which removes the date filter but still lets refreshByDate run.
     */
    String beginDate;
    String endDate;

    @Override
    protected void initViewOrData() {
        // Read before super so the field already holds the bundle value while super runs.
        status = getArguments().getString("status");
        super.initViewOrData();
        initHeader();
        initTimePicker();
    }

    private void initTimePicker() {
        TimeRangePickerView.Builder builder = new TimeRangePickerView.Builder(mActivity, new TimeRangePickerView.OnTimeRangeSelectListener() {

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onTimeRangeSelect(String startTime, String endTime, View v) {

                startTimeView.setText(startTime);
                endTimeView.setText(endTime);
                beginDate = startTime;
                endDate = endTime;
                // Both dates are now set, so refreshByDate goes on to refresh.
                refreshByDate();
            }

            @Override
            public void onTimeRangeReset(View v) {

                startTimeView.setText("开始时间");
                endTimeView.setText("结束时间");
                beginDate = "";
                // Empty rather than null, so refreshByDate still refreshes and getRequestParams
                // leaves the dates out.
                endDate = "";
                refreshByDate();
            }
        });

        // The upper bound is the current year from the device clock, so the picker's range grows
        // each year; the lower bound stays fixed at 2018.
        int maxYear = Integer.parseInt(new SimpleDateFormat(
                "yyyy").format(new Date()));
        // Shows only the year, month and day columns; the three time columns are off.
        builder.setType(new boolean[]{true, true, true, false, false, false});
        builder.setRange(2018, maxYear);
        builder.isCyclic(false);
        builder.setBgColor(getResources().getColor(R.color.white));
        builder.setTitleBgColor(getResources().getColor(R.color.color_fff0f0f0));
        builder.isDialog(true);

        timePicker = builder.build();
    }

    private void refreshByDate() {
        // Does nothing until both dates have been set at least once. Empty strings after a reset
        // still pass.
        if (null == beginDate)
            return;
        if (null == endDate)
            return;

        // The dialog is created once and then reused by this method and the search button.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
        }
        mLoadingDialog.show();

        refresh(null);
        // Load-more is turned off after each filtered refresh. Only this method and the search
        // button do that.
        setLoadMoreEnabled(false);
    }

    private void initHeader() {
        View headerView = View.inflate(mActivity, R.layout.head_my_achieve, null);
        searchRow = (LabelClearEditRow) headerView.findViewById(R.id.lcer_common_search);
        searchRow.setHint("请输入学员姓名/手机号查询");
        startTimeView = (TextView) headerView.findViewById(R.id.tv_head_achieve_start_time);
        endTimeView = (TextView) headerView.findViewById(R.id.tv_head_achieve_end_time);
        totalNumView = (TextView) headerView.findViewById(R.id.tv_head_achieve_number);
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both date labels open the same range picker.
                timePicker.show();
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });
        // init is called on the row's edit text before the header is added to the list.
        ClearEditText editText = (ClearEditText) searchRow.getEditText();
        editText.init();

        searchButton = (Button) headerView.findViewById(R.id.btn_common_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchKeyword = searchRow.getText().toString();
                if (mLoadingDialog == null) {
                    mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
                }
                mLoadingDialog.show();

                refresh(null);
                setLoadMoreEnabled(false);
            }
        });
        // Added to listView as a header, so it scrolls along with the rows.
        listView.addHeaderView(headerView);
    }


    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap();
        params.put("userId", UserSession.getUserId());
        params.put("userType", "2");
        // Five records per page.
        params.put("pageSize", "5");//每页五条数据

        if (!StringUtil.isEmpty(status))
            params.put("status", status); // 查询状态
        if (!StringUtil.isEmpty(searchKeyword)) { // 按关键字搜索
            // A keyword with any Chinese character is sent as a name; anything else, such as a
            // string of digits, is sent as cellphone.
            if (TextHelper.containsChinese(searchKeyword)) {
                params.put("name", searchKeyword);
            } else {
                params.put("cellphone", searchKeyword);
            }
        }
        if (!StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate)) {
            // Each day is widened to its full span: a range from D1 to D2 becomes D1 00:00:00
            // through D2 23:59:59, so a one-day range covers the whole day.
            params.put("beginDate", beginDate + " 00:00:00");
            params.put("endDate", endDate + " 23:59:59");
        }

        params.put("action", "/erong-cfss-aps/aps/driving/getDrivingProgress");
        return params;
    }


    @Override
    protected Class<? extends BaseResponse> getItemClass() {
        return ProgressItem.class;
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
        ((ProgressItemHolder) viewHolder).setNoteClickListener(new ProgressItemHolder.NoteClickListener() {
            @Override
            public void onNoteClick() {
                // Opens the note screen with no data about the row, so every row's note button
                // shows the same screen.
                CommonActivity.startFragment(mActivity, ProgressNoteFragment.class);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(ApplyChangedEvent event) {
        // The filter fields are kept, so the reload uses the current status, keyword and dates.
        refresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(UserInfoChangedEvent event) {
        refresh(null);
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
        // Unbinds after super.
        ButterKnife.unbind(this);
    }

}
