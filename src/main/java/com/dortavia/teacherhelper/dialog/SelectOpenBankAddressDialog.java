/*
 * Presents a square, screen-width dialog for searching and picking a bank branch. The search
 * button does no filtering of its own; it passes the typed text to
 * SelectInterface.searchBankAddress. Rows appear only when setData is called with a list. setData
 * rebuilds the list with one row per branch, and tapping a row reports that branch through select
 * and then dismisses. The close text only dismisses.
 */
package com.dortavia.teacherhelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.BankBranch;
import com.dortavia.teacherhelper.view.BankSelectItemLayout;
import com.dortavia.teacherhelper.view.ButtonDrawableCenter;

import java.util.List;

public class SelectOpenBankAddressDialog extends Dialog {
	
	 private Activity act;
	 @Bind(R.id.lcer_common_search)
	 LabelClearEditRow lcerCommonSearch;
	 @Bind(R.id.btn_common_search)
	 ButtonDrawableCenter btnCommonSearch;
	 @Bind(R.id.lly_dialog_select_open_content)
	 LinearLayout llyDialogSelectOpenContent;

     public void setSelectInterface(SelectInterface selectInterface) {
        this.selectInterface = selectInterface;
    }

    /**
     * Null until setSelectInterface is called. Both click paths check it, so without it a search
     * does nothing and a row tap only dismisses.
     */
    SelectInterface selectInterface;

    @Bind(R.id.tv_select_open_bank_delete)
	 TextView tvSelectOpenBankDelete;
	
	public SelectOpenBankAddressDialog(Context context) {
		this(context, R.style.action_sheet);
	}

	public SelectOpenBankAddressDialog(Context context, int theme) {
		super(context, theme);

		 act = (Activity) context;

		View view = View.inflate(context,R.layout.dialog_select_open_bank_address, null);
		setContentView(view);
		setCancelable(true);
	    setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();
		
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The height is set to the same screen width, which makes the window square.
		params.height = params.width = ScreenUtil.getScreenWidth(context);
		dialogWindow.setGravity(Gravity.CENTER);
		// This later call overrides the true set above, so outside touches do not cancel. Back
		// still cancels because cancelable stays true.
		setCanceledOnTouchOutside(false);
		ButterKnife.bind(this,this);


		tvSelectOpenBankDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		btnCommonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectInterface == null)return;
                selectInterface.searchBankAddress(lcerCommonSearch.getText().toString());

			}
		});


	}

	public void setData(List<BankBranch> bankBranchList){
			// A null list leaves the current rows in place, while an empty list clears them.
			if(bankBranchList == null) return;
		llyDialogSelectOpenContent.removeAllViews();
		for (final BankBranch entity:bankBranchList) {
			// Each row is built with the Activity kept from the constructor and shows the branch's
			// getCardBankCnap value.
			BankSelectItemLayout bankSelectItemLayout = new BankSelectItemLayout(act);
			bankSelectItemLayout.setData(entity.getCardBankCnap());
			bankSelectItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(selectInterface != null )
					selectInterface.select(entity);
					dismiss();
				}
			});
			llyDialogSelectOpenContent.addView(bankSelectItemLayout);
		}

	}

	public interface SelectInterface{
            void select(BankBranch bankBranch);
            void searchBankAddress(String searchAddress);
    }




}
