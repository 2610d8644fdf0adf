/*
 * Edits the customer's bank card details in the shared application record held in
 * BaseApplication.currentApplyInfo. initPickerData loads the saved BankInfo, or a fresh one, into
 * the input rows, and onPickerRefresh copies the rows back and stores the result. The first tap on
 * the address row sends a network request. onNetSuccess parses the returned region list and builds
 * a province/city picker, which later taps reuse. The bank name comes from a resource-backed
 * picker, and submit validates before leaving the page.
 */
package com.dortavia.teacherhelper.fragment.apply.customerinfo;

import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.model.BankRegionData;
import com.dortavia.teacherhelper.model.EntityOption;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_ScrollFragment;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户银行卡信息
 */
public class CustomerBankInfoFragment extends HP_Select_ScrollFragment {

    @Bind(R.id.ler_customer_bank_user_name)
    LabelEditRowLoan lerCustomerBankUserName;
    @Bind(R.id.ler_customer_bank_id)
    LabelEditRowLoan lerCustomerBankId;
    @Bind(R.id.ler_customer_bank_code)
    LabelEditRowLoan lerCustomerBankCode;
    @Bind(R.id.ler_customer_bank_phone)
    LabelEditRowLoan lerCustomerBankPhone;
    @Bind(R.id.ler_customer_bank_name)
    LabelEditRowLoan lerCustomerBankName;
    @Bind(R.id.ler_customer_bank_address)
    LabelEditRowLoan lerCustomerBankAddress;


    /**
     * initPickerData fills this and onPickerRefresh writes into it without a null check, so
     * initPickerData must run first.
     */
    ApplyInfo.BankInfo bankInfo;

    //地区信息
    EntityOption province;
    /**
     * These stay null until the user picks an address, so onPickerRefresh leaves any previously
     * saved address codes untouched.
     */
    EntityOption city;


    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mTitleBar.setTitle(true, getString(R.string.customer_bank_title));

    }

    @OnClick({R.id.btn_login_submit, R.id.ler_customer_bank_address, R.id.ler_customer_bank_name})
    void OnClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login_submit:
                // Only the address row is actually validated; see validateBankInfo.
                if (!validateBankInfo(true)) {
                    return;
                }
                ((CommonActivity) mActivity).onBackPressed();
                break;

            case R.id.ler_customer_bank_address:
                showAddressPicker();
                break;

            case R.id.ler_customer_bank_name:
                // The chosen name/code pair lands in selectedBank, which onPickerRefresh later
                // copies into bankInfo as name and type code.
                showResourcePicker(lerCustomerBankName, R.array.id_bank_name, R.array.id_bank_code,
                        new OnPickListener() {
                            @Override
                            public void onPick(EntityOption selected) {
                                selectedBank = selected;
                            }
                        });


                break;
        }

    }


    public void showAddressPicker() {

        // The picker is cached after the first successful build, so the region list is requested
        // only once per fragment.
        if (addressPicker != null) {
            addressPicker.show();
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "/erong-cfss-aps/aps/lk/getBankCardInfo");

        // The reply arrives in onNetSuccess, which acts on it only when the request tag equals
        // TAG_DIALOG.
        requestShowDialog(params);
    }

    private BankRegionData bankRegionData;

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);

        if (TAG_DIALOG.equals(request.getTag())) {
            // If parsing yields null, buildAddressPicker returns without creating a picker, so the
            // next tap sends the request again.
            bankRegionData = JsonUtil.fromJson(response.optString("data"), BankRegionData.class);
            buildAddressPicker();

        }

    }

    OptionsPickerView addressPicker;
    private EntityOption selectedBank;

    /**
     * 地址选择
     */
    List<EntityOption> provinces;
    List<List<EntityOption>> cities;

    /**
     * Turns the flat list of region entries into a two-level picker. Provinces are de-duplicated
     * by code. For each new province, every entry with the same province name contributes a city.
     * For example, entries (P1,C1), (P1,C2), (P2,C3) give provinces [P1, P2] and cities [[C1, C2],
     * [C3]]. Index i of cities always belongs to index i of provinces.
     */
    void buildAddressPicker() {

        if (bankRegionData == null) return;

        cities = new ArrayList<List<EntityOption>>();
        provinces = new ArrayList<EntityOption>();
        final ArrayList<BankRegionData.RegionEntry> list = bankRegionData.getProvince();

        for (int i = 0; i < list.size(); i++) {
            EntityOption pro = new EntityOption(list.get(i).getProvinceName(), list.get(i).getProvinceCode());
            if (!containsEntity(provinces, pro)) {
                provinces.add(pro);

                String proName = pro.getEntityName();
                List<EntityOption> city = new ArrayList<EntityOption>();
                // This inner scan over the whole list makes the build quadratic in the number of
                // region entries.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getProvinceName().equals(proName)) {
                        city.add(new EntityOption(list.get(j).getCityName(), list.get(j).getCityCode()));
                    }
                }
                cities.add(city);
            }
        }

        addressPicker = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                lerCustomerBankAddress.setText(
                        joinAddress(provinces.get(options1).getEntityName(), cities.get(options1).get(options2).getEntityName()));

                province = provinces.get(options1);
                city = cities.get(options1).get(options2);


            }
        }).build();

        addressPicker.setPicker(provinces, cities);
        addressPicker.show();
    }

    /**
     * A null province gives an empty string, which is what isAddressEmpty and the validation see
     * for an unset address; otherwise, for example, "P1" and "C1" give "P1 C1".
     */
    String joinAddress(String pro, String city) {

        if (pro == null) {
            return "";
        }

        return pro + " " + city;
    }


    boolean containsEntity(List<EntityOption> list, EntityOption entity) {

        for (EntityOption op : list) {
            if (op.getEntityCode().equals(entity.getEntityCode())) {
                return true;
            }
        }
        return false;
    }

    boolean isAddressEmpty() {

        return lerCustomerBankAddress.getStringText().isEmpty();
    }


    /**
     * The completion flag is cleared first and set back to true only if the address row passes;
     * the name, id, code and phone rows are not checked here.
     */
    boolean validateBankInfo(boolean showTip) {
        BaseApplication.currentApplyInfo.setBankInfo(false);
        if (showTip) {
            if (!lerCustomerBankAddress.validateInput()) {
                return false;
            }
            BaseApplication.currentApplyInfo.setBankInfo(true);
            return true;
        } else {
            // With showTip false, the row is checked through validateInputWith(false) instead of
            // validateInput.
            if (!lerCustomerBankAddress.validateInputWith(false)) {
                return false;
            }
            BaseApplication.currentApplyInfo.setBankInfo(true);

        }
        return true;
    }

    @Override
    public void onPickerRefresh() {

        // 校验页面数据
        validateBankInfo(false);
        // The text fields are copied on every refresh, even if validation above failed.
        bankInfo.setUserName(lerCustomerBankUserName.getStringText());
        bankInfo.setBankId(lerCustomerBankId.getStringText());
        bankInfo.setBankCode(lerCustomerBankCode.getStringText());
        bankInfo.setBankPhone(lerCustomerBankPhone.getStringText());
        // 地址
        if (city != null && province != null) {
            bankInfo.setProvinceCode(province.getEntityCode());
            bankInfo.setProvinceName(province.getEntityName());
            bankInfo.setCityCode(city.getEntityCode());
            bankInfo.setCityName(city.getEntityName());
        }
        if (selectedBank != null) {
            // 银行
            bankInfo.setBankName(selectedBank.getEntityName());
            bankInfo.setBankTypeCode(selectedBank.getEntityCode());

        }


        // An untouched page with no saved bank record does not create one; once a record exists,
        // it is overwritten on every refresh.
        if (BaseApplication.currentApplyInfo.getBankInfo() == null && isAddressEmpty()) {
            return;
        }
        BaseApplication.currentApplyInfo.setBankInfo(bankInfo);
    }

    @Override
    public void initPickerData() {
        bankInfo = BaseApplication.currentApplyInfo.getBankInfo();

        if (bankInfo == null) {
            ApplyInfo applyInfo = new ApplyInfo();
            // BankInfo is an inner class of ApplyInfo, so a throwaway ApplyInfo instance is needed
            // to create it.
            bankInfo = applyInfo.new BankInfo();
        }

        lerCustomerBankUserName.setText(bankInfo.getUserName());
        lerCustomerBankId.setText(bankInfo.getBankId());
        lerCustomerBankCode.setText(bankInfo.getBankCode());
        lerCustomerBankPhone.setText(bankInfo.getBankPhone());
        lerCustomerBankName.setText(bankInfo.getBankName());

        lerCustomerBankAddress.setText(joinAddress(bankInfo.getProvinceName(), bankInfo.getCityName()));

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_bank_info;
    }

    @Override
    protected int getBottomRes() {
        return R.layout.btn_bottom;
    }
}
