/*
 * Shows one student invite history row: the student's phone as a tappable tel: link, the invite
 * time, and three line views that are shown or hidden by the row's position. Fields are bound in
 * the constructor. fillInviteItem is then called per row with that row's zero-based position and
 * the list size.
 */
package com.dortavia.teacherhelper.holder;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.InviteRecord;

public class InviteHistoryItemHolder extends BaseViewHolder<InviteRecord> {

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


    public InviteHistoryItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    /**
     * With size 1, position 0 meets both conditions, so all three line views end up invisible.
     */
    public void fillInviteItem(InviteRecord item, int position, int size) {
        // Visibility is reset on every fill because a refilled holder would otherwise keep a view
        // hidden for its previous position.
        tvItemMyInviteHistoryLine1.setVisibility(View.VISIBLE);
        tv_item_my_invite_history_line.setVisibility(View.VISIBLE);
        tvItemMyInviteHistoryLine2.setVisibility(View.VISIBLE);
        if (position == 0) {
            tvItemMyInviteHistoryLine1.setVisibility(View.INVISIBLE);
        }
        if (size - 1 == position) {
            tvItemMyInviteHistoryLine2.setVisibility(View.INVISIBLE);
            tv_item_my_invite_history_line.setVisibility(View.INVISIBLE);
        }
        try {
            String studentPhone = item.getStudentPhone();
            // The anchor's href uses the tel: scheme, so tapping the rendered link opens that URI
            // with the phone number.
            String str = "学员: <a href=tel:" + studentPhone + ">" + studentPhone + "</a>";
            tvItemMyInviteHistoryStudent.setText(Html.fromHtml(str));
            // Without the link movement method, the anchor would render but would not respond to
            // taps.
            tvItemMyInviteHistoryStudent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
        // The time is set outside the try, so it is still shown when building the link throws.
        tvItemMyInviteHistoryTime.setText(item.getInviteTime());

    }
}
