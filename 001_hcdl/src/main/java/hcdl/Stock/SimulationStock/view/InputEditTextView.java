/*
 * Replaces the system soft keyboard on an EditText with custom numeric and letter keyboards drawn
 * inside a host LinearLayout that the caller supplies through setParentView. Each constructor runs
 * init, which builds the shared key listeners, then hideinput, which suppresses the system
 * keyboard, and then attaches the touch and focus listeners while isOpen is true. Touch or focus
 * gain calls keyboard, which clears the host and inflates the digit layout; the letter-switch key
 * calls keyboardabc and the 123 key calls keyboard, so the two layouts replace each other in the
 * same host. Every key writes to this field through the listener objects built once in init and
 * rebound after each inflation.
 */
package hcdl.Stock.SimulationStock.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import hcdl.Stock.SimulationStock.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//自定义EditText
public class InputEditTextView extends EditText{
	//隐藏Edittext系统键盘
	private static Method InputType;
    /**
     * Listener objects created once in init and shared by both keyboard layouts, so keyboard and
     * keyboardabc only bind them and never build new ones.
     */
    View.OnClickListener  but123Listener,butListenerspace,butListener,butUpListener,butListenerp,butabcListener,butListener_ok,butListener_del,butListener_hide,butListener_delall;
    View.OnLongClickListener butLongListener_del;
    OnTouchListener onTouchListener;
    OnFocusChangeListener onFocusChangeListener;
    LayoutInflater factory;
	Configuration newConfig;
    PopupWindow pw=null;
	Context m_context;
	View sz=null;
	View zm=null;
	private String hintString="";//编辑框提示文字
	/**
	 * Static, so it is shared by every instance; the constructors attach the touch and focus
	 * listeners only while it is true.
	 */
	private static boolean isOpen=true;
	/**
	 * Current letter case for the case-toggle key; as an instance field it keeps its value when
	 * keyboardabc inflates a fresh letter layout.
	 */
	private boolean isup=true;//大小写
	/**
	 * Host container for the keyboards; it is cast to LinearLayout wherever it is used, and while
	 * it is null no keyboard is shown on touch or focus.
	 */
	private View ParentView=null;

	/**
	 * All three constructors do the same work in the same order: init must run before the
	 * listeners are attached, because init is what creates them.
	 */
	public InputEditTextView(Context context) {
		super(context);
		m_context = context;
		init();
		hideinput();
		if(isOpen){
			this.setOnTouchListener(onTouchListener);
			this.setOnFocusChangeListener(onFocusChangeListener);
		}
	}
	 public InputEditTextView(Context context, AttributeSet attrs) {
		  super(context, attrs);
		  m_context = context;
			init();
			hideinput();
			if(isOpen){
				this.setOnTouchListener(onTouchListener);
				this.setOnFocusChangeListener(onFocusChangeListener);
			}
	 }
	 public InputEditTextView(Context context, AttributeSet attrs,int defStyle) {
		  super(context, attrs, defStyle);
		  m_context = context;
			init();
			hideinput();
			if(isOpen){
				this.setOnTouchListener(onTouchListener);
				this.setOnFocusChangeListener(onFocusChangeListener);
			}
	 }
	public String getHintString() {
		return hintString;
	}
	public void setHintString(String hintString) {
		this.hintString = hintString;
		this.setHint(hintString);
	}
	public View getParentView() {
		return ParentView;
	}

	public void setParentView(View parentView) {
		ParentView = parentView;
	}
	/**
	 * Shows or hides the view with id t_keyboard inside the host; it does nothing if no host is
	 * set or if no keyboard has been inflated into it yet.
	 */
	public void setVisibale(boolean flag){
		//设置软键盘是否可见
		if(this.ParentView!=null){
			LinearLayout lt = (LinearLayout)ParentView;
			View vv = (View)lt.findViewById(R.id.t_keyboard);
			if(vv!=null){
				if(flag) vv.setVisibility(View.VISIBLE);
				else vv.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Returns true only when a host is set, it contains t_keyboard, and that view is VISIBLE; any
	 * other case, including INVISIBLE, returns false.
	 */
	public boolean getVisibale(){
		//获取软键盘是否可见
		boolean result = false;
		if(this.ParentView!=null){
			LinearLayout lt = (LinearLayout)ParentView;
			View vv = (View)lt.findViewById(R.id.t_keyboard);
			if(vv!=null){
				if(vv.getVisibility()==View.VISIBLE) result = true;
			}
		}
		return result;
	}
	private static void initCompatibility() {
		try {
			InputType = EditText.class.getMethod( "setRawInputType", new Class[] { Integer.TYPE });
		}catch (NoSuchMethodException e) {}
	}
	/**
	 * On failure the reflective call only prints the stack trace, so the caller never sees an
	 * exception from invoke.
	 */
	private void setRawInputType_self(int params)throws IOException {
		if (InputType != null) {
			try {
				InputType.invoke(this, params);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else isOpen=false;
	}
	/**
	 * On API 10 and below, setInputType(0) stops the system keyboard. On newer levels the window
	 * is told to keep it hidden, which requires the context to be an Activity or the cast throws.
	 */
	private void hideinput(){
		//隐藏自带软键盘
		  if (Build.VERSION.SDK_INT <= 10) {
			   this.setInputType(0);
		  } else {
		   ((Activity) m_context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		   Class<EditText> cls = EditText.class;
		   Method method;
		   try {
		    // Both method names are tried in turn, and each failure is swallowed, so whichever one
		    // exists on this platform level takes effect and a missing one is ignored.
		    method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
		    method.setAccessible(true);
		    method.invoke(this, false);
		   } catch (Exception e) {} 
		   try {
		    method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
		    method.setAccessible(true);
		    method.invoke(this, false);
		   } catch (Exception e) {
		   }
		  } 
		  
		 }
	public void init(){
		//初始化
		this.setEnabled(true);
		factory = LayoutInflater.from(m_context);
		newConfig = this.getResources().getConfiguration();
		//数字键监听事件
		butListener = new View.OnClickListener(){				
			// Appends the pressed button's trimmed label, so digit, code and letter keys all share
			// this listener. After the case toggle relabels the letter keys, the same key appends
			// the other case.
			@Override
			public void onClick(View v) {
				Button but = (Button)v;
				String tempStr = but.getText().toString().trim();
				InputEditTextView.this.append(tempStr);
			}
		};
		//字母键监听事件
				butabcListener = new View.OnClickListener(){				
					@Override
					public void onClick(View v) {
						keyboardabc(ParentView);
					}
				};
		//数字键监听事件
				but123Listener = new View.OnClickListener(){				
					@Override
					public void onClick(View v) {
						keyboard(ParentView);
					}
				};		
		//小数点
				butListenerp = new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Allows at most one decimal point: with text "3.1" the press is ignored,
						// and with "31" the result is "31.".
						if((InputEditTextView.this.getText().toString().contains(".")==false)){
							InputEditTextView.this.append(".");														
						}
					}
		         };
		//空格
		butListenerspace = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The test looks for the literal text "space", so a space is appended unless the
				// field already contains that word.
				if((InputEditTextView.this.getText().toString().contains("space")==false)){
					InputEditTextView.this.append(" ");														
				}
			}
        };
		//键盘消失
		butListener_ok = new View.OnClickListener(){
			// Hides the button's grandparent view, so the result depends on how the key is nested
			// in the inflated layout.
			@Override
			public void onClick(View v) {
				((View)v.getParent().getParent()).setVisibility(View.GONE);
			}
       };
		//删除最后字符
		butListener_del = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String tempStr = InputEditTextView.this.getText().toString();
				// Computed before the empty check; it is used only in the non-empty branch, where
				// it is at least 0.
				int l = tempStr.length() -1 ;
				if(tempStr == null || "".equals(tempStr)){
					InputEditTextView.this.setText("");
				}else{
					// Drops the last character and puts the cursor at the new end. For example,
					// "12.5" gives l=3, the text becomes "12.", and the cursor moves to index 3.
					tempStr = tempStr.substring(0, l);
					InputEditTextView.this.setText(tempStr);
					InputEditTextView.this.setSelection(l);
				}
			}
       };									
       //删除所有字符
       butLongListener_del = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			InputEditTextView.this.setText("");
			// Returning false does not consume the long press, so after the text is cleared, the
			// normal click handling can still follow.
			return false;
		}
       };
										
       //隐藏键盘
		butListener_hide = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 InputEditTextView.this.setVisibale(false);
			}
       };
       //大小写
       butUpListener = new View.OnClickListener(){
    	   @Override
    	   public void onClick(View v) {
    		}
       };
       //删除
       butListener_delall = new View.OnClickListener(){
    	   @Override
    	   public void onClick(View v) {
    		   InputEditTextView.this.setText("");
    		}
       };
		//输入框触摸事件监听
		onTouchListener= new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards the event to the EditText's own handling so focus and cursor placement
				// still happen. The focus check below then runs after any focus change caused by
				// this touch.
				InputEditTextView.this.onTouchEvent(event);
				//获得焦点时显示自定义键盘
				if(v.isFocused()){
					if(InputEditTextView.this.ParentView!=null){
						keyboard(InputEditTextView.this.ParentView);
					}
				}
				// Consumes every touch, so no other touch listener sees the event.
				return true;
			}
		};
		//输入框焦点改变事件监听
		onFocusChangeListener= new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While focused, the hint shows only if the trimmed text is empty; when focus is
				// lost the hint is always restored.
				if(hasFocus){
					//显示提示
					if(InputEditTextView.this.getText().toString().trim().equals("")==true){
					   InputEditTextView.this.setHint(hintString);
					}
					else InputEditTextView.this.setHint("");
				}
				else InputEditTextView.this.setHint(hintString);
				//显示软键盘
				if(hasFocus){
					if(InputEditTextView.this.ParentView!=null) {
						keyboard(InputEditTextView.this.ParentView);
					}
				}else {
					// Losing focus hides the keyboard view; it is not removed from the host.
					InputEditTextView.this.setVisibale(false);
				}
			}
		};
	}
    /**
     * Builds the digit keyboard in host v, which must be a LinearLayout. It removes every child
     * view of v, adds the newly inflated layout, and binds each key to the shared listeners. The
     * layout must contain every id looked up here, or binding throws.
     */
    public void keyboard(View v){
		//数字键盘
		int xy = R.layout.keyboard;
		final View textEntryView = factory.inflate(xy, null);
		LinearLayout mainView = (LinearLayout)v;
		// Clearing the host first is what lets keyboard and keyboardabc replace each other without
		// stacking two layouts.
		mainView.removeAllViews();
		if(mainView.findViewById(R.id.t_keyboard)==null){
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textEntryView.setLayoutParams(p);
			mainView.addView(textEntryView);
		}else  {
			View keyboardView = mainView.findViewById(R.id.t_keyboard);
			if(keyboardView.getVisibility()==View.GONE) keyboardView.setVisibility(View.VISIBLE);
		}
		LinearLayout bgdlayout = (LinearLayout)mainView.findViewById(R.id.t_keyboard);
		Button btn_sz_ok = (Button)mainView.findViewById(R.id.key_sz_ok);
		Button btn_sz_delete = (Button)mainView.findViewById(R.id.key_sz_delete);
		Button btn_sz_hide = (Button)mainView.findViewById(R.id.key_sz_hide);
		Button btn_sz_deleteall = (Button)mainView.findViewById(R.id.key_sz_deleteall);
		Button btn_point = (Button)mainView.findViewById(R.id.key_point);
		Button btn0 = (Button)mainView.findViewById(R.id.key_0);
		Button btn1 = (Button)mainView.findViewById(R.id.key_1);
		Button btn2 = (Button)mainView.findViewById(R.id.key_2);
		Button btn3 = (Button)mainView.findViewById(R.id.key_3);
		Button btn4 = (Button)mainView.findViewById(R.id.key_4);
		Button btn5 = (Button)mainView.findViewById(R.id.key_5);
		Button btn6 = (Button)mainView.findViewById(R.id.key_6);
		Button btn7 = (Button)mainView.findViewById(R.id.key_7);
		Button btn8 = (Button)mainView.findViewById(R.id.key_8);
		Button btn9 = (Button)mainView.findViewById(R.id.key_9);
		Button btn600 = (Button)mainView.findViewById(R.id.key_600);
		Button btn601 = (Button)mainView.findViewById(R.id.key_601);
		Button btn200 = (Button)mainView.findViewById(R.id.key_200);
		Button key_sz_abc = (Button)mainView.findViewById(R.id.key_sz_abc);
		//完成
		btn_sz_ok.setOnClickListener(butListener_ok);
		//删除单个字符
		btn_sz_delete.setOnClickListener(butListener_del);
		btn_sz_delete.setOnLongClickListener(butLongListener_del);
		//隐藏键盘
		btn_sz_hide.setOnClickListener(butListener_hide);
		btn_sz_deleteall.setOnClickListener(butListener_delall);
		//小数点
		btn_point.setOnClickListener(butListenerp);
		btn0.setOnClickListener(butListener);
		btn1.setOnClickListener(butListener);
		btn2.setOnClickListener(butListener);
		btn3.setOnClickListener(butListener);
		btn4.setOnClickListener(butListener);
		btn5.setOnClickListener(butListener);
		btn6.setOnClickListener(butListener);
		btn7.setOnClickListener(butListener);
		btn8.setOnClickListener(butListener);
		btn9.setOnClickListener(butListener);
		btn600.setOnClickListener(butListener);
		btn601.setOnClickListener(butListener);
		btn200.setOnClickListener(butListener);
		key_sz_abc.setOnClickListener(butabcListener);
		// An empty click handler on the keyboard background consumes taps on the gaps between
		// keys.
		bgdlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
	}
    /**
     * Same flow as keyboard, but for the letter layout: the 123 key returns to the digit layout,
     * and back, space and ok reuse the shared listeners.
     */
    public void keyboardabc(View v){
		//字母键盘
		int xy = R.layout.keyboardabc;
		View textEntryView = factory.inflate(xy, null);
		LinearLayout mainView = (LinearLayout)v;
		mainView.removeAllViews();
		if(mainView.findViewById(R.id.t_keyboard)==null){
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textEntryView.setLayoutParams(p);
			mainView.addView(textEntryView);
		}else {
			View keyboardView = mainView.findViewById(R.id.t_keyboard);
			if(keyboardView.getVisibility()==View.GONE) keyboardView.setVisibility(View.VISIBLE);
		}
		LinearLayout bgdlayout = (LinearLayout)mainView.findViewById(R.id.t_keyboard);
		final Button key_abc_Q = (Button)mainView.findViewById(R.id.key_abc_Q);
		final Button key_abc_W = (Button)mainView.findViewById(R.id.key_abc_W);
		final Button key_abc_E = (Button)mainView.findViewById(R.id.key_abc_E);
		final Button key_abc_R = (Button)mainView.findViewById(R.id.key_abc_R);
		final Button key_abc_T = (Button)mainView.findViewById(R.id.key_abc_T);
		final Button key_abc_Y = (Button)mainView.findViewById(R.id.key_abc_Y);
		final Button key_abc_U = (Button)mainView.findViewById(R.id.key_abc_U);
		final Button key_abc_I = (Button)mainView.findViewById(R.id.key_abc_I);
		final Button key_abc_O = (Button)mainView.findViewById(R.id.key_abc_O);
		final Button key_abc_P = (Button)mainView.findViewById(R.id.key_abc_P);
		final Button key_abc_A = (Button)mainView.findViewById(R.id.key_abc_A);
		final Button key_abc_S = (Button)mainView.findViewById(R.id.key_abc_S);
		final Button key_abc_D = (Button)mainView.findViewById(R.id.key_abc_D);
		final Button key_abc_F = (Button)mainView.findViewById(R.id.key_abc_F);
		final Button key_abc_G = (Button)mainView.findViewById(R.id.key_abc_G);
		final Button key_abc_H = (Button)mainView.findViewById(R.id.key_abc_H);
		final Button key_abc_J = (Button)mainView.findViewById(R.id.key_abc_J);
		final Button key_abc_K = (Button)mainView.findViewById(R.id.key_abc_K);
		final Button key_abc_L = (Button)mainView.findViewById(R.id.key_abc_L);
		final Button key_abc_Z = (Button)mainView.findViewById(R.id.key_abc_Z);
		final Button key_abc_X = (Button)mainView.findViewById(R.id.key_abc_X);
		final Button key_abc_C = (Button)mainView.findViewById(R.id.key_abc_C);
		final Button key_abc_V = (Button)mainView.findViewById(R.id.key_abc_V);
		final Button key_abc_B = (Button)mainView.findViewById(R.id.key_abc_B);
		final Button key_abc_N = (Button)mainView.findViewById(R.id.key_abc_N);
		final Button key_abc_M = (Button)mainView.findViewById(R.id.key_abc_M);
		final Button key_abc_up = (Button)mainView.findViewById(R.id.key_abc_up);
		Button key_abc_back = (Button)mainView.findViewById(R.id.key_abc_back);
		Button key_abc_123 = (Button)mainView.findViewById(R.id.key_abc_123);
		Button key_abc_space = (Button)mainView.findViewById(R.id.key_abc_space);
		Button key_abc_ok = (Button)mainView.findViewById(R.id.key_abc_ok);
		key_abc_back.setOnClickListener(butListener_del);
		key_abc_back.setOnLongClickListener(butLongListener_del);
		key_abc_123.setOnClickListener(but123Listener);
		key_abc_space.setOnClickListener(butListenerspace);
		key_abc_ok.setOnClickListener(butListener_ok);
		key_abc_Q.setOnClickListener(butListener);
		key_abc_W.setOnClickListener(butListener);
		key_abc_E.setOnClickListener(butListener);
		key_abc_R.setOnClickListener(butListener);
		key_abc_T.setOnClickListener(butListener);
		key_abc_Y.setOnClickListener(butListener);
		key_abc_U.setOnClickListener(butListener);
		key_abc_I.setOnClickListener(butListener);
		key_abc_O.setOnClickListener(butListener);
		key_abc_P.setOnClickListener(butListener);
		key_abc_A.setOnClickListener(butListener);
		key_abc_S.setOnClickListener(butListener);
		key_abc_D.setOnClickListener(butListener);
		key_abc_F.setOnClickListener(butListener);
		key_abc_G.setOnClickListener(butListener);
		key_abc_H.setOnClickListener(butListener);
		key_abc_J.setOnClickListener(butListener);
		key_abc_K.setOnClickListener(butListener);
		key_abc_L.setOnClickListener(butListener);
		key_abc_Z.setOnClickListener(butListener);
		key_abc_X.setOnClickListener(butListener);
		key_abc_C.setOnClickListener(butListener);
		key_abc_V.setOnClickListener(butListener);
		key_abc_B.setOnClickListener(butListener);
		key_abc_N.setOnClickListener(butListener);
		key_abc_M.setOnClickListener(butListener);
		bgdlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
		// The case toggle is created for each inflation because it captures this layout's buttons;
		// it only changes their labels and flips isup.
		key_abc_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // When isup is true every letter key gets a lowercase label and isup becomes
				 // false, so the next press restores the uppercase labels.
				 if(isup){
					 key_abc_Q.setText("q");
					 key_abc_W.setText("w");
					 key_abc_E.setText("e");
					 key_abc_R.setText("r");
					 key_abc_T.setText("t");
					 key_abc_Y.setText("y");
					 key_abc_U.setText("u");
					 key_abc_I.setText("i");
					 key_abc_O.setText("o");
					 key_abc_P.setText("p");
					 key_abc_A.setText("a");
					 key_abc_S.setText("s");
					 key_abc_D.setText("d");
					 key_abc_F.setText("f");
					 key_abc_G.setText("g");
					 key_abc_H.setText("h");
					 key_abc_J.setText("j");
					 key_abc_K.setText("k");
					 key_abc_L.setText("l");
					 key_abc_Z.setText("z");
					 key_abc_X.setText("x");
					 key_abc_C.setText("c");
					 key_abc_V.setText("v");
					 key_abc_B.setText("b");
					 key_abc_N.setText("n");
					 key_abc_M.setText("m");
					 isup = false;
				 }else{
					 key_abc_Q.setText("Q");
					 key_abc_W.setText("W");
					 key_abc_E.setText("E");
					 key_abc_R.setText("R");
					 key_abc_T.setText("T");
					 key_abc_Y.setText("Y");
					 key_abc_U.setText("U");
					 key_abc_I.setText("I");
					 key_abc_O.setText("O");
					 key_abc_P.setText("P");
					 key_abc_A.setText("A");
					 key_abc_S.setText("S");
					 key_abc_D.setText("D");
					 key_abc_F.setText("F");
					 key_abc_G.setText("G");
					 key_abc_H.setText("H");
					 key_abc_J.setText("J");
					 key_abc_K.setText("K");
					 key_abc_L.setText("L");
					 key_abc_Z.setText("Z");
					 key_abc_X.setText("X");
					 key_abc_C.setText("C");
					 key_abc_V.setText("V");
					 key_abc_B.setText("B");
					 key_abc_N.setText("N");
					 key_abc_M.setText("M");
					 isup = true;
				 }
			}
		});
	}
}
