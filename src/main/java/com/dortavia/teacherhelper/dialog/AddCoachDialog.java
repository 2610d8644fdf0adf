/*
 * Shows a centered dialog with a single phone field and builds a request map that pairs the
 * entered number with the logged-in user's phone and name. The theme constructor inflates the
 * layout, binds the views and makes the close button dismiss the dialog. The caller supplies the
 * submit behaviour through setMyOnClickListener and reads the input with getParam, which returns
 * null when the field is empty.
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
import com.dortavia.teacherhelper.model.UserSession;

import java.util.HashMap;
import java.util.Map;

public class AddCoachDialog extends Dialog {
    @Bind(R.id.btn_finish)
    Button btnFinish;
    @Bind(R.id.btn_dialog_sub)
    Button btnDialogSub;
    @Bind(R.id.et_dialog_add_student_phone)
    EditText etDialogAddStudentPhone;
    private Activity act;
    private LayoutInflater mInflater;
    private String carBrand;
    private String carFactory;
    private String carClass;
    private String carMode;

    public AddCoachDialog(@NonNull Context context, String carBrand, String carFactory, String carClass, String carMode) {
        this(context, R.style.action_sheet);
        this.carBrand = carBrand;
        this.carFactory = carFactory;
        this.carClass = carClass;
        this.carMode = carMode;
    }

    public AddCoachDialog(Context context) {
        this(context, R.style.action_sheet);
    }

    public AddCoachDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, since it is cast here and used for toasts; any other
        // Context throws ClassCastException.
        this.act = (Activity) context;
        mInflater = LayoutInflater.from(context);
        View contentView = View.inflate(context, R.layout.dialog_add_coach, null);
        this.setContentView(contentView);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(context);
        dialogWindow.setGravity(Gravity.CENTER);
        // This final call wins over the true above, so outside taps are ignored while the back key
        // still cancels.
        setCanceledOnTouchOutside(false);
        // Must come after setContentView so the lookup finds the inflated views; btnFinish is used
        // right after.
        ButterKnife.bind(this, this);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Shows a non-empty value and disables the field so it cannot be edited; empty input leaves
     * the field untouched.
     */
    void setEditeText(EditText editeText, String con) {
        if (StringUtil.isEmpty(con))
            return;
        editeText.setText(con);
        editeText.setEnabled(false);
    }

    /**
     * Replaces any earlier submit listener; nothing here dismisses the dialog on submit.
     */
    public void setMyOnClickListener(View.OnClickListener listener) {
        btnDialogSub.setOnClickListener(listener);
    }

    /**
     * Returns null after a toast when the phone field is empty. Otherwise the typed number goes
     * under "referrerPhone", the coach's phone and name are read from UserSession's logged-in user
     * at call time, and "action" holds the request path.
     */
    public Map<String, Object> getParam() {
        if (StringUtil.isEmpty(etDialogAddStudentPhone.getText())) {
            ToastUtil.show(act, "电话号码不能为空");
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("coachPhone", UserSession.getLoginUser().getPhone());
        param.put("referrerPhone", etDialogAddStudentPhone.getText().toString());
        param.put("coachName", UserSession.getLoginUser().getName());
        param.put("action", "/erong-cfss-phss/aps/driving/inviteCoach");
        return param;
    }

}
