/*
 * Search bar that inflates cj_find, forwards each change of the stock-code text and each tap on
 * the find icon to one registered keyWordListener, and shows a result count. The input field is
 * static, so every instance and the static visibility helpers act on the field of the most
 * recently built CJFind.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.StockInfo;

import java.util.List;

public class CJFind extends RelativeLayout{
	/**
	 * Last text seen by the watcher; it is null until the user first types, so a tap on find
	 * before then passes null.
	 */
	private String inputText ;
	private keyWordListener mlistener ;
	private  TextView total ;
	private  ImageView find ;
	public static InputEditTextView keyWord ;
	
	public interface keyWordListener{
		void onChange(String input) ; 
	}
	
	public CJFind(Context context) {
		super(context) ;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cj_find, this);
		findViewsById() ;
		setListener() ;
	}

	public CJFind(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cj_find, this);
		findViewsById() ;
		setListener() ;
	}
	
	private void findViewsById() {
		keyWord = (InputEditTextView) findViewById(R.id.mSearch) ;
		keyWord.setHintString("请输入股票代码/简拼") ;
		find = (ImageView) findViewById(R.id.find) ;
		total = (TextView) findViewById(R.id.total) ;
	}
	
	private void setListener() {
		// The listener fires on every keystroke, and the find icon resends the last text on
		// demand.
		keyWord.addTextChangedListener(new MyTextWatcher());
		find.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null!=mlistener) {
					mlistener.onChange(inputText) ;
				}
			}
		});
	}
	
	public void setFocus(){
		keyWord.requestFocus() ;
	}
	
	public String getInputText(){
		return inputText ;
	}
	
	public void setKeyWordChangedListener(keyWordListener listener){
		this.mlistener =  listener ;
	}
	
	
	
	/**
	 * Shows only the count, so a list of 3 stocks gives "(共3条)"; values must not be null.
	 */
	public void setFindResult(List<StockInfo> values){
		total.setText("(共"+values.size()+"条)");
	}
	
	public void setHint(String values){
		keyWord.setHintString(values);
	}
	
	public void setFindText(String values){
		total.setText(values);
	}
	
	public void setInputLayout(LinearLayout layout){
		keyWord.setParentView(layout);
	}
	
	public static boolean getEditVisibale(){
		return keyWord.getVisibale() ;
	}
	
	public static void setEditVisibale(boolean flag){
		keyWord.setVisibale(flag) ;
	}
	
	/**
	 * Only onTextChanged acts; the other two callbacks are empty.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			inputText = s.toString() ;
			if (null!=mlistener) {
				mlistener.onChange(inputText) ;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}
