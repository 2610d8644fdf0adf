/*
 * Shows a paged, searchable list of students from the queryUnarchiveStuList action, in one of two
 * variants chosen by the listType argument. The variant sets the fileStatus request value and
 * picks which detail screen a tapped row opens. A search header feeds searchText into
 * getRequestParams. Each response is split into the applyList rows and the totalNum count, which
 * go to setListData. The list reloads on a search click or when an ApplyChangedEvent arrives.
 */
package com.dortavia.teacherhelper.fragment.apply.unfilestudent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.bean.BaseResponse;
import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.base.HP_ListFragment;
import com.dortavia.dortavia_lib.lib.util.DialogUtil2;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.dortavia_lib.lib.widget.ClearEditText;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.model.UnfileInfo;
import com.dortavia.teacherhelper.fragment.apply.unfiledetail.UnfileOtherDetailFragment;
import com.dortavia.teacherhelper.fragment.apply.unfiledetail.UnfileStudentDetailFragment;
import com.dortavia.teacherhelper.login.TextHelper;
import com.dortavia.teacherhelper.holder.UnFileItemHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class unFileListFragment extends HP_ListFragment {
    /**
     * These are the listType values passed to newInstance. They are compared with equals, not
     * identity, so a listType read back from the arguments still matches.
     */
    public static String SCHOOL_CONTRACT = "SCHOOLCONTRACT";
    public static String OTHER_INFO = "OTHERINFO";

    LabelClearEditRow searchRow;
    Button searchButton;
    /**
     * Holds the text from the last search click and stays null until the first click, so no name
     * or cellphone filter is sent before then. The same text is kept for later refreshes and page
     * loads until the next click.
     */
    String searchText;


    String  listType;

    public static unFileListFragment newInstance(String listType) {
        unFileListFragment unFileListFragment = new unFileListFragment();
        Bundle bundle = configNoTitle();
        enableEventBus(bundle);
        bundle.putString("listType", listType);
        unFileListFragment.setArguments(bundle);
        // listType is read back from the arguments, which outlive a recreation. Any value other
        // than SCHOOL_CONTRACT, including null, takes the other-info branches below.
        unFileListFragment.listType =listType;
        return unFileListFragment;
    }


    /**
     * Takes the rows from data.applyList and the count from data.totalNum. If data is not a JSON
     * object, optJSONObject returns null, the NullPointerException is swallowed and pageCount
     * stays 1000. If data exists but has no totalNum, optInt gives 0.
     */
    @Override
    public void handleListResponse(Request request, JSONObject jsonObject, Class clazz) {
        //获取数据，以及总页数
        String dataString = JsonUtil.getString(jsonObject.optString("data"), "applyList", null);
        int pageCount = 1000;
        try {
            pageCount = jsonObject.optJSONObject("data").optInt("totalNum");
        } catch (Exception ignored) {
        }
        setListData(request, dataString, pageCount, clazz);
    }

    @Override
    protected void initViewOrData() {
        // The list type is read before super.initViewOrData, so it is in place before the base
        // setup runs.
        listType = getArguments().getString("listType");
        super.initViewOrData();
        addSearchHeader();
    }

    private void addSearchHeader() {
        View header = View.inflate(mActivity, R.layout.head_my_progress, null);
        searchRow = (LabelClearEditRow) header.findViewById(R.id.lcer_common_search);
        searchRow.setHint("请输入学员姓名/手机号查询");
        ClearEditText editText = (ClearEditText) searchRow.getEditText();
        editText.init();
        searchButton = (Button) header.findViewById(R.id.btn_common_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is captured only on click, so typing alone never filters. An empty box
                // clears the filter on the next click.
                searchText=searchRow.getText().toString();

                // The loading dialog is created on the first click and reused after that.
                if (mLoadingDialog == null) {
                    mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
                }

                mLoadingDialog.show();
                refresh(null);
                setLoadMoreEnabled(false);
            }
        });

        listView.addHeaderView(header);


    }
    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> pairs = new HashMap<>();
        pairs.put("userId",UserSession.getUserId());


        // Text for which TextHelper.containsChinese reports true is sent as name; anything else,
        // such as a digit string, is sent as cellphone. Only one of the two keys is ever set.
        if (! StringUtil.isEmpty(searchText)) {
            if (TextHelper.containsChinese(searchText)) {
               pairs.put("name", searchText);
            } else {
                pairs.put("cellphone",searchText);
            }
        }

        pairs.put("userType","2");

        // Putting the constant first keeps a null listType from throwing; a null listType then
        // takes the 03 branch.
        if(SCHOOL_CONTRACT.equals(listType)) {
            pairs.put("fileStatus","01");

        } else {
            pairs.put("fileStatus","03");
        }

        pairs.put("action", "/example-cfss-phss/aps/driving/queryUnarchiveStuList");
        return pairs;
    }

    @Override
    protected Class<? extends BaseResponse> getItemClass() {
        return UnfileInfo.class;
    }

    @Override
    public View createItemView() {
        return View.inflate(mActivity, R.layout.item_my_unfile_student, null);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new UnFileItemHolder(itemView);

    }

    /**
     * The click listener is set again on every bind because holders are reused for other rows. The
     * tapped bean goes to the detail screen as a Serializable under UNFILEINFO:
     * UnfileStudentDetailFragment for SCHOOL_CONTRACT lists and UnfileOtherDetailFragment
     * otherwise.
     */
    @Override
    public void bindHolder(int position, BaseResponse curBean, BaseViewHolder viewHolder) {
        super.bindHolder(position, curBean, viewHolder);
        UnFileItemHolder holder = (UnFileItemHolder) viewHolder;
        holder.setData((UnfileInfo) curBean);
        holder.setOnItemClickListener(new UnFileItemHolder.OnItemClickListener() {
            @Override
            public void onItemClick(UnfileInfo bean) {
                if(SCHOOL_CONTRACT.equals(listType)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("UNFILEINFO",bean);
                    CommonActivity.startFragment(mActivity, UnfileStudentDetailFragment.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("UNFILEINFO",bean);
                    CommonActivity.startFragment(mActivity, UnfileOtherDetailFragment.class, bundle);
                }
            }
        });
    }

    /**
     * Reloads the list on the main thread whenever an ApplyChangedEvent is posted, keeping the
     * current searchText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(ApplyChangedEvent event) {
        refresh(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding runs on the view returned by the base class, and onDestroyView undoes it after
        // the base teardown.
        View child = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, child);
        return child;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


}
