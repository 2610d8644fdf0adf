/*
 * Shows a centered form for a car's brand, factory, class and mode, and turns the input into a
 * request parameter map. The theme constructor inflates the layout, binds the views and makes the
 * close button dismiss the dialog. The five-argument constructor then prefills and locks every
 * field it receives a non-empty value for. The caller attaches its own submit handler with
 * setMyOnClickListener and calls getParam inside it; getParam returns null after showing a toast
 * when a field is empty.
 */
package com.dortavia.teacherhelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;

import java.util.HashMap;
import java.util.Map;

public class AddCarDialog extends Dialog {
    private Activity act;
    private LayoutInflater mInflater;
    @Bind(R.id.et_dialog_add_car_brand)
    EditText etDialogAddCarBrand;
    @Bind(R.id.et_dialog_add_car_factory)
    EditText etDialogAddCarFactory;
    @Bind(R.id.et_dialog_add_car_class)
    EditText etDialogAddCarClass;
    @Bind(R.id.et_dialog_add_car_mode)
    EditText etDialogAddCarMode;
    @Bind(R.id.btn_finish)
    Button btnFinish;
    @Bind(R.id.btn_dialog_sub)
    Button btnDialogSub;
    private String carBrand;
    private String carFactory;
    private String carClass;
    private String carMode;

    /**
     * This relies on this(...) having already bound the EditTexts, so the fields are non-null
     * here; a null or empty value leaves its field blank and editable.
     */
    public AddCarDialog(@NonNull Context context, String carBrand, String carFactory, String carClass, String carMode) {
        this(context, R.style.action_sheet);
        this.carBrand = carBrand;
        this.carFactory = carFactory;
        this.carClass = carClass;
        this.carMode = carMode;
        setEditeText(etDialogAddCarBrand, carBrand);
        setEditeText(etDialogAddCarFactory, carFactory);
        setEditeText(etDialogAddCarClass, carClass);
        setEditeText(etDialogAddCarMode, carMode);
    }

    public AddCarDialog(Context context) {
        this(context, R.style.action_sheet);
    }

    public AddCarDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, because it is cast here and later used for toasts; any
        // other Context throws ClassCastException.
        this.act = (Activity) context;
        mInflater = LayoutInflater.from(context);
        View contentView = View.inflate(context, R.layout.dialog_addcar, null);
        this.setContentView(contentView);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(context);
        dialogWindow.setGravity(Gravity.CENTER);
        // This overrides the true set above, so touching outside does not close the dialog, while
        // the back key still cancels it because setCancelable is true.
        setCanceledOnTouchOutside(false);
        // Binding must follow setContentView, since the views are looked up in this dialog's
        // content; without it the listener below would hit a null btnFinish.
        ButterKnife.bind(this, this);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // A given value is shown and locked; an empty one leaves the field editable.
    void setEditeText(EditText editeText, String con) {
        if (StringUtil.isEmpty(con))
            return;
        editeText.setText(con);
        editeText.setEnabled(false);
    }

    /**
     * Replaces any earlier listener on the submit button. The dialog does not dismiss itself on
     * submit, so the listener must do that.
     */
    public void setMyOnClickListener(View.OnClickListener listener) {
        btnDialogSub.setOnClickListener(listener);
    }

    /**
     * Checks brand, factory, class and mode in that order and stops at the first empty one. For
     * example, with brand filled and factory blank it shows the factory toast and returns null
     * without checking the rest. Otherwise it returns a new map of the four trimmed-free texts
     * plus an "action" path, so callers must treat null as invalid input.
     */
    public Map<String, Object> getParam() {
        if (StringUtil.isEmpty(etDialogAddCarBrand.getText())) {
            ToastUtil.show(act, "请输入品牌");
            return null;
        }
        if (StringUtil.isEmpty(etDialogAddCarFactory.getText())) {
            ToastUtil.show(act, "请输入车厂");
            return null;
        }
        if (StringUtil.isEmpty(etDialogAddCarClass.getText())) {
            ToastUtil.show(act, "请输入车系");
            return null;
        }
        if (StringUtil.isEmpty(etDialogAddCarMode.getText())) {
            ToastUtil.show(act, "请输入车型");
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("brandNam", etDialogAddCarBrand.getText().toString());
        param.put("manufNam", etDialogAddCarFactory.getText().toString());
        param.put("classNam", etDialogAddCarClass.getText().toString());
        param.put("modeNam", etDialogAddCarMode.getText().toString());
        param.put("action", "/erong-core-mode/carMode/addCarMode");
        return param;
    }
}
