package com.cyvevel.yilinli.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * XExpandableListView under the listener names its callers use. The pinned group header
 * (QQHeaderAdapter) is not drawn: no caller supplies a header view.
 */
public class QQRefreshListView extends XExpandableListView {

	/** The same listener under the name this view's callers use. */
	public interface OnRefreshLoadingMoreListener extends XListView.IXListViewListener {
	}

	public interface QQHeaderAdapter {
		int getQQHeaderState(int groupPosition, int childPosition);

		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	public QQRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener l) {
		setXListViewListener(l);
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	/** noMore hides the footer. */
	public void onLoadMoreComplete(boolean noMore) {
		stopLoadMore();
		if (noMore) {
			closeFootView();
		}
	}

	public void openFootView() {
		setPullLoadEnable(true);
	}

	public void closeFootView() {
		setPullLoadEnable(false);
	}
}
