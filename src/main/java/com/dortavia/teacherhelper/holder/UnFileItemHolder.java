/*
 * Binds one unfiled-student item to a row of five text views and passes the bound item to a
 * listener when the row is tapped. setData must run before a tap reaches the listener, and a
 * reused row reports whatever item it was bound to last.
 */
package com.dortavia.teacherhelper.holder;

import android.view.View;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.UnfileInfo;

/**
 * 未归档学员列表的一行：姓名、手机号、申请时间、分期金额、状态；点击整行打开归档页。
 */
public class UnFileItemHolder extends BaseViewHolder<UnfileInfo> {

    TextView tvItemUnfileName;
    TextView tvItemUnfilePhone;
    TextView tvItemUnfileTime;
    TextView tvItemUnfileAmount;
    TextView tvItemUnfileStatus;

    private UnfileInfo bean;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(UnfileInfo bean);
    }

    public UnFileItemHolder(View itemView) {
        super(itemView);
        tvItemUnfileName = (TextView) itemView.findViewById(R.id.tv_item_unfile_name);
        tvItemUnfilePhone = (TextView) itemView.findViewById(R.id.tv_item_unfile_phone);
        tvItemUnfileTime = (TextView) itemView.findViewById(R.id.tv_item_unfile_time);
        tvItemUnfileAmount = (TextView) itemView.findViewById(R.id.tv_item_unfile_amount);
        tvItemUnfileStatus = (TextView) itemView.findViewById(R.id.tv_item_unfile_status);
        // 监听只设一次，点击时读取当前的数据和回调，复用的行也适用
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setData or before a listener is set does nothing.
                if (onItemClickListener != null && bean != null) {
                    onItemClickListener.onItemClick(bean);
                }
            }
        });
    }

    /**
     * info must not be null, since its getters are called right away; each label is a fixed prefix
     * plus the value, and the amount gets 元 appended.
     */
    public void setData(UnfileInfo info) {
        this.bean = info;
        tvItemUnfileName.setText("学员姓名 ：" + StringUtil.toDisplayText(info.getName()));
        tvItemUnfilePhone.setText("手机号码 ：" + StringUtil.toDisplayText(info.getCellphone()));
        tvItemUnfileTime.setText("申请时间 ：" + StringUtil.toDisplayText(info.getCreateTime()));
        tvItemUnfileAmount.setText("分期金额 ：" + StringUtil.toDisplayText(info.getAmount()) + "元");
        // 只有 "040"（已放款）有明确含义，列表中其余均为待归档
        tvItemUnfileStatus.setText("040".equals(info.getStatus()) ? "已放款" : "待归档");
    }

    /**
     * Can be set before or after binding; the click handler reads it at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
