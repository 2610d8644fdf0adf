/*
 * When its picker data is set up, this fragment requests the logged-in user's balance using the
 * user's phone number. The reply is passed unchanged to the base class handler, and a picker
 * refresh does nothing.
 */
package com.dortavia.teacherhelper.fragment.apply.money;

import com.android.volley.Request;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_ScrollFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankListFragment extends HP_Select_ScrollFragment {
    @Override
    public void initPickerData() {
        requestUserBalance();
    }

    private void requestUserBalance() {

        Map<String, Object> map = new HashMap<>();
        // The phone number is sent as the userId field that the balance action receives.
        map.put("userId", UserSession.getLoginUser().getPhone());
        map.put("action", "/erong-cfss-aps/aps/driving/queryUserBalance");
        requestShowDialog(map);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request,response);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bank_select;
    }


    @Override
    public void onPickerRefresh() {

    }
}
