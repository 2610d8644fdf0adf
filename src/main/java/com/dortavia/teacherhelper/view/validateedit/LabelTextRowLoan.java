/*
 * A horizontal label/value row inflated from getLayoutRes, with optional top and bottom divider
 * lines drawn in onDraw. The constructor runs in a fixed order: inflate, style, initViews,
 * parseAttributes, create the divider paint, then enable or disable drawing. Subclasses override
 * those hooks, and the hooks run before the subclass constructor body. A static list holds rows
 * registered for validation across every instance. The validateAll methods walk that list, filter
 * rows by Context, cast each to LabelEditRowLoan and stop at the first failure. Detaching a row
 * from its window removes it from the list.
 */
package com.dortavia.teacherhelper.view.validateedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.util.ScreenUtil;
import com.dortavia.teacherhelper.R;

import java.util.ArrayList;
import java.util.List;

public class LabelTextRowLoan extends LinearLayout {
    
	/**
	 * All rows that need validation.
	 */
	private static final List<LabelTextRowLoan> allRows=new ArrayList<>();
	private TextView labelView;
	private TextView valueView;
	private int dividerIndent;
	protected Paint dividerPaint;
	/**
	 * Runs after super(context), so getResources() works. parseAttributes overwrites it when
	 * attributes are present.
	 */
	public int dividerColor = getResources().getColor(R.color.line_color);
	private boolean drawBottomDivider;
	private boolean drawTopDivider;
	private Context context;
	private RowCallback callBack;
	
	public void setCallBack(RowCallback callBack) {
		this.callBack = callBack;
	}
	
	public LabelTextRowLoan(Context context) {
		this(context, null);
	}

	public LabelTextRowLoan(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// getLayoutRes is virtual, so a subclass's layout is the one inflated here.
		View.inflate(context, getLayoutRes(), this);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.label_row_height));
		int paddingH = getResources().getDimensionPixelOffset(R.dimen.public_content_padding);
		setPadding(paddingH, 0, paddingH, 0);
		initViews();
		parseAttributes(attrs);
		// Must follow parseAttributes so the paint takes the parsed dividerColor. Later writes to
		// the public dividerColor field do not reach the paint.
		initDividerPaint();
		// onDraw is enabled only when a divider was requested in XML or later by a divider setter.
		setWillNotDraw(!(drawBottomDivider || drawTopDivider));
		
	}

	protected void initViews() {
		labelView = (TextView) findViewById(R.id.row_label);
		valueView = (TextView) findViewById(R.id.row_value);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.selector_item_click);
		}

	}

	protected void parseAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LabelTextRow);
		CharSequence label = ta.getText(R.styleable.LabelTextRow_label);
		labelView.setText(label);
		// The value colour defaults to color_999 here; the second valueColor read below only
		// repeats it.
		int color = ta.getColor(R.styleable.LabelTextRow_valueColor, getResources().getColor(R.color.color_999));
		valueView.setTextColor(color);
		CharSequence text = ta.getText(R.styleable.LabelTextRow_value);
		valueView.setText(text);
		// valueRight defaults to true; false left-aligns the value.
		if (!ta.getBoolean(R.styleable.LabelTextRow_valueRight, true)) {
			valueView.setGravity(Gravity.LEFT);
		}
		
		if (ta.getBoolean(R.styleable.LabelTextRow_arrowShow, false)) {
			// arrowBg supplies the right-hand drawable; without it the default right arrow is
			// used.
			int screenId = ta.getResourceId(R.styleable.LabelTextRow_arrowBg, -1);
			if (screenId != -1) {
				valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(screenId), null);
			} else {
				valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0); 
			}
		}
		// Sets an exact layout width rather than a minimum.
		int labelWidth = ta.getDimensionPixelSize(R.styleable.LabelTextRow_fixedLabelWidth, -1);
		if (labelWidth != -1) {
			labelView.getLayoutParams().width = labelWidth;
		}
		float textSize = ta.getDimension(R.styleable.LabelTextRow_labelTextSize, -1);
		if (textSize != -1) {
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
		}
		// Applied after labelTextSize, so the value view ends with this size when both are set.
		float hintSize = ta.getDimension(R.styleable.LabelTextRow_valueTextSize, -1);
		if (hintSize != -1) {
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
			
		}
		
		color = ta.getColor(R.styleable.LabelTextRow_labelColor, -1);
		if (ta.hasValue(R.styleable.LabelTextRow_labelColor)) {
			labelView.setTextColor(color);
		}
		color = ta.getColor(R.styleable.LabelTextRow_valueColor, -1);
		if (color != -1) {
			valueView.setTextColor(color);
		}
		int icId = ta.getResourceId(R.styleable.LabelTextRow_iconLeft, -1);
		if (icId != -1) {
			labelView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(icId), null, null, null);
		}
		icId = ta.getResourceId(R.styleable.LabelTextRow_iconLeftSmall, -1);
		// Skipped in the layout editor's preview.
		if (icId != -1 && !this.isInEditMode()) {
			Drawable leftIconDrawable = getResources().getDrawable(icId);
			int iconSize = ScreenUtil.dpToPx(getContext(), 20);
					leftIconDrawable.setBounds(0, 0, iconSize, iconSize);
			labelView.setCompoundDrawables(leftIconDrawable, null, null, null);
		}
		// The bottom line defaults to on, so rows drawn by this class get a bottom divider unless
		// bottomLine is false.
		drawBottomDivider = ta.getBoolean(R.styleable.LabelTextRow_bottomLine, true);
		drawTopDivider = ta.getBoolean(R.styleable.LabelTextRow_topLine, false);
		dividerIndent = ta.getDimensionPixelSize(R.styleable.LabelTextRow_dividerIndent, 0);
		
		color = ta.getColor(R.styleable.LabelTextRow_dividerColor, -1);
		if (ta.hasValue(R.styleable.LabelTextRow_dividerColor)) {
			dividerColor = color;
		} else {
			dividerColor = getResources().getColor(R.color.line_color);
		}
		
		ta.recycle();
	}
	
	public TextView getLabelView() {
		return labelView;
	}
	
	public TextView getValueView() {
		return valueView;
	}
	
	public void setLabel(String label) {
		labelView.setText(label);
	}
	
	public void setLabel(CharSequence label) {
		labelView.setText(label);
	}
	
	public void setText(CharSequence text) {
		valueView.setText(text);
	}
	

	public void setTextColor(int color){
		this.valueView.setTextColor(color);
	}
	
	public CharSequence getText() {
		return valueView.getText();
	}

	public String getLabel() {
		return labelView.getText().toString();
	}
	
	
	public TextView getLabelTv() {
		return labelView;
	}
	
	public void setDividerIndent(int dividerIndent) {
		this.dividerIndent = dividerIndent;
	}
	
	private void initDividerPaint() {
		dividerPaint = new Paint();
		dividerPaint.setColor(dividerColor);
	}
	
	/**
	 * Drawing is enabled whenever either divider is on, so onDraw runs; invalidate redraws with
	 * the new setting.
	 */
	public void setDrawBottomDivider(boolean drawBottomDivider) {
		this.drawBottomDivider = drawBottomDivider;
		setWillNotDraw(!(this.drawBottomDivider || drawTopDivider));
		invalidate();
	}
	
	public void setDrawTopDivider(boolean drawTopDivider) {
		this.drawTopDivider = drawTopDivider;
		setWillNotDraw(!(drawBottomDivider || this.drawTopDivider));
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawBottomDivider) {
			canvas.drawLine(dividerIndent, getHeight() - 1, getRight(), getHeight() - 1, dividerPaint);
		}
		
		if (drawTopDivider) {
			canvas.drawLine(0, 0, getRight(), 0, dividerPaint);
		}
		
	}
	
   
	
	public void setLabelIcon(int resid) {
		 
			Drawable leftIconDrawable = getResources().getDrawable(resid);
			int iconSize = ScreenUtil.dpToPx(getContext(), 20);
					leftIconDrawable.setBounds(0, 0, iconSize, iconSize);
			labelView.setCompoundDrawablesWithIntrinsicBounds(leftIconDrawable, null, null, null);
		
	}
	
	public void setArrowIcon(int resid) {

		// Any id of 0 or less clears the right-hand drawable instead of loading one.
		if (resid > 0) {
			
			Drawable rightIconDrawable = getResources().getDrawable(resid);

			int iconSize = ScreenUtil.dpToPx(getContext(), 20);
					rightIconDrawable.setBounds(0, 0, iconSize, iconSize);
			valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIconDrawable, null);
		} else {
			valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

	}
	
	protected int getLayoutRes() {
		return R.layout.base_label_text_row;
	}


	public interface RowCallback {
		
	}

	/**
	 * allRows is static, so rows from every screen share it. contains keeps a row from being added
	 * twice.
	 */
	public void registerRow(LabelTextRowLoan row){
		if(!allRows.contains(row))
			allRows.add(row);
	}

	/**
	 * Rows whose Context differs are skipped and leave result unchanged. For example, with rows A
	 * (this context, valid), B (another context) and C (this context, invalid), the walk goes
	 * true, skip, false and returns false. Rows after the first failure are never checked. Every
	 * matching row is cast to LabelEditRowLoan.
	 */
	public boolean validateAll(Context context) {
		boolean result=true;
		for (LabelTextRowLoan row:allRows) {
			if(row.context.equals(context))
				result=((LabelEditRowLoan)row).validateInput();
			if(!result){
				return result;
			}
		}
		return result;
	}

	/**
	 * Same walk as validateAll, calling validateInputNoMsg on each matching row.
	 */
	public boolean validateAllNoMsg(Context context) {
		boolean result=true;
		for (LabelTextRowLoan row:allRows) {
			if(row.context.equals(context))
				result=((LabelEditRowLoan)row).validateInputNoMsg();
			if(!result){
				return result;
			}
		}
		return result;
	}

	/**
	 * Same walk as validateAll, passing flag to validateInputWith on each matching row.
	 */
	public boolean validateAllWithFlag(Context context,final boolean flag){
		boolean result = true;
		for(LabelTextRowLoan row: allRows){
			if(row.context.equals(context))
				result= ((LabelEditRowLoan)row).validateInputWith(flag);
			if(!result){
				return result;
			}
		}
		return result;
	}
    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A row detached and later reattached is not registered again, because registration
		// happens only while attributes are parsed.
		allRows.remove(this);
	}
}
