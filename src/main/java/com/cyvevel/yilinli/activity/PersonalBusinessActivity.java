/*
 * Lists the member's business records in an expandable pull-to-refresh list. onCreate sends a
 * visitor who is not logged in to LoginActivity with type 1 and closes; otherwise
 * requestBusinessList sends a GET request for page pageIndex of pageSize records, and onResume
 * sends it again each time the screen returns. handleJson01 parses the reply with Gson into
 * FeesiBean, rebuilds the adapter from mouthList, expands every group and toggles the empty-state
 * layout. Pull-to-refresh resets pageIndex to 1; load-more moves on only while isNext is true.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.FeesCheckAdapter;
import com.cyvevel.yilinli.bean.FeedListBean;
import com.cyvevel.yilinli.bean.FeesiBean;
import com.cyvevel.yilinli.view.list.QQRefreshListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalBusinessActivity extends BaseActivity implements QQRefreshListView.OnRefreshLoadingMoreListener {
	FeesCheckAdapter businessAdapter;
	private FeesiBean businessBean = new FeesiBean();
	private QQRefreshListView business_check_listView;
	/**
	 * The page index starts at 1 and is sent as pageNo; pageSize is sent as recordNum.
	 */
	private int pageIndex = 1;// 当前位置
	private int pageSize = 20;// 每页请求数量
	private int selectType = 1;
	private RelativeLayout business_error_rl;
	/**
	 * onLoadMore reads this to choose between fetching the next page and showing a no-more-data
	 * toast.
	 */
	private Boolean isNext = false;// 判断是否有下页

	List<FeedListBean> feedlists = new ArrayList<FeedListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personal_business_layout);
		initTitileView();
		initView();
		if (ProjectApplication.save.isLogin(this)) {
			selectType = 1;
			requestBusinessList();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// Type 1 is passed to LoginActivity, and finish closes this screen so the list is
			// never requested without a login.
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("业务查询");
		title_right_img.setVisibility(View.GONE);

	}

	@Override
	public void initView() {
		super.initView();
		business_check_listView = (QQRefreshListView) this.findViewById(R.id.business_check_listview);
		business_error_rl = (RelativeLayout) this.findViewById(R.id.business_error_rl);
		business_check_listView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_left_but:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so it runs on first display and on every return, using
		// whatever pageIndex is current.
		requestBusinessList();
	}

	/**
	 * 活动请求
	 */
	private void requestBusinessList() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("type", "1");
		requestParam.add("pageNo", pageIndex + "");
		requestParam.add("recordNum", pageSize + "");
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		// This tags the request so that base-class handling can tell which call a reply belongs
		// to.
		taskListener.setTaskName("getbussiness");
		HttpRequest httpRequest = new HttpRequest("http://api.community.example:8095/api/api/businesspayment/list.json",
				requestParam, taskListener);

		httpRequest.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			businessBean = (FeesiBean) GsonJsonParser.parseStringToObject(json, FeesiBean.class);
			// Once parsing succeeds, this ends the pull-to-refresh state before the list is
			// rebuilt.
			business_check_listView.onRefreshComplete();
			// An empty mouthList shows business_error_rl, and a non-empty one hides it.
			business_error_rl.setVisibility(businessBean.mouthList.size() > 0 ? View.GONE : View.VISIBLE);
			// Each reply replaces the adapter with one built from that reply's mouthList, so
			// earlier rows are not kept.
			businessAdapter = new FeesCheckAdapter(this, businessBean.mouthList);
			business_check_listView.setAdapter(businessAdapter);
			// This must follow setAdapter so that getGroupCount counts the new groups; expanding
			// each one shows child rows without a tap.
			for (int i = 0; i < businessAdapter.getGroupCount(); i++) {
				business_check_listView.expandGroup(i);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(this, "获取数据失败");
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		requestBusinessList();
	}

	@Override
	public void onLoadMore() {
		if (isNext) {
			pageIndex++;
			requestBusinessList();
		} else {
			ToastUtils.showToastShortNew(this, "无更多数据");
			// With no request sent, both calls close the list's loading and refresh indicators
			// directly.
			business_check_listView.onLoadMoreComplete(false);
			business_check_listView.onRefreshComplete();
		}
	}

}
