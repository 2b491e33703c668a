/*
 * Shows the member's paid fee records as groups in an expandable list with pull-to-refresh. On
 * each resume a loading dialog appears and requestData sends memberId and sessionId under the task
 * name "getbussiness". handleJson01 closes the dialog, parses the reply into FeesiBean, replaces
 * feedlists, passes it to the adapter and expands every group. Tapping a child record opens
 * PaymentInfoActivity with that record's businessPaymentId. The request carries no page parameters
 * and onLoadMore has an empty body, so each reply replaces the whole list.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.FeesCheckAdapter;
import com.cyvevel.yilinli.bean.FeesStatusBean;
import com.cyvevel.yilinli.bean.FeesiBean;
import com.cyvevel.yilinli.view.list.XExpandableListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.TimeUtil;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalFeesActivity extends BaseActivity implements XExpandableListView.IXListViewListener{

	/**
	 * Holds the most recently parsed reply.
	 */
	private FeesiBean feeBean = new FeesiBean();
	FeesCheckAdapter feesAdapter;
	private XExpandableListView fees_check_listView;
	private RelativeLayout fee_error_rl;
	private int pageIndex = 1;
	private int pageSize = 20;
	private int selectType = 1;
	/**
	 * Formatted time shown in the list header; it is set once, in initView.
	 */
	private String refreshTime;
	/**
	 * Group records backing the adapter, each holding a child list; the list is cleared and
	 * refilled on every successful reply that has data.
	 */
	List<FeesStatusBean> feedlists = new ArrayList<FeesStatusBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_fees_layout);
		initTitileView();
		initView();
		// Without a login this opens LoginActivity with extra type 1 and finishes the activity.
		if (ProjectApplication.save.isLogin(PersonalFeesActivity.this)) {
			selectType = 1;
		} else {
			Intent i = new Intent(PersonalFeesActivity.this,
					LoginActivity.class);
			i.putExtra("type", 1);
			startActivity(i);
			finish();
		}
		// The adapter starts with an empty list and receives data later through refreshData.
		feesAdapter = new FeesCheckAdapter(PersonalFeesActivity.this, feedlists);
		fees_check_listView.setAdapter(feesAdapter);
		fees_check_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent i = new Intent(PersonalFeesActivity.this, PaymentInfoActivity.class);
				// The group and child positions index straight into feedlists, so this depends on
				// feedlists matching the groups the adapter currently shows.
				i.putExtra("id", feedlists.get(groupPosition).list.get(childPosition).businessPaymentId);
				startActivity(i);
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的缴费");
		title_right_img.setVisibility(View.GONE);

	}

	@Override
	public void initView() {
		super.initView();
		fees_check_listView = (XExpandableListView) this
				.findViewById(R.id.fees_check_listview);
		fee_error_rl = (RelativeLayout) this
				.findViewById(R.id.fee_error_rl);
		fees_check_listView.setXListViewListener(this);
		// Both gestures are enabled, so a pull-up reaches onLoadMore.
		fees_check_listView.setPullLoadEnable(true);
		fees_check_listView.setPullRefreshEnable(true);
		refreshTime = TimeUtil.timeToCurrentTime(System.currentTimeMillis());
		fees_check_listView.setRefreshTime(refreshTime);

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
		// The dialog shown here is closed at the start of handleJson01.
		showLoadngDialog();
		requestData();
		
	}

	private void requestData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		taskListener.setTaskName("getbussiness");
		HttpRequest httpRequest = new HttpRequest(
				"http://appapi.community.example:8095/api/api/businesspayment/payedlist.json",
				requestParam, taskListener);
		httpRequest.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// The dialog is closed before the task name is checked, so any reply closes it.
		dismissLoadingDialog();
		Log.d("playking", json);
		if ("getbussiness".equals(taskListener.getTaskName())) {
			try {
				feeBean = (FeesiBean) GsonJsonParser.parseStringToObject(json, FeesiBean.class);
				if (feeBean.stateVO.code == Common.SUCCESS) {
					// On success both indicators stop before the data is applied.
					fees_check_listView.stopRefresh();
					fees_check_listView.stopLoadMore();
					if (feeBean.mouthList != null && feeBean.mouthList.size() > 0) {
						fee_error_rl.setVisibility(View.GONE);
						feedlists.clear();
						fee_error_rl.setVisibility(View.GONE);
						feedlists.addAll(feeBean.mouthList);
						feesAdapter.refreshData(feedlists);
						// Every group is expanded so its children show without a tap; with three
						// groups, positions 0, 1 and 2 are expanded.
						for(int i = 0 ;i<feesAdapter.getGroupCount();i++){
							fees_check_listView.expandGroup(i);
							Log.d("playking", "dddddddddddd");
						}
					}else {
						fee_error_rl.setVisibility(View.VISIBLE);
					}
				}else {
					// A non-success code shows the error layout and stops both indicators.
					fee_error_rl.setVisibility(View.VISIBLE);
					fees_check_listView.stopRefresh();
					fees_check_listView.stopLoadMore();
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
				fee_error_rl.setVisibility(View.VISIBLE);
				fees_check_listView.stopRefresh();
				fees_check_listView.stopLoadMore();
				ToastUtils.showToastShortNew(PersonalFeesActivity.this,
						"获取数据失败");
			}
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh requests again without showing the loading dialog.
		requestData();
	}

	/**
	 * The body is empty because the fees list is not paged.
	 */
	@Override
	public void onLoadMore() {
		
	}

}
