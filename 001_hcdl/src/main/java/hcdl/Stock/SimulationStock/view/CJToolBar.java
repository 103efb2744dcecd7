/*
 * Builds a horizontal row of TextView buttons from a string array, picture resources or both,
 * centred in the bar with a fixed gap between neighbours. Settings come from XML attributes or
 * setters and are kept in fields. Each onMeasure discards the children and rebuilds them through
 * getView and addAndMeasureChild, so setter changes appear after the next layout pass.
 * setLeftMargin computes the centring offset that onLayout uses to place the children side by
 * side. A click passes the item's index to an OnItemCheckedListener; a false answer, or no
 * listener, disables the tapped item.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;

public class CJToolBar extends ViewGroup {
	/**
	 * Goes from -1 to 0 when names arrive, and from -1 to 1 or from 0 to 2 when pictures arrive;
	 * getView uses it to choose text, background or both.
	 */
	private int flag=-1;// 0,1,2（没图标，有图标，都有）
	private String[] btnNames;
	private int[] btnPics;
	private Context context;
	/**
	 * Both start as WRAP_CONTENT (-2); while still -2 at child creation, each is replaced by half
	 * the child background's intrinsic size, when the child has a background.
	 */
	int childWidth = LayoutParams.WRAP_CONTENT ,childHeight = LayoutParams.WRAP_CONTENT;// 初始化为-2就是wrap_content
	/**
	 * Gap in pixels between neighbouring children, used by both setLeftMargin and onLayout.
	 */
	private int view_between_margin;
	private static final int DEFAULT_VIEW_BETWEEN_MARGIN = 10;
	/**
	 * Recomputed on every measure pass by setLeftMargin; onLayout shifts the first child, and so
	 * the whole row, by this amount.
	 */
	private int view_left_margin; // 第一个view离左边的距离
	private TypedArray btnPicsArray;
	private OnItemCheckedListener checkListener;
	/**
	 * When hasweight is set, all children together take weight/weightSum of the bar width, for
	 * example 7/10.
	 */
	private boolean hasweight =false;
	private int weight = 7;
	private int weightSum = 10;
	private static final int DEFAULT_WEIGHTSUM = 10;
	private static final int DEFAULT_TEXT_SIZE = 14;
	private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
	private int textSize;
	private int textColor ;
	private ColorStateList textColorState;
	/**
	 * FILL_PARENT makes weighted mode use the parent's measured width; SetpartentWidth replaces it
	 * with a width in pixels.
	 */
	private int partentWidth = ViewGroup.LayoutParams.FILL_PARENT;
	/**
	 * One background resource given to every text-only child; -1 means no background.
	 */
	private int btnPic;
	
	
	
	/**
	 * 代码调用
	 * @param context
	 */
	public CJToolBar(Context context) {
		// The code-only path leaves text size, colours, child size and weight at their field
		// defaults; init sets only the gap.
		super(context.getApplicationContext());		
		this.context = context.getApplicationContext();
		init();
		
	}
	
	/**
	 * xml调用
	 * @param context
	 * @param attrs
	 */
	public CJToolBar(Context context, AttributeSet attrs) {
		
		super(context.getApplicationContext(), attrs);
		
		this.context = context.getApplicationContext();
		// The attributes below are read by their styleable index.
		TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
				R.styleable.CJToolBar);
		
		// hint: 我现在的设计是字符串数组和图片是数组是可以同时存在的，而且应该同时存在，当有图片的时候按图片显示否则按字符串显示
		int btnNamesResourcesID = typedArray.getResourceId(
				2, -1);
		// A string-array resource at index 2 switches the bar to text mode.
		if (btnNamesResourcesID != -1) {
			flag=0;
			btnNames = getResources().getStringArray(btnNamesResourcesID);
		}
		int btnPicsResourcesID = typedArray.getResourceId(
				1, -1);
		// A picture array at index 1 sets mode 1, or mode 2 when names were already found.
		if (btnPicsResourcesID != -1) {
			if(flag == -1){
				flag=1;
			}else if(flag == 0){
				flag=2;
			}
			btnPicsArray = getResources()
					.obtainTypedArray(btnPicsResourcesID);
		}
		
		// Index 8 is first loaded as a ColorStateList. If that throws, the same id is read as a
		// single colour. An inline colour value falls back to opaque white.
		if(typedArray.getResourceId(8, -1)!=-1){
			try{
				textColorState = getResources().getColorStateList(typedArray.getResourceId(8, -1));
			}catch(Exception e){
				textColor = getResources().getColor(typedArray.getResourceId(8, -1));
			}
		}else
			textColor = typedArray.getColor(8, DEFAULT_TEXT_COLOR);
	
		// Index 9 may be a dimension resource or an inline dimension, converted to pixels. The
		// default is 14sp, for example 28px at a scaled density of 2.
		if(typedArray.getResourceId(9, -1) != -1)
			textSize = (int) getResources().getDimension(typedArray.getResourceId(9, -1));
		else
			textSize = (int) typedArray.getDimension(9, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));
		btnPic=typedArray.getResourceId(0, -1);
		
		// Sizes that are missing stay WRAP_CONTENT, so addAndMeasureChild can take them from the
		// child's background.
		this.childWidth = (int)typedArray.getDimension(3, LayoutParams.WRAP_CONTENT);
		this.childHeight = (int)typedArray.getDimension(4, LayoutParams.WRAP_CONTENT);
		view_between_margin = (int)typedArray.getDimension(5, DEFAULT_VIEW_BETWEEN_MARGIN);
		// A weight of 0, the default, turns weighted width off; weightSum is read only when a
		// weight is given.
		weight = typedArray.getInteger(6, 0);
		if(weight !=0){
			hasweight = true;
			weightSum = typedArray.getInteger(7, DEFAULT_WEIGHTSUM);
		}
		CJLog.e("childWidth"+childWidth);
		CJLog.e("childHeight"+childHeight);
		typedArray.recycle();
	}
	private void init() {
		
		view_between_margin = DEFAULT_VIEW_BETWEEN_MARGIN;
	}
	
	public void SetpartentWidth(int Width)
	{
		this.partentWidth = Width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CJLog.e("ccqx", "------onMeasure-------");
		// Children are dropped on every pass and rebuilt below, so settings changed since the last
		// pass take effect.
		removeAllViewsInLayout();// 大量重用时的垃圾处理
		// Weighted mode first measures the bar at an exact width, so that getMeasuredWidth has a
		// value when addAndMeasureChild divides it among the children.
		if(hasweight){
			if(partentWidth !=ViewGroup.LayoutParams.FILL_PARENT)
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(partentWidth,
			MeasureSpec.EXACTLY),
			heightMeasureSpec);
			else
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(((View)this.getParent()).getMeasuredWidth(),
				MeasureSpec.EXACTLY),
				heightMeasureSpec);
		}
	
		if (this.getChildCount() == 0) {
			
			
			// Names take priority. Their count drives the loop even when pictures also exist, and
			// getView takes the picture at the same index.
			if(btnNames != null && btnNames.length !=0){				
				 for (int index = 0; index < btnNames.length; index++) {					 
					 View child = getView(index);
					 
					 addAndMeasureChild(child, -1, btnNames.length);
					
				 }
			}else if (btnPics != null && btnPics.length !=0) {				
				 for (int index = 0; index < btnPics.length; index++) {
					 View child = getView(index);					 
					 addAndMeasureChild(child, -1, btnPics.length);
					
				 }
			}
		}

		// Covers picture-only mode from XML, where the TypedArray length sets the child count.
		if (this.getChildCount() == 0 && flag == 1 && btnPicsArray != null) {
			for (int index = 0; index < btnPicsArray.length(); index++) {
				View child = getView(index);
				addAndMeasureChild(child, -1, btnPicsArray.length());
			}
		}

		// measureHeigth returns a MeasureSpec, which is used for both the children and the bar
		// itself.
		int myMeasureHeight = measureHeigth(heightMeasureSpec);
		measureChildren(widthMeasureSpec, myMeasureHeight);
		super.onMeasure(widthMeasureSpec, myMeasureHeight);

		// Must run after super.onMeasure, because centring needs the final measured width.
		setLeftMargin();

	}

	/**
	 * EXACTLY becomes AT_MOST at the same size. AT_MOST becomes the child height plus vertical
	 * padding, for example 40+4+4 = 48. UNSPECIFIED stays unspecified with size 0.
	 */
	private int measureHeigth(int heigthMeasureSpec) {
		int result = 0;
		int measure_mode = MeasureSpec.getMode(heigthMeasureSpec);
		int measure_size = MeasureSpec.getSize(heigthMeasureSpec);

		if (measure_mode == MeasureSpec.EXACTLY) {// 精确的高度
			result = MeasureSpec.makeMeasureSpec(measure_size,
					MeasureSpec.AT_MOST);
		} else if (measure_mode == MeasureSpec.AT_MOST) {// 最大高度 根据子View的高度
			
			result = MeasureSpec.makeMeasureSpec(childHeight
					+ getPaddingTop() + getPaddingBottom(),
					MeasureSpec.AT_MOST);
			
		} else if (measure_mode == MeasureSpec.UNSPECIFIED) {// 任意高度
			result = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		return result;
	}

	/**
	 * Halves a drawable's intrinsic size; for example, 120px gives 60.
	 */
	private int getRealSize(int picsize) {
		return (picsize / 2);
	}

	/**
	 * Centres the row. For example, a 700px bar with four 115px children and a gap of 10 gives
	 * (700-460-30)/2 = 105.
	 */
	private void setLeftMargin() {
		int count = getChildCount();
		int width = 0;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			width += v.getMeasuredWidth();
		}

		if (count > 0)
			view_left_margin = (this.getMeasuredWidth() - width - (count - 1)
					* view_between_margin) / 2;

	}

	/**
	 * Only adds the child; measuring happens later in onMeasure through measureChildren. With no
	 * layout params, the width comes from the weight split, e.g. (700*7/10 - 10*3)/4 = 115 for
	 * four children, or from half the background size while still WRAP_CONTENT. The result is
	 * stored in childWidth/childHeight and reused for later children. A viewPos of -1 appends the
	 * child.
	 */
	private void addAndMeasureChild(View child, int viewPos, int childCount) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthChild = 0;
		if (params == null) {
			if(hasweight){
				widthChild = (this.getMeasuredWidth() * weight / weightSum - (view_between_margin* (childCount - 1)))
				/ childCount;
				childWidth=widthChild;
			}else if(childWidth == LayoutParams.WRAP_CONTENT && child.getBackground() != null)
				childWidth=getRealSize(child.getBackground().getIntrinsicWidth());
		
			if(childHeight == LayoutParams.WRAP_CONTENT && child.getBackground() != null)
				childHeight = getRealSize(child.getBackground().getIntrinsicHeight());
				
			params = new ViewGroup.LayoutParams(childWidth,
					childHeight);
			CJLog.e("addAndMeasureChild-------->childWidth"+childWidth);		
		}
			// addViewInLayout adds the child without requesting another layout while onMeasure is
			// running.
			this.addViewInLayout(child, viewPos, params, true);

	}
	
	/**
	 * Builds the child for one index. The earlier setTextSize(16) is overridden by the pixel size
	 * taken from textSize.
	 */
	protected View getView(final int index) {

		TextView textView=new TextView(context);

		textView.setSingleLine(true);		
		textView.setTextSize(16);
		textView.setIncludeFontPadding(false);
		textView.setGravity(Gravity.CENTER);				
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		textView.setPadding(0, 0, 0, 0);
		if(this.textColorState!=null)
			textView.setTextColor(textColorState);
		else
			textView.setTextColor(textColor);

		if(flag==0){  // 主要是图标没有显示作为一个标志，没有图片按文字显示
			if(btnPic!=-1){
				textView.setBackgroundResource(btnPic);
			}
			textView.setText(btnNames[index]);
		}else if(flag==1){
			if(this.btnPicsArray!=null){
			// Pictures from XML come from the TypedArray; pictures set in code come from the
			// btnPics resource ids.
			textView.setBackgroundDrawable(btnPicsArray.getDrawable(index));
			}else{
				textView.setBackgroundResource(btnPics[index]);
			}
		}else if(flag==2){
			if(this.btnPicsArray!=null){
			textView.setBackgroundDrawable(btnPicsArray.getDrawable(index));
			}else{
				textView.setBackgroundResource(btnPics[index]);
			}
			textView.setText(btnNames[index]);
		}
		// No listener, or a false return, disables the tapped child; a true return leaves its
		// state unchanged.
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean checkStated = false;
				if(checkListener != null){
					checkStated = checkListener.onCheck(v, index);
				}
				if(!checkStated)
					v.setEnabled(checkStated);
			}
		});

		return textView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = this.getChildCount();
		int lengthX = 0;
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			int width = v.getMeasuredWidth();
			int height = v.getMeasuredHeight();

			// Adds one margin before each child after the first, so the gaps stay constant.
			lengthX += width + (i > 0 ? view_between_margin : 0);
			
			int lengthY = height + this.getPaddingTop();
			if (i == 0)
				lengthX += view_left_margin;
			// The right edge is lengthX and the top is paddingTop. With an offset of 105 and 115px
			// children, the first child spans 105-220 and the second 230-345.
			v.layout(lengthX - width, lengthY - height, lengthX, lengthY);
		}

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(0x0000ff00);
		canvas.drawLine(view_left_margin, 0, view_left_margin, 800, paint);
	}

	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		this.checkListener = listener;
	}
	public static interface OnItemCheckedListener {
		boolean onCheck(View view, int position);
	}
	public String[] getBtnNames() {
		return btnNames;
	}

	/**
	 * Forces text-only mode even if pictures were set before; invalidate and requestLayout trigger
	 * the rebuild in onMeasure.
	 */
	public void setBtnNames(String[] btnNames) {
		this.flag=0;
		this.btnNames = btnNames;
		invalidate();
		requestLayout();
	}

	/**
	 * Pictures set in code give mode 1, or mode 2 after names; onMeasure uses the length of
	 * btnPics only when no names are set.
	 */
	public void setBtnpics(int[] btnPics) {
		if(flag==-1){
			this.flag=1;
		}else if(flag==0){
			this.flag=2;
		}
		this.btnPics = btnPics;
		invalidate();
		requestLayout();
	}

	/**
	 * Applies only to children built on the next measure pass. getView prefers the state list
	 * whenever one is set.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setTextColor(ColorStateList textColor) {
		this.textColorState= textColor;
	}
	
	/**
	 * Clears the children and requests a layout, so onMeasure rebuilds them.
	 */
	public void Refresh(){
		removeAllViewsInLayout();
		requestLayout();
	}
	
	/**
	 * Does not request a layout; the sizes apply when children are next built. Passing
	 * WRAP_CONTENT (-2) brings back the size taken from the background.
	 */
	public void setLayout(int width,int height){
		childWidth = width;
		childHeight = height;
	}
	
}
