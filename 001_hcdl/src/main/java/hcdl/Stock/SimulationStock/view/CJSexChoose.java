/*
 * Builds a horizontal two-option radio group with one styled, 65 dp wide RadioButton per entry in
 * datas, and checks the entry at DEFAULT_CHECKID. Callers read and set the choice by index, 0 for
 * the first entry and 1 for the second, through getCheck and setCheck. Only the constructor taking
 * an AttributeSet builds the buttons and attaches the listener; the one-argument constructor
 * leaves the group empty.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.util.SystemUtil;

public class CJSexChoose extends RadioGroup {
	private static final String[] DEFAULT_DATAS = { "女", "男" };
	private String[] datas = DEFAULT_DATAS;
	private int DEFAULT_CHECKID = 0;

	public CJSexChoose(Context context) {
		super(context);
	}

	public CJSexChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setOnCheckedChangeListener(listener);
		initView();
	}

	private OnCheckedChangeListener listener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			CJLog.print("onCheckedChanged" + checkedId);
			for (int i = 0; i < getChildCount(); i++) {
				RadioButton radio = (RadioButton) getChildAt(i);
				if (checkedId == radio.getId()) {
					radio.setChecked(true);
				} else {
					radio.setChecked(false);
				}
			}
		}
	};

	private void initView() {
		int checkitemid = 0;
		for (int i = 0; i < datas.length; i++) {
			RadioButton radio = new RadioButton(getContext());
			radio.setText(datas[i]);
			radio.setTextAppearance(getContext(), R.style.radiogroup);
			radio.setButtonDrawable(R.drawable.cj_radiobutton);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(SystemUtil.dip2px(getContext(),65), LayoutParams.WRAP_CONTENT);
			radio.setPadding(radio.getPaddingLeft() + 4, 4,
					radio.getPaddingRight(), 4);
			radio.setLayoutParams(lp);
			addView(radio);
			if (i == DEFAULT_CHECKID) {
				// The id is read after addView because RadioGroup gives an id to a child added
				// without one; before that the button has none.
				checkitemid = radio.getId();
			}
		}
		CJLog.print("checkitemid~~~~~~~~~~" + checkitemid);
		check(checkitemid);
	}

	public void setCheck(int checkIndex) {
		for (int i = 0; i < getChildCount(); i++) {
			RadioButton radio = (RadioButton) getChildAt(i);
			// An index outside 0 to childCount-1 matches no child and leaves the choice unchanged.
			if (checkIndex == i) {
				check(radio.getId());
			}
		}
	}

	public int getCheck() {
		for (int i = 0; i < getChildCount(); i++) {
			RadioButton radio = (RadioButton) getChildAt(i);
			if (radio.isChecked()) {
				return i;
			}
		}
		// Also returned when nothing is checked, which callers cannot tell apart from index 0.
		return 0;
	}
}
