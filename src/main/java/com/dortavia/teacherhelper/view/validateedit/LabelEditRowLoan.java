/*
 * An editable form row: a label, an EditText, a hint TextView shown while the field is empty, plus
 * an optional arrow, password toggle and unit text. The base constructor calls initViews and then
 * parseAttributes, both overridden here, so this class's views and attributes are set up before
 * its own constructor body runs. Rows that carry an editCheckType register in the base class's
 * shared list, and the base validateAll methods call the validate methods here. While the row is
 * disabled, the EditText is hidden and hintView shows the value, so getText reads from whichever
 * view is visible.
 */
package com.dortavia.teacherhelper.view.validateedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.login.InputValidator;

public class LabelEditRowLoan extends LabelTextRowLoan {
	/**
	 * These shadow the base divider fields; this class's setters and onDraw use only these copies.
	 */
	private boolean drawTopDivider2;
	private boolean drawBottomDivider2;
	private int dividerIndent2;
	protected EditText editText;
	private TextView hintView;
	private ImageView arrowView;
	private CheckBox pwdCheckBox;
	private TextView labelView2;
	private int hintTextColor;
	private int valueTextColor;

	private EditTextWatcher editTextWatcher;
	private String validateType;
	/**
	 * Assigned only after the super constructor returns, so it is still null during initViews and
	 * parseAttributes; those use getContext() instead.
	 */
	private Context context;
	private String emptyMsg;
	private String errorMsg;
	private TextView unitView;

	public LabelEditRowLoan(Context context) {
		this(context, null);
	}

	public LabelEditRowLoan(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Needed later by the validate methods, which pass it to InputValidator.
		this.context = context;
	}

	@Override
	protected void initViews() {
		// Runs inside the super constructor, so these views exist before parseAttributes uses
		// them.
		labelView2 = (TextView) findViewById(R.id.row_label);
		editText = (EditText) findViewById(R.id.row_value);
		arrowView = (ImageView) findViewById(R.id.iv_row_arrow);
		hintView = (TextView) findViewById(R.id.tv_hint);
		pwdCheckBox = (CheckBox) findViewById(R.id.pwdCheck);
		unitView = (TextView) findViewById(R.id.unit);

		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.white));
		}

	}

	@Override
	protected void parseAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LabelTextRow);
		CharSequence label = ta.getText(R.styleable.LabelTextRow_label);
		if (!TextUtils.isEmpty(label)) {
			labelView2.setText(label);
			labelView2.setMinWidth(getResources().getDimensionPixelSize(R.dimen.label_edit_min_width));
		}
		
		boolean normalEdit = ta.getBoolean(R.styleable.LabelTextRow_valueNoMargin, false);
		if(normalEdit){
			// The cast assumes editText's parent in the inflated layout is a LinearLayout.
			LinearLayout.LayoutParams lp = (LayoutParams) editText.getLayoutParams();
			lp.leftMargin = 0;
			editText.setLayoutParams(lp);
		}
		
		int icId = ta.getResourceId(R.styleable.LabelTextRow_iconLeft, -1);
		if (icId != -1) {
			labelView2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icId), null, null, null);
		}
		icId = ta.getResourceId(R.styleable.LabelTextRow_iconLeftSmall, -1);
		if (icId != -1) {
			Drawable leftIconDrawable = getResources().getDrawable(icId);
			int iconSize =  ScreenUtil.dpToPx(getContext(), 20);
					leftIconDrawable.setBounds(0, 0, iconSize, iconSize);
			labelView2.setCompoundDrawables(leftIconDrawable, null, null, null);
		}
		// hasValue is checked because the default -1 is itself the int for opaque white, so any
		// colour is accepted.
		int color = ta.getColor(R.styleable.LabelTextRow_labelColor, -1);
		if (ta.hasValue(R.styleable.LabelTextRow_labelColor)) {
			labelView2.setTextColor(color);
		}
		// Here -1 is the sentinel. An XML hintColor of exactly #FFFFFFFF equals -1 and is treated
		// as unset; valueColor below works the same way.
		hintTextColor = ta.getColor(R.styleable.LabelTextRow_hintColor, -1);
		if (hintTextColor != -1) {
			hintView.setTextColor(hintTextColor);
		}
		boolean flag = ta.getBoolean(R.styleable.LabelTextRow_editVisible, true);
		if (!flag) {
			editText.setVisibility(View.GONE);
		}
		CharSequence hintText = ta.getText(R.styleable.LabelTextRow_hint);
		hintView.setText(hintText);
		// Goes through the overridden setText. If editVisible is false, the value lands in
		// hintView and replaces the hint text set just above.
		setText(ta.getText(R.styleable.LabelTextRow_value));
		valueTextColor = ta.getColor(R.styleable.LabelTextRow_valueColor, -1);
		if (valueTextColor != -1) {
			// The value colour goes to whichever view shows the value.
			if (editText.getVisibility() == View.VISIBLE) {
				editText.setTextColor(valueTextColor);
			} else {
				hintView.setTextColor(valueTextColor);
			}
		}
		// arrowBg becomes the edit field's background, not an arrow image.
		if (ta.getBoolean(R.styleable.LabelTextRow_arrowShow, false)) {
			int bgId = ta.getResourceId(R.styleable.LabelTextRow_arrowBg, -1);
			arrowView.setVisibility(View.VISIBLE);
			if (bgId != -1) {
				editText.setBackgroundResource(bgId);
			}
		}

		float textSize = ta.getDimension(R.styleable.LabelTextRow_labelTextSize, -1);
		if (textSize != -1) {
			labelView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		// This is applied after textSize, so the edit field ends with hintSize. Unset sizes keep
		// the layout's.
		float hintSize = ta.getDimension(R.styleable.LabelTextRow_valueTextSize, -1);
		if (hintSize != -1) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
			hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		}

		// Added after the XML value was set, so that initial value does not change hintView's
		// visibility. The optional editTextWatcher receives each callback after the hint
		// visibility has been updated.
		editText.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (editTextWatcher != null) {
					editTextWatcher.beforeTextChanged2(s, start, count, after);
				}
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					hintView.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.GONE);
				}
				if (editTextWatcher != null) {
					editTextWatcher.onTextChanged2(s, start, before, count);
				}
			}

			public void afterTextChanged(Editable s) {
				if (editTextWatcher != null) {
					editTextWatcher.afterTextChanged2(s);
				}

			}
		});

		// Unlike the base class, fixedLabelWidth only sets a minimum width here; 0 or unset keeps
		// the current minimum.
		int labelWidth = ta.getDimensionPixelSize(R.styleable.LabelTextRow_fixedLabelWidth, 0);
		if (labelWidth > 0) {
			labelView2.setMinWidth(labelWidth);
		}

		dividerIndent2 = ta.getDimensionPixelSize(R.styleable.LabelTextRow_dividerIndent, 0);
		// Both dividers default to off here, whereas the base class defaults the bottom line to
		// on.
		drawBottomDivider2 = ta.getBoolean(R.styleable.LabelTextRow_bottomLine, false);
		drawTopDivider2 = ta.getBoolean(R.styleable.LabelTextRow_topLine, false);

		int color2 = ta.getColor(R.styleable.LabelTextRow_dividerColor, -1);
		if (ta.hasValue(R.styleable.LabelTextRow_dividerColor)) {
			dividerColor = color2;
		} else {
			dividerColor = getResources().getColor(R.color.line_color);
		}
		// validateType must be read before initInputType runs below, because that method picks the
		// keyboard and length from it.
		validateType = ta.getString(R.styleable.LabelTextRow_editCheckType);
		if(validateType != null && !validateType.isEmpty()){
			// Puts this row in the shared static list used by validateAll and its variants.
			// onDetachedFromWindow removes it again.
			registerRow(this);
		}
		ta.recycle();

		ta = getContext().obtainStyledAttributes(attrs, R.styleable.LabelEditRow);

		// Each later step overrides part of this: android:inputType replaces the type,
		// android:maxLength replaces the length filter, and isPassword replaces the type again.
		initInputType();
		int inputType = ta.getInt(R.styleable.LabelEditRow_android_inputType, -1);
		if (-1 != inputType) {
			editText.setInputType(inputType);
		}
		int maxLength = ta.getInt(R.styleable.LabelEditRow_android_maxLength, -1);
		if (maxLength != -1) {
			// This replaces the whole filter array. For example, identify_phone's 11-character
			// limit becomes maxLength.
			editText.setFilters(new InputFilter[]{new LengthFilter(maxLength)});
		} 

		int maxLines = ta.getInt(R.styleable.LabelEditRow_android_maxLines, -1);
		if (maxLines != -1) {
			// setLines fixes the height at exactly maxLines. The hint is kept to one ellipsized
			// line.
			editText.setLines(maxLines);
			hintView.setSingleLine(true);
			hintView.setEllipsize(TextUtils.TruncateAt.END);
		}
		if (ta.getBoolean(R.styleable.LabelEditRow_entryLocked, false)) {
			// Calls the overridden setEnabled, which hides the field. The hint and value colours
			// have already been read, so it can apply them.
			setEnabled(false);
		}
		boolean ispassword = ta.getBoolean(R.styleable.LabelEditRow_isPassword, false);
		if (ispassword) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			// Compares with the raw XML value. When android:inputType is absent (-1), the password
			// type stays the text variant.
			if (inputType == InputType.TYPE_CLASS_NUMBER) {
				editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
			}
			boolean showButton = ta.getBoolean(R.styleable.LabelEditRow_pwdToggleVisible, true);
			if (showButton) {
				pwdCheckBox.setVisibility(View.VISIBLE);
				pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Checked shows the characters and unchecked masks them again.
						editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					// Moves the cursor back to the end after the transformation changes.
					editText.setSelection(editText.getText().length());
			}
			});	
			pwdCheckBox.setButtonDrawable(R.drawable.selector_pwd_show_and_hide);
			}
		}
		if (validateType != null && !validateType.isEmpty()) {
			// Limit input to the characters in normal_digits; setInputType above would replace
			// the key listener, so it comes last and keeps the input type.
			String str= getResources().getString(R.string.normal_digits);
			// Saved because setKeyListener makes the field use the listener's own input type.
			// setRawInputType restores the saved type without replacing the listener.
			int type = editText.getInputType();
			editText.setKeyListener(DigitsKeyListener.getInstance(str));
			editText.setRawInputType(type);
		}
		color2 = ta.getColor(R.styleable.LabelEditRow_unitColor, -1);
		if (color2 != -1) {
			unitView.setTextColor(color2);
		}
		CharSequence unit = ta.getText(R.styleable.LabelEditRow_unit);
		if (!TextUtils.isEmpty(unit)) {
			unitView.setText(unit);
			unitView.setVisibility(VISIBLE);
		}


		// Either may be null when the attribute is absent; both are passed unchanged to
		// InputValidator.
		emptyMsg = ta.getString(R.styleable.LabelEditRow_emptyMsg);
		errorMsg = ta.getString(R.styleable.LabelEditRow_errorMsg);

		ta.recycle();
	}
	
	

	/**
	 * Maps validateType to a keyboard class and a maximum length: 11 for identify_phone, 15 for
	 * work phone, 16 for both password types, 28 for identify_binkno, 6 for the code and 22 for
	 * the ID card. An unknown or null type only sets plain text and leaves the current filters as
	 * they are.
	 */
	public void initInputType() {
		if ("identify_phone".equals(validateType)) {
			// 手机号
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setFilters(new InputFilter[]{new LengthFilter(11)});
		} else if("identify_work_phone".equals(validateType)){
			// 电话号码
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			editText.setFilters(new InputFilter[]{new LengthFilter(15)});
		}else if("identify_pwd".equals(validateType)){
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setFilters(new InputFilter[]{new LengthFilter(16)});
		}else if("identify_transpwd".equals(validateType)){
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setFilters(new InputFilter[]{new LengthFilter(16)});
		}else if("identify_binkno".equals(validateType)){
			//银行卡号
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setFilters(new InputFilter[]{new LengthFilter(28)});
		} else if("identify_validate_code".equals(validateType)){
			//短信验证码
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			editText.setFilters(new InputFilter[]{new LengthFilter(6)});
		}else if("identify_validate_id_card".equals(validateType)){
			//身份证号
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			editText.setFilters(new InputFilter[]{new LengthFilter(22)});
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if("identify_validate_user_name".equals(validateType)){
		
		}
		

	}

	@Override
	public void setText(CharSequence text) {
		// Empty or null text clears only editText; whatever hintView shows is left in place.
		if (!TextUtils.isEmpty(text)) {
			if (editText.getVisibility() == View.VISIBLE) {
				editText.setText(text);
			} else {
				hintView.setText(text);
			}
		} else {
			editText.setText("");
		}
	}

	@Override
	public CharSequence getText() {
		// When the field is hidden (disabled or editVisible false), the value comes from hintView,
		// and the two placeholder strings count as no value.
		if (editText.getVisibility() == View.VISIBLE) {
			return editText.getText();
		}
		String value = hintView.getText().toString();
		if ("请选择".equals(value) || "去认证".equals(value)) {
			value = "";
		}
		return value;
	}

	public String getStringText() {
		if (editText.getVisibility() == View.VISIBLE) {
			// Same lookup as getText, but always returns a String, using "" for a null Editable.
			return editText.getText() == null ? "" : editText.getText().toString();
		}
		String value = hintView.getText().toString();
		if ("请选择".equals(value) || "去认证".equals(value)) {
			value = "";
		}
		return value;
	}

	@Override
	public void setLabel(String label) {
		labelView2.setText(label);
	}

	@Override
	public String getLabel() {
		return labelView2.getText().toString();
	}

	/**
	 * May be null or replaced at any time; the internal TextWatcher checks for null on each call.
	 */
	public void setEditTextWatcher(EditTextWatcher editTextWatcher) {
		this.editTextWatcher = editTextWatcher;
	}

	@Override
	public void setDividerIndent(int dividerIndent) {
		this.dividerIndent2 = dividerIndent;
	}

	@Override
	public void setDrawBottomDivider(boolean drawBottomDivider) {
		this.drawBottomDivider2 = drawBottomDivider;
	}

	@Override
	public void setDrawTopDivider(boolean drawTopDivider) {
		this.drawTopDivider2 = drawTopDivider;
	}

	public void setHint(String hint) {
		this.hintView.setText(hint);
	}

	public void setInputType(int type) {
		this.editText.setInputType(type);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getEmptyMsg() {
		return emptyMsg;
	}

	public void setEmptyMsg(String emptyMsg) {
		this.emptyMsg = emptyMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setUnit(CharSequence text) {
		unitView.setText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			editText.setVisibility(View.VISIBLE);
			if (hintTextColor != -1) {
				hintView.setTextColor(hintTextColor);
			}
			if (valueTextColor != -1) {
				editText.setTextColor(valueTextColor);
			}
			editText.setText(getText());
		} else {
			// An entered value moves into hintView, which shows it while the field is hidden.
			if (editText.length() > 0) {
				hintView.setText(editText.getText().toString());
				hintView.setVisibility(View.VISIBLE);
			}
			editText.setVisibility(View.GONE);
			if (valueTextColor != -1) {
				hintView.setTextColor(valueTextColor);
			}
			// getText now reads hintView because editText is gone. A placeholder string is
			// therefore rewritten as "", and any other text is written back unchanged.
			hintView.setText(getText());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawBottomDivider2) {
			// Bottom line runs from the indent to getRight() at the last pixel row; the top line
			// spans from x 0. getRight() is in the parent's coordinates, so it equals the width
			// only when the row's left edge is 0.
			canvas.drawLine(dividerIndent2, getHeight() - 1, getRight(), getHeight() - 1, dividerPaint);
		}

		if (drawTopDivider2) {
			canvas.drawLine(0, 0, getRight(), 0, dividerPaint);
		}

	}

	/**
	 * Mirrors TextWatcher, so a caller can follow edits without replacing the row's own listener
	 * that toggles the hint.
	 */
	public interface EditTextWatcher {
		void afterTextChanged2(Editable s);

		void beforeTextChanged2(CharSequence s, int start, int count, int after);

		void onTextChanged2(CharSequence s, int start, int before,
							int count);
	}

	/**
	 * Rows without a validateType always pass. Otherwise any value containing an asterisk passes
	 * without a check, and everything else goes to InputValidator with both messages.
	 */
	public boolean validateInput() {
		if(validateType != null && !validateType.isEmpty()){
			String value = getText().toString();
			if(value!=null && value.contains("*") )
				return true;
			/*
			 * 功能说明: 验证用户的输入
			 * 参数说明: value 用户输入的内容
			 */
			boolean result = InputValidator.checkWithFallback(context, validateType , value, emptyMsg, errorMsg);

			return result ;
		}
		return true;
	}

	/**
	 * Same skips as validateInput, checking without any toast.
	 */
	public boolean validateInputNoMsg() {
		if(validateType != null && !validateType.isEmpty()){
			String value = getText().toString();
			if(value!=null && value.contains("*") )
				return true;
			/*
			 * 功能说明: 验证用户的输入
			 * 参数说明: value 用户输入的内容
			 */
			boolean result = InputValidator.checkWithFallback(context, validateType , value, emptyMsg, null, false);

			return result ;
		}
		return true;
	}

	/**
	 * Same skips as validateInput; sense is passed through as the final argument to
	 * InputValidator.
	 */
	public boolean validateInputWith(final boolean sense) {
		if(validateType != null && !validateType.isEmpty()){
			String value = getText().toString();
			if(value!=null && value.contains("*") )
				return true;
			
			boolean result = InputValidator.checkWithFallback(context, validateType , value, emptyMsg, errorMsg, sense);

			return result;
		}
		return true;
	}
	/**
	 * Called from the base constructor before this class's fields are assigned, so it must return
	 * a constant.
	 */
	@Override
	protected int getLayoutRes() {
		return R.layout.base_label_edit_row_loan;
	}


}
