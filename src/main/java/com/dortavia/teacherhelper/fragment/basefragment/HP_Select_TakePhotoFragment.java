/*
 * Adds option pickers to the photo-upload base fragment, running initPickerData after the base
 * setup and forwarding refreshes to onPickerRefresh. showResourcePicker builds EntityOption items
 * from two parallel string arrays. showPicker takes a ready list and returns the shown picker to
 * the caller. Both write the chosen label into the row and then notify the optional listener.
 */
package com.dortavia.teacherhelper.fragment.basefragment;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dortavia.teacherhelper.model.EntityOption;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;

import java.util.ArrayList;

public abstract class HP_Select_TakePhotoFragment extends HP_TakePhotoFragment {
    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        initPickerData();
    }

    /**
     * 展示xml中资源数组的选择窗，pickRow中的内容会替换成选择的数据
     *
     * @param pickArrayRes  xml中的资源数组id
     * @param valueArrayRes xml中对应完整类型的资源数组id，由值和含义共同组成
     */
    public void showResourcePicker(final LabelEditRowLoan pickRow, int pickArrayRes,
                                   int valueArrayRes, final HP_Select_ScrollFragment.OnPickListener listener) {
        //将资源文件复制给数组
        final String[] pickArray = getResources().getStringArray(pickArrayRes);
        final String[] valueArray = getResources().getStringArray(valueArrayRes);
        final ArrayList<EntityOption> pickerItems;

        //拼成选择实例
        pickerItems = new ArrayList<>();
        // The loop runs over valueArray's length, so pickArray needs at least as many entries or
        // the loop throws.
        for (int i = 0; i < valueArray.length; i++) {
            pickerItems.add(new EntityOption(pickArray[i], valueArray[i]));
        }

        OptionsPickerView modelPicker = new OptionsPickerView
                .Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickRow.setText(pickerItems.get(options1).getPickerViewText());
                if (listener != null) {
                    listener.onPick(pickerItems.get(options1));
                }
            }
        }).build();
        modelPicker.setPicker(pickerItems);
        modelPicker.show();
    }

    /**
     * The caller's own list is indexed when the user confirms, so changes made to it after this
     * call alter which option a position maps to.
     */
    public OptionsPickerView showPicker(final LabelEditRowLoan pickRow, final ArrayList<EntityOption> pickerItems, final HP_Select_ScrollFragment.OnPickListener listener) {
        OptionsPickerView modelPicker = new OptionsPickerView
                .Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickRow.setText(pickerItems.get(options1).getPickerViewText());
                // A null listener is allowed; in that case only the row is updated.
                if (listener != null) {
                    listener.onPick(pickerItems.get(options1));
                }
            }
        }).build();
        modelPicker.setPicker(pickerItems);
        modelPicker.show();

        return modelPicker;
    }

    /**
     * Subclasses receive refresh requests only through onPickerRefresh.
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

}
