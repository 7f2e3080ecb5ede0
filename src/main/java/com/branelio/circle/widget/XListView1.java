package com.branelio.circle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriRo.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * It always holds one header row (the pull-to-refresh hint), so the first data row is position 1,
 * and one footer row (load more) after the data.
 */
public class XListView1 extends ListView {

	/**
	 * The finger moves this many pixels for each pixel the header grows.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;

	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderContainer;
	private TextView mHeaderHintView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header's outer row wraps the container, whose height is the visible part of the
		// hint; it starts at 0.
		LinearLayout headerView = new LinearLayout(context);
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderViewHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content)
				.getLayoutParams().height;
		// Neither row can be clicked as an item, so item positions never point at them.
		addHeaderView(headerView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);

		// Reaching the end of the list loads more, unless a pull has just started a refresh.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && !mPullRefreshing
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterHintView.setText("查看更多");
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setVisibleHeight(0);
			mHeaderHintView.setText("下拉刷新");
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHintView.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHintView.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling down at the top opens the header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
				if (getVisibleHeight() > mHeaderViewHeight) {
					mHeaderHintView.setText("松开刷新数据");
				} else {
					mHeaderHintView.setText("下拉刷新");
				}
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			// Released: refresh when the whole hint was shown, otherwise close the header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
				if (getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setVisibleHeight(mHeaderViewHeight);
					mHeaderHintView.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
