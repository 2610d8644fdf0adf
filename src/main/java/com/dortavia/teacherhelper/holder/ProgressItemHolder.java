/*
 * Shows one application progress row: status name, creation time, student name, a dialable phone
 * link, amount, term, and a final time row whose date and label depend on the status. The note
 * view's tap listener is attached once in the constructor and forwards to a NoteClickListener.
 * That listener can be supplied at any time through setNoteClickListener.
 */
package com.dortavia.teacherhelper.holder;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.ProgressItem;

public class ProgressItemHolder extends BaseViewHolder<ProgressItem> {

    @Bind(R.id.tv_loan_list_item_type)
    TextView tvLoanListItemType;
    @Bind(R.id.tv_item_my_progress_note)
    TextView tvItemMyProgressNote;
    @Bind(R.id.rly_item_my_progress)
    LinearLayout rlyItemMyProgress;
    @Bind(R.id.tv_item_my_progress)
    TextView tvItemMyProgress;
    @Bind(R.id.tv_item_my_progress_name)
    TextView tvItemMyProgressName;
    @Bind(R.id.tv_item_my_progress_status)
    TextView tvItemMyProgressStatus;
    @Bind(R.id.tv_item_my_term_money)
    TextView tvItemMyTermMoney;
    @Bind(R.id.tv_item_my_term_time)
    TextView tvItemMyTermTime;
    @Bind(R.id.tv_item_my_progress_apply_time)
    TextView tvItemMyProgressApplyTime;

    /**
     * The note listener is attached once here, not on every fill. It reads clickListener when
     * tapped, so a listener set later still receives taps.
     */
    public ProgressItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        tvItemMyProgressNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNoteClick();
                }
            }
        });
    }

    public void fillProgress(ProgressItem item) {
        // The note view shows the status name, and it is also the view whose taps reach
        // onNoteClick.
        tvItemMyProgressNote.setText(item.getStatusName());

        // Each row text is a label, then " ：", then the value. tvLoanListItemType receives the
        // creation time.
        String applyTime = "申请时间" + " ：" + StringUtil.toDisplayText(item.getCreateTime());
        tvLoanListItemType.setText(applyTime);

        String studentName = "学员姓名" + " ：" + StringUtil.toDisplayText(item.getName());
        tvItemMyProgressName.setText(studentName);

        // The phone is wrapped in a tel: anchor and made tappable with the link movement method.
        // If this throws, the catch leaves whatever text the view already had.
        try {
            String cellphone = item.getCellphone();
            String str = "手机号码" + " ：<a href=tel:" + cellphone + ">" + cellphone + "</a>";
            tvItemMyProgressStatus.setText(Html.fromHtml(str));
            tvItemMyProgressStatus.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {

        }

        // Amount and term are concatenated as returned, followed by their unit suffixes, with no
        // number formatting.
        tvItemMyTermMoney.setText("分期金额" + " ：" + item.getAmount() + "元");
        tvItemMyTermTime.setText("分期期数" + " ：" + item.getTerm() + "个月");
        // By default the last row shows the application date. It is replaced just below for one
        // status.
        tvItemMyProgressApplyTime.setText("审批时间" + " ：" + StringUtil.toDisplayText(item.getApplicationDate()));

        // Only the exact status string "040" switches the last row to a different label with the
        // loan date. It is written after the default, so it wins.
        if ("040".equals(item.getStatus())) {
            tvItemMyProgressApplyTime.setText("放款时间" + " ：" + StringUtil.toDisplayText(item.getLoanDate()));
        }

    }

    /**
     * While this is null, taps on the note view do nothing.
     */
    private NoteClickListener clickListener;

    public void setNoteClickListener(NoteClickListener listener) {
        clickListener = listener;
    }

    public interface NoteClickListener {
        void onNoteClick();
    }

}
