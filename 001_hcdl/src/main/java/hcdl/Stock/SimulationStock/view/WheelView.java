/*
 * Vertical picker that draws adapter items around a centre row and turns drags and flings into
 * item changes. Its position is currentItem plus a pixel scrollingOffset; doScroll adds pixels and
 * moves currentItem each time the offset covers a whole item height, firing change listeners
 * through setCurrentItem. Flings and animated scrolls run on a Scroller polled by animationHandler
 * messages on the main looper. A MESSAGE_SCROLL run continues until the Scroller ends, then
 * justify snaps to the nearest item with a MESSAGE_JUSTIFY run, after which finishScrolling
 * reports the end to scroll listeners. Paints are created lazily and dropped by resetPaints
 * whenever a size setting changes.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚动轮：显示适配器的条目，当前条目在中间；手指拖动、甩动后停在最近的条目上。
 * 当前条目变化时通知OnWheelChangedListener，开始/结束滚动时通知OnWheelScrollListener。
 */
public class WheelView extends View {
	/** 滚动动画时长 */
	private static final int SCROLLING_DURATION = 400;
	/** 小于该距离不再校正位置 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * The message code tells the handler what to do when a run finishes: snap for MESSAGE_SCROLL,
	 * end the scroll for MESSAGE_JUSTIFY.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int CENTER_COLOR = 0x303A6EC8;
	private static final int[] SHADOWS_COLORS = new int[] { 0xFFF0F0F0, 0x00F0F0F0 };

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	/**
	 * Number of rows the measured height allows for; onDraw draws one extra row beyond each edge.
	 */
	private int visibleItems = 5;
	/**
	 * When true, indexes wrap modulo the item count in drawing, in scrolling and in
	 * setCurrentItem.
	 */
	private boolean isCyclic = false;

	// 条目在文字高度之外增加的高度
	private int additional_item_height;
	// 文字大小(像素)
	private int text_size;
	// 文字在条目中的上下偏移
	private int item_offset = 0;
	// 文字左右留白
	private int padding;
	private boolean hascenter = true;
	private boolean hasShadow = true;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private Paint centerPaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	/**
	 * True from the first scroll step of a gesture or animation until finishScrolling, which keeps
	 * start and end notifications paired.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Pixel shift of the rows from their rest position; a positive value moves the rows down and
	 * brings earlier items toward the centre.
	 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller Y the handler read; each delta is measured from it.
	 */
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		// Long-press is turned off so that holding the finger and then moving still counts as a
		// scroll.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		additional_item_height = dip(15);
		text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		padding = dip(10);
	}

	private int dip(float value) {
		// Converts dp to px rounding half up: 15dp at density 1.5 gives (int)(22.5 + 0.5) = 23.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Keeps currentItem inside the new adapter: index 30 with a new 30-item adapter is clamped
		// to 29, and a null or empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		// Any partial pixel offset is dropped so the rows redraw at rest.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// The running animation is stopped, since the new Scroller does not carry on the old one's
		// motion.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		// At least one row is always laid out.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setAdditional_item_height(int additional_item_height) {
		this.additional_item_height = additional_item_height;
		resetPaints();
	}

	public void setText_size(int text_size) {
		this.text_size = text_size;
		resetPaints();
	}

	public void setItem_offset(int item_offset) {
		this.item_offset = item_offset;
		invalidate();
	}

	/**
	 * 文字左右留白
	 */
	public void setPadding(int padding) {
		this.padding = padding;
		resetPaints();
	}

	public void setHascenter(boolean hascenter) {
		this.hascenter = hascenter;
		invalidate();
	}

	public void sethasShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前条目；超出范围时循环的滚动轮取余，不循环的不变
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Cyclic example with 12 items: index -1 becomes 11 and index 13 becomes 1; a non-cyclic
		// wheel ignores out-of-range indexes.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			if (animated) {
				// Animated moves go through scroll, so listeners fire step by step from doScroll
				// instead of once here.
				scroll(index - currentItem, SCROLLING_DURATION);
			} else {
				// Without animation the partial offset is dropped, the index jumps, and listeners
				// are told once with the old and new index.
				scrollingOffset = 0;
				int old = currentItem;
				currentItem = index;
				notifyChangingListeners(old, currentItem);
				invalidate();
			}
		}
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 滚动若干条目(正数向后)
	 */
	public void scroll(int itemsToScroll, int time) {
		scroller.forceFinished(true);
		// Scroller positions are in pixels: moving 2 items of 50 px from offset 10 animates from
		// 10 to 100.
		lastScrollY = scrollingOffset;
		int offset = itemsToScroll * getItemHeight();
		scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	/**
	 * 停止滚动，停在当前条目
	 */
	public void stopScrolling() {
		scroller.forceFinished(true);
		clearMessages();
		if (scrollingOffset != 0) {
			scrollingOffset = 0;
			invalidate();
		}
		if (isScrollingPerformed) {
			finishScrolling();
		}
	}

	private void resetPaints() {
		// Nulling the paints makes the next initResourcesIfNecessary rebuild them with the current
		// text_size.
		itemsPaint = null;
		valuePaint = null;
		requestLayout();
		invalidate();
	}

	private void initResourcesIfNecessary() {
		if (itemsPaint == null) {
			itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			itemsPaint.setTextSize(text_size);
			itemsPaint.setColor(ITEMS_TEXT_COLOR);
		}
		if (valuePaint == null) {
			valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			valuePaint.setTextSize(text_size);
			valuePaint.setFakeBoldText(true);
			valuePaint.setColor(VALUE_TEXT_COLOR);
		}
		if (centerPaint == null) {
			centerPaint = new Paint();
			centerPaint.setColor(CENTER_COLOR);
		}
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		}
	}

	/**
	 * 条目高度 = 文字高度 + 增加的高度
	 */
	private int getItemHeight() {
		initResourcesIfNecessary();
		Paint.FontMetricsInt fm = itemsPaint.getFontMetricsInt();
		// Item height is the font's ascent-to-descent span plus the extra height, kept at 1 or
		// more so doScroll never divides by zero.
		return Math.max(1, fm.descent - fm.ascent + additional_item_height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		initResourcesIfNecessary();
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Width fits the adapter's longest string counted in '0' glyphs, plus side padding: 4
		// digits at 10 px plus 2 × 15 gives 70 before view padding.
		int width = (int) (maxLength * itemsPaint.measureText("0")) + 2 * padding
				+ getPaddingLeft() + getPaddingRight();
		// Height holds visibleItems rows: 5 rows of 40 px give 200 plus view padding.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initResourcesIfNecessary();
		int itemHeight = getItemHeight();
		int width = getWidth();
		int centerY = getHeight() / 2;
		if (hascenter) {
			canvas.drawRect(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2, centerPaint);
		}
		if (adapter != null && adapter.getItemsCount() > 0) {
			int count = adapter.getItemsCount();
			// Rows are drawn half + 1 deep on each side so that rows sliding in from an edge are
			// already painted; 5 visible rows give i from -3 to 3.
			int half = visibleItems / 2 + 1;
			int textWidth = Math.max(1, width - 2 * padding);
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					// The double modulo wraps negative values: index -1 with 12 items gives 11.
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				CharSequence text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				// The centre row uses the bold value paint and the other rows use the items paint.
				StaticLayout layout = new StaticLayout(text, i == 0 ? valuePaint : itemsPaint, textWidth,
						Layout.Alignment.ALIGN_CENTER, 1, 0, false);
				int itemCenter = centerY + i * itemHeight + scrollingOffset;
				canvas.save();
				// Each row is centred vertically on itemCenter and then shifted by item_offset.
				canvas.translate(padding, itemCenter - layout.getHeight() / 2 + item_offset);
				layout.draw(canvas);
				canvas.restore();
			}
		}
		if (hasShadow) {
			// The shadows reach from each edge to the centre band.
			int shadowHeight = Math.max(0, centerY - itemHeight / 2);
			topShadow.setBounds(0, 0, width, shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shadowHeight, width, getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Returns true so the view keeps receiving the gesture even when there is nothing to
			// scroll.
			return true;
		}
		// An up event that ends a drag without a fling snaps to the nearest item here; after a
		// fling, the snap comes once its animation ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 按像素滚动，越过整条目时改变当前条目
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Integer division truncates toward zero: offset 130 with 50 px items moves back 2 items
		// and leaves 30 px.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (isCyclic && itemsCount > 0) {
			while (pos < 0) {
				pos += itemsCount;
			}
			pos %= itemsCount;
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		// The offset is saved first because setCurrentItem(pos, false) resets scrollingOffset to
		// 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset - count * itemHeight;
		// Reached only when clamping leaves a large remainder; the offset is then brought to
		// between one and two view heights.
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
		invalidate();
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during an animation stops it where it is; otherwise the down event is left
			// unconsumed by the detector.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the current one, so it is negated: dragging
			// the finger down gives a positive delta and shows earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int itemHeight = getItemHeight();
			// A fling works in absolute pixels from item 0: item 3 of 50 px with offset 10 starts
			// at 140.
			lastScrollY = currentItem * itemHeight - scrollingOffset;
			// Cyclic wheels get an almost unbounded range, while non-cyclic ones stop at the
			// length of the list.
			int maxY = isCyclic ? 0x7FFFFFFF : adapter.getItemsCount() * itemHeight;
			int minY = isCyclic ? -maxY : 0;
			// The velocity is halved and negated to match the old-minus-new direction the handler
			// feeds to doScroll.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	private void setNextMessage(int message) {
		// Only one animation message is pending at any time.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Bound to the main looper, so doScroll and invalidate run on the UI thread.
	 */
	private Handler animationHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// The delta is old minus new, the opposite sign of the Scroller's motion, which
			// matches how doScroll reads offsets.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 接近终点时直接结束
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				// Posts again with the same code, one step per message, until the Scroller ends.
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * 滚动到最近的整条目
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		// needToIncrease tells whether a neighbour item exists on the side the offset points to: a
		// positive offset needs an earlier item, a negative one a later item.
		boolean needToIncrease = offset > 0 ? currentItem > 0
				: currentItem < adapter.getItemsCount() - 1;
		// An offset of more than half an item snaps to the neighbour: -30 with 50 px items becomes
		// +20, and the wheel animates 20 px on to the next item.
		if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight;
			} else {
				offset -= itemHeight;
			}
		}
		// An offset of 1 px or less is simply zeroed with no animation.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling() {
		// The end is reported only once per start, and invalidate runs in either case to redraw at
		// rest.
		if (isScrollingPerformed) {
			notifyScrollingListenersAboutEnd();
			isScrollingPerformed = false;
		}
		invalidate();
	}
}
