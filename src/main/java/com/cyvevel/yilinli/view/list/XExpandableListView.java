/*
 * Hands all pull-to-refresh and footer behaviour to a PullHelper. Each touch goes to the helper
 * first and then to the normal expandable-list handling, and the public methods forward to the
 * helper.
 */
package com.cyvevel.yilinli.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with a pull-to-refresh header (always header 0) and a load-more footer.
 */
public class XExpandableListView extends ExpandableListView {

	/** The same listener under the name this view's callers use. */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	/**
	 * A field initializer, so the helper is built after the ExpandableListView constructor returns
	 * and before this constructor's body.
	 */
	private final PullHelper pull = new PullHelper(this);

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouch(ev);
		// The helper only watches the event; the list still scrolls and supplies the return value.
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshEnable(boolean enable) {
		// Only blocks header growth on later moves; a refresh already running still needs
		// stopRefresh.
		pull.refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setLoadEnable(enable);
	}

	public void setXListViewListener(XListView.IXListViewListener l) {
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
