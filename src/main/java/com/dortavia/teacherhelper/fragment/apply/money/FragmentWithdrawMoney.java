/*
 * Withdrawal form that shows the available balance from the BANK_INFO argument and lets the user
 * type an amount or fill in the whole balance. Of its two radio options, the second also needs an
 * opening-bank branch picked from a searchable dialog. Submit asks for confirmation, then sends a
 * withdrawal request; the form string in that reply opens in WebDrawMoney together with the
 * amount. Replies reach onNetSuccess and are told apart by request tag. bankInfo, selectBank and
 * the branch dialog are shared state that initPickerData must set before clicks or replies use
 * them.
 */
package com.dortavia.teacherhelper.fragment.apply.money;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.BalanceInfo;
import com.dortavia.teacherhelper.model.BankBranch;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.dialog.DialogUtil;
import com.dortavia.teacherhelper.dialog.SelectOpenBankAddressDialog;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_ScrollFragment;
import com.dortavia.teacherhelper.fragment.webview.WebDrawMoney;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentWithdrawMoney extends HP_Select_ScrollFragment {

    @Bind(R.id.radio_button1)
    RadioButton radioButton1;
    @Bind(R.id.radio_button2)
    RadioButton radioButton2;
    @Bind(R.id.btn_dialog_sub)
    Button btnDialogSub;
    @Bind(R.id.tv_money)
    EditText tvMoney;
    @Bind(R.id.tv_money_all)
    TextView tvMoneyAll;
    @Bind(R.id.tv_select_bank)
    TextView tvSelectBank;
    @Bind(R.id.tv_have_money)
    TextView tvHaveMoey;
    @Bind(R.id.bank_check)
    RadioGroup bank_check;

    /**
     * Balance and bank card data, read by the display, fill-all and submit paths; it is replaced
     * when a TAG_DIALOG reply arrives.
     */
    private BalanceInfo bankInfo = null;
    SelectOpenBankAddressDialog bankAddressDialog;
    /**
     * Branch picked in the address dialog; it stays null until one is chosen and is reset whenever
     * the first option is checked.
     */
    BankBranch selectBank;
    @Bind(R.id.lly_withdraw_open_bank_address)
    LinearLayout lly_withdraw_open_bank_address;
    @Override
    public void initPickerData() {
        bankInfo = (BalanceInfo) getArguments().getSerializable("BANK_INFO");

        // BANK_INFO must be present; for example, an available balance of 500 shows as 可提现金额500元.
        tvHaveMoey.setText("可提现金额" + bankInfo.getAvailBalance() + "元");

        bank_check.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radio_button1) {
                    lly_withdraw_open_bank_address.setVisibility(View.INVISIBLE);
                    // Clearing the branch here keeps a branch picked under the second option from
                    // being sent after switching back to the first.
                    selectBank = null;
                    tvSelectBank.setText("");
                } else if (checkedId == R.id.radio_button2) {
                    lly_withdraw_open_bank_address.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checking the first option after the listener is attached runs the listener once, so the
        // address row starts hidden and no branch is held.
        bank_check.check(R.id.radio_button1);

        bankAddressDialog = new SelectOpenBankAddressDialog(mActivity);

        bankAddressDialog.setSelectInterface(new SelectOpenBankAddressDialog.SelectInterface() {
            @Override
            public void select(BankBranch bankBranch) {
                selectBank = bankBranch;
                tvSelectBank.setText(selectBank.getCardBankCnap());
            }

            @Override
            public void searchBankAddress(String bankName) {

                Map<String, Object> map = new HashMap<>();
                map.put("bankName", bankName);
                map.put("action", "/erong-cfss-aps/aps/driving/bankList");
                requestDoDialog(map);
            }
        });
    }

    @OnClick({R.id.tv_money_all, R.id.btn_dialog_sub, R.id.tv_select_bank})
    void OnClick(View view) {

        switch (view.getId()) {
            case R.id.tv_money_all:

                tvMoney.setText(bankInfo.getAvailBalance() + "");

                break;
            case R.id.btn_dialog_sub:

                if(TextUtils.isEmpty(tvMoney.getText().toString())) {
                    ToastUtil.show(mActivity, "请输入可提现金额");
                    break;
                }
                if (radioButton2.isChecked() && selectBank == null) {
                    ToastUtil.show(mActivity, "请选择开户行");
                    break;
                }
                BalanceInfo.BankCard bankCard = bankInfo.getBankCard();
                String bankNumber = bankCard.getBankNumber();



                // The card label is the bank name plus the last four characters of the number; for
                // example, 6222001234 gives Name(1234). The number needs at least four characters,
                // and submitWithdraw runs only when the confirm listener fires.
                DialogUtil.getMoneyDialog(getContext(),tvMoney.getText().toString(),bankCard.getBankName()+"("+bankNumber.substring(bankNumber.length()-4,bankNumber.length())+")",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitWithdraw();
                    }
                }).show();



                break;
            case R.id.tv_select_bank:
                // The selector fetches the branch list first; the dialog appears only once the
                // reply reaches onNetSuccess.
                requestBankList();

                break;

        }

    }

    private void requestBankList() {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserSession.getLoginUser().getPhone());
        map.put("action", "/erong-cfss-aps/aps/driving/bankList");
        requestDoDialog(map);
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mTitleBar.setTitle(true, "提现");
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        // The request tag chooses the handling: TAG_DIALOG replaces the balance info, TAG_DO
        // carries the withdrawal form, and TAG_DO_DIALOG carries the branch list.
        if (TAG_DIALOG.equals(request.getTag())) {
            bankInfo = JsonUtil.fromJson(response.optString("data"), BalanceInfo.class);
        } else if (TAG_DO.equals(request.getTag())) {
            // The form is read from data.form, defaulting to an empty string, and is passed on
            // with the amount still in the input.
            String value = JsonUtil.getString(response.optString("data"), "form", "");

            Bundle bundle = WebDrawMoney.buildArgs("提现", "", value);
            bundle.putString("MONEY", tvMoney.getText().toString());
            CommonActivity.start(mActivity, WebDrawMoney.class, bundle);

            // Cutting at one less than the base URL length keeps the base's final character; for
            // example, base "x/" and URL "x/a" give "/a". Only the balance path is matched here.
            String url = request.getUrl().substring(ApiConfig.getBaseUrl().length() - 1);
            switch (url) {
                case "/erong-cfss-aps/aps/driving/queryUserBalance":
                    bankInfo = JsonUtil.fromJson(response.optString("data"), BalanceInfo.class);
                    break;
            }
        } else if (TAG_DO_DIALOG.equals(request.getTag())) {
            // Branches come from the bankList string inside data and are parsed into BankBranch
            // objects, which fill the dialog before it is shown.
            String data = JsonUtil.getString(response.optString("data"), "bankList", "");
            ArrayList<BankBranch> bankBranches = JsonUtil.parseList(data, BankBranch.class);

            bankAddressDialog.setData(bankBranches);

            bankAddressDialog.show();

        }
    }

    private void submitWithdraw() {
        BalanceInfo.BankCard bankCard = bankInfo.getBankCard();
        UserSession loginUser = UserSession.getLoginUser();

        Map<String, Object> map = new HashMap<>();
        map.put("action", "erong-cfss-aps/aps/driving/withdrawForm");

        map.put("cardId", bankCard.getCardId() + "");
        map.put("idNo", bankInfo.getIdNo());
        map.put("userName", loginUser.getUsername());
        map.put("amount", tvMoney.getText().toString());

        // The branch code is sent only for the second option, where OnClick has already required
        // selectBank to be set.
        if (radioButton2.isChecked()) {
            map.put("cardBankCnaps", selectBank.getCardBankCnapId());
        }
        map.put("retUrl", "www.baidu.com");
        map.put("successfulUrl", "www.lender.example");
        map.put("channelId", "ANDROID");

        requestDo(map);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_money;
    }


    @Override
    public void onPickerRefresh() {

    }
}
