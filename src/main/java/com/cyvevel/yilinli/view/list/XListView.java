/*
 * Hands all pull-to-refresh and footer behaviour to a PullHelper. Each touch goes to the helper
 * first and then to normal ListView handling, and the public methods forward to it.
 */
package com.cyvevel.yilinli.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header (always header 0) and a load-more footer.
 */
public class XListView extends ListView {

	/**
	 * onRefresh follows a release past the header height, and onLoadMore follows a footer click or
	 * a scroll to the end; each then waits for stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Built after the ListView constructor returns and before this constructor's body.
	 */
	private final PullHelper pull = new PullHelper(this);

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouch(ev);
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setLoadEnable(enable);
	}

	public void setXListViewListener(IXListViewListener l) {
		pull.listener = l;
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		pull.time.setText(time);
	}
}
