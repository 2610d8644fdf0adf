/*
 * Success screen for a withdrawal. It reads the amount from the MONEY argument and writes it into
 * the tip text.
 */
package com.dortavia.teacherhelper.fragment.apply.money;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_ScrollFragment;

public class FragmentDrawMoneySuccess extends HP_Select_ScrollFragment {
    @Bind(R.id.tv_tip_success)
    TextView tvTipSuccess;
    @Bind(R.id.btn_finish)
    Button btnFinish;
    @Bind(R.id.btn_dialog_sub)
    Button btnDialogSub;
    @Override
    public void initPickerData() {
        // The fragment needs arguments that include a MONEY string; for example, MONEY "100" shows
        // as 成功提现 ￥100元.
        String money = getArguments().getString("MONEY");
        tvTipSuccess.setText("成功提现 ￥"+money+"元");
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_draw_success;
    }

    @Override
    public void onPickerRefresh() {

    }
}
