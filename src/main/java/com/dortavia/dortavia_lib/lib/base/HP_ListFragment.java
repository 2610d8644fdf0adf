package com.dortavia.dortavia_lib.lib.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.bean.BaseResponse;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshBase;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshListView;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * A paged list: the first page loads on first sight (or refresh), pulling down reloads it and
 * pulling up at the end loads the next page ("pageNum", from 1) while the server's total says
 * there is more. Subclasses pick the list out of the reply and hand it to setListData.
 */
public abstract class HP_ListFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    protected ListView listView;
    protected ItemAdapter adapter;
    private PullToRefreshListView refreshView;
    private final ArrayList<BaseResponse> items = new ArrayList<>();
    private int pageNum = 1;
    private boolean loadMoreEnabled = true;
    /** The tag of the latest first-page request: only its reply may replace the list. */
    private String firstPageTag;

    @Override
    protected View getContentView() {
        refreshView = new PullToRefreshListView(mActivity);
        refreshView.setOnRefreshListener(this);
        listView = refreshView.getRefreshableView();
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return refreshView;
    }

    @Override
    protected int getContentRes() {
        return 0;
    }

    @Override
    public void performRequest(Map<String, Object> form, String tag) {
        if (form != null && isListTag(tag)) {
            form.put("pageNum", String.valueOf(TAG_APPEND.equals(tag) ? pageNum + 1 : 1));
            if (!TAG_APPEND.equals(tag)) {
                // A tag object of its own tells this load's reply from those of earlier loads.
                tag = new String(tag);
                firstPageTag = tag;
            }
        }
        super.performRequest(form, tag);
    }

    private static boolean isListTag(Object tag) {
        return TAG_INIT.equals(tag) || TAG_REFRESH.equals(tag) || TAG_APPEND.equals(tag);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        if (isListTag(request.getTag()) && !isOlderFirstPage(request)) {
            handleListResponse(request, response, getItemClass());
            refreshView.onRefreshComplete();
        }
    }

    private boolean isOlderFirstPage(Request request) {
        return !TAG_APPEND.equals(request.getTag()) && request.getTag() != firstPageTag;
    }

    @Override
    public void onNetFailed(Request request, VolleyError error) {
        super.onNetFailed(request, error);
        refreshView.onRefreshComplete();
    }

    /**
     * Picks the list text and the total out of a reply; the default reads "data" as the list.
     */
    public void handleListResponse(Request request, JSONObject response, Class itemClass) {
        setListData(request, response.optString("data"), 0, itemClass);
    }

    /**
     * Shows a page: an append adds it to the list, any other reply replaces the list.
     *
     * @param total the number of records on the server, so more pages load while the list is shorter
     */
    public void setListData(Request request, String listJson, int total, Class itemClass) {
        ArrayList<BaseResponse> page = JsonUtil.parseList(listJson, itemClass);
        if (TAG_APPEND.equals(request.getTag())) {
            pageNum++;
        } else {
            pageNum = 1;
            items.clear();
        }
        items.addAll(page);
        refreshView.setPullLoadEnabled(loadMoreEnabled && !page.isEmpty() && items.size() < total);
        adapter.notifyDataSetChanged();
    }

    /**
     * @param append true for the next page, false to reload from the first
     */
    public void loadData(boolean append) {
        Map<String, Object> params = getRequestParams();
        if (params == null) {
            refreshView.onRefreshComplete();
        } else if (append) {
            requestForAppend(params);
        } else {
            requestForRefresh(params);
        }
    }

    public void refresh(PullToRefreshBase refreshView) {
        loadData(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            refreshView.setPullLoadEnabled(false);
        }
    }

    protected Class<? extends BaseResponse> getItemClass() {
        return BaseResponse.class;
    }

    public abstract View createItemView();

    public BaseViewHolder createViewHolder(View itemView) {
        return new BaseViewHolder(itemView);
    }

    public void bindHolder(int position, BaseResponse item, BaseViewHolder holder) {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Rows from createItemView, held by createViewHolder, filled by bindHolder.
     */
    public class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BaseResponse getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView();
                convertView.setTag(createViewHolder(convertView));
            }
            bindHolder(position, items.get(position), (BaseViewHolder) convertView.getTag());
            return convertView;
        }
    }
}
