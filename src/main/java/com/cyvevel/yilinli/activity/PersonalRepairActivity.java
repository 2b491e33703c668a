/*
 * Shows the logged-in member's records of one of two kinds in a pull-to-refresh list that pages
 * through a server list twenty records at a time. The kind is held in selectType: "1" comes from
 * the repair tab and "2" from the notice tab. A reload first fills the list from the RepairListDao
 * cache for the same user and type, then requests page pageNo. handleJson01 replaces or appends
 * the rows it receives and writes the whole accumulated list back to the cache. onRefresh and the
 * tab clicks reset pageNo to 1, while onLoadMore advances it only while the last reply reported a
 * next page.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.dao.RepairListDao;
import com.cyvevel.db.DataBase;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.PersonalRepairAdapter;
import com.cyvevel.yilinli.bean.RepairListBean;
import com.cyvevel.yilinli.bean.RepariBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.TimeUtil;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalRepairActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	private XListView repair_check_listView;
	private PersonalRepairAdapter repairAdapter;
	private RepariBean repariBean = new RepariBean();
	List<RepairListBean> repairLists = new ArrayList<RepairListBean>();
	/**
	 * Page to request next: 1 replaces the list and higher values append to it; pageCount is the
	 * page size sent as recordNum.
	 */
	private int pageNo = 1;
	private int pageCount = 20;
	private String refreshTime;
	private String selectType = "1";
	private RepairListDao dao;
	private DataBase db;
	/**
	 * Next-page flag from the last successful reply; onLoadMore sends no request while it is
	 * false.
	 */
	private Boolean isNext = false;
	private TextView repairTextView,adviceTextView;
	private RelativeLayout repair_error_rl;
	private LinearLayout loadingLayout; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_repair_layout);
		initTitileView();
		initView();
		// The database and dao are created here because onResume, which runs after onCreate, reads
		// the cache straight away.
		db = new DataBase(this);
		dao = new RepairListDao(db);
		repairAdapter = new PersonalRepairAdapter(this, repairLists);
		repair_check_listView.setAdapter(repairAdapter);
		repair_check_listView.setXListViewListener(this);
		repair_check_listView.setPullLoadEnable(true);
		repair_check_listView.setPullRefreshEnable(true);
		refreshTime = TimeUtil.timeToCurrentTime(System.currentTimeMillis());
		repair_check_listView.setRefreshTime(refreshTime);
		// Without a login the user is sent to LoginActivity with type 1 and this screen is
		// finished.
		if (ProjectApplication.save.isLogin(PersonalRepairActivity.this)) {
			selectType = "1";
		} else {
			Intent intent = new Intent(PersonalRepairActivity.this, LoginActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			PersonalRepairActivity.this.finish();
		}
		repair_check_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(PersonalRepairActivity.this, AdviceInfoActivity.class);
				// The code treats position 0 as a row ahead of the data, so position 1 maps to
				// repairLists index 0.
				intent.putExtra("repairId", repairLists.get(position-1).repairId);
				intent.putExtra("type", selectType);
				startActivity(intent);
			}
		});
		// An extra "from" of 1 opens on the notice tab: the tab backgrounds swap and selectType
		// becomes "2" before onResume, so the first cache read and request use type 2.
		int type = getIntent().getIntExtra("from", 0);
		if (type == 1) {
			repairTextView.setBackgroundResource(R.drawable.repair_top_tab_u);
			adviceTextView.setBackgroundResource(R.drawable.repair_top_tab);
			selectType = "2";
			repairLists.clear();
			repairAdapter.refreshData(repairLists);
		}
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的物业");
		title_right_img.setVisibility(View.GONE);
	}
	
	@Override
	public void initView() {
		super.initView();
		repair_check_listView = (XListView) findViewById(R.id.repair_check_listview);
		repair_error_rl = (RelativeLayout) findViewById(R.id.repair_error_rl);
		repairTextView = (TextView) findViewById(R.id.repair_tv);
		adviceTextView = (TextView) findViewById(R.id.repair_notice_tv);
		loadingLayout = (LinearLayout) findViewById(R.id.repair_title_loding_pb);
		repairTextView.setOnClickListener(this);
		adviceTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_left_but:
				this.finish();
				break;
			case R.id.repair_tv:
				selectType = "1";
				// Both tabs reset paging and empty the list before the request and the cache read,
				// so rows of the previous type do not stay in the list.
				pageNo = 1;
				repairTextView.setBackgroundResource(R.drawable.repair_top_tab);
				adviceTextView.setBackgroundResource(R.drawable.repair_top_tab_u);
				repairLists.clear();
				repairAdapter.refreshData(repairLists);
				requestRepairs();
				getDataFromDB();
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.repair_notice_tv:
				repairTextView.setBackgroundResource(R.drawable.repair_top_tab_u);
				adviceTextView.setBackgroundResource(R.drawable.repair_top_tab);
				selectType = "2";
				pageNo = 1;
				repairLists.clear();
				repairAdapter.refreshData(repairLists);
				requestRepairs();
				getDataFromDB();
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen restarts at page 1: cached rows show first, then the network
		// reply replaces them.
		pageNo = 1;
		getDataFromDB();
		// 发送网络请求
		requestRepairs();
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void getDataFromDB() {
		// The list is emptied before the cache rows are added, so repeated calls do not duplicate
		// rows.
		repairLists.clear();
		repairAdapter.refreshData(repairLists);
		repairLists.addAll(dao
				.selectRepairList(ProjectApplication.save.userId, selectType));
		repairAdapter.refreshData(repairLists);
	}

	private void requestRepairs() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("repairType", selectType);
		// Numbers are sent as strings; the first load, for example, sends recordNum "20" and
		// pageNo "1".
		requestParam.add("recordNum", pageCount + "");
		requestParam.add("pageNo", pageNo + "");
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId",ProjectApplication.save.sessionId);
		// handleJson01 only handles replies while the task name is "getrepair", so the name must
		// be set before the request is sent.
		taskListener.setTaskName("getrepair");
		new HttpRequest("http://api.community.example:8095/api/api/repair/list_v2.json?", requestParam, taskListener)
		.sendGetRequest(PersonalRepairActivity.this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		loadingLayout.setVisibility(View.GONE);
		repair_check_listView.stopLoadMore();
		repair_check_listView.stopRefresh();
		boolean loadRepair = "getrepair".equals(taskListener.getTaskName());
		try {
			if (loadRepair) {
				repariBean = (RepariBean) GsonJsonParser.parseStringToObject(
						json, RepariBean.class);
				// Cached rows for this user and type are removed before the result code is
				// checked; on success the full accumulated list is stored again below.
				dao.deleteRepariByUser(ProjectApplication.save.userId, selectType);
				if (repariBean.stateVO.code == Common.SUCCESS) {
					isNext = repariBean.pageVO.nextPage;
					// Page 1 replaces the list, and an empty or missing page shows the error
					// layout instead; later pages append, so after pages 1 and 2 of 20 rows the
					// list and the cache hold 40.
					if (pageNo == 1) { // 刷新
						if (null != repariBean.repairVOList && repariBean.repairVOList.size() > 0) {
							repairLists.clear();
							repair_error_rl.setVisibility(View.GONE);
							repairLists.addAll(repariBean.repairVOList);
							repairAdapter.refreshData(repairLists);
							repair_check_listView.setAdapter(repairAdapter);
						} else {
							repairLists.clear();
							repairAdapter.refreshData(repairLists);
							repair_error_rl.setVisibility(View.VISIBLE);
						}
					} else if (null != repariBean.repairVOList) { // 加载更多
						repairLists.addAll(repariBean.repairVOList);
						repairAdapter.refreshData(repairLists);
					}
					dao.addRepariLists(repairLists,ProjectApplication.save.userId, selectType);
				} else {
					// A non-success code empties the list and shows the error layout.
					repairLists.clear();
					repairAdapter.refreshData(repairLists);
					repair_error_rl.setVisibility(View.VISIBLE);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// An unparseable reply gets the same empty state plus a failure toast.
			e.printStackTrace();
			repairLists.clear();
			repairAdapter.refreshData(repairLists);
			repair_error_rl.setVisibility(View.VISIBLE);
			ToastUtils.showToastShortNew(PersonalRepairActivity.this, "获取数据失败");
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 from the server without rereading the cache.
		pageNo = 1;
		requestRepairs();
	}

	@Override
	public void onLoadMore() {
		// When the last reply had no next page, no request is sent, so the header and footer are
		// stopped here rather than in handleJson01.
		if (isNext) {
			pageNo = pageNo + 1;
			requestRepairs();
		} else {
			ToastUtils.showToastShortNew(PersonalRepairActivity.this, "无更多数据");
			repair_check_listView.stopLoadMore();
			repair_check_listView.stopRefresh();
		}
	}
}
