/*
 * ListView with a pull-to-refresh header and a load-more footer. The header is added as a
 * non-selectable header row and hidden by a negative top padding equal to its measured height.
 * Touch moves made while the list is at its top drive a state machine (DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING), and changeHeaderViewByState redraws the header for the current
 * state. Releasing in RELEASE_TO_REFRESH calls IOnRefreshListener, and the owner must call
 * onRefreshComplete to collapse the header again. A load-more starts when the footer is clicked or
 * when the list comes to rest with its last row visible, and it ends when the owner calls
 * onLoadMoreComplete.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 头部(pull_to_refresh_header)是列表的第一个header，所以调用者的位置要减1；
 * 底部(loadmore)滚动到最后一条时调用IOnLoadMoreListener。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新 */
	public interface IOnRefreshListener {
		void OnRefresh();
	}

	/** 加载更多 */
	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部露出距离的比例
	private static final int RATIO = 2;

	private IOnRefreshListener refreshListener;
	private IOnLoadMoreListener loadMoreListener;

	private View headView;
	private ImageView arrowImage;
	private ProgressBar headProgress;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private int headHeight;
	/**
	 * Current header state; REFRESHING blocks both new pulls and load-more until onRefreshComplete
	 * is called.
	 */
	private int state = DONE;
	/**
	 * True once startY has been captured for the current gesture while the list was at its top;
	 * reset on up or cancel.
	 */
	private boolean isRecord = false;
	/**
	 * Set when a pull drops back from release to pull, so the arrow plays the reverse rotation
	 * once.
	 */
	private boolean isBack = false;
	private int startY;
	/**
	 * First visible position as reported by onScroll; a pull is recorded only when it is 0,
	 * meaning the header row is at the top.
	 */
	private int firstItemIndex;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private View footView;
	private TextView loadMoreText;
	private View loadingLayout;
	private boolean isLoadingMore = false;
	/**
	 * Set by onLoadMoreComplete(true); it blocks further loads until initDate resets it.
	 */
	private boolean isLoadEnd = false;
	/**
	 * When false, the footer hides both its text and its progress and startLoadMore does nothing,
	 * though the footer row stays in the list.
	 */
	private boolean showLoadingView = true;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.pull_to_refresh_header, null);
		arrowImage = (ImageView) headView.findViewById(R.id.pull_to_refresh_image);
		arrowImage.setImageResource(android.R.drawable.arrow_down_float);
		headProgress = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
		tipsText = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headView.findViewById(R.id.pull_to_refresh_updated_at);
		// measure(0, 0) passes UNSPECIFIED specs so the header reports its natural height before
		// any layout.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		// A negative top padding of the full height pushes the header out of sight; pulling raises
		// this padding toward zero.
		headView.setPadding(0, -headHeight, 0, 0);
		// Not selectable, so the header takes no item clicks, but it still occupies position 0 and
		// shifts adapter positions in item callbacks by one.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.loadmore, null);
		loadMoreText = (TextView) footView.findViewById(R.id.load_more_tv);
		loadingLayout = footView.findViewById(R.id.loading_layout);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is always the last list row, which onScrollStateChanged relies on when it
		// compares the last visible position with getCount() - 1.
		addFooterView(footView, null, false);

		// Flips the arrow to -180° about its centre when the pull passes the threshold; fillAfter
		// keeps it flipped, and reverseAnimation turns it back.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		setOnScrollListener(this);
		// Starts in DONE, so the header begins collapsed at padding -headHeight.
		changeHeaderViewByState();
		// Also sets the footer to its idle label.
		initDate();
	}

	public void setOnRefreshListener(IOnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 重置加载状态(切换数据前调用)：不在加载中，也未到底
	 */
	public void initDate() {
		isLoadingMore = false;
		isLoadEnd = false;
		updateFooter();
	}

	/**
	 * 隐藏底部的文字
	 */
	public void hidetv() {
		loadMoreText.setVisibility(View.GONE);
	}

	/**
	 * 是否显示底部的加载更多
	 */
	public void SetLoadingView(boolean show) {
		showLoadingView = show;
		updateFooter();
	}

	/**
	 * 刷新完成：收起头部，记下更新时间
	 */
	public void onRefreshComplete() {
		state = DONE;
		// The timestamp uses the default time zone in year-month-day hour:minute form.
		lastUpdatedText.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	/**
	 * 加载更多完成
	 * @param isEnd true 表示已无更多数据，不再加载
	 */
	public void onLoadMoreComplete(boolean isEnd) {
		isLoadingMore = false;
		// Passing true switches the footer to the no-more-data label and blocks later triggers
		// until initDate is called.
		isLoadEnd = isEnd;
		updateFooter();
	}

	private void updateFooter() {
		// Visibility order: hidden entirely, then loading spinner, then text for either the idle
		// case or the end case.
		if (!showLoadingView) {
			loadMoreText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		} else if (isLoadingMore) {
			loadMoreText.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadMoreText.setText(isLoadEnd ? "已无更多数据" : "加载更多");
			loadMoreText.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void startLoadMore() {
		// A load never starts while one is running, after the end was reached, during a refresh,
		// or without a listener; this also absorbs repeated idle events at the bottom.
		if (!showLoadingView || isLoadingMore || isLoadEnd || state == REFRESHING
				|| loadMoreListener == null) {
			return;
		}
		isLoadingMore = true;
		updateFooter();
		loadMoreListener.OnLoadMore();
	}

	private void startRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
		if (refreshListener != null) {
			refreshListener.OnRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Stored on every scroll so onTouchEvent knows whether the header row is at the top.
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时最后一条(底部)可见，则加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// The count includes the header and footer rows, so this fires only once the footer
			// row is on screen.
			startLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording starts only when the header row is the first visible row; a gesture that
			// begins lower can still start recording in ACTION_MOVE once the list reaches the top.
			if (firstItemIndex == 0 && !isRecord) {
				isRecord = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecord && firstItemIndex == 0) {
				isRecord = true;
				startY = tempY;
			}
			if (isRecord && state != REFRESHING) {
				// Finger travel is halved: with a 100 px header, a 240 px drag gives offset 120,
				// which passes the release threshold and sets the header padding to 120 - 100 =
				// 20.
				int offset = (tempY - startY) / RATIO;
				// From RELEASE_TO_REFRESH, dropping below the header height goes back to PULL with
				// isBack set for the reverse arrow animation, and moving back above the start
				// point cancels to DONE.
				if (state == RELEASE_TO_REFRESH) {
					if (offset < headHeight && offset > 0) {
						state = PULL_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					} else if (offset <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == PULL_TO_REFRESH) {
					if (offset >= headHeight) {
						state = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					} else if (offset <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (offset > 0) {
					state = PULL_TO_REFRESH;
					changeHeaderViewByState();
				}
				// The padding follows the finger only while pulling; in DONE,
				// changeHeaderViewByState has already reset it.
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					headView.setPadding(0, offset - headHeight, 0, 0);
					// setSelection(0) keeps the list pinned at its top, so the drag moves the
					// header instead of scrolling the rows.
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing before the threshold collapses the header; releasing past it starts the
			// refresh and leaves the header fully shown.
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			} else if (state == RELEASE_TO_REFRESH) {
				startRefresh();
			}
			isRecord = false;
			isBack = false;
			break;
		}
		// Every event still goes to ListView's own handling, so the list scrolls normally when no
		// pull is under way.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setText("松开刷新");
			arrowImage.clearAnimation();
			arrowImage.startAnimation(animation);
			break;
		case PULL_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setText("下拉刷新");
			arrowImage.clearAnimation();
			if (isBack) {
				isBack = false;
				arrowImage.startAnimation(reverseAnimation);
			}
			break;
		case REFRESHING:
			// Padding 0 shows the whole header for the length of the refresh.
			headView.setPadding(0, 0, 0, 0);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headProgress.setVisibility(View.VISIBLE);
			tipsText.setText("正在刷新...");
			break;
		case DONE:
		default:
			// DONE hides the header again, and it is also the state reached after
			// onRefreshComplete.
			headView.setPadding(0, -headHeight, 0, 0);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setText("下拉刷新");
			break;
		}
	}
}
