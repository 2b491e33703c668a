/*
 * Shows the logged-in member's complaint records as a paged pull-to-refresh list. Each load goes
 * through requestComplaints, which sends a GET with repairType "2", the page size and the current
 * pageNo. The reply comes back in handleJson01, which acts only when the shared task name is
 * "getcomplain". The field pageNo links the methods: onResume and onRefresh reset it to 1, and
 * onLoadMore raises it only when the previous reply reported a next page. Page 1 replaces the list
 * and builds a new adapter, while later pages append to the same list.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.RepairCheckAdapter;
import com.cyvevel.yilinli.bean.RepairListBean;
import com.cyvevel.yilinli.bean.RepariBean;
import com.cyvevel.yilinli.view.list.QQRefreshListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalComplainActivity extends BaseActivity implements
		QQRefreshListView.OnRefreshLoadingMoreListener {

	/**
	 * Holds the most recently parsed reply and is replaced on every successful parse.
	 */
	private RepariBean complaiBean = new RepariBean();
	RepairCheckAdapter complainAdapter;
	private QQRefreshListView complain_check_listView;
	private RelativeLayout repair_error_rl;
	/**
	 * Page index starting at 1, where 1 means the reply replaces the list and any higher value
	 * means it is appended.
	 */
	private int pageNo = 1;
	/**
	 * Sent as recordNum, the number of records asked for per page.
	 */
	private int pageCount = 20;
	private int selectType = 1;
	/**
	 * Copied from pageVO.nextPage of the last successful reply, and decides whether onLoadMore
	 * requests another page.
	 */
	private Boolean isNext = false;
	/**
	 * The adapter is built with this list, and later pages only append to it and call
	 * notifyDataSetChanged, so the same list instance must be kept.
	 */
	List<RepairListBean> repairLists = new ArrayList<RepairListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_complain_layout);
		initTitileView();
		initView();
		// Without a login the screen opens LoginActivity with extra type 1 and closes itself, so
		// no request is sent.
		if (ProjectApplication.save.isLogin(PersonalComplainActivity.this)) {
			selectType = 1;
			requestComplaints();
		} else {
			Intent i = new Intent(PersonalComplainActivity.this,
					LoginActivity.class);
			i.putExtra("type", 1);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("投诉查询");
		title_right_img.setVisibility(View.GONE);

	}

	@Override
	public void initView() {
		super.initView();
		complain_check_listView = (QQRefreshListView) this
				.findViewById(R.id.complain_check_listview);
		repair_error_rl = (RelativeLayout) this
				.findViewById(R.id.complain_error_rl);
		// Pull-down and pull-up gestures on the list call back into onRefresh and onLoadMore here.
		complain_check_listView.setOnRefreshListener(this);

	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads from page 1, replacing any pages loaded before.
		pageNo = 1;
		requestComplaints();
	}

	private void requestComplaints() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("repairType", "2");
		requestParam.add("recordNum", pageCount + "");
		requestParam.add("pageNo", pageNo + "");
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		// The task name is set before sending so that handleJson01 can tell this reply apart.
		taskListener.setTaskName("getcomplain");
		HttpRequest httpRequest = new HttpRequest(
				"http://appapi.community.example:8095/api/api/repair/list.json?",
				requestParam, taskListener);
		httpRequest.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if ("getcomplain".equals(taskListener.getTaskName())) {
			try {
				complaiBean = (RepariBean) GsonJsonParser.parseStringToObject(
						json, RepariBean.class);
				if (complaiBean.stateVO.code == Common.SUCCESS) {
					isNext = complaiBean.pageVO.nextPage;
					if (pageNo == 1) {
						complain_check_listView.onRefreshComplete();
						if (complaiBean.repairVOList != null
								&& complaiBean.repairVOList.size() > 0) {
							repair_error_rl.setVisibility(View.GONE);
							repairLists.clear();
							repairLists.addAll(complaiBean.repairVOList);
							complainAdapter = new RepairCheckAdapter(this,
									complain_check_listView, repairLists);
							complain_check_listView.setAdapter(complainAdapter);
							// The footer opens only when at least 10 records arrived, for example
							// 20 records open it and 7 close it.
							if (repairLists.size() >= 10) {
								complain_check_listView.openFootView();
							} else {
								complain_check_listView.closeFootView();
							}
						} else {
							repair_error_rl.setVisibility(View.VISIBLE);
						}
					} else {
						// Later pages add to the records already shown and reuse the adapter
						// created for page 1.
						complain_check_listView.onLoadMoreComplete(false);
						repairLists.addAll(complaiBean.repairVOList);
						complainAdapter.notifyDataSetChanged();
					}
				} else {
					// A non-success code shows the error layout and stops both the refresh and
					// load-more indicators.
					repair_error_rl.setVisibility(View.VISIBLE);
					complain_check_listView.onLoadMoreComplete(false);
					complain_check_listView.onRefreshComplete();
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
				repair_error_rl.setVisibility(View.VISIBLE);
				ToastUtils.showToastShortNew(PersonalComplainActivity.this,
						"获取数据失败");
			}
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		requestComplaints();
	}

	@Override
	public void onLoadMore() {
		// When the last reply said there is no next page, a toast is shown and both indicators are
		// stopped so the list does not keep spinning.
		if (isNext) {
			pageNo++;
			requestComplaints();
		} else {
			ToastUtils.showToastShortNew(PersonalComplainActivity.this,
					"无更多数据");
			complain_check_listView.onLoadMoreComplete(false);
			complain_check_listView.onRefreshComplete();
		}
	}

}
