/*
 * Adds an inflated header and footer to the owning list and becomes its scroll listener. The owner
 * passes every touch to onTouch. While the list is at its top, onTouch grows the header; on
 * release it either enters the refreshing state and calls onRefresh, or collapses the header. A
 * click on the footer, or the scroll stopping with the last row visible, calls onLoadMore. The
 * refreshing and loading flags block repeat calls until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.cyvevel.yilinli.view.list;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;

/**
 * Pull-to-refresh header and load-more footer shared by XListView and XExpandableListView.
 */
class PullHelper implements AbsListView.OnScrollListener, View.OnClickListener {

	private final ListView list;
	private final View header, arrow, progress, footerContent, footerProgress;
	private final TextView hint, footerHint;
	final TextView time;
	private final int headerHeight;
	/**
	 * -1 means no reference point; the next MOVE only records y.
	 */
	private float lastY = -1;
	boolean refreshEnable = true;
	private boolean loadEnable, refreshing, loading;
	XListView.IXListViewListener listener;

	PullHelper(ListView list) {
		this.list = list;
		LayoutInflater inflater = LayoutInflater.from(list.getContext());
		View frame = inflater.inflate(R.layout.xlistview_header, list, false);
		header = frame.findViewById(R.id.xlistview_header_container); // the pull sets this one's height: a list measures a header of height 0 as wrap_content
		arrow = header.findViewById(R.id.xlistview_header_arrow);
		progress = header.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The threshold for release, and the height kept while refreshing. It must be a fixed
		// height in the layout, because match_parent and wrap_content are negative constants.
		headerHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		setHeight(0);
		// Added first and not selectable, so a first visible position of 0 means the header row is
		// at the top.
		list.addHeaderView(frame, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, list, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(this);
		list.addFooterView(footer, null, false);
		setLoadEnable(false);
		// Any later setOnScrollListener on the list replaces this one and stops load-on-scroll.
		list.setOnScrollListener(this);
	}

	/** Calls the owner's listener: onRefresh when refresh, else onLoadMore. */
	private void fire(boolean refresh) {
		if (listener == null) {
			return;
		}
		if (refresh) {
			listener.onRefresh();
		} else {
			listener.onLoadMore();
		}
	}

	private void setHeight(int h) {
		header.getLayoutParams().height = h;
		header.requestLayout();
	}

	void onTouch(MotionEvent ev) {
		float y = ev.getRawY();
		int action = ev.getAction();
		// If DOWN never arrives here, the first MOVE sets the reference point instead of jumping.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE && lastY < 0) {
			lastY = y;
		} else if (action == MotionEvent.ACTION_MOVE) {
			float dy = y - lastY;
			int h = header.getLayoutParams().height;
			lastY = y;
			// The header grows only at the top of the list and only when not refreshing; once it
			// is open, an upward move shrinks it.
			if (refreshEnable && !refreshing && list.getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
				// Dividing by 1.8 damps the pull, so a 90 px drag adds 50 px; the height never
				// drops below 0.
				h = Math.max(0, (int) (h + dy / 1.8f));
				setHeight(h);
				hint.setText(h > headerHeight ? "松开刷新数据" : "下拉刷新");
				arrow.setRotation(h > headerHeight ? 180 : 0);
				// Keeps the header pinned at the top while it grows.
				list.setSelection(0);
			}
		} else {
			lastY = -1;
			// During a refresh, a release leaves the header where it is.
			if (refreshing) {
				return;
			}
			// Past the threshold, the header settles at headerHeight and the refresh starts;
			// otherwise it closes.
			if (header.getLayoutParams().height > headerHeight) {
				refreshing = true;
				arrow.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				hint.setText("正在刷新...");
				setHeight(headerHeight);
				fire(true);
			} else {
				setHeight(0);
			}
		}
	}

	void stopRefresh() {
		refreshing = false;
		arrow.setRotation(0);
		arrow.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		hint.setText("下拉刷新");
		setHeight(0);
	}

	void setLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Enabling or disabling the footer also clears any load in progress.
		stopLoadMore();
	}

	void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("查看更多");
	}

	private void loadMore() {
		// One onLoadMore call per load, until stopLoadMore.
		if (loadEnable && !loading) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText("正在加载...");
			fire(false);
		}
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// getCount includes the header and footer, so with 10 data rows the last index is 11, the
		// footer.
		if (state == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == list.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}
}
