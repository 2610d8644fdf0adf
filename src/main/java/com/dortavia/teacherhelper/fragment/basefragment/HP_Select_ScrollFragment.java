/*
 * Adds option pickers to a scrolling base fragment. After the base setup, initPickerData lets
 * subclasses prepare their choices, and a pull refresh is forwarded to onPickerRefresh. One picker
 * shows plain strings and keeps them in pickerItems. The other pairs two string arrays into
 * EntityOption items and reports the chosen one through OnPickListener.
 */
package com.dortavia.teacherhelper.fragment.basefragment;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dortavia.dortavia_lib.lib.base.HP_ScrollFragment;
import com.dortavia.dortavia_lib.lib.listener.RefreshListener;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshBase;
import com.dortavia.teacherhelper.model.EntityOption;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class HP_Select_ScrollFragment extends HP_ScrollFragment implements RefreshListener,
        PullToRefreshBase.OnRefreshListener2{
    /**
     * 所有展示的选择对象
     */
    protected List<String> pickerItems;

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        initPickerData();
    }

    /**
     * 展示一个字符串选择器，pickRow中的内容会替换成选择的数据
     */
    public void showStringPicker(final LabelEditRowLoan pickRow, String[] options) {
        OptionsPickerView optionPicker = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = pickerItems.get(options1);
                pickRow.setText(tx);
            }
        }).build();

        // The field is replaced on each call, and the callback reads the field when the user
        // confirms, so it indexes the list from the most recent call.
        pickerItems = new ArrayList<>(Arrays.asList(options));
        optionPicker.setPicker(pickerItems);
        optionPicker.show();
    }

    /**
     * 展示xml中资源数组的选择窗，pickRow中的内容会替换成选择的数据
     *
     * @param pickArrayRes  xml中的资源数组id
     * @param valueArrayRes xml中对应完整类型的资源数组id，由值和含义共同组成
     */
    public void showResourcePicker(final LabelEditRowLoan pickRow, int pickArrayRes,
                                   int valueArrayRes, final OnPickListener listener) {
        //将资源文件复制给数组
        final String[] pickArray = getResources().getStringArray(pickArrayRes);
        final String[] valueArray = getResources().getStringArray(valueArrayRes);
        // This local list shadows the field, so this picker leaves pickerItems untouched.
        final ArrayList<EntityOption> pickerItems;

        //拼成选择实例
        pickerItems = new ArrayList<>();
        // The loop is bounded by valueArray, so a shorter pickArray throws and a longer one has
        // its extra labels dropped. Each option pairs pickArray[i] as the label with valueArray[i]
        // as the value.
        for (int i = 0; i < valueArray.length; i++) {
            pickerItems.add(new EntityOption(pickArray[i], valueArray[i]));
        }

        OptionsPickerView modelPicker = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickRow.setText(pickerItems.get(options1).getPickerViewText());
                // The listener may be null; the row text is set either way.
                if (listener != null) {
                    listener.onPick(pickerItems.get(options1));
                }
            }
        }).build();
        modelPicker.setPicker(pickerItems);
        modelPicker.show();
    }

    /**
     * Subclasses see a pull refresh only through onPickerRefresh.
     */
    @Override
    public void onRefreshData() {
        onPickerRefresh();
    }

    /**
     * 刷新选择列表的回调
     */
    public abstract void onPickerRefresh();

    /**
     * 初始化选择器的数据
     */
    public abstract void initPickerData();

    public interface OnPickListener {
        void onPick(EntityOption pick);
    }

}
