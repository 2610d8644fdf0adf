/*
 * Shows one coach invite history row with the referrer's phone after a label, the invite time, and
 * three line views whose visibility depends on the row's place in the list. The constructor binds
 * the fields. After that, fillCoachInviteItem is called for each row that should be shown.
 */
package com.dortavia.teacherhelper.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.InviteRecord;

public class InviteCoachHistoryItemHolder extends BaseViewHolder<InviteRecord> {

    @Bind(R.id.tv_item_my_invite_history_line1)
    TextView tvItemMyInviteHistoryLine1;
    @Bind(R.id.tv_item_my_invite_history_line2)
    TextView tvItemMyInviteHistoryLine2;
    @Bind(R.id.tv_item_my_invite_history_student)
    TextView tvItemMyInviteHistoryStudent;
    @Bind(R.id.tv_item_my_invite_history_time)
    TextView tvItemMyInviteHistoryTime;
    @Bind(R.id.tv_item_my_invite_history_line)
    TextView tv_item_my_invite_history_line;

    public InviteCoachHistoryItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * position is zero-based and size is the row count. For size 3, row 0 hides
     * tvItemMyInviteHistoryLine1, row 2 hides tvItemMyInviteHistoryLine2 and
     * tv_item_my_invite_history_line, and row 1 shows all three. For size 1, both checks apply and
     * all three are hidden.
     */
    public void fillCoachInviteItem(InviteRecord item,int position,int size) {

        // All three are made visible first because the same holder can be filled again for another
        // position. Without this reset, a view hidden for an earlier first or last row would stay
        // hidden.
        tvItemMyInviteHistoryLine1.setVisibility(View.VISIBLE);
        tv_item_my_invite_history_line.setVisibility(View.VISIBLE);
        tvItemMyInviteHistoryLine2.setVisibility(View.VISIBLE);
        if (position==0){
            tvItemMyInviteHistoryLine1.setVisibility(View.INVISIBLE);
        }
        if (size-1==position){
            tvItemMyInviteHistoryLine2.setVisibility(View.INVISIBLE);
            tv_item_my_invite_history_line.setVisibility(View.INVISIBLE);
        }
        // Unlike the student history row, the phone here stays plain text with no dialable link.
        String coachPhone = item.getReferrerPhone();

        tvItemMyInviteHistoryStudent.setText(
                "教练: " + coachPhone);

        tvItemMyInviteHistoryTime.setText(item.getInviteTime());
    }
}
